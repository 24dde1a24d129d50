package cn.sharesdk.framework;

/**
 * Stand-in for the ShareSDK sign-in service: what a platform knows of its signed-in user.
 */
public class PlatformDb {
    private final String mUserId;

    PlatformDb(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
