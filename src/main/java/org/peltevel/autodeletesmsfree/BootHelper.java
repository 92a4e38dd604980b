/*
 * Every broadcast it receives, whatever the action, only starts AutoDeleteService; the receiver
 * holds no state and reads no preferences.
 */
package org.peltevel.autodeletesmsfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootHelper extends BroadcastReceiver {

	// Starts the service on the booked alarm and after boot; it checks Enabled.
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, AutoDeleteService.class));
	}

}
