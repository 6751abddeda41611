/*
 * Lets a user type an EPIC number and press one of three buttons, then either posts a lookup for
 * that number or opens the target screen directly, depending on EC_URL.isServiceDone. A lookup
 * goes through the shared Volley queue under REQUEST_TAG while a non-cancelable progress dialog
 * shows. On success the returned EPICBean fields are bundled and sent to the data or map screen
 * chosen by onclickKey, which getepicdata sets before queuing. Failures close the dialog and show
 * an alert whose message depends on the Volley error type. setViews must have run before any
 * method calls isShowing on progressDialog.
 */
package com.lanritro.ecpublic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.lanritro.pojo.EPICBean;

public class EC_EpicSearchActivity extends Activity implements View.OnClickListener{
	Button btnepicdata, btnpolladdress, btnmap;
	EditText edittext_epicno;
	private VolleyGsonRequest<?> volleyRequest;
	private ProgressDialog progressDialog;
	/**
	 * Set on each lookup request so that onDestroy can cancel every request this screen queued
	 * with a single call.
	 */
	public static final String REQUEST_TAG = "EC_EpicSerachActivity";
	private RequestQueue mQueue;
	Bundle extras;
	/**
	 * Button behind the pending lookup: 1 data, 2 polling address, 3 map; 0 until the first
	 * lookup, which the success listener treats as no target.
	 */
	int onclickKey = 0;
	/**
	 * Sent as the from query parameter of the lookup URL.
	 */
	String citizen_stored_mobile_number;

	/**
	 * OnCreate method
	 * 
	 * This method will be called when activity is first created. One time
	 * Initialization should be done here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_epicsearch);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// One queue from the shared holder; getepicdata adds to it and onDestroy cancels by tag.
		mQueue = VolleyRequestQueue.getInstance(this).getRequestQueue();
		SharedPreferences prfs = getApplicationContext().getSharedPreferences("ECI_AGENT", Context.MODE_PRIVATE);
		// The default is "", so a missing key leaves this number empty and the URL then ends in
		// "from=".
		if(prfs.getString("ECI_MOBILE_NO","")!=null)
		{
			citizen_stored_mobile_number = prfs.getString("ECI_MOBILE_NO","") ;
		}
		else
		{
			citizen_stored_mobile_number = "";
		}
		// Creates progressDialog, which onResume and onDestroy dereference without a null check.
		setViews();
	}

	/**
	 * OnStart method
	 * 
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Runs again on every start; the dialog is reused and only the views and listeners are
		// bound again.
		setViews();
	}

	/**
	 * OnDestroy method
	 * 
	 * This method will be called when activity is going to be destroyed.
	 * Pending requests are cancelled here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismiss the dialog while the window still exists, then cancel tagged requests so no
		// listener runs against a destroyed screen.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (mQueue != null) {
			mQueue.cancelAll(REQUEST_TAG);
		}
		Debug.stopMethodTracing();
	}

	/**
	 * OnResume method
	 * 
	 * This method will be called when activity will be started again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Closes a dialog still showing when the user returns from a launched screen.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		setViews();
	}

	/**
	 * To finish current activity
	 */
	private void finishMyActivity() {

		finish();

	}

	/**
	 * Creates the progress dialog and binds the input field and buttons.
	 */
	private void setViews() {
		// Built only once, so repeated setViews calls keep one dialog instance; because it is not
		// cancelable, only the listeners or lifecycle code can close it.
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.dismiss();
		edittext_epicno=(EditText)findViewById(R.id.edittext_epicno);
		btnepicdata=(Button)findViewById(R.id.btnepicdata);
		btnpolladdress=(Button)findViewById(R.id.btnpolladdress);
		btnmap=(Button)findViewById(R.id.btnmap);
		btnepicdata.setOnClickListener(this);
		btnpolladdress.setOnClickListener(this);
		btnmap.setOnClickListener(this);
	}

