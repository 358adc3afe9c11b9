/*
 * Static registry of config-change listeners; EngineerConfig.save calls notifyConfigChanged, which
 * calls every registered listener in the order they were added.
 */
package com.galvivo.engineer;

import app.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class EngineerConfigListeners {

	public interface ConfigChangeListener {
		void onConfigChanged(EngineerConfig config);
	}

	private static List<ConfigChangeListener> listeners = new ArrayList<>();

	/**
	 * An empty list returns at once, so saving with no subscribers costs nothing.
	 */
	public static void notifyConfigChanged(EngineerConfig config){
		if(CollectionUtils.isEmpty(listeners)){
			return;
		}
		for(int index = 0; index < listeners.size(); index++){
			ConfigChangeListener listener = listeners.get(index);
			listener.onConfigChanged(config);
		}
	}

	public static void addListener(ConfigChangeListener listener){
		if(listeners == null){
			listeners = new ArrayList<>();
		}
		// Adding the same listener twice has no effect, so each listener is called once per save.
		if(listeners.contains(listener)){
			return;
		}
		listeners.add(listener);
	}

	public static void removeListener(ConfigChangeListener listener){
		if(listeners == null){
			listeners = new ArrayList<>();
		}
		if(!listeners.contains(listener)){
			return;
		}
		listeners.remove(listener);
	}
}
