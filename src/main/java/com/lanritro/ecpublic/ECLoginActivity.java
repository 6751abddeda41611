/*
 * Runs the login screen: it validates the typed credentials, posts them as a LoginBean through the
 * shared Volley queue, and on success stores the returned name and login ID in private preferences
 * before opening the complaint list. A change-password dialog and a forgot-password dialog sit
 * beside the sign-in button. Both network calls share one pair of listener classes, so the field
 * onclickKey records which request is in flight (1 for login, 2 for change password), and
 * VolleySuccessListener branches on it. Every request is tagged with REQUEST_TAG so onDestroy can
 * cancel whatever is still queued.
 */
package com.lanritro.ecpublic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lanritro.communication.EC_URL;
import com.lanritro.communication.VolleyGsonRequest;
import com.lanritro.communication.VolleyRequestQueue;
import com.lanritro.pojo.LoginBean;

public class ECLoginActivity extends Activity
		implements OnClickListener {

	/**
	 * Tag set on every request this screen queues, so one cancelAll call in onDestroy drops them
	 * all.
	 */
	public static final String REQUEST_TAG = "ECLoginActivity";
	private RequestQueue mQueue;

	private ProgressDialog progressDialog;
	private Button button_signin, button_forget_password, button_change_password;
	private EditText edittext_username, edittext_password;
	/**
	 * Holds the most recently built request; each new login or change-password call overwrites it.
	 */
	private VolleyGsonRequest<?> volleyRequest;
	ImageView btn_home;
	String localUsername;
	String localPassword;
	/**
	 * Selects the branch in VolleySuccessListener: 0 before any request, 1 after a login request,
	 * 2 after a change-password request. It is set just before the request is queued and never
	 * reset, so the last request sent decides how the next response is read.
	 */
	int onclickKey=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The queue comes from the VolleyRequestQueue singleton, and onStart fetches it again.
		mQueue = VolleyRequestQueue.getInstance(this).getRequestQueue();
		setViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// setViews runs again on every start. The null check inside keeps a single ProgressDialog,
		// while the views are looked up again and their click listeners replaced.
		setViews();
		mQueue = VolleyRequestQueue.getInstance(this).getRequestQueue();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			// Cancels pending requests so no listener callback reaches this activity after it is
			// destroyed.
			mQueue.cancelAll(REQUEST_TAG);
		}
		Debug.stopMethodTracing();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void finishMyActivity() {
		finish();
	}

	private void setViews() {

		// Binds the layout views and wires their click handlers; the sign-in handler is the entry
		// point for the login flow.
		edittext_username = (EditText) findViewById(R.id.edittext_username);

		edittext_password = (EditText) findViewById(R.id.edittext_password);

		button_signin = (Button) findViewById(R.id.button_signin);
		button_forget_password = (Button) findViewById(R.id.button_forget_password);
		button_change_password = (Button) findViewById(R.id.button_change_password);

		// Created only once, so a dialog already shown by a pending request is the same one the
		// listeners later dismiss.
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);

		btn_home = (ImageView) findViewById(R.id.btnhome);
		btn_home.setOnClickListener(this);

		button_signin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				localUsername = edittext_username.getText().toString().trim();
				localPassword = edittext_password.getText().toString().trim();

				// Both values are trimmed first, so input made only of spaces counts as empty and
				// stops here.
				if (localUsername.equals("") || localPassword.equals("")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"Enter username / password", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				} else {
					// With EC_URL.isServiceDone true, the credentials go to the server; otherwise
					// no request is made.
					if (EC_URL.isServiceDone) {
						login_service_urlhit(localUsername, localPassword);
					} else {
						// Service not available: log in with a fixed agent
						succeslogin("Agent123",12);
					}
				}

			}
		});

		button_forget_password.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				forgotpassword();
			}
		});

		button_change_password.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the dialog with all three fields blank; the dialog fills them itself when
				// it reopens after a failed check.
				changepassword("", "", "");
			}
		});

	}

	/**
	 * Builds and shows the change-password dialog, prefilled with the given values. Input passes
	 * three checks in order: no field empty, new password different from the old one, new password
	 * at least 6 characters. Only then, and only while EC_URL.isServiceDone is true, does it call
	 * changepassword_urlhit.
	 */
	protected void changepassword(String username, String old_password, String new_password) {

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		AlertDialog.Builder alert = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_Dialog));

		alert.setTitle("Change your password");
		alert.setCancelable(false);

		final EditText edittext_username = new EditText(this);
		final EditText edittext_oldpassword = new EditText(this);
		final EditText edittext_newpassword = new EditText(this);

		edittext_username.setInputType(InputType.TYPE_CLASS_TEXT);
		edittext_oldpassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edittext_newpassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		edittext_username.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.edittext_default_bg));
		edittext_username.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.user, 0, 0, 0);
		edittext_username.setTextColor(getResources().getColor(
				R.color.edittextcolor));
		edittext_username.setHint("Username");
		edittext_username.setHintTextColor(getResources().getColor(
				R.color.edithintcolor));
		layout.addView(edittext_username);

		edittext_oldpassword.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.edittext_default_bg));
		edittext_oldpassword.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.password, 0, 0, 0);
		edittext_oldpassword.setTextColor(getResources().getColor(
				R.color.edittextcolor));
		edittext_oldpassword.setHint("Old Password");
		edittext_oldpassword.setHintTextColor(getResources().getColor(
				R.color.edithintcolor));
		layout.addView(edittext_oldpassword);

		edittext_newpassword.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.edittext_default_bg));
		edittext_newpassword.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.password, 0, 0, 0);
		edittext_newpassword.setTextColor(getResources().getColor(
				R.color.edittextcolor));
		edittext_newpassword.setHint("New Password");
		edittext_newpassword.setHintTextColor(getResources().getColor(
				R.color.edithintcolor));
		layout.addView(edittext_newpassword);

		alert.setView(layout);

		// Prefill lets a reopened dialog keep what the user typed before a check failed.
		edittext_username.setText(username);
		edittext_oldpassword.setText(old_password);
		edittext_newpassword.setText(new_password);

		alert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						String alert_username = edittext_username
								.getEditableText().toString().trim();
						String alert_old_password = edittext_oldpassword
								.getEditableText().toString().trim();
						String alert_new_password = edittext_newpassword
								.getEditableText().toString().trim();

						if (alert_username.equals("")
								|| alert_old_password.equals("")
								|| alert_new_password.equals("")) {
							Toast toast = Toast.makeText(
									getApplicationContext(),
									"Fill the requied fields.",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
							toast.show();

							// Pressing the positive button closes the dialog, so it is rebuilt
							// with the entered values to let the user correct them.
							changepassword(alert_username, alert_old_password,
									alert_new_password);
						} else {
							if (!alert_new_password.equals(alert_old_password)) {

								// Length is counted after trimming: "abc12 " becomes "abc12", 5
								// characters, which fails this check.
								if (alert_new_password.length() >= 6) {
									if (EC_URL.isServiceDone) {
										changepassword_urlhit(alert_username,
												alert_old_password,
												alert_new_password);
									}
								} else {
									Toast toast = Toast
											.makeText(
													getApplicationContext(),
													"Your password must be at least 6 characters.",
													Toast.LENGTH_SHORT);
									toast.setGravity(
											Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
									toast.show();
								}

							} else {
								Toast toast = Toast
										.makeText(
												getApplicationContext(),
												"New Password must not be same as Old password",
												Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
										0);
								toast.show();

								changepassword(alert_username,
										alert_old_password, alert_new_password);
							}

						}
					}
				});

		alert.setNegativeButton("CANCEL",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		final AlertDialog alertDialog = alert.create();
		alertDialog.show();
		// Called after show(), because the dialog window and its attributes are only in place once
		// the dialog is showing.
		doKeepDialog(alertDialog);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the main activity and finishes this one; the event is still passed to the
		// superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, ECPublicMainActivity.class);
			startActivity(i);
			finishMyActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows a dialog whose Call button dials a fixed number, but only when a SIM is ready.
	 */
	protected void forgotpassword() {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				ECLoginActivity.this);
		alert.setTitle("Forgot Password");
		alert.setMessage("Please contact the System Administrator. Click to call 044 \u2013 2xxx xxxx");
		alert.setCancelable(false);

		alert.setPositiveButton("Call",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (isTelephonyEnabled()) {
							// ACTION_CALL places the call directly instead of opening the dialer
							// with the number filled in.
							Intent myIntent = new Intent(Intent.ACTION_CALL);
							String phNum = "tel:0445550100";
							myIntent.setData(Uri.parse(phNum));
							startActivity(myIntent);
						} else {
							Toast toast = Toast.makeText(
									getApplicationContext(),
									"No Telephony Service in this device.",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
							toast.show();
						}
					}
				});

		alert.setNegativeButton("Cancel",null);

		alert.show();

	}

	/**
	 * Sends the credentials as a POST with access type 1 and caching off. Sign-in stays disabled
	 * until one of the listeners re-enables it, which blocks a second login request while one is
	 * pending.
	 */
	private void login_service_urlhit(String username, String password) {

		String url = EC_URL.host_uri + EC_URL.userService + EC_URL.authenticateUser;
		// Logs the localUsername field, which the sign-in handler has just set to the same trimmed
		// value as the username parameter.
		Log.i("authenticateUser", url + "--- params ---" + localUsername);

		LoginBean loginBean = new LoginBean();
		loginBean.setLoginName(username);
		loginBean.setLoginPassword(password);
		loginBean.setAccessTypeID(1);

		progressDialog.show();

		volleyRequest = new VolleyGsonRequest<>(Request.Method.POST, url,
				loginBean, LoginBean.class, new VolleySuccessListener(),
				new VolleyErrorListener(), ECLoginActivity.this);

		volleyRequest.setShouldCache(false);
		volleyRequest.setTag(REQUEST_TAG);
		// Set before the request is queued so the success listener reads this response as a login
		// reply.
		onclickKey = 1;
		button_signin.setEnabled(false);
		mQueue.add(volleyRequest);
	}

	/**
	 * Sends username, old password and new password as a POST. The username is kept in
	 * localUsername for the success message; unlike login, the sign-in button is left enabled.
	 */
	protected void changepassword_urlhit(String username, String oldpassword,
			String newpassword) {

		String url = EC_URL.host_uri + EC_URL.userService + EC_URL.changePassword;
		Log.i("changePassword", url + "--- params ---" + username);

		localUsername = username;

		LoginBean loginBean = new LoginBean();
		loginBean.setLoginName(username);
		loginBean.setLoginPassword(oldpassword);
		loginBean.setNewPassword(newpassword);
		loginBean.setAccessTypeID(1);

		progressDialog.show();

		volleyRequest = new VolleyGsonRequest<>(Request.Method.POST, url,
				loginBean, LoginBean.class, new VolleySuccessListener(),
				new VolleyErrorListener(), ECLoginActivity.this);

		volleyRequest.setShouldCache(false);
		volleyRequest.setTag(REQUEST_TAG);
		onclickKey = 2;
		mQueue.add(volleyRequest);
	}

	/**
	 * Stores the user name and login ID in the "ECI_AGENT" preferences and hands over to the
	 * complaint list.
	 */
	private void succeslogin(String Username,Integer LoginID) {

		SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences("ECI_AGENT", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ECI_USERNAME", Username);

		editor.putInt("ECI_LOGINID", LoginID);
		// commit writes synchronously, so the values are on disk before the next activity starts.
		editor.commit();

		Intent i = new Intent(this, EC_AgentComplaintList.class);
		finishMyActivity();
		startActivity(i);

	}

	/**
	 * True only when a TelephonyManager exists and the SIM reports SIM_STATE_READY; an absent or
	 * locked SIM gives false.
	 */
	private boolean isTelephonyEnabled() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		if (tm != null)
			if (tm.getSimState() == TelephonyManager.SIM_STATE_READY)
				return true;
		return false;
	}

	/**
	 * Copies the window's current attributes, then sets width and height to WRAP_CONTENT so the
	 * dialog is sized by its three fields.
	 */
	private static void doKeepDialog(Dialog dialog) {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Handles failures for both request types: it re-enables sign-in, closes the progress dialog
	 * and shows an alert chosen by error class.
	 */
	private class VolleyErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			button_signin.setEnabled(true);
			progressDialog.dismiss();

			Log.e("Error in service", error.toString());
			String errormsg = "Server Error... Try again later.";
			// TimeoutError and NoConnectionError are tested before NetworkError. NoConnectionError
			// is a subclass of NetworkError in Volley, so the more specific message wins; an
			// unmatched type keeps the default text.
			if (error instanceof TimeoutError
					|| error instanceof NoConnectionError) {
				errormsg = "Server Timeout/Connection error Try again later.";

			} else if (error instanceof AuthFailureError) {
				errormsg = "Server permisson rejected Try again later.";

			} else if (error instanceof ServerError) {
				errormsg = "Server Error.. Try again later.";

			} else if (error instanceof NetworkError) {
				errormsg = "Network connection error Try again later.";

			} else if (error instanceof ParseError) {
				errormsg = "Server Error (Jerror) Try again later.";

			}

			AlertDialog.Builder alert = new AlertDialog.Builder(
					ECLoginActivity.this);
			alert.setTitle("Error");
			alert.setMessage(errormsg);
			alert.setNegativeButton("OK",null);
			alert.setCancelable(false);
			alert.show();

		}
	}

	/**
	 * Reads a non-null response as a LoginBean and branches on onclickKey to tell a login reply
	 * from a change-password reply.
	 */
	private class VolleySuccessListener implements Response.Listener<Object> {
		@Override
		public void onResponse(Object response) {
			progressDialog.dismiss();

			if (response != null) {

				progressDialog.hide();
				switch (onclickKey) {
				case 1:
					LoginBean loginBean = (LoginBean)response;
					button_signin.setEnabled(true);
					// Result values are compared ignoring case: "success" logs the user in,
					// "failure" shows an invalid-credentials toast, and "newuser" opens the
					// change-password dialog. A null or any other result only re-enables the
					// sign-in button.
					if(loginBean.getResult()!=null && loginBean.getResult().equalsIgnoreCase("success")) {
						succeslogin(loginBean.getLoginName(),loginBean.getLoginDetailID());
						break;
					}else if(loginBean.getResult()!=null && loginBean.getResult().equalsIgnoreCase("failure")){
						Toast toast = Toast.makeText(
								getApplicationContext(),
								"Invalid username or password",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						break;
					}else if(loginBean.getResult()!=null && loginBean.getResult().equalsIgnoreCase("newuser")){
						// A "newuser" result opens the change-password dialog with blank fields,
						// so a first-time user must set a new password before logging in.
						changepassword("", "", "");
						break;
					}
					break;

				case 2:
					LoginBean loginBean1 = (LoginBean)response;
					// Clears the login password field whatever the result.
					edittext_password.setText("");

					// Compared case-sensitively: only "true" shows the success alert and only
					// "false" the error alert; any other value shows nothing.
					if (loginBean1.getResult().equals("true")) {
						AlertDialog.Builder alert = new AlertDialog.Builder(
								ECLoginActivity.this);
						alert.setTitle("Success");
						alert.setMessage("Thank you! For your Username - "
								+ localUsername
								+ " Password as been changed successfully. Please login with your new password");
						alert.setNegativeButton("OK",
								null);

						alert.show();

					} else if (loginBean1.getResult().equals("false")) {
						AlertDialog.Builder alert = new AlertDialog.Builder(
								ECLoginActivity.this);
						alert.setTitle("Error");
						alert.setMessage("No Server Connetion... Try again later");

						alert.setNegativeButton("OK", null);

						alert.show();
					}
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Handles the home icon, the only view that uses the activity itself as its click listener.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnhome:
			intent = new Intent(ECLoginActivity.this,
					ECPublicMainActivity.class);
			// CLEAR_TOP takes the user back to an existing main activity and clears the activities
			// above it, instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finishMyActivity();
			startActivity(intent);
			break;
		}
	}
}
