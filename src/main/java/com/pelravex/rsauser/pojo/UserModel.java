/*
 * Plain holder for a user's name, email, login type, id and profile image link, filled through
 * setters; it carries no Gson annotations.
 */
package com.pelravex.rsauser.pojo;

public class UserModel {
    /**
     * The fields are package-private, so classes in this package can read or write them without
     * going through the accessors.
     */
    String  name,email,loginType,id,profileUrl;

    public UserModel() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }
}
