/*
 * Tests the citizen's voter card (EPIC) search against the stub server. It covers roll details,
 * the polling booth address and the booth map for a known number, refusals for an empty or unknown
 * number, a search left during its lookup, and data screens opened with incomplete intents. Each
 * lookup starts from the search screen reached from the main screen, and each button there starts
 * its own result screen.
 */
package com.lanritro.ecpublic;

import static com.lanritro.ecpublic.Flows.message;
import static com.lanritro.ecpublic.Flows.next;
import static com.lanritro.ecpublic.Flows.text;
import static com.lanritro.ecpublic.Flows.title;
import static com.lanritro.ecpublic.Flows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lanritro.communication.EC_URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoterCardTest {

	/**
	 * Before each test a fresh stub server is started and the app is pointed at it.
	 */
	@Rule
	public LocalServer server = new LocalServer();

	/**
	 * Returns the controller rather than the activity, so that a test can take the search screen
	 * to the background and back.
	 */
	private static ActivityController<EC_EpicSearchActivity> openSearch(String epicNumber) {
		ECPublicMainActivity main = Flows.openMainScreen();
		main.findViewById(R.id.btnepicsearch).performClick();
		ActivityController<EC_EpicSearchActivity> search = Flows.started(main, EC_EpicSearchActivity.class);
		type(search.get(), R.id.edittext_epicno, epicNumber);
		return search;
	}

	/**
	 * Clicks one search button and waits for the screen it must start; next consumes that start,
	 * so the same search screen can be asked again.
	 */
	private static <T extends Activity> T ask(EC_EpicSearchActivity search, int button, Class<T> screen) {
		search.findViewById(button).performClick();
		return next(search, screen);
	}

	@Test
	public void epicNumberGivesRollDetailsBoothAddressAndMap() throws Exception {
		EC_EpicSearchActivity search = openSearch("TNA0123456").get();
		EC_EpicDataActivity roll = ask(search, R.id.btnepicdata, EC_EpicDataActivity.class);
		assertEquals("EPIC NO - TNA0123456", text(roll, R.id.epicid));
		assertEquals("Electoral Roll Details", text(roll, R.id.complaintnoTextview));
		assertEquals("Name: Lakshmi R\nAge: 34\nConstituency: R.K.Nagar\nPart No: 39, Serial No: 112", text(roll, R.id.epic_details));
		// One data screen serves both lookups: roll details hide the address view, and the booth
		// lookup hides the details view.
		assertEquals(View.GONE, roll.findViewById(R.id.epic_address).getVisibility());
		roll.findViewById(R.id.btnhome).performClick();
		Intent home = shadowOf(roll).getNextStartedActivity();
		assertEquals(ECPublicMainActivity.class.getName(), home.getComponent().getClassName());

		EC_EpicDataActivity booth = ask(search, R.id.btnpolladdress, EC_EpicDataActivity.class);
		assertEquals("Polling Station 39\nCorporation School, 4th Street\nR.K.Nagar, Chennai", text(booth, R.id.epic_address));
		assertEquals(View.GONE, booth.findViewById(R.id.epic_details).getVisibility());

		// The map is an HTML page whose img tag points at the image path plus the map file name.
		// Fetching that image must give PNG data, whose first signature byte is not valid UTF-8
		// and so reads back as the replacement character.
		EC_EpicPollMap map = ask(search, R.id.btnmap, EC_EpicPollMap.class);
		String page = shadowOf((WebView) map.findViewById(R.id.scrollView1)).getLastLoadDataWithBaseURL().data;
		String image = EC_URL.epicimagepath + "pollbooth_map_39_1.png";
		assertTrue(page, page.contains("<img src=\"" + image + "\">"));
		assertTrue(server.call(image.substring(image.indexOf("/ECService/")), null).startsWith("\uFFFDPNG"));
	}

	@Test
	public void unknownOrEmptyEpicNumberIsRefused() {
		EC_EpicSearchActivity search = openSearch("").get();
		// An empty number is refused with a toast, here from the map button.
		search.findViewById(R.id.btnmap).performClick();
		assertEquals("Enter a Epic Number", ShadowToast.getTextOfLatestToast());
		// An unknown number is expected back from the server as an Error dialog.
		type(search, R.id.edittext_epicno, "TNA9999999");
		search.findViewById(R.id.btnepicdata).performClick();
		LocalServer.idleUntil(() -> "Error".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		assertEquals("Invalid EPIC Number.", message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void searchLeftDuringItsLookUpComesBackWithoutAStuckWait() {
		// The search is left and resumed while the roll lookup runs; the data screen must still
		// start and no progress dialog may stay up.
		ActivityController<EC_EpicSearchActivity> search = openSearch("TNA0123456");
		search.get().findViewById(R.id.btnepicdata).performClick();
		Flows.leaveAndReturn(search);
		next(search.get(), EC_EpicDataActivity.class);
		assertFalse(Flows.waiting());
	}

	@Test
	public void screensOpenedWithoutTheirDataSayDataError() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Each intent is built by hand with only some extras: the first has no EpicNumber, none
		// carries an address, and the third holds only DataType and KeyMap. Each screen must
		// answer with the data-error dialog.
		Intent[] opened = {
				new Intent(app, EC_EpicDataActivity.class).putExtra("DataType", 1).putExtra("ElectoralRollDetails", "Name: Lakshmi R"),
				new Intent(app, EC_EpicDataActivity.class).putExtra("DataType", 2).putExtra("EpicNumber", "TNA0123456")
						.putExtra("ElectoralRollDetails", "Name: Lakshmi R").putExtra("KeyMap", "pollbooth_map_39_1.png"),
				new Intent(app, EC_EpicPollMap.class).putExtra("DataType", 3).putExtra("KeyMap", "pollbooth_map_39_1.png") };
		for (Intent intent : opened) {
			// The activity class is read back from the intent, so one loop opens both screen
			// types; setup takes each through create, start and resume.
			Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			assertEquals("Data error... Kindly login again", message(ShadowAlertDialog.getLatestAlertDialog()));
		}
	}
}
