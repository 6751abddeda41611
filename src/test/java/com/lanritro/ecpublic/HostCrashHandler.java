package com.lanritro.ecpublic;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Does the part of the host that Robolectric leaves out: Android's runtime sets a default
 * uncaught-exception handler before the app starts, which ACRA hands each crash on to after its
 * report. This one prints the crash instead of ending the process.
 */
public class HostCrashHandler extends RunListener {

	@Override
	public void testRunStarted(Description description) {
		Thread.setDefaultUncaughtExceptionHandler((thread, error) ->
				System.err.println("The app crashed on " + thread.getName() + ": " + error));
	}
}
