package commonwealth.cw.com.tw.cwapp.Model;

/**
 * The Facebook sign-in values gathered from the SDK's access token and Graph "me" reply.
 */
public class FaceBookData {

    private String accessToken;
    private String appId;
    private String email;
    private String userName;
    private String businessToken;
    private String userId;

    /**
     * The app-scoped user id is the last path segment of the profile link, e.g.
     * "https://www.facebook.com/app_scoped_user_id/123/" gives "123". A null link gives null.
     */
    public String getFbScopedUserId(String link) {
        if (link == null) {
            return null;
        }
        String[] segments = link.split("/");
        for (int i = segments.length - 1; i >= 0; i--) {
            if (!segments[i].isEmpty()) {
                return segments[i];
            }
        }
        return "";
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBusinessToken() {
        return businessToken;
    }

    public void setBusinessToken(String businessToken) {
        this.businessToken = businessToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
