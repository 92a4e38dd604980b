/*
 * Deletes unlocked SMS messages older than a stored age, then re-arms itself with an alarm. Each
 * start reads the preferences written by the settings screen. When enabled, it runs the delete on
 * a worker thread, schedules the next alarm broadcast and stops the service. When disabled, it
 * only stops.
 */
package org.peltevel.autodeletesmsfree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class AutoDeleteService extends Service {

	private static final long ONE_HOUR = 1000 * 60 * 60; // 60 min * 60 sec * 1000 ms

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * If enabled, deletes unlocked SMS messages older than the configured
	 * offset on a background thread, then schedules the next run and stops.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean enabled = mPrefs.getBoolean("Enabled", false);
		if (enabled) {
			Thread t = new Thread() {
				@Override
				public void run() {
					// With this default offset the cutoff falls far below zero, so the delete
					// below is skipped.
					long millisecondOffset = mPrefs.getLong("MilliSecondOffset", 1000000000000000L); // about 31,700 years. =~ forever
					long utcTimeInMillis = System.currentTimeMillis();
					long msgsOlderThan = utcTimeInMillis - millisecondOffset;

					// An offset of 365 days (31,536,000,000 ms) gives a cutoff one year before
					// now; a cutoff of zero or less skips deletion, but the next run is still
					// scheduled.
					if (msgsOlderThan > 0) {
						Uri uri = Uri.parse("content://sms");
						getContentResolver().delete(uri, "date<? AND locked = 0", new String[] { String.valueOf(msgsOlderThan) });
					}
					scheduleNextRun(mPrefs.getLong("Interval", AlarmManager.INTERVAL_DAY));
					AutoDeleteService.this.stopSelf();
				}
			};
			t.start();
		}
		else {
			stopSelf();
		}
	}

	private void scheduleNextRun(long interval) {
		// schedule the next alarm broadcast after the given interval.
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, BootHelper.class);
		intent.setAction("org.peltevel.autodeletesmsfree.ACTION_ALARM");
		PendingIntent p = PendingIntent.getBroadcast(this, 0, intent, 0);

		// Cancelling the matching pending intent first leaves at most one pending alarm;
		// RTC_WAKEUP wakes the device at the wall-clock time.
		am.cancel(p);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, p);
	}

}
