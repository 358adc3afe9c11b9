package com.galvivo.plugin.replugin;

/** A listener registered with IRepluginProvider for the install and load of its plugins. */
public interface PluginListener {
}
