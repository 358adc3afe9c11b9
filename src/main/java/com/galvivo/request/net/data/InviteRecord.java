/*
 * Holds only the nested RewardItem, the Gson shape of one row in InviteListData's list: a name, a
 * time kept as text, and a double reward.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

/** An invite reward record of the invite list. */
public class InviteRecord {
    public static class RewardItem {
        @SerializedName("name")
        private String name;
        /**
         * Kept as the server's string and not parsed into a number or a date.
         */
        @SerializedName("time")
        private String time;
        @SerializedName("reward")
        private double reward;

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public double getReward() {
            return reward;
        }
    }
}
