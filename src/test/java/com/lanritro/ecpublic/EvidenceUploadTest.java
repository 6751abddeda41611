/*
 * Tests the evidence upload screen against LocalServer. Flows.upload opens the screen with an
 * Intent carrying ComplaintId and ComplaintNumber, gives it the chosen file, and leaves the result
 * dialog as the latest dialog. The stub's listFiles call shows what was stored. The outcome is
 * read from the dialog's title, Success or Warning, or from its message.
 */
package com.lanritro.ecpublic;

import static com.lanritro.ecpublic.Flows.message;
import static com.lanritro.ecpublic.Flows.press;
import static com.lanritro.ecpublic.Flows.text;
import static com.lanritro.ecpublic.Flows.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.lanritro.communication.EC_URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EvidenceUploadTest {

	@Rule
	public LocalServer server = new LocalServer();

	/**
	 * Builds the same extras the acknowledgement dialog passes, so a screen can be opened for any
	 * complaint without registering one.
	 */
	private static Intent forComplaint(int id, String number) {
		return new Intent(RuntimeEnvironment.getApplication(), EC_AddMediaActivity.class)
				.putExtra("ComplaintId", id).putExtra("ComplaintNumber", number);
	}

	@Test
	public void chosenFileIsUploadedForTheRegisteredComplaint() throws Exception {
		Flows.press(Flows.registerComplaint(), AlertDialog.BUTTON_POSITIVE);
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		EC_AddMediaActivity media = Flows.upload(upload, Flows.file("rally.mp4", 40));
		assertEquals("Success", title(ShadowAlertDialog.getLatestAlertDialog()));
		// The stored file is listed under the complaint number, with two slashes before the file
		// name.
		assertEquals("[{\"documentPath\":\"EC00001//rally.mp4\"}]",
				server.call("/ECService/Services/UtilService/listFiles", "{\"complaintID\":1}"));

		// After a success the path label resets, and pressing Add again asks for a file instead of
		// resending the last one.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Choose a media file", text(media, R.id.media_path));
		media.findViewById(R.id.btn_add_media).performClick();
		assertEquals("Choose a media file", message(ShadowAlertDialog.getLatestAlertDialog()));

		Flows.upload(upload, Flows.file("rally.jpg", 4));
		// The negative button on the success dialog returns to the main screen.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ECPublicMainActivity.class.getName(), home.getComponent().getClassName());
	}

	@Test
	public void nothingChosenAsksForAFile() {
		Flows.upload(forComplaint(1, "EC00001"), null);
		assertEquals("Choose a media file", message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void typeAndSizeLimits() throws Exception {
		Flows.registerComplaintNumber();
		// Each pair sits on either side of a limit: 29999 KB of video passes and 30000 fails,
		// audio passes at 9999 and fails at 10000, images pass at 1999 and fail at 2000, and a
		// text file fails at 1 KB.
		Object[][] cases = { { "clip.mp4", 29999L, "Success" }, { "clip.avi", 30000L, "Warning" },
				{ "song.wav", 9999L, "Success" }, { "song.mp3", 10000L, "Warning" },
				{ "photo.jpeg", 1999L, "Success" }, { "photo.png", 2000L, "Warning" }, { "notes.txt", 1L, "Warning" } };
		for (Object[] kind : cases) {
			Flows.upload(forComplaint(1, "EC00001"), Flows.file((String) kind[0], (Long) kind[1]));
			assertEquals(kind[0] + " of " + kind[1] + " KB", kind[2], title(ShadowAlertDialog.getLatestAlertDialog()));
		}
	}

	@Test
	public void refusedOrFailedUploadSaysSo() throws Exception {
		// Complaint 7 was never registered, so the stub refuses the upload. An unreachable host
		// then gives the same message.
		Flows.upload(forComplaint(7, "EC00007"), Flows.file("photo.jpg", 1));
		assertEquals("File upload failed try again later.", message(ShadowAlertDialog.getLatestAlertDialog()));
		EC_URL.host_uri = "http://127.0.0.1:1/ECService/Services/";
		Flows.upload(forComplaint(7, "EC00007"), Flows.file("photo.jpg", 1));
		assertEquals("File upload failed try again later.", message(ShadowAlertDialog.getLatestAlertDialog()));
	}
}
