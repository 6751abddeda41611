/*
 * Robolectric tests that drive the citizen screens end to end against LocalServer, a rule started
 * for each test. Flows helpers open screens, type into fields and press dialog buttons.
 * LocalServer.idleUntil waits for conditions that only become true after a network reply arrives.
 * Several tests point the static EC_URL.host_uri at port 1 to force a connection error and later
 * point it back. The tests share the ECI_AGENT preferences, the DBHelper database and the single
 * VolleyRequestQueue.
 */
package com.lanritro.ecpublic;

import static com.lanritro.ecpublic.Flows.message;
import static com.lanritro.ecpublic.Flows.next;
import static com.lanritro.ecpublic.Flows.text;
import static com.lanritro.ecpublic.Flows.title;
import static com.lanritro.ecpublic.Flows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.lanritro.communication.EC_URL;
import com.lanritro.communication.VolleyRequestQueue;
import com.lanritro.pojo.ComplaintBean;
import com.lanritro.pojo.MasterFieldCode;
import com.lanritro.util.DBHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CitizenJobsTest {

	@Rule
	public LocalServer server = new LocalServer();

	/**
	 * A rejected number brings up a new prompt, so each attempt must fetch the latest dialog again
	 * rather than reuse the first one.
	 */
	private static void answerMobileNumber(String number) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your Mobile Number", title(dialog));
		Flows.find(dialog.getWindow().getDecorView(), EditText.class).setText(number);
		Flows.press(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void firstRunKeepsAValidNumberAndLoadsTheCategories() {
		Robolectric.buildActivity(ECPublicMainActivity.class).setup();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// A ten-digit number starting with 6 is rejected, as is a five-digit one. The ten-digit
		// number starting with 7 below is accepted.
		answerMobileNumber("6123456789");
		assertEquals("Invalid Mobile Number", ShadowToast.getTextOfLatestToast());
		// Rejection shows a fresh dialog instead of keeping the old one open.
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
		answerMobileNumber("98765");
		assertEquals("Invalid Mobile Number", ShadowToast.getTextOfLatestToast());
		answerMobileNumber("7012345678");

		// The accepted number is stored under ECI_MOBILE_NO and ECI_FIRST_RUN turns false, so the
		// next launch skips the prompt.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ECI_AGENT", Context.MODE_PRIVATE);
		assertEquals("7012345678", prefs.getString("ECI_MOBILE_NO", null));
		assertFalse(prefs.getBoolean("ECI_FIRST_RUN", true));
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		// Categories arrive only after the first-run prompt is answered, by a request whose reply
		// lands in the MasterFieldCode table.
		LocalServer.idleUntil(() -> !db.getViolationCategory("MasterFieldCode").isEmpty());
		List<String> categories = new ArrayList<>();
		for (MasterFieldCode category : db.getViolationCategory("MasterFieldCode")) {
			categories.add(category.getFieldCodeID() + " " + category.getDerivedValue());
		}
		// Each entry joins a FieldCodeID with its text, in the order the three categories come
		// from the server.
		assertEquals(List.of("1 Distribution of money", "2 Distribution of liquor", "3 Posters and wall writing"), categories);
	}

	@Test
	public void firstRunCancelClosesTheApp() {
		ECPublicMainActivity main = Robolectric.buildActivity(ECPublicMainActivity.class).setup().get();
		// The negative button on the first-run prompt finishes the activity.
		Flows.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void serverErrorDialogRetriesTheCategories() {
		// host_uri is one static value read by every screen, so the real address is kept here to
		// put back before the retry.
		String server = EC_URL.host_uri;
		EC_URL.host_uri = "http://127.0.0.1:1/ECService/Services/";
		// Marks the first run as done so the main screen goes straight to the category fetch.
		// commit writes the value before the activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("ECI_AGENT", Context.MODE_PRIVATE).edit()
				.putBoolean("ECI_FIRST_RUN", false).commit();
		Robolectric.buildActivity(ECPublicMainActivity.class).setup();
		LocalServer.idleUntil(() -> "Error".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		assertEquals("Server Timeout/Connection error Try again later.", message(ShadowAlertDialog.getLatestAlertDialog()));

		// The address is restored before pressing the retry button, so the retried fetch reaches
		// the stub and stores its three categories.
		EC_URL.host_uri = server;
		Flows.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		LocalServer.idleUntil(() -> db.getViolationCategory("MasterFieldCode").size() == 3);
	}

	@Test
	public void laterDayLaunchWaitsWhileTheCategoriesLoad() {
		RuntimeEnvironment.getApplication().getSharedPreferences("ECI_AGENT", Context.MODE_PRIVATE).edit()
				.putBoolean("ECI_FIRST_RUN", false).commit();
		// The queue holds the fetch until the screen has resumed, so the answer can't come first.
		RequestQueue queue = VolleyRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
		queue.stop();
		ActivityController<ECPublicMainActivity> main = Robolectric.buildActivity(ECPublicMainActivity.class).create().start().resume();
		// While the queue is stopped, the waiting indicator must already be up after resume.
		assertTrue(Flows.waiting());
		queue.start();
		main.visible();
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		LocalServer.idleUntil(() -> db.getViolationCategory("MasterFieldCode").size() == 3);
		// The indicator goes down once the categories are stored.
		assertFalse(Flows.waiting());
	}

	@Test
	public void savedDateAllowsOneCategoryFetchADay() {
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		ContentValues saved = new ContentValues();
		saved.put("Saved_Data", "17/12/2026");
		// With no date saved yet, the check is false. After 17/12/2026 is saved, it is true for
		// that day and false for 18/12/2026, and onclearMaster removes the saved date again.
		assertFalse(db.oncheck_savedDate("Data_LastSaveDate", saved, "18/12/2026"));
		db.savedate("Data_LastSaveDate", saved);
		assertTrue(db.oncheck_savedDate("Data_LastSaveDate", saved, "17/12/2026"));
		assertFalse(db.oncheck_savedDate("Data_LastSaveDate", saved, "18/12/2026"));
		db.onclearMaster();
		assertFalse(db.oncheck_savedDate("Data_LastSaveDate", saved, "17/12/2026"));
	}

	@Test
	public void registerShowsTheNumberAndYesOpensTheEvidenceUpload() {
		// The stub numbers the first complaint EC00001 with id 1, and pressing Yes passes both to
		// the evidence upload screen.
		AlertDialog acknowledgement = Flows.registerComplaint();
		assertTrue(message(acknowledgement), message(acknowledgement).contains("Your Complaint No. is EC00001"));
		Flows.press(acknowledgement, AlertDialog.BUTTON_POSITIVE);
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EC_AddMediaActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals(1, upload.getIntExtra("ComplaintId", 0));
		assertEquals("EC00001", upload.getStringExtra("ComplaintNumber"));
	}

	@Test
	public void registerSendsTheIncidentDateAndTimeAndTheChosenPlace() throws Exception {
		ECPublicNewComplaint form = Flows.openComplaintForm();
		((Spinner) form.findViewById(R.id.complaint_location)).setSelection(1);
		// Typing straight into the date and time fields skips the pickers, which
		// complaintFormPickersAndChecks covers.
		type(form, R.id.reg_citizen_date, "2025-03-07");
		type(form, R.id.reg_citizen_time, "09:05");
		form.findViewById(R.id.btn_newcomplaint).performClick();
		LocalServer.idleUntil(() -> "Acknowledgement".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		// The spinner place at position 1 is sent as locationID 6.
		String complaint = server.complaint("EC00001");
		assertTrue(complaint, complaint.contains("\"incidentDate\":\"2025-03-07\"") && complaint.contains("\"incidentTime\":\"09:05\"")
				&& complaint.contains("\"locationID\":6"));
	}

	@Test
	public void complaintFormWithoutTypesSendsNothingKeepsItsDateWhenLeftAndFollowsTheCategory() {
		Flows.openMainScreen();
		// Adds a fourth category, id 4, only to the local table, so the server has no violation
		// types for it.
		ContentValues other = new ContentValues();
		other.put("FieldCodeID", 4);
		other.put("KeyValue", "ViolationCategory");
		other.put("DerivedValue", "Other matters");
		new DBHelper(RuntimeEnvironment.getApplication()).onInsert("MasterFieldCode", other);
		String server = EC_URL.host_uri;
		// With the address unreachable, the type fetch fails and the form is left with no types to
		// choose.
		EC_URL.host_uri = "http://127.0.0.1:1/ECService/Services/";
		ActivityController<ECPublicNewComplaint> screen = Robolectric.buildActivity(ECPublicNewComplaint.class).setup();
		ECPublicNewComplaint form = screen.get();
		LocalServer.idleUntil(() -> "Error".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		type(form, R.id.reg_citizen_date, "2025-03-07");
		type(form, R.id.reg_citizen_incidentloaction, "Bus stand, R.K.Nagar");
		type(form, R.id.reg_complaint_details, "Cash handed to voters near the bus stand");
		form.findViewById(R.id.btn_newcomplaint).performClick();
		// Submitting without a type sends no request, so no waiting indicator appears.
		assertFalse("sent without a type", Flows.waiting());

		EC_URL.host_uri = server;
		Spinner categories = form.findViewById(R.id.categorisation);
		// The listener is called directly with position 0 after the address is restored, which
		// starts the type fetch again.
		categories.getOnItemSelectedListener().onItemSelected(categories, null, 0, 0);
		// The typed date must survive the screen being paused and resumed.
		Flows.leaveAndReturn(screen);
		assertEquals("2025-03-07", text(form, R.id.reg_citizen_date));
		Spinner types = form.findViewById(R.id.categorisation_sub);
		LocalServer.idleUntil(() -> types.getAdapter() != null);
		assertFalse(Flows.waiting());

		// Position 3 is the locally added category, for which the server returns no types, so the
		// type spinner ends with no selection.
		categories.setSelection(3);
		LocalServer.idleUntil(() -> types.getSelectedItem() == null);
	}

	@Test
	public void complaintFormPickersAndChecks() {
		ECPublicNewComplaint form = Flows.openComplaintForm();
		form.findViewById(R.id.reg_citizen_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so (2025, 2, 7) becomes 2025-03-07. The time (9, 5) is padded
		// to 09:05.
		date.updateDate(2025, 2, 7);
		Flows.press(date, AlertDialog.BUTTON_POSITIVE);
		assertEquals("2025-03-07", text(form, R.id.reg_citizen_date));
		form.findViewById(R.id.reg_citizen_time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		Flows.press(time, AlertDialog.BUTTON_POSITIVE);
		assertEquals("09:05", text(form, R.id.reg_citizen_time));

		// Each case spoils one field, checks the toast and then restores the good value. Only one
		// field is ever wrong at a time, so the order of the cases does not matter.
		String[][] cases = {
				{ "date", "", "Choose a incident date" },
				{ "time", "", "Choose a incident time" },
				{ "location", "", "Enter a incident location" },
				{ "details", "Too short", "Description Too Short or is Empty" },
				{ "mobile", "98765", "Enter a Valid Mobile No." },
				{ "email", "lakshmi@", "Enter a valid Email Id" } };
		int[] ids = { R.id.reg_citizen_date, R.id.reg_citizen_time, R.id.reg_citizen_incidentloaction,
				R.id.reg_complaint_details, R.id.reg_citizen_mobileno, R.id.reg_citizen_emailid };
		for (int i = 0; i < cases.length; i++) {
			String good = text(form, ids[i]);
			type(form, ids[i], cases[i][1]);
			form.findViewById(R.id.btn_newcomplaint).performClick();
			assertEquals(cases[i][0], cases[i][2], ShadowToast.getTextOfLatestToast());
			type(form, ids[i], good);
		}
		form.onBackPressed();
		assertEquals("Do you want to leave this page, All data will be lost?", message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void searchFindsTheComplaintAndShowsItsStatus() {
		String number = Flows.registerComplaintNumber();
		ECPublicMainActivity main = Flows.openMainScreen();
		main.findViewById(R.id.btnViewcomplaint).performClick();
		ECComplaintSearchActivity search = next(main, ECComplaintSearchActivity.class);
		// The search screen is prefilled with the stored mobile number.
		assertEquals(Flows.MOBILE, text(search, R.id.serch_complainer_mobileno));

		type(search, R.id.search_complaint_id, "");
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("Complaint ID Field Cannot Be Empty", ShadowToast.getTextOfLatestToast());
		type(search, R.id.search_complaint_id, number);
		type(search, R.id.serch_complainer_mobileno, "98765");
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("Enter a Valid Mobile No.", ShadowToast.getTextOfLatestToast());
		// A well-formed number that is not the complainant's gets "No data found", so the search
		// needs both the complaint number and the mobile number.
		type(search, R.id.serch_complainer_mobileno, "9123456780");
		search.findViewById(R.id.btn_search).performClick();
		LocalServer.idleUntil(() -> "Error".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		assertEquals("No data found for your complaint ID", message(ShadowAlertDialog.getLatestAlertDialog()));

		type(search, R.id.serch_complainer_mobileno, Flows.MOBILE);
		search.findViewById(R.id.btn_search).performClick();
		ECComplaintStatusActivity status = next(search, ECComplaintStatusActivity.class);
		assertEquals(number, text(status, R.id.complaint_id_value));
		assertEquals("Lakshmi", text(status, R.id.complainer_name_value));
		assertEquals("On Progress", text(status, R.id.status_value));
		assertEquals("Cash handed to voters near the bus stand", text(status, R.id.description_value));
		assertEquals(Flows.MOBILE, text(status, R.id.complainer_mobileno_value));
		// The time of creation is not fixed, so only its shape, yyyy-MM-dd HH:mm, is checked.
		assertTrue(text(status, R.id.complaint_date_time_value).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void statusScreenNamesEachStatus() {
		int[] statuses = { 1, 2, 3, 5, 6 };
		String[] words = { "Open", "On Progress", "Rejected", "On Progress", "Closed" };
		for (int i = 0; i < statuses.length; i++) {
			ComplaintBean complaint = new ComplaintBean();
			complaint.setComplaintStatus(statuses[i]);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECComplaintStatusActivity.class)
					.putExtra("ComplaintBean", complaint);
			// The bean reaches the screen as a serialized Intent extra, and no request is made.
			ECComplaintStatusActivity status = Robolectric.buildActivity(ECComplaintStatusActivity.class, intent).setup().get();
			assertEquals(words[i], text(status, R.id.status_value));
		}
	}

	@Test
	public void myComplaintsListsTheStoredNumbersComplaints() {
		Flows.registerComplaintNumber();
		EC_CustomerComplaintList list = Robolectric.buildActivity(EC_CustomerComplaintList.class,
				new Intent(RuntimeEnvironment.getApplication(), EC_CustomerComplaintList.class)).setup().get();
		ListView rows = list.findViewById(R.id.listview_complaint_list);
		// The list shows complaints for the stored number. The refresh button fetches it again, so
		// the second registration appears as row 1.
		LocalServer.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

		Flows.registerComplaintNumber();
		list.findViewById(R.id.refresh_btn).performClick();
		LocalServer.idleUntil(() -> rows.getAdapter().getCount() == 2);
		assertEquals("Complaint No - EC00002", text(rows.getAdapter().getView(1, null, rows), R.id.textview_complaint_id));
		// Clicks position 1 with id 1, which opens the status screen for EC00002.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		ECComplaintStatusActivity status = next(list, ECComplaintStatusActivity.class);
		assertEquals("EC00002", text(status, R.id.complaint_id_value));
	}

	@Test
	public void faqShowsItsQuestions() {
		ECPublicMainActivity main = Flows.openMainScreen();
		main.findViewById(R.id.btndodont).performClick();
		AlertDialog faq = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("FAQ", title(faq));
		// Each question is joined to its answer by a blank line.
		assertTrue(message(faq).contains(main.getString(R.string.complaintquestion) + "\n\n" + main.getString(R.string.complaintquestionvalue)));
		assertTrue(message(faq).contains(main.getString(R.string.enquiryquestionvalue)));
	}

	@Test
	public void codeOfConductLoadsTheBundledPage() throws Exception {
		ECPublicMainActivity main = Flows.openMainScreen();
		main.findViewById(R.id.btncodeodconduct).performClick();
		EC_CodeofConduct page = next(main, EC_CodeofConduct.class);
		// The WebView loads a page bundled in assets. The test then opens that asset itself to
		// prove it exists and holds its heading.
		String url = shadowOf((WebView) page.findViewById(R.id.scrollView1)).getLastLoadedUrl();
		assertEquals("file:///android_asset/code_of_conduct.html", url);
		try (InputStream html = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
			assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>Model Code of Conduct</h2>"));
		}
	}
}
