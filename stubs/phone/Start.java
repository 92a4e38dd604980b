/*
 * Registers the SMS provider before building Main, then prints the toggle text and day count to
 * standard output; it asserts nothing, so it passes whenever Main builds.
 */
package phone;

import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.peltevel.autodeletesmsfree.Main;
import org.peltevel.autodeletesmsfree.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start: opens Main on Robolectric, as the phone with its SMS store, and prints it.
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void open() {
		Robolectric.setupContentProvider(SmsStore.class, "sms");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		TextView on = main.findViewById(R.id.Button09);
		TextView days = main.findViewById(R.id.dayCount);
		System.out.println("Auto-delete: " + on.getText() + ", days: " + days.getText());
	}

}
