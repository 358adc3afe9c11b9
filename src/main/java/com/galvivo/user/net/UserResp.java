/*
 * Gson-mapped user response. Each field is filled from the JSON key named in its @SerializedName
 * annotation, and the account record, profile detail, point result, message and VIP parts are
 * nested as static inner classes. Getters return the nested objects as they were parsed, and
 * setters replace the point result, user and detail. The outer class and PointResultBean implement
 * Serializable, so a parsed response can be passed where Java serialization is used.
 */
package com.galvivo.user.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserResp implements Serializable
{
    @SerializedName("pointResult")
    private PointResultBean pointResult;
    @SerializedName("user")
    private User user;
    @SerializedName("userDetail")
    private UserDetail userDetail;
    @SerializedName("userMsg")
    private UserMsg userMsg;
    @SerializedName("userVip")
    private UserVip userVip;

    public PointResultBean getPointResult()
    {
        return pointResult;
    }

    public User getUser()
    {
        return user;
    }

    public UserDetail getUserDetail()
    {
        return userDetail;
    }

    public UserMsg getUserMsg()
    {
        return userMsg;
    }

    public UserVip getUserVip()
    {
        return userVip;
    }

    public void setPointResult(PointResultBean pointResult)
    {
        this.pointResult = pointResult;
    }

    public void setUser(User user)
    {
        this.user = user;
    }

    public void setUserDetail(UserDetail userDetail)
    {
        this.userDetail = userDetail;
    }

    public void setUserMsg(UserMsg userMsg)
    {
        // The value is not stored.
    }

    public void setUserVip(UserVip userVip)
    {
        // The value is not stored.
    }


    public static class UserMsg
    {
        
    }

    /**
     * Points summary holding a level, a numeric point total and the id of the user who owns it.
     */
    public static class PointResultBean implements Serializable
    {
        @SerializedName("level")
        private int level;
        /**
         * Because point is a double, a fractional point total in the JSON keeps its fraction.
         */
        @SerializedName("point")
        private double point;
        @SerializedName("userId")
        private int userId;

        public int getLevel()
        {
            return level;
        }

        public double getPoint()
        {
            return point;
        }

        public int getUserId()
        {
            return userId;
        }

        public void setLevel(int level)
        {
            this.level = level;
        }

        public void setPoint(double point)
        {
            this.point = point;
        }

        public void setUserId(int userId)
        {
            this.userId = userId;
        }
    }

    public static class UserVip
    {
        
    }

    /**
     * Profile detail holding an avatar and an invite code; it has only getters, so its values come
     * from parsing alone.
     */
    public static class UserDetail
    {
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("inviteCode")
        private String inviteCode;

        public String getAvatar()
        {
            return avatar;
        }

        public String getInviteCode()
        {
            return inviteCode;
        }
    }

    /**
     * Account record; the token and id are read directly from the JSON "user" object.
     */
    public static class User
    {
        @SerializedName("id")
        private int id;
        @SerializedName("token")
        private String token;
        @SerializedName("username")
        private String username;
        @SerializedName("nickname")
        private String nickname;

        /**
         * Returns the JSON "id" field; the getter's name differs from the field's, so callers must
         * use getUserId rather than getId.
         */
        public int getUserId()
        {
            return id;
        }

        public String getNickName()
        {
            return nickname;
        }

        public String getToken()
        {
            return token;
        }

        /**
         * Returns the "username" key, while getNickName returns the separate "nickname" key.
         */
        public String getName()
        {
            return username;
        }
    }
}
