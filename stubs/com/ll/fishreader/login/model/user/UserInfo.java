// Stand-in for the sign-in service's user (the service is not available here).
package com.ll.fishreader.login.model.user;

public class UserInfo {
    private final String id;
    private final String nickName;
    private final String avatar;

    public UserInfo(String id, String nickName, String avatar) {
        this.id = id;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
