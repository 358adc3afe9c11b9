/*
 * Gson model of a user's task page: avatar, nickname, an int "integral" value and a "task_list" of
 * Task entries. Each Task has a title, a description and an int page value.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserTaskInfo {
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("integral")
    private int integral;
    @SerializedName("task_list")
    private List<Task> task_list;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getIntegral() {
        return integral;
    }

    public List<Task> getTask_list() {
        return task_list;
    }

    public static class Task {
        @SerializedName("title")
        private String title;
        @SerializedName("desc")
        private String desc;
        /**
         * An int whose values the server defines; Gson fails to parse the response if the JSON
         * sends a non-integer here.
         */
        @SerializedName("page")
        private int page;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public int getPage() {
            return page;
        }
    }
}
