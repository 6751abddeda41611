package com.lanritro.ecpublic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanritro.communication.EC_URL;

import org.acra.ACRA;
import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.EcStubServer;

/**
 * Starts the server replacement in-process on a free port and points the app at it, as the start
 * does; never at the fixed address in the code.
 */
public class LocalServer extends ExternalResource {

	EcStubServer stub;

	@Override
	protected void before() throws Exception {
		stub = new EcStubServer(0, Paths.get("stubs/data"));
		stub.start();
		pointAppAt("http://127.0.0.1:" + stub.port());
	}

	@Override
	protected void after() {
		stub.stop();
	}

	static void pointAppAt(String base) {
		EC_URL.host_uri = base + "/ECService/Services/";
		EC_URL.download_uri = base + "/ENetra/downloadFile.do?attachementPath=";
		EC_URL.epicimagepath = base + "/ECService/img/";
		ACRA.getConfig().setFormUri(base + "/ECService/Services/UtilService/crashReport");
	}

	/** Asks the server directly, as a check of what the app left there: a POST with a JSON body, or a GET. */
	String call(String path, String json) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + stub.port() + path).openConnection();
		if (json != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The server's copy of a complaint that the citizen of Flows.MOBILE registered. */
	String complaint(String number) throws IOException {
		return call("/ECService/Services/CompliantService/searchCompliant",
				"{\"complaintNumber\":\"" + number + "\",\"complaintSubmitterMobileNo\":\"" + Flows.MOBILE + "\"}");
	}

	/** Runs the main looper, where Volley and AsyncTask deliver, until the condition holds (10 s at most). */
	static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
