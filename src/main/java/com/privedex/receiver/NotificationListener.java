/*
 * Notification listener service in which every override delegates straight to
 * NotificationListenerService, so the platform's default behaviour is kept and posted or removed
 * notifications are not acted on here. The only added effect is a debug log line when the listener
 * connects.
 */
package com.privedex.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class NotificationListener extends NotificationListenerService {

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}

	/**
	 * NewApi lint warnings are suppressed on these callbacks; each simply calls the superclass.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		super.onNotificationPosted(sbn);
	}

	@SuppressLint("NewApi")
	@Override
	public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
		super.onNotificationPosted(sbn, rankingMap);
	}

	@SuppressLint("NewApi")
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		super.onNotificationRemoved(sbn);
	}

	@SuppressLint("NewApi")
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {
		super.onNotificationRemoved(sbn, rankingMap);
	}

	@Override
	public void onListenerConnected() {
		super.onListenerConnected();
		// Logs under the tag "@@" once the system has bound the listener.
		Log.d("@@", "onListenerDisconnected");
	}

	@Override
	public void onListenerDisconnected() {
		super.onListenerDisconnected();
	}

	@SuppressLint("NewApi")
	@Override
	public void onNotificationRankingUpdate(RankingMap rankingMap) {
		super.onNotificationRankingUpdate(rankingMap);
	}

	@SuppressLint("NewApi")
	@Override
	public void onListenerHintsChanged(int hints) {
		super.onListenerHintsChanged(hints);
	}

	@SuppressLint("NewApi")
	@Override
	public void onInterruptionFilterChanged(int interruptionFilter) {
		super.onInterruptionFilterChanged(interruptionFilter);
	}

	@Override
	public StatusBarNotification[] getActiveNotifications() {
		return super.getActiveNotifications();
	}

	/**
	 * The keys pick which active notifications to fetch; the array is passed through as given.
	 */
	@Override
	public StatusBarNotification[] getActiveNotifications(String[] keys) {
		return super.getActiveNotifications(keys);
	}

	@Override
	public RankingMap getCurrentRanking() {
		return super.getCurrentRanking();
	}

	/**
	 * Returning the base binder is what lets the system connect the listener; returning null here
	 * would stop onListenerConnected from ever running.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
