package app.http;

/** Failed HTTP request of a cloud call, with its status code (404: not known). */
public class HttpError {

    public final int statusCode;

    public HttpError(int statusCode) {
        this.statusCode = statusCode;
    }
}
