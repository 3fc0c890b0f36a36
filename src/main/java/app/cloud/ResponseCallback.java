package app.cloud;

import app.http.HttpError;

/** Result of a cloud request. */
public interface ResponseCallback {

    void onSuccess(Object response);

    void onFailure(HttpError error);
}
