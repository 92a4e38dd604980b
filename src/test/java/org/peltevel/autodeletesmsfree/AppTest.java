/*
 * Drives Main, AutoDeleteService and the boot receiver under Robolectric, and checks stored
 * preferences, toasts, started services and the booked alarm. JUnit makes a new instance for each
 * test, so the fields build a fresh Main and look up its views before each test body runs.
 * runService fills the SMS provider, then waits for the service to finish.
 */
package org.peltevel.autodeletesmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.widget.EditText;
import android.widget.ToggleButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import phone.SmsStore;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Day length in ms (86,400,000) as a long, so products like 1000000000 * DAY below are
	 * computed in long and do not overflow int.
	 */
	private static final long DAY = AlarmManager.INTERVAL_DAY;
	/**
	 * Runs Main through create, start and resume before each test body.
	 */
	private final ActivityController<Main> screen = Robolectric.buildActivity(Main.class).setup();
	private final Main main = screen.get();
	private final Application app = main.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final AlarmManager alarms = app.getSystemService(AlarmManager.class);
	private final ToggleButton enabled = main.findViewById(R.id.Button09);
	private final EditText days = main.findViewById(R.id.dayCount);

	// Runs the service on SMS 400 days old (id 1), locked (2) and 10 days old (3).
	private String runService() throws Exception {
		Robolectric.setupContentProvider(SmsStore.class, "sms");
		// Each row is {age in days, locked}; the provider gives them ids 1, 2 and 3 in this order.
		long[][] messages = { { 400, 0 }, { 400, 1 }, { 10, 0 } };
		for (long[] m : messages) {
			ContentValues v = new ContentValues();
			v.put("date", System.currentTimeMillis() - m[0] * DAY);
			v.put("locked", m[1]);
			app.getContentResolver().insert(Telephony.Sms.CONTENT_URI, v);
		}
		// Uses the next intent the app asked to start, if there is one, as the service's start
		// intent.
		Intent i = shadowOf(app).getNextStartedService();
		var s = Robolectric.buildService(AutoDeleteService.class, i).create().startCommand(0, 1).get();
		// Waits, with no time limit, until the service stops itself.
		while (!shadowOf(s).isStoppedBySelf()) {
			Thread.sleep(10);
		}
		String left = "";
		// Joins the remaining ids in _id order: "123" when all rows are kept, "23" when the
		// 400-day unlocked row is gone.
		Cursor c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, null, null, "_id");
		while (c.moveToNext()) {
			left += c.getLong(0);
		}
		return left;
	}

	private void assertServiceStarted() {
		// Runs work queued on the main looper first, so that a start posted there is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(app).getNextStartedService();
		assertEquals(AutoDeleteService.class.getName(), i.getComponent().getClassName());
	}

	@Test
	public void opensWithDefaults() {
		assertFalse(enabled.isChecked());
		assertEquals("365", days.getText().toString());
	}

	@Test
	public void savesDays() {
		days.setText("30");
		main.findViewById(R.id.Button01).performClick();
		// 30 days is stored as 30 * 86,400,000 = 2,592,000,000 ms.
		assertEquals(30 * DAY, prefs.getLong("MilliSecondOffset", 0));
		days.setText("x");
		// Pausing with text that is not a number stores 1000000000 days instead.
		screen.pause();
		assertEquals(1000000000 * DAY, prefs.getLong("MilliSecondOffset", 0));
	}

	@Test
	public void togglesService() {
		enabled.performClick();
		assertTrue(prefs.getBoolean("Enabled", false));
		assertServiceStarted();
		assertEquals("Auto-delete enabled", ShadowToast.getTextOfLatestToast());
		enabled.performClick();
		assertFalse(prefs.getBoolean("Enabled", true));
		assertEquals("Auto-delete disabled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletesOldUnlockedWhenEnabled() throws Exception {
		// While disabled, nothing is deleted and no alarm is booked.
		assertEquals("123", runService());
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		enabled.performClick();
		// Once enabled, only old unlocked row 1 goes; locked row 2 and 10-day row 3 stay.
		assertEquals("23", runService());
		var next = shadowOf(alarms).getNextScheduledAlarm();
		// The next run is booked one day ahead, give or take a minute.
		assertTrue(Math.abs(next.getTriggerAtMs() - System.currentTimeMillis() - DAY) < 60000);
		// Firing the alarm's PendingIntent must lead to another service start.
		next.operation.send();
		assertServiceStarted();
	}

	@Test
	public void bootStartsService() {
		// A boot broadcast alone must start the service, even though Enabled is still false here.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertServiceStarted();
	}

}
