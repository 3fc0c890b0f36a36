package app.dealer.data.model;

/**
 * Splash screen XML from the server: the update date and the image URL for each density.
 */
public class SplashScreenData {
    public String updatedAt;
    public String smallUrl;
    public String midUrl;
    public String highUrl;

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public String getHighUrl() {
        return highUrl;
    }
}
