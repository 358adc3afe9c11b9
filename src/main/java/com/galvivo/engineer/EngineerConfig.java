/*
 * Holds the engineer-mode settings as one process-wide object persisted under a single ConfigStore
 * key. getInstance loads it lazily, creating and storing defaults on first use. Callers change the
 * public fields and then call save, which stores the object, makes it the shared instance,
 * notifies EngineerConfigListeners and pushes the values into Logger.
 */
package com.galvivo.engineer;

import app.utils.ConfigStore;

import app.utils.AppContext;
import app.utils.LocaleUtils;
import app.log.Logger;
import app.utils.DeviceInfo;

public class EngineerConfig {

	private static String STORE_KEY = "EngineerConfig";
	private static EngineerConfig instance;

	public String buildId;
	public String deviceModel;
	public String osVersion;
	public String appVersion;
	public String region;
	public boolean entryEnabled;
	public boolean debugEnabled;
	public boolean loggerEnabled;
	public boolean persistLogs;
	public boolean paused;
	public String locale;

	public EngineerConfig(){
		loadDeviceInfo();
		this.entryEnabled = false;
		this.debugEnabled = false;
		this.loggerEnabled = false;
		this.persistLogs = true;
		this.paused = false;
		this.locale = LocaleUtils.getLanguage(AppContext.context);
	}

	/**
	 * Listeners are notified even when entryEnabled is false; only the copy into
	 * Logger.debugEnabled depends on that flag.
	 */
	private void applyToLogger(){
		EngineerConfigListeners.notifyConfigChanged(this);
		if (!this.entryEnabled) return;
		Logger.debugEnabled = debugEnabled;
	}

	public static EngineerConfig getInstance(){
		synchronized (EngineerConfig.class){
			if (instance == null) {
				// A stored copy wins; defaults are built and persisted only when nothing comes
				// back for STORE_KEY.
				instance = ConfigStore.get(AppContext.context, STORE_KEY, EngineerConfig.class, null);
				if (instance == null){
					instance = new EngineerConfig();
					instance.save();
				}
			}
			return instance;
		}
	}

	/**
	 * Resets the shared config to defaults and re-reads device info; save sets instance, so the
	 * value returned is the new object.
	 */
	public static EngineerConfig createFresh(){
		synchronized (EngineerConfig.class) {
			new EngineerConfig().save();
			return instance;
		}
	}

	/**
	 * The order inside the lock matters: instance is replaced before listeners run, so a listener
	 * calling getInstance sees this object.
	 */
	public void save(){
		synchronized (this) {
			ConfigStore.put(AppContext.context, STORE_KEY, this, null);
			instance = this;
			this.applyToLogger();
			Logger.updateConfig(this);
		}
	}

	public void loadDeviceInfo(){
		deviceModel = DeviceInfo.getDeviceModel();
		osVersion = DeviceInfo.getOsVersion();
		appVersion = DeviceInfo.getAppVersion();
		buildId = DeviceInfo.getBuildId();
	}
}
