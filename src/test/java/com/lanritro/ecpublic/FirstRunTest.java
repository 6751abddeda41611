/*
 * Checks that the app starts under EC_Application and that a first launch shows the mobile number
 * prompt. It also inflates every layout once, so a layout that cannot inflate fails here.
 */
package com.lanritro.ecpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.LayoutInflater;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Rule
	public LocalServer server = new LocalServer();

	@Test
	public void firstRunAsksForTheMobileNumber() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof EC_Application);
		Robolectric.buildActivity(ECPublicMainActivity.class).setup();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Your Mobile Number", Shadows.shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void everyLayoutInflates() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		// Reads each int constant of R.layout by reflection and inflates it with no parent. The
		// field name is the assertion message, so a failure names the layout.
		for (Field layout : R.layout.class.getFields()) {
			assertNotNull(layout.getName(), inflater.inflate(layout.getInt(null), null));
		}
	}
}
