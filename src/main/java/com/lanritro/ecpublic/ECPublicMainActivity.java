/*
 * Home screen activity that asks for the user's mobile number on first launch and refreshes a
 * local table of field codes from a web service at most once per day. onCreate builds the views
 * and the progress dialog, then either shows the number popup or calls fetch directly; the popup
 * calls fetch once a valid number is saved. fetch compares today's date with the one stored
 * through DBHelper and, when they differ, clears the master data and queues a POST request. The
 * success listener stores the date and inserts each returned code, while the error listener offers
 * a retry through fetch. onclickKey is shared state, set before the request is queued, that tells
 * the success listener how to read the response.
 */
package com.lanritro.ecpublic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Debug;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lanritro.communication.EC_URL;
import com.lanritro.communication.VolleyGsonRequest;
import com.lanritro.communication.VolleyRequestQueue;
import com.lanritro.pojo.MasterFieldCode;
import com.lanritro.util.DBHelper;
import com.lanritro.util.ProgressGenerator;
import com.lanritro.util.SimpleEula;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ECPublicMainActivity extends Activity implements ProgressGenerator.OnCompleteListener,View.OnClickListener {

	GridView gridView, gv;
	Button btn_codeofconduct,btnepicsearch;
	Button btnSignIn, btnvcomplaint, btnofficerlogin,btn_dodont;
	public static final String EXTRAS_ENDLESS_MODE = "EXTRAS_ENDLESS_MODE";
	/**
	 * Every request is tagged with this value so onDestroy can cancel whatever is still pending
	 * with one cancelAll call.
	 */
	public static final String REQUEST_TAG = "ECPublicMainActivity";
	private RequestQueue mQueue;
	private VolleyGsonRequest<?> volleyRequest;
	private ProgressDialog progressDialog;
	Context context;
	/**
	 * Holds the result of the most recent date check made in fetch.
	 */
	boolean issamedate = false;
	DBHelper dbHelper = new DBHelper(this);
	/**
	 * Selects the branch in VolleySuccessListener; 1 means the response is a MasterFieldCode
	 * array.
	 */
	int onclickKey = 0;
	/**
	 * The pattern accepts exactly ten digits starting with 7, 8 or 9: "9876543210" matches, while
	 * "6876543210" and the nine-digit "987654321" do not.
	 */
	String mobile_no,mobile_pattern = "^[7-9][0-9]{9}$";
	 String note_txt="Note: This mobile number is not for any kind of tracking purpose.This is a confidential initiative of election commission, only to send you back the notification.";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_screen);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mQueue = VolleyRequestQueue.getInstance(this).getRequestQueue();
		setViews();
		// The flag defaults to true when nothing is stored, so a fresh install shows the number
		// popup instead of fetching.
		boolean firstrun = getApplicationContext()
				.getSharedPreferences("ECI_AGENT", MODE_PRIVATE)
				.getBoolean("ECI_FIRST_RUN", true);

		if (firstrun) {
			mobilePopup("");
		} else {
			fetch();
		}

		}
	
	/**
	 * The dialog cannot be dismissed from outside; the no argument pre-fills the field so that a
	 * rejected entry reappears for correction.
	 */
	private void mobilePopup(String no) {
		final LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		AlertDialog.Builder alert = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_Dialog));

		alert.setTitle("Your Mobile Number");
		alert.setCancelable(false);

		final TextView text_note = new TextView(this);
		text_note.setText(note_txt);
		text_note
				.setTextColor(getResources().getColor(R.color.edithintcolor));

		final EditText edittext_mobileno = new EditText(this);

		edittext_mobileno.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.edittext_default_bg));
		edittext_mobileno.setTextColor(getResources().getColor(
				R.color.edittextcolor));
		// Ten characters matches the ten digits the pattern requires, so the user cannot type a
		// longer number.
		int maxlength = 10;
		edittext_mobileno.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxlength) });

		edittext_mobileno.setInputType(InputType.TYPE_CLASS_PHONE);

		edittext_mobileno.setHint("Mobile No");
		edittext_mobileno.setHintTextColor(getResources().getColor(
				R.color.edithintcolor));
		edittext_mobileno.setText(no);
		layout.addView(edittext_mobileno);
		layout.addView(text_note);
		alert.setView(layout);

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				String number = edittext_mobileno.getText().toString();

				if (number != null && number.matches(mobile_pattern)) {

					SharedPreferences preferences = getApplicationContext()
							.getSharedPreferences("ECI_AGENT",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// Clearing and committing first removes every key in ECI_AGENT; the second
					// commit then stores the false flag and the number, so the next launch goes
					// straight to fetch.
					editor.clear();
					editor.commit();
					editor.putBoolean("ECI_FIRST_RUN", false);
					editor.putString("ECI_MOBILE_NO", number);
					editor.commit();
					dialog.cancel();

					fetch();
				} else {
					Toast toast = Toast.makeText(getApplicationContext(),
							"Invalid Mobile Number", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// A button press closes an AlertDialog, so a fresh popup is opened and shows
					// the rejected text.
					mobilePopup(number);

				}
			}
		});

		// Without a number the screen closes, and the first-run flag stays true, so the popup
		// appears again on the next launch.
		alert.setNegativeButton("CANCEL",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
						dialog.cancel();

						finishMyActivity();
					}
				});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();

		// Called after show() so the dialog window already exists when its size is changed.
		doKeepDialog(alertDialog);

		return;
	}

	/**
	 * Current attributes are copied first so that only width and height change to wrap the
	 * content.
	 */
	private static void doKeepDialog(Dialog dialog) {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops all Volley Request and dismiss the progress dialog when activity is about to finish
		if (progressDialog.isShowing() || progressDialog != null) {
			progressDialog.dismiss();
		}
		// Cancelling by tag stops Volley from delivering a pending field-code response to
		// listeners of an activity that is gone.
		if (mQueue != null) {
			mQueue.cancelAll(REQUEST_TAG);
		}
		Debug.stopMethodTracing();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The progress dialog is kept while a request is still in flight; with no request, or with
		// its response already delivered, it is dismissed.
		if (volleyRequest == null || volleyRequest.hasHadResponseDelivered()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Dismiss the activity
	 */
	private void finishMyActivity() {
		finish();
	}

	private void setViews() {
		Log.v("setViews", "on views");
		// setViews runs before onCreate's first-run branch, so fetch always finds this dialog in
		// place; it is not cancelable, so the user waits until a listener dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.dismiss();
		// Dismiss the progress dialog if it is showing
		if (progressDialog.isShowing() || progressDialog != null) {
			progressDialog.dismiss();
		}
		btn_dodont=(Button)findViewById(R.id.btndodont);
		btn_dodont.setOnClickListener(this);
		btn_codeofconduct=(Button)findViewById(R.id.btncodeodconduct);
		btn_codeofconduct.setOnClickListener(this);
		 btnSignIn = (Button) findViewById(R.id.btnSignIn);
		 btnSignIn.setOnClickListener(this);
		 btnvcomplaint = (Button) findViewById(R.id.btnViewcomplaint);
		 btnvcomplaint.setOnClickListener(this);
		 btnofficerlogin = (Button) findViewById(R.id.btnFieldOfficerlogin);
		 btnofficerlogin.setOnClickListener(this);
		 btnepicsearch = (Button) findViewById(R.id.btnepicsearch);
		 btnepicsearch.setOnClickListener(this);
	}

	/**
	 * The date is formatted as day/month/year, so two calls on the same day produce the same
	 * string and the second skips the network request.
	 */
	private void fetch() 
	{
		Calendar c = Calendar.getInstance();

		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

		String dt = df.format(c.getTime());

		ContentValues contentValues = new ContentValues();

		contentValues.put("Saved_Data", dt);

		
		
		// A true result is treated as "already refreshed today", and nothing further happens.
		issamedate=dbHelper.oncheck_savedDate("Data_LastSaveDate", contentValues, dt);
		
		Log.v("Is same date", ""+issamedate);

    	
		if(issamedate==false)
		{
			/*
			 * Clear the local master data before fetching fresh field codes.
			 */
			dbHelper.onclearMaster();
			String url=EC_URL.host_uri+EC_URL.utilService + EC_URL.listFieldCode;
			/* Fetch details from WebService */
			progressDialog.show();
			// The request is posted with a null body, and the JSON response is mapped to a
			// MasterFieldCode array. Caching is off, so every refresh reaches the server.
			volleyRequest = new VolleyGsonRequest<MasterFieldCode[]>(Method.POST, url,
					null, MasterFieldCode[].class, new VolleySuccessListener(),
					new VolleyErrorListener(), this);
			volleyRequest.setShouldCache(false);
			volleyRequest.setTag(REQUEST_TAG);
			// Set before the request is queued, so the success listener sees 1 when the response
			// arrives.
			onclickKey = 1;
			mQueue.add(volleyRequest);
		}
		
	}
	
	/**
	 * The complaint, search and officer-login buttons disable themselves and finish this screen
	 * before opening the next one, so a second tap during the switch does nothing. Epic search,
	 * code of conduct and the do/don't dialog leave this screen in place.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.btnSignIn:
		{
			btnSignIn.setEnabled(false);
			Intent i1 = new Intent(this, ECPublicNewComplaint.class);
			finishMyActivity();
			startActivity(i1);
			break;
		}
		case R.id.btnViewcomplaint:
		{
			btnvcomplaint.setEnabled(false);
			Intent i2 = new Intent(this, ECComplaintSearchActivity.class);
			finishMyActivity();
			startActivity(i2);
			break;
		}
		case R.id.btnepicsearch:
		{
			Intent i5 = new Intent(this, EC_EpicSearchActivity.class);		
			startActivity(i5);
			break;
		}
		case R.id.btnFieldOfficerlogin:
		{
			btnofficerlogin.setEnabled(false);
			Intent i3 = new Intent(this, ECLoginActivity.class);
			finishMyActivity();
			startActivity(i3);
			break;
		}
		case R.id.btndodont:
		{
			new SimpleEula(this).show();
			break;
		}
		case R.id.btncodeodconduct:
		{
			Intent i4 = new Intent(this, EC_CodeofConduct.class);		
			startActivity(i4);
			break;
		}
		
		default:
			break;
		}

	}
	
	/**
	 * Turns the Volley error type into a message. NoConnectionError is a subclass of NetworkError
	 * in Volley, so it must be tested before NetworkError to get the connection message.
	 */
	private class VolleyErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (progressDialog.isShowing() || progressDialog != null) {
				progressDialog.dismiss();
			}
			Log.e("Error in service", error.toString());
			String errormsg = "Server Error... Try again later.";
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
					ECPublicMainActivity.this);

			alert.setTitle("Error");
			alert.setMessage(errormsg);

			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The date is saved only after a non-empty success, so the retried fetch still
					// sees a different date and resends the request.
					fetch();
					dialog.dismiss();
				}
			});
			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();

							finishMyActivity();
						}
					});
			alert.setCancelable(false);
			alert.show();
		}
	}	
	
	@Override
	public void onComplete() {

	}

	/**
	 * Parallel arrays with four entries each: the name at index i pairs with the image at index i,
	 * for example "Epic Search" with ic_action_epic_search.
	 */
	public static String[] prgmNameList = { "Register Complaint", "Search Complaint",
		"Epic Search", "Officer Login" };

