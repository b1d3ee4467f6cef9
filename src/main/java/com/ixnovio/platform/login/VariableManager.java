/*
 * Holds one process-wide set of login values behind a lazily created singleton; clear resets only
 * the user fields, so a new sign-in can reuse the app id and key.
 */
package com.ixnovio.platform.login;

/** The signed-in state of the platform: the app's keys and the current user's session. */
public class VariableManager {
    private static VariableManager instance;

    private String appId;
    private String appKey;
    private String userId;
    private String token;
    private String nickname;
    private String sessionId;
    private long sessionExpireTime;
    /**
     * Starts at -1, and clear puts it back to -1, the same value a fresh instance has.
     */
    private int userStat = -1;

    /**
     * Synchronized so two threads calling this for the first time at once cannot each create an
     * instance.
     */
    public static synchronized VariableManager getInstance() {
        if (instance == null) {
            instance = new VariableManager();
        }
        return instance;
    }

    /** Drops the user's session; the app's keys stay. */
    public void clear() {
        userId = null;
        token = null;
        nickname = null;
        sessionId = null;
        // 0 is also the value a fresh instance starts with, so cleared and never-set look the
        // same.
        sessionExpireTime = 0;
        userStat = -1;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionExpireTime(long sessionExpireTime) {
        this.sessionExpireTime = sessionExpireTime;
    }

    public void setUserStat(int userStat) {
        this.userStat = userStat;
    }
}
