/*
 * Throws from a new thread so the app's uncaught-exception handling reports it, waits until the
 * stub has received a report, and checks that the report carries the stack trace and the package
 * name as JSON fields.
 */
package com.lanritro.ecpublic;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	@Rule
	public LocalServer server = new LocalServer();

	@Test
	public void uncaughtExceptionSendsItsReportToTheServer() {
		new Thread(() -> {
			throw new IllegalStateException("crash for the report");
		}).start();
		LocalServer.idleUntil(() -> !server.stub.crashReports().isEmpty());
		String report = server.stub.crashReports().get(0);
		assertTrue(report, report.contains("\"STACK_TRACE\":\"java.lang.IllegalStateException: crash for the report"));
		assertTrue(report, report.contains("\"PACKAGE_NAME\":\"com.lanritro.ecpublic\""));
	}
}
