/*
 * Closes the app through AppCloseEvent in two ways: handlePlayEnd posts it when closeMode is 1,
 * and startTimer counts down once per second on one reused Timer, reporting each tick to the
 * callback and posting the event once the count drops below zero.
 */
package com.galvivo.module.player.menus

import android.util.Log
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import app.events.AppCloseEvent

class AutoClosePlayManager  {

	companion object

	private var timerTask: TimerTask? = null
	private var timer:Timer? = null
	private var callback: CloseTimerCallback? = null
	private var remainingSeconds:Int = 0
	// 1 表示播放结束后关闭应用
	private var closeMode:Int = 0

	/**
	 * 播放完毕的处理
	 */
	fun handlePlayEnd():Boolean {
		if (closeMode != 1) return false
		Log.d("AutoClosePlayManager", "播放结束，关闭应用 ... ")
		EventBus.getDefault().post(AppCloseEvent())
		return true
	}

	fun durationOfOption(option:Int):Int {
		return when(option) {
			2 ->{ 1800 }
			3 -> 3600
			4 -> 5400
			else -> 0
		}
	}

	/**
	 * Any earlier task is cancelled, so only the newest countdown runs; e.g. startTimer(3, cb)
	 * reports 3, 2, 1, 0 from 0.5 s to 3.5 s, then posts AppCloseEvent at about 4.5 s.
	 */
	fun startTimer(timerSeconds:Int, cback:CloseTimerCallback?) {
		Log.d("AutoClosePlayManager", "timer time=${timerSeconds}")
		if (timer == null) timer = Timer()
		timerTask?.cancel()
		remainingSeconds = timerSeconds
		callback = cback
		timer?.run {
			val task = object : TimerTask(){
				override fun run() {
					if (remainingSeconds < 0) {
						timerTask?.cancel()
						EventBus.getDefault().post(AppCloseEvent())
						return
					}
					callback?.onTick(remainingSeconds)
					remainingSeconds--
				}
			}
			timerTask = task
			schedule(task,500,1000)
		}
	}

	fun getRemainingSeconds():Int {
		return remainingSeconds
	}

	fun setCloseMode(mode:Int) {
		closeMode = mode
	}

	fun cancelTimer() {
		Log.d("AutoClosePlayManager", "cancelTimer .... ")
		timerTask?.cancel()
	}

	fun unregisterCallback() {
		Log.d("AutoClosePlayManager", "unregisterCallback .... ")
		callback = null
	}

	/**
	 * Unlike cancelTimer, this stops the Timer thread and drops it, so the next startTimer builds
	 * a new Timer.
	 */
	fun release() {
		Log.d("AutoClosePlayManager", "release .... ")
		timer?.run {
			cancel()
			timer = null
		}
		timerTask?.run {
			cancel()
			timerTask = null
		}
	}
}
