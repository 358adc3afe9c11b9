/*
 * Maps each tab key of the home-screen JSON to a nullable FunctionConfig, one slot per tab (index,
 * discover, discover2 to discover4, room, mine and rank). A tab whose key is missing from the
 * payload stays null, so every getter result needs a null check. The class and all its accessors
 * are final, and each setter replaces a single slot.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class HomeTabResp implements Serializable {

    @Nullable
    @SerializedName("index")
    private FunctionConfig index;

    /**
     * Filled from the JSON key "/", not "discover", so a payload has to use that literal key for
     * this tab.
     */
    @Nullable
    @SerializedName("/")
    private FunctionConfig discover;

    @Nullable
    @SerializedName("discover2")
    private FunctionConfig discover2;

    @Nullable
    @SerializedName("discover3")
    private FunctionConfig discover3;

    @SerializedName("room")
    @Nullable
    private FunctionConfig room;

    @Nullable
    @SerializedName("mine")
    private FunctionConfig mine;

    @Nullable
    @SerializedName("discover4")
    private FunctionConfig discover4;

    @Nullable
    @SerializedName("rank")
    private FunctionConfig rank;
    /**
     * Returns the stored reference, or null when "index" was absent from the payload or was set to
     * null.
     */
    @Nullable
    public final FunctionConfig getIndex() {
        return this.index;
    }

    public final void setIndex(@Nullable FunctionConfig index) {
        this.index = index;
    }

    @Nullable
    public final FunctionConfig getDiscover() {
        return this.discover;
    }

    public final void setDiscover(@Nullable FunctionConfig discover) {
        this.discover = discover;
    }

    @Nullable
    public final FunctionConfig getDiscover2() {
        return this.discover2;
    }

    public final void setDiscover2(@Nullable FunctionConfig discover2) {
        this.discover2 = discover2;
    }

    @Nullable
    public final FunctionConfig getDiscover3() {
        return this.discover3;
    }

    public final void setDiscover3(@Nullable FunctionConfig discover3) {
        this.discover3 = discover3;
    }

    @Nullable
    public final FunctionConfig getRoom() {
        return this.room;
    }

    public final void setRoom(@Nullable FunctionConfig room) {
        this.room = room;
    }

    @Nullable
    public final FunctionConfig getMine() {
        return this.mine;
    }

    public final void setMine(@Nullable FunctionConfig mine) {
        this.mine = mine;
    }

    @Nullable
    public final FunctionConfig getDiscover4() {
        return this.discover4;
    }

    public final void setDiscover4(@Nullable FunctionConfig discover4) {
        this.discover4 = discover4;
    }

    @Nullable
    public final FunctionConfig getRank() {
        return this.rank;
    }

    public final void setRank(@Nullable FunctionConfig rank) {
        this.rank = rank;
    }
}
