/*
 * Settings screen for the on/off flag and the message age that the deletion service reads. The age
 * is shown in whole days but stored as milliseconds. It is saved by the save button, on every
 * toggle change and when the screen pauses. Turning the toggle on also stores the flag and starts
 * the service at once.
 */
package org.peltevel.autodeletesmsfree;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

public class Main extends Activity {

	private static final long MILLIS_IN_DAY = 1000 * 3600 * 24;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		ToggleButton enabled = (ToggleButton) findViewById(R.id.Button09);

		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		enabled.setChecked(mPrefs.getBoolean("Enabled", false));
		EditText dayCount = (EditText) findViewById(R.id.dayCount);
		// Converts the stored milliseconds back to days by integer division, and shows 365 when
		// nothing is stored yet.
		dayCount.setText(String.valueOf(mPrefs.getLong("MilliSecondOffset",(365 * MILLIS_IN_DAY)) / MILLIS_IN_DAY));

		final Button b = (Button) findViewById(R.id.Button01);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePreferences();
			}
		});
		enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saving the age first means the service started below reads the day count
				// currently entered.
				savePreferences();

				if (isChecked) {
					mPrefs.edit().putBoolean("Enabled", true).commit();
					// so now let's start up the delete service
					startService(new Intent(Main.this, AutoDeleteService.class));

					// and tell the user service is enabled
					Toast.makeText(Main.this, R.string.service_enabled, Toast.LENGTH_SHORT).show();
				}
				else {
					mPrefs.edit().putBoolean("Enabled", false).commit();
					Toast.makeText(Main.this, R.string.service_disabled, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	public void onPause() {
		savePreferences();
		super.onPause();
	}

	// Saves the entered day count as a millisecond offset; an unparsable
	// entry saves a very large offset instead.
	private void savePreferences() {
		// Fallback when the field is empty or not an integer: 1,000,000,000 days is
		// 86,400,000,000,000,000 ms, which puts the service's cutoff below zero so nothing is
		// deleted.
		int days = 1000000000;
		try {
			EditText dayCount = (EditText) findViewById(R.id.dayCount);
			days = Integer.parseInt(dayCount.getText().toString());
		}
		catch (Exception e) {
			// leave the default.
		}

		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// MILLIS_IN_DAY is a long, so the product is computed in long arithmetic; 30 days becomes
		// 2,592,000,000 ms.
		mPrefs.edit().putLong("MilliSecondOffset", days * MILLIS_IN_DAY).commit();
	}

}
