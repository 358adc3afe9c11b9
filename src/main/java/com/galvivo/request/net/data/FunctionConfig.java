/*
 * Gson model of one configurable feature: a tag, name, description, two flags, a string payload
 * and plugin names. Because it is Serializable, it can be written out with Java serialization.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FunctionConfig implements Serializable {
    /**
     * JSON key "tag" is read into id, so getId returns the tag.
     */
    @SerializedName("tag")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("enable")
    private boolean enabled;
    /**
     * Key "open" fills isDefault, which is kept apart from "enable", the key that fills enabled.
     */
    @SerializedName("open")
    private boolean isDefault;
    @SerializedName("obj")
    private String value;
    @SerializedName("pluginName")
    private String pluginName;
    @SerializedName("pluginViewClassName")
    private String pluginViewClassName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getValue() {
        return value;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginViewClassName() {
        return pluginViewClassName;
    }
}
