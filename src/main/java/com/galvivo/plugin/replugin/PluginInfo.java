package com.galvivo.plugin.replugin;

/** A RePlugin plugin: its name and version, and the class names of its entry activity and view. */
public class PluginInfo {

    private final String name;
    private final int version;
    private final String activityName;
    private final String viewName;

    public PluginInfo(String name, int version, String activityName, String viewName) {
        this.name = name;
        this.version = version;
        this.activityName = activityName;
        this.viewName = viewName;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getViewName() {
        return viewName;
    }
}