ArrayList prgmName;
public static int[] prgmImages = { R.drawable.ic_action_register_complaint, R.drawable.ic_action_search_complaint,
		R.drawable.ic_action_epic_search, R.drawable.ic_action_officer_login };

	

	/**
	 * Success Listener to get service response
	 */
	private class VolleySuccessListener implements Response.Listener<Object> {
		@Override
		public void onResponse(Object response) {
			if (response != null) {
				if (progressDialog.isShowing() || progressDialog != null) {
					progressDialog.dismiss();
				}
				switch (onclickKey) {
				case 1:
					MasterFieldCode[] masterFieldCodelist = (MasterFieldCode[]) response;
					// For a non-empty list, the date is saved before the rows are inserted. An
					// empty list is treated as a server error and offers a retry, and because no
					// date is saved, the retry passes the date check.
					if (masterFieldCodelist.length > 0) {

						Calendar c = Calendar.getInstance();

						SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

						String dt = df.format(c.getTime());

						ContentValues contentValues = new ContentValues();

						contentValues.put("Saved_Data", dt);

						dbHelper.savedate("Data_LastSaveDate", contentValues);

						

						for (int i = 0; i < masterFieldCodelist.length; i++) {
							
							ContentValues Values = new ContentValues();
							// Each row takes the id and derived value from one returned item, and
							// its KeyValue is always "ViolationCategory".
							Values.put("FieldCodeID",
									masterFieldCodelist[i].getFieldCodeID());
							Values.put("KeyValue",
									"ViolationCategory");
							Values.put("DerivedValue",
									masterFieldCodelist[i].getDerivedValue());
							dbHelper.onInsert("MasterFieldCode", Values);

						}
						
					} else {
						

						AlertDialog.Builder alert = new AlertDialog.Builder(
								ECPublicMainActivity.this);

						alert.setTitle("Error");
						alert.setMessage("Server Error... Try again");

						alert.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										fetch();
										dialog.dismiss();

									}
								});
						alert.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										// Cancel closes the screen without retrying, leaving the
										// master table as fetch cleared it.
										finishMyActivity();
									}
								});
						alert.setCancelable(false);
						alert.show();
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