	/**
	 * Back press method
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishMyActivity();
	}

	/**
	 * OnClick method for all the views
	 * 
	 * 
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnepicdata:
			// Empty input stops here with a centered toast, and no request is sent.
			if(edittext_epicno.getText().toString()==null || edittext_epicno.getText().toString().equals("")){
				Toast toast= Toast.makeText(getApplicationContext(), "Enter a Epic Number", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else{
				// When isServiceDone is false, the data screen opens with no lookup and no extras.
				if (EC_URL.isServiceDone ) {
					getepicdata(1);
				}else{	
					Intent intent = new Intent(EC_EpicSearchActivity.this, EC_EpicDataActivity.class);
					startActivity(intent);
				}
			}
			
			break;
		case R.id.btnpolladdress:
			if(edittext_epicno.getText().toString()==null || edittext_epicno.getText().toString().equals("")){
				Toast toast= Toast.makeText(getApplicationContext(), "Enter a Epic Number", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else{
				if (EC_URL.isServiceDone ) {
					// Key 2 later makes the success listener put DataType 2.
					getepicdata(2);
				}else{	
					Intent intent = new Intent(EC_EpicSearchActivity.this, EC_EpicDataActivity.class);
					startActivity(intent);
				}
			}
			
			break;
		case R.id.btnmap:
			if(edittext_epicno.getText().toString()==null || edittext_epicno.getText().toString().equals("")){
				Toast toast= Toast.makeText(getApplicationContext(), "Enter a Epic Number", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else{
				if (EC_URL.isServiceDone ) {
					getepicdata(3);
				}else{	
					// Without the service, the map screen opens with no extras.
					Intent intent = new Intent(EC_EpicSearchActivity.this, EC_EpicPollMap.class);
					startActivity(intent);
				}
			}
			
			break;
		default:
			break;
		}

	}
	
	private void getepicdata(int onclick){
		String epicno=edittext_epicno.getText().toString();
		// Only the EPIC number goes through Uri.encode; for example, "AB 12" becomes "AB%2012".
		// The host, paths and mobile number are concatenated as they are.
		String url = EC_URL.host_uri+EC_URL.epicService +EC_URL.epicData + "EPIC="+ Uri.encode(epicno)+ "&channelID=4&from="+citizen_stored_mobile_number;
		// Shown before queuing; the error listener and a non-null success response both dismiss
		// it.
		progressDialog.show();
		volleyRequest = new VolleyGsonRequest<> (Request.Method.POST, url, null,
				EPICBean.class, new VolleySuccessListener(), new VolleyErrorListener(), this);
		// Caching is off, so each press fetches the record again.
		volleyRequest.setShouldCache(false);
		volleyRequest.setTag(REQUEST_TAG);
		// Set before the request is queued so the response sees it. A second press before the
		// first reply overwrites it, and the earlier response is then routed by the newer button.
		onclickKey= onclick;
		mQueue.add(volleyRequest);
	}
	private class VolleyErrorListener implements com.android.volley.Response.ErrorListener  {
		@Override
		public void onErrorResponse(VolleyError error) {
			progressDialog.dismiss();
			Log.e("Error in service", error.toString());
			String errormsg;
			 // NoConnectionError subclasses NetworkError in Volley, so it must be tested first to
			 // get the timeout/connection message instead of the network one.
			 if (error instanceof TimeoutError || error instanceof NoConnectionError) {
		            errormsg = "Server Timeout/Connection error Try again later.";
		        } else if (error instanceof AuthFailureError) {
		        	errormsg = "Server permisson rejected Try again later.";
		        } else if (error instanceof ServerError) {
		        	errormsg = "Server Error.. Try again later.";
		        } else if (error instanceof NetworkError) {
		        	errormsg = "Network connection error Try again later.";
		        } else if (error instanceof ParseError) {
		        	errormsg = "Server Error (Jerror) Try again later.";
		        } else 
		        {
		        	errormsg = "Server Error... Try again later.";
		        }
			AlertDialog.Builder alert = new AlertDialog.Builder(EC_EpicSearchActivity.this);
			alert.setTitle("Error");
			alert.setMessage(errormsg);
			// The null listener makes OK only close the alert.
			alert.setNegativeButton("OK", null);
			alert.setCancelable(false);
			alert.show();
		}
	}
	
	private class VolleySuccessListener implements Response.Listener<Object> {
		@Override
		public void onResponse(Object response) {
			if (response != null) {
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				
				// The request was built for EPICBean.class, and this cast relies on
				// VolleyGsonRequest delivering that type.
				EPICBean bean = (EPICBean) response;
				// A case-insensitive "invalid" in the number field marks an unknown EPIC; an alert
				// is shown and no screen opens.
				if (bean.getEpicNumber().equalsIgnoreCase("invalid")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(EC_EpicSearchActivity.this);
					alert.setTitle("Error");
					alert.setMessage("Invalid EPIC Number.");
					alert.setNegativeButton("OK", null);
					alert.setCancelable(false);
					alert.show();
				}
				else{
					// The four bean fields are forwarded under fixed keys, and each case adds
					// DataType equal to its key.
					extras=new Bundle();
					extras.putString("EpicNumber",bean.getEpicNumber());
					extras.putString("ElectoralRollDetails",bean.getElectoralRollDetails());
					extras.putString("PollingStationAddress",bean.getPollingStationAddress());
					extras.putString("KeyMap",bean.getKeyMap());
					Intent intent;
					// Any other key, such as the initial 0, launches nothing.
					switch(onclickKey){
					case 1:
						intent = new Intent(EC_EpicSearchActivity.this, EC_EpicDataActivity.class);
						extras.putInt("DataType", 1);
						intent.putExtras(extras);
						startActivity(intent);
						break;
					case 2:
						intent = new Intent(EC_EpicSearchActivity.this, EC_EpicDataActivity.class);
						extras.putInt("DataType", 2);
						intent.putExtras(extras);
						startActivity(intent);
						break;
					case 3:
						intent = new Intent(EC_EpicSearchActivity.this, EC_EpicPollMap.class);
						extras.putInt("DataType", 3);
						intent.putExtras(extras);
						startActivity(intent);
						break;
					}
				}
			}
		}
	}
}
