/*
 * Drives the field officer's screens end to end under Robolectric against the in-process stub
 * server. It covers login and its refusals, the change-password dialog, the forgot-password call,
 * the assigned complaint list with its filter and refresh, acknowledging a complaint, viewing and
 * downloading its files, and submitting an enquiry. Most tests first register complaints as a
 * citizen through Flows so that the officer's list has rows. They then check both the screens and,
 * through LocalServer.call, what the server kept. Every wait goes through LocalServer.idleUntil,
 * which runs the main looper so that Volley and AsyncTask answers reach the screens, and fails
 * after 10 seconds.
 */
package com.lanritro.ecpublic;

import static com.lanritro.ecpublic.Flows.message;
import static com.lanritro.ecpublic.Flows.next;
import static com.lanritro.ecpublic.Flows.press;
import static com.lanritro.ecpublic.Flows.text;
import static com.lanritro.ecpublic.Flows.title;
import static com.lanritro.ecpublic.Flows.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OfficerJobsTest {

	/**
	 * Before each test a fresh stub server is started on a free port and the app's addresses are
	 * pointed at it; it is stopped after the test.
	 */
	@Rule
	public LocalServer server = new LocalServer();

	@Test
	public void loginKeepsTheOfficerAndOpensTheAssignedList() {
		// Each logIn call opens a new main screen and login screen, types both fields and waits
		// until the sign-in button is enabled again.
		ECLoginActivity login = Flows.logIn("officer.rk", "rknagar1");
		next(login, EC_AgentComplaintList.class);
		// ECI_AGENT is the same preferences file that Flows.openMainScreen writes the first-run
		// flag into; the login must add the user name and login ID to it.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ECI_AGENT", Context.MODE_PRIVATE);
		assertEquals("officer.rk", prefs.getString("ECI_USERNAME", null));
		// The stored ID 21 is the same number the process screen later hands on as
		// AssignedAgentId.
		assertEquals(21, prefs.getInt("ECI_LOGINID", -1));
	}

	@Test
	public void loginAnswersEmptyFieldsWrongPasswordsAndNewUsers() {
		Flows.logIn("officer.rk", "");
		assertEquals("Enter username / password", ShadowToast.getTextOfLatestToast());
		ECLoginActivity login = Flows.logIn("officer.rk", "wrong-one");
		assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
		// A refused login must start no screen at all.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		Flows.logIn("officer.new", "welcome1");
		// An account the server treats as new is asked to change its password instead of reaching
		// the list.
		assertEquals("Change your password", title(ShadowAlertDialog.getLatestAlertDialog()));
	}

	/**
	 * Fills the change-password dialog by position: the parent of the first EditText in the
	 * dialog's window holds the user name, old password and new password as children 0, 1 and 2,
	 * so reordering those fields breaks this helper. The positive press idles the main looper, so
	 * the dialog's listener has run before the caller reads a toast.
	 */
	private static AlertDialog changePassword(ECLoginActivity login, String username, String old, String fresh) {
		login.findViewById(R.id.button_change_password).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout fields = (LinearLayout) Flows.find(dialog.getWindow().getDecorView(), EditText.class).getParent();
		((EditText) fields.getChildAt(0)).setText(username);
		((EditText) fields.getChildAt(1)).setText(old);
		((EditText) fields.getChildAt(2)).setText(fresh);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		return dialog;
	}

	@Test
	public void changePasswordFollowsItsChecksAndTheServersAnswer() {
		ECLoginActivity login = Flows.logIn("officer.new", "welcome1");
		// Each row holds a user name, an old password, a new password and the toast it must raise:
		// an empty user name, a new password equal to the old one, and "short", whose 5 characters
		// fall one under the 6 required.
		String[][] refused = {
				{ "", "welcome1", "fresh123", "Fill the requied fields." },
				{ "officer.new", "welcome1", "welcome1", "New Password must not be same as Old password" },
				{ "officer.new", "welcome1", "short", "Your password must be at least 6 characters." } };
		for (String[] attempt : refused) {
			changePassword(login, attempt[0], attempt[1], attempt[2]);
			assertEquals(attempt[3], ShadowToast.getTextOfLatestToast());
		}
		// The old password is wrong here but the fields pass the three checks above, so the Error
		// dialog is awaited as the server's answer.
		changePassword(login, "officer.new", "not-the-old", "fresh123");
		LocalServer.idleUntil(() -> "Error".equals(title(ShadowAlertDialog.getLatestAlertDialog())));

		changePassword(login, "officer.new", "welcome1", "fresh123");
		LocalServer.idleUntil(() -> "Success".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).contains("officer.new"));
		// A login with the new password that reaches the list shows that the server kept the
		// change for the rest of the test.
		next(Flows.logIn("officer.new", "fresh123"), EC_AgentComplaintList.class);
	}

	@Test
	public void forgotPasswordDialsOnlyWithASim() {
		// Empty fields only raise a toast, which leaves the login screen open for the
		// forgot-password button.
		ECLoginActivity login = Flows.logIn("", "");
		TelephonyManager phone = (TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE);
		// With the SIM absent, confirming the forgot-password dialog must end in the no-telephony
		// toast.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		login.findViewById(R.id.button_forget_password).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("No Telephony Service in this device.", ShadowToast.getTextOfLatestToast());

		// With a ready SIM, the same confirmation must start an ACTION_CALL intent to the fixed
		// number.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		login.findViewById(R.id.button_forget_password).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent call = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0445550100", call.getDataString());
	}

	/**
	 * Logs officer.rk in and returns the list screen that the login opened; its rows may still be
	 * loading.
	 */
	private static EC_AgentComplaintList assignedList() {
		return next(Flows.logIn("officer.rk", "rknagar1"), EC_AgentComplaintList.class);
	}

	/**
	 * Waits until the list has an adapter holding exactly count rows; any other count ends in the
	 * 10-second timeout, so this also asserts the count.
	 */
	private static ListView rows(EC_AgentComplaintList list, int count) {
		ListView rows = list.findViewById(R.id.listview_complaint_list);
		LocalServer.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
		return rows;
	}

	@Test
	public void assignedListShowsPriorityCategoryAndConstituencyAndFilters() {
		// Two citizen complaints give the officer two assigned rows, the first expected to be
		// EC00001.
		Flows.registerComplaintNumber();
		Flows.registerComplaintNumber();
		EC_AgentComplaintList list = assignedList();
		ListView rows = rows(list, 2);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Complaint No - EC00001", text(row, R.id.textview_complaint_id));
		assertEquals("Status - Assigned", text(row, R.id.textview_status));
		assertEquals("Source - Mobile App", text(row, R.id.textview_complaint_mode));
		assertEquals("Constituency - R.K.Nagar", text(row, R.id.textview_complaint_loaction));
		// The row background is coloured by priority; here it must be the p_high colour resource.
		assertEquals(list.getResources().getColor(R.color.p_high), ((ColorDrawable) row.getBackground()).getColor());

		// The filter ignores case and looks at more than the number: "ec00002" matches one row,
		// "high" matches both by priority, "acknowledged" matches none since both are Assigned,
		// and an empty text brings all rows back.
		type(list, R.id.search, "ec00002");
		assertEquals(1, rows.getAdapter().getCount());
		type(list, R.id.search, "high");
		assertEquals(2, rows.getAdapter().getCount());
		type(list, R.id.search, "acknowledged");
		assertEquals(0, rows.getAdapter().getCount());
		type(list, R.id.search, "");
		assertEquals(2, rows.getAdapter().getCount());

		// A third complaint, registered after the list loaded, must appear once the refresh button
		// is pressed.
		Flows.registerComplaintNumber();
		list.findViewById(R.id.refresh_btn).performClick();
		rows(list, 3);
		list.findViewById(R.id.btnhome).performClick();
		assertEquals("Do you want to Logout?", message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void assignedListTakesAnEarlySearchAndAsksBeforeBackLeaves() {
		EC_AgentComplaintList list = assignedList();
		// The search text is typed right after the list opens, without waiting for its rows to
		// load.
		type(list, R.id.search, "ec");
		Flows.back(list);
		assertEquals("Do you want to Logout?", message(ShadowAlertDialog.getLatestAlertDialog()));
		// Back only raises the logout question; the screen must not be finishing yet.
		assertFalse(list.isFinishing());
	}

	/**
	 * Opens the only row, confirms the Acknowledgement dialog and returns the complaint screen
	 * that the confirmation starts; the list must hold exactly one complaint.
	 */
	private static EC_ViewComplaint acknowledgeFirst(EC_AgentComplaintList list) {
		ListView rows = rows(list, 1);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertEquals("Acknowledgement", title(ShadowAlertDialog.getLatestAlertDialog()));
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		return next(list, EC_ViewComplaint.class);
	}

	@Test
	public void acknowledgingSetsStatusFiveAndOpensTheComplaint() throws Exception {
		String number = Flows.registerComplaintNumber();
		EC_AgentComplaintList list = assignedList();
		EC_ViewComplaint view = acknowledgeFirst(list);
		assertEquals("Complaint No - " + number, text(view, R.id.complaintnoTextview));
		assertEquals("Distribution of money", text(view, R.id.complaintcatorgyname));
		// The server copy of the complaint must now hold status 5.
		assertTrue(server.complaint(number).contains("\"complaintStatus\":5"));
		// Back from the complaint screen must start the list exactly once; a second start would
		// leave another intent queued and fail the null check.
		Flows.back(view);
		assertEquals(EC_AgentComplaintList.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
		assertNull("the list opened twice", shadowOf(view).getNextStartedActivity());

		// After a refresh the row reads Acknowledged, and opening it again starts the complaint
		// screen with no acknowledgement dialog to press.
		list.findViewById(R.id.refresh_btn).performClick();
		ListView rows = rows(list, 1);
		LocalServer.idleUntil(() -> "Status - Acknowledged".equals(text(rows.getAdapter().getView(0, null, rows), R.id.textview_status)));
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		next(list, EC_ViewComplaint.class);
	}

	@Test
	public void viewListsTheFilesDownloadsAndProcessesTheComplaint() throws Exception {
		String number = Flows.registerComplaintNumber();
		// Flows.file writes 3 × 1024 + 10 = 3082 bytes, beginning with the file name.
		File evidence = Flows.file("evidence.jpg", 3);
		// ComplaintId 1 matches the single complaint registered in this test, the same ID the
		// process screen later passes on.
		Flows.upload(new Intent(RuntimeEnvironment.getApplication(), EC_AddMediaActivity.class)
				.putExtra("ComplaintId", 1).putExtra("ComplaintNumber", number), evidence);
		EC_ViewComplaint view = acknowledgeFirst(assignedList());

		LinearLayout files = view.findViewById(R.id.downloadcontent);
		// The file rows arrive after the screen opens, hence the wait; each row uses view ID 10
		// for the name and ID 20 for the download button.
		LocalServer.idleUntil(() -> files.getChildCount() == 1);
		assertEquals(number + "//evidence.jpg", text(files.getChildAt(0), 10));
		files.getChildAt(0).findViewById(20).performClick();
		// The download goes through DownloadManager: its address must serve the uploaded bytes
		// from the stub server, and its destination must end in EC/<number>/<number>-evidence.jpg.
		ShadowDownloadManager downloads = shadowOf((DownloadManager) view.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		DownloadManager.Request request = downloads.getRequest(0);
		String address = shadowOf(request).getUri().toString();
		assertEquals(server.call(address.substring(address.indexOf("/ENetra/")), null), new String(Files.readAllBytes(evidence.toPath())));
		assertTrue(shadowOf(request).getDestination().getPath().endsWith("/EC/" + number + "/" + number + "-evidence.jpg"));

		view.findViewById(R.id.button_process).performClick();
		EC_ProcessComplaint process = next(view, EC_ProcessComplaint.class);
		process.findViewById(R.id.button_submit).performClick();
		assertEquals("Fill your enquiry", message(ShadowAlertDialog.getLatestAlertDialog()));
		String found = "Yes, cash was being handed to voters; the cash was seized and a case filed.";
		// The finding texts arrive asynchronously, so Yes is pressed on each pass until its text
		// shows up.
		LocalServer.idleUntil(() -> {
			process.findViewById(R.id.button_yes).performClick();
			return found.equals(text(process, R.id.complaintEdittext));
		});
		// No replaces the text with the negative finding, and Yes then restores the positive one
		// that gets submitted.
		process.findViewById(R.id.button_no).performClick();
		assertEquals("No, no cash was found being handed to voters at the place.", text(process, R.id.complaintEdittext));
		process.findViewById(R.id.button_yes).performClick();
		process.findViewById(R.id.button_submit).performClick();
		LocalServer.idleUntil(() -> "Success".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		String complaint = server.complaint(number);
		// Submitting must leave status 6 on the server, with the chosen finding as the officer's
		// comments.
		assertTrue(complaint, complaint.contains("\"complaintStatus\":6") && complaint.contains("\"assignedOfficerComments\":\"" + found + "\""));

		// Confirming the Success dialog opens the evidence upload screen with complaint ID 1, the
		// officer's login ID 21 and the complaint number.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent upload = shadowOf(process).getNextStartedActivity();
		assertEquals(EC_AddMediaActivity.class.getName(), upload.getComponent().getClassName());
		assertArrayEquals(new Object[] { 1, 21, number }, new Object[] { upload.getIntExtra("ComplaintId", 0),
				upload.getIntExtra("AssignedAgentId", 0), upload.getStringExtra("ComplaintNumber") });
	}

	/**
	 * Each officer screen is taken to the background and back while its request is in flight; the
	 * flow must still move on at every step and end with no progress dialog showing.
	 */
	@Test
	public void officerScreensLeftDuringTheirRequestsComeBackWithoutAStuckWait() {
		Flows.registerComplaintNumber();
		ECPublicMainActivity main = Flows.openMainScreen();
		main.findViewById(R.id.btnFieldOfficerlogin).performClick();
		ActivityController<ECLoginActivity> login = Flows.started(main, ECLoginActivity.class);
		type(login.get(), R.id.edittext_username, "officer.rk");
		type(login.get(), R.id.edittext_password, "rknagar1");
		login.get().findViewById(R.id.button_signin).performClick();
		// The login is left right after sign-in, and its answer must still start the list.
		Flows.leaveAndReturn(login);

		ActivityController<EC_AgentComplaintList> list = Flows.started(login.get(), EC_AgentComplaintList.class);
		ListView rows = rows(list.get(), 1);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// The list is left after the acknowledgement is confirmed, and it must still start the
		// complaint screen.
		Flows.leaveAndReturn(list);

		ActivityController<EC_ViewComplaint> view = Flows.started(list.get(), EC_ViewComplaint.class);
		Flows.leaveAndReturn(view);
		Flows.leaveAndReturn(view); // left again while the files asked for on the return are coming
		view.get().findViewById(R.id.button_process).performClick();
		ActivityController<EC_ProcessComplaint> process = Flows.started(view.get(), EC_ProcessComplaint.class);
		LocalServer.idleUntil(() -> {
			process.get().findViewById(R.id.button_yes).performClick();
			return text(process.get(), R.id.complaintEdittext).startsWith("Yes, cash");
		});
		process.get().findViewById(R.id.button_submit).performClick();
		// The submit is left mid-request; the Success dialog must still appear and the wait dialog
		// must close.
		Flows.leaveAndReturn(process);
		LocalServer.idleUntil(() -> "Success".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		LocalServer.idleUntil(() -> !Flows.waiting());
	}
}
