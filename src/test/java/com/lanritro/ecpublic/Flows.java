package com.lanritro.ecpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanritro.util.DBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps through the app's screens as a person would, for the job tests. */
final class Flows {

	static final String MOBILE = "9876543210";

	/** The main screen after the first run kept the citizen's number; it loads the categories. */
	static ECPublicMainActivity openMainScreen() {
		RuntimeEnvironment.getApplication().getSharedPreferences("ECI_AGENT", Context.MODE_PRIVATE).edit()
				.putBoolean("ECI_FIRST_RUN", false).putString("ECI_MOBILE_NO", MOBILE).commit();
		ECPublicMainActivity main = Robolectric.buildActivity(ECPublicMainActivity.class).setup().get();
		LocalServer.idleUntil(() -> !new DBHelper(main).getViolationCategory("MasterFieldCode").isEmpty());
		return main;
	}

	/** Opens the activity that the given one started next, once it has, with the intent it was started with. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return started(from, type).get();
	}

	/** As next, with the controller that can take the screen to the background and back. */
	static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		LocalServer.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The user leaves the screen (Home) and comes back to it. */
	static void leaveAndReturn(ActivityController<?> screen) {
		screen.pause().stop().restart().resume();
	}

	/** The user presses and releases the back key. */
	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Whether a wait (progress) dialog is still up on any screen. */
	static boolean waiting() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** The complaint form from the main screen, once the chosen category's types are loaded. */
	static ECPublicNewComplaint openComplaintForm() {
		ECPublicMainActivity main = openMainScreen();
		main.findViewById(R.id.btnSignIn).performClick();
		ECPublicNewComplaint form = next(main, ECPublicNewComplaint.class);
		Spinner types = form.findViewById(R.id.categorisation_sub);
		LocalServer.idleUntil(() -> types.getAdapter() != null);
		type(form, R.id.reg_citizen_incidentloaction, "Bus stand, R.K.Nagar");
		type(form, R.id.reg_complaint_details, "Cash handed to voters near the bus stand");
		type(form, R.id.reg_citizen_name, "Lakshmi");
		type(form, R.id.reg_citizen_emailid, "lakshmi@example.com");
		return form;
	}

	/** Registers a complaint through the form and returns the acknowledgement dialog. */
	static AlertDialog registerComplaint() {
		ECPublicNewComplaint form = openComplaintForm();
		form.findViewById(R.id.btn_newcomplaint).performClick();
		LocalServer.idleUntil(() -> "Acknowledgement".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Registers a complaint, answers No to the evidence question, which goes home, and returns its number. */
	static String registerComplaintNumber() {
		AlertDialog acknowledgement = registerComplaint();
		Matcher number = Pattern.compile("Your Complaint No. is (\\S+)").matcher(shadowOf(acknowledgement).getMessage());
		assertTrue(number.find());
		press(acknowledgement, AlertDialog.BUTTON_NEGATIVE);
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ECPublicMainActivity.class.getName(), home.getComponent().getClassName());
		return number.group(1);
	}

	/** Logs an officer in from the main screen and returns the login screen, its request answered. */
	static ECLoginActivity logIn(String username, String password) {
		ECPublicMainActivity main = openMainScreen();
		main.findViewById(R.id.btnFieldOfficerlogin).performClick();
		ECLoginActivity login = next(main, ECLoginActivity.class);
		type(login, R.id.edittext_username, username);
		type(login, R.id.edittext_password, password);
		login.findViewById(R.id.button_signin).performClick();
		LocalServer.idleUntil(() -> login.findViewById(R.id.button_signin).isEnabled());
		return login;
	}

	/** The evidence upload screen for a complaint, a file chosen through the chooser and uploaded. */
	static EC_AddMediaActivity upload(Intent forComplaint, File file) {
		EC_AddMediaActivity media = Robolectric.buildActivity(EC_AddMediaActivity.class, forComplaint).setup().get();
		if (file != null) {
			media.findViewById(R.id.btnaddimage).performClick();
			Intent chooser = shadowOf(media).getNextStartedActivityForResult().intent;
			assertEquals(chooser, shadowOf(media).getNextStartedActivity());
			Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
			shadowOf(media).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			assertEquals(file.getPath(), text(media, R.id.media_path));
		}
		media.findViewById(R.id.btn_add_media).performClick();
		LocalServer.idleUntil(() -> {
			String title = title(ShadowAlertDialog.getLatestAlertDialog());
			return title != null && !title.equals("Uploading");
		});
		return media;
	}

	/** A file of the given size in kilobytes under the app's cache folder. */
	static File file(String name, long kilobytes) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.setLength(kilobytes * 1024 + 10);
			out.write(name.getBytes(StandardCharsets.UTF_8));
		}
		return file;
	}

	/** Presses a dialog button; the dialog hands the press to its listener through the main looper. */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String title(AlertDialog dialog) {
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getTitle());
	}

	static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** The first view of the given type in a window, such as the text field of a dialog. */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
