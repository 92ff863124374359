/*
 * Android start-up activity: after the base class's own onCreate, it may switch on Crashlytics
 * crash reporting, then shows the main layout, stores its frame layout in a shared static field,
 * and calls postOnCreate.
 */
package de.daltatra.gecko;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.crashlytics.android.Crashlytics;

import de.nornelin.menu.Factory;
import de.nornelin.nativ.Nativ;
import de.nornelin.nativ.NativBaseImpl;
import de.nornelin.nativ.android.BaseActivity;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Factory.usesCrashLytics()) {
			Fabric fabric = new Fabric.Builder(this).kits(new Crashlytics()).debuggable(true).build();
			Fabric.with(fabric);
			Nativ.i("Crashlytics enabled");
		}
		setContentView(R.layout.activity_main);
		// The field is set before postOnCreate, so it is already filled when that call runs.
		NativBaseImpl.fl = (FrameLayout) findViewById(R.id.FrameLayout1);
		postOnCreate(savedInstanceState);
	}
}
