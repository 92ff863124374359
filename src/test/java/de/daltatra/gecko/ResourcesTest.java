/*
 * Checks under Robolectric that the activity_main layout inflates to a FrameLayout whose id is
 * R.id.FrameLayout1.
 */
package de.daltatra.gecko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void activityMainHoldsFrameLayout1UnderTheIdsOfR() {
		// Inflating with a null parent returns the layout's root view itself, so getId below reads
		// the root's id.
		View v = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_main, null);
		// findViewById also matches the view it is called on, so this holds when the root itself
		// is the FrameLayout.
		assertTrue(v.findViewById(R.id.FrameLayout1) instanceof FrameLayout);
		assertEquals(R.id.FrameLayout1, v.getId());
	}
}
