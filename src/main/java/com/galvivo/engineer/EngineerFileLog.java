/*
 * Writes log lines to a per-day text file in the app's external files directory while enabled, and
 * always forwards them to Logger. The enabled flag is static and set through setFileLogEnabled;
 * each write opens the file in append mode, writes one timestamped line and closes it.
 */
package com.galvivo.engineer;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.utils.AppContext;
import app.log.Logger;

public class EngineerFileLog {

	private static boolean enabled;

	public static void log(String message){
		log("", message);
	}

	/**
	 * The file is written before the level substitution, so with an empty level and content "x"
	 * the file gets the timestamp, ": ", then "==>x", while Logger receives the level "==>".
	 */
	public static void log(String level, String content){
		if(enabled){
			writeToFile(level, content);
		}
		if(TextUtils.isEmpty(level)) level = "==>";
		Logger.log(level, content);
	}

	private static String getTimestamp(){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(calendar.getTime());
	}

	/**
	 * One file per calendar day, named maxLog_ plus the date plus .txt, so all writes on the same
	 * day land in the same file.
	 */
	private static String getLogFileName(){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return "maxLog_" + simpleDateFormat.format(calendar.getTime()) + ".txt";
	}

	/**
	 * Resolves the same path writeToFile uses; any exception yields an empty string instead of
	 * propagating.
	 */
	public static String getLogFilePath(){
		try {
			File directory = AppContext.getContext().getExternalFilesDir(null);
			File file = new File(directory, getLogFileName());
			return file.getAbsolutePath();
		} catch (Exception e) {
			return "";
		}
	}

	public static void setFileLogEnabled(boolean enabled){
		EngineerFileLog.enabled = enabled;
		Logger.log("LogUtil", "setEnableFileLog : " + enabled);
	}

	private static void writeToFile(String level, String content){
		BufferedWriter writer = null;
		try {
			File directory = AppContext.getContext().getExternalFilesDir(null);
			File file = new File(directory, getLogFileName());
			// The first write of a day creates the file; if creation fails, the line is dropped
			// and only Logger records it.
			if (!file.exists()) {
				if(!file.createNewFile()){
					Logger.log("LogUtil", "日志文件创建失败");
					return;
				}
			}

			// The true flag opens in append mode, keeping earlier lines of the day.
			FileWriter fileWriter = new FileWriter(file, true);
			writer = new BufferedWriter(fileWriter);
			writer.write(getTimestamp() + ": " + level + "==>" + content + "\n");
			writer.close();
			Logger.log("LogUtil", "日志写入成功");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("LogUtil", "日志写入失败");
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
