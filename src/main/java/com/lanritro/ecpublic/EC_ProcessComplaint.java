/*
 * Lets an agent record a verdict on one complaint and send it to the server. onCreate reads the
 * intent extras, wires the buttons and builds the progress dialog, and each onResume calls fetch,
 * which posts for sub field codes by violation ID and replaces the preset Yes/No verdict texts
 * with the server's. The Yes and No buttons copy a verdict text into the edit field, and Submit
 * posts a ComplaintBean carrying the agent's comments. Both requests share one success and one
 * error listener, which tell the replies apart by runtime type. setViews must run before any
 * lifecycle callback that touches progressDialog, since it creates that dialog.
 */
package com.lanritro.ecpublic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lanritro.communication.EC_URL;
import com.lanritro.communication.VolleyGsonRequest;
import com.lanritro.communication.VolleyRequestQueue;
import com.lanritro.pojo.ComplaintBean;
import com.lanritro.pojo.MasterFieldCode;

public class EC_ProcessComplaint extends Activity implements OnClickListener{

	ImageView btn_home;
	/**
	 * Copied from the intent extras in setViews: ComplaintData fills the complaint number text
	 * view, violationID keys the sub field code request, and complaintNumber is passed on to the
	 * evidence screen.
	 */
	String ComplaintData, DateTime,
			Description,violationID, complaintNumber;
	/**
	 * Read with getInt, so a missing extra reads as 0, which setViews counts as absent.
	 */
	int AssignedAgentId,complaintID;
	Bundle extras = null;
	private TextView complaintnoTextview;
	private EditText complaintEdittext;
	private Button button_yes, button_no, button_submit;
	private RequestQueue mQueue;
	public static final String REQUEST_TAG = "EC_AgentComplaintList";
	/**
	 * Default verdict texts; a fetch reply with ViolationTrue or ViolationFalse entries overwrites
	 * them, so pressing Yes or No before that reply arrives inserts these defaults.
	 */
	String trueComplaint="Yes, complaint found to be correct";
	String falseComplaint="No, complaint found to be wrong";
	/**
	 * Holds only the latest request, since fetch and agentenquiry_urlhit both reassign it.
	 */
	private VolleyGsonRequest<?> volleyRequest;
	private ProgressDialog progressDialog;
	// The request last sent: 1 = complaint update, 2 = sub field code list
	int onclickKey=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_processcomplaints);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setViews();
		// The queue comes from the VolleyRequestQueue singleton; every request here is tagged
		// REQUEST_TAG so onDestroy can cancel them together.
		mQueue = VolleyRequestQueue.getInstance(this).getRequestQueue();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(progressDialog.isShowing() || progressDialog!=null){
			progressDialog.dismiss();
		}
		mQueue = VolleyRequestQueue.getInstance(this).getRequestQueue();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog.isShowing() || progressDialog!=null){
			progressDialog.dismiss();
		}
		if (mQueue != null) {
			// Cancelling by tag stops pending requests from delivering to the listeners, which
			// would otherwise build dialogs for a destroyed activity.
			mQueue.cancelAll(REQUEST_TAG);
		}
		Debug.stopMethodTracing();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(progressDialog.isShowing() || progressDialog!=null){
			System.out.println("progressDialog onResume kill");
			progressDialog.dismiss();
		}
		// The sub field codes are requested again on every resume, for example after returning
		// from another screen.
		fetch();
	}
	private void finishMyActivity() {
		this.finish();
	}
	
	/**
	 * The dialog is not cancelable and the activity finishes only when Ok is tapped, so the caller
	 * keeps running after this returns.
	 */
	private void killActivity(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Data Empty");
		alert.setCancelable(false);
		alert.setMessage("No information is found");
		alert.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int id) {
					  finishMyActivity();
				  }
		});
		alert.show();
	}
	/**
	 * A null or empty violationID shows the Data Empty dialog instead of sending anything.
	 */
	private void fetch() {
		if(progressDialog.isShowing() || progressDialog!=null){
			progressDialog.dismiss();
		}
		if(violationID ==null || violationID.equalsIgnoreCase("")){
			killActivity();
		}else{
			// The violation ID is appended to the service path, and the POST carries a null body.
			String url = EC_URL.host_uri + EC_URL.utilService + EC_URL.listSubFieldCode + violationID;
			progressDialog.show();
			volleyRequest = new VolleyGsonRequest<MasterFieldCode[]>(
					Method.POST, url, null, MasterFieldCode[].class,
					new VolleySuccessListener(), new VolleyErrorListener(),EC_ProcessComplaint.this);
			volleyRequest.setShouldCache(false);
			volleyRequest.setTag(REQUEST_TAG);
			onclickKey = 2;
			mQueue.add(volleyRequest);
		}		
	}
	/**
	 * Serves both requests; NoConnectionError is a subclass of NetworkError in Volley, so it must
	 * be tested before NetworkError to get the timeout/connection message.
	 */
	private class VolleyErrorListener implements ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (progressDialog.isShowing() || progressDialog != null) {
				progressDialog.dismiss();
			}
			Log.e("Error in service", error.toString());

			String errormsg = "Server Error... Try again later.";

			if ((error instanceof TimeoutError)
					|| (error instanceof NoConnectionError)) {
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
					EC_ProcessComplaint.this);
			alert.setTitle("Error");
			alert.setMessage(errormsg);
			alert.setNegativeButton("OK", null);
			alert.setCancelable(false);
			alert.show();
		}
	}
	
	/**
	 * A ComplaintBean reply comes from the submit request; any other non-null reply is cast to
	 * MasterFieldCode[] as the fetch result.
	 */
	private class VolleySuccessListener implements Listener<Object> {
		@Override
		public void onResponse(Object response) {
			if (progressDialog.isShowing() || progressDialog != null) {
				System.out.println("progressDialog in response sucesss");
				progressDialog.dismiss();
			}
			if (response != null) {
				switch (response instanceof ComplaintBean ? 1 : 2) {
				case 1:
					ComplaintBean cp = (ComplaintBean) response;
					// A reply without a complaint ID counts as not processed, and that dialog
					// finishes the activity.
					if(cp.getComplaintID()!=null){
					popupmedia_file(complaintNumber, AssignedAgentId, cp.getComplaintID());
					}else{
						AlertDialog.Builder alert = new AlertDialog.Builder(
								EC_ProcessComplaint.this);
						alert.setTitle("Error");
						alert.setMessage("Unable to process your case now \n Your case may been escalated \n Please check...");
						alert.setNegativeButton("OK",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								finishMyActivity();
							}
						});
						alert.setCancelable(false);
						alert.show();
					}
					
					break;
				case 2:
					MasterFieldCode[] ms = (MasterFieldCode[]) response;
					if (ms.length > 0) {
						// Keys are matched ignoring case, and entries with a null or other key are
						// skipped; with repeated keys the last one wins, e.g. ViolationTrue→"A"
						// then ViolationTrue→"B" leaves trueComplaint as "B".
						for (int i = 0; i < ms.length; i++) {
							if (ms[i].getKeyValue() != null
									&& ms[i].getKeyValue()
											.equalsIgnoreCase("ViolationTrue")) {
								trueComplaint = ms[i].getDerivedValue();
							} else if (ms[i].getKeyValue() != null
									&& ms[i].getKeyValue()
											.equalsIgnoreCase("ViolationFalse")) {
								falseComplaint = ms[i].getDerivedValue();
							}
							
						}
					}
					break;
				default:
					break;
				}
			} else {
				if (progressDialog.isShowing() || progressDialog != null) {
					progressDialog.dismiss();
				}
			}

		}
	}

	
	private void setViews() {
		complaintnoTextview = (TextView) findViewById(R.id.complaintnoTextview);
		complaintEdittext = (EditText) findViewById(R.id.complaintEdittext);
		button_yes = (Button) findViewById(R.id.button_yes);
		button_no = (Button) findViewById(R.id.button_no);
		button_submit = (Button) findViewById(R.id.button_submit);
		btn_home = (ImageView) findViewById(R.id.btnhome);
		btn_home.setOnClickListener(this);
		extras = getIntent().getExtras();
		if (extras != null) {
			ComplaintData = extras.getString("ComplaintData");
			DateTime = extras.getString("DateTime");
			Description = extras.getString("Description");
			AssignedAgentId = extras.getInt("assignedAgentId");
			violationID = extras.getString("ViolationID");
			complaintNumber = extras.getString("ComplaintNumber");
			complaintID = extras.getInt("ComplaintId");
			// Only when all six values are missing (nulls and zeros) is the screen treated as
			// empty; if any one is present, say only ComplaintNumber, it proceeds. violationID is
			// not checked here because fetch handles it.
			if(ComplaintData==null && DateTime==null && Description==null && AssignedAgentId == 0 && complaintNumber==null && complaintID==0){
				killActivity();
			}else{
			Log.i("extras data", ComplaintData+"--"+DateTime+"--"+Description+"--"+AssignedAgentId+"--"+complaintNumber+"--"+complaintID);
			}
		}else{
			killActivity();
		}
		// This and the setup below still run after killActivity, because that dialog does not stop
		// this method.
		complaintnoTextview.setText(ComplaintData);
		// Created here, so onStart, onResume and fetch find a dialog to dismiss or show.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		
		button_yes.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				button_yes.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_greeen));
				button_no.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_grey));
				// Replaces whatever the agent typed with the verdict text; the agent can still
				// edit it before submitting.
				complaintEdittext.setText("");
				complaintEdittext.setText(trueComplaint);
			}
			
		});
		
		button_no.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				button_no.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red));
				button_yes.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_grey));
				complaintEdittext.setText("");
				complaintEdittext.setText(falseComplaint);
			}
			
		});
		
		
		
		button_submit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only non-blank text is submitted, and it is sent trimmed; blank input shows an
				// error dialog instead.
				if(!complaintEdittext.getText().toString().trim().equalsIgnoreCase("") && complaintEdittext.getText().toString().trim()!=null){
					agentenquiry_urlhit(complaintEdittext.getText().toString().trim());
				}else{
					AlertDialog.Builder alert = new AlertDialog.Builder(
							EC_ProcessComplaint.this);
					alert.setTitle("Error");
					alert.setMessage("Fill your enquiry");
					alert.setNegativeButton("OK", null);
					alert.setCancelable(false);
					alert.show();
				}
			}
			
		});
		
	}
	
	protected void agentenquiry_urlhit(String complaintdata) {
		Log.i("agentenquiry_urlhit", "agentenquiry_urlhit is start");
		// When EC_URL.isServiceDone is false, no request is sent and the success popup opens
		// directly with fixed literal arguments.
		if (EC_URL.isServiceDone) {
		
		String url = EC_URL.host_uri+EC_URL.compliantService+EC_URL.registerCompliant;
		ComplaintBean complaintBean = new ComplaintBean();
		// Access type 1 and complaint status 6 are sent as fixed values alongside the complaint
		// and agent IDs.
		complaintBean.setAccessTypeID(1);
		complaintBean.setComplaintID(complaintID);
		complaintBean.setComplaintStatus(6);
		complaintBean.setAssignedOfficerID(AssignedAgentId);
		complaintBean.setAssignedOfficerComments(complaintdata);
		progressDialog.show();
		volleyRequest = new VolleyGsonRequest<ComplaintBean>(
				Method.POST, url, complaintBean, ComplaintBean.class,
				new VolleySuccessListener(), new VolleyErrorListener(),EC_ProcessComplaint.this);
		volleyRequest.setShouldCache(false);
		volleyRequest.setTag(REQUEST_TAG);
		// Raises the timeout above Volley's default of 2500 ms for this request, while the retry
		// count and backoff multiplier stay at Volley's defaults.
		int socketTimeout = 30000;// 30 seconds
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		volleyRequest.setRetryPolicy(policy);
		onclickKey = 1;
		mQueue.add(volleyRequest);
		}else{
			popupmedia_file("EM874764", 332, 56);
		}
	
	}
	/**
	 * The parameters shadow the fields of the same names. Yes passes them to EC_AddMediaActivity
	 * and finishes this screen; No only finishes it.
	 */
	private void popupmedia_file(final String complaintNumber, final Integer AssignedAgentId, final Integer complaintID){
		

		AlertDialog.Builder alert = new AlertDialog.Builder(
				this);
		alert.setTitle("Success");
		alert.setCancelable(false);
		alert.setMessage("Your Enquiry for this complaint has been updated. \nWould you like to upload Evidence ?");
		alert.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int id) {
				    Intent i = new Intent(
				    		EC_ProcessComplaint.this,
							EC_AddMediaActivity.class);
							i.putExtra("ComplaintId", complaintID);
							i.putExtra("AssignedAgentId", AssignedAgentId);
							i.putExtra("ComplaintNumber", complaintNumber);
							dialog.dismiss();
							startActivity(i);
							finishMyActivity();
				  }

				 });

		alert.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

				  public void onClick(DialogInterface dialog, int id) {

				    dialog.dismiss();
				    finishMyActivity();
				  }

				});
		alert.show();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnhome:
			logout_dailog_action();
			break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishMyActivity();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity here, and the default key handling below still runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishMyActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Yes finishes this screen and starts ECPublicMainActivity with FLAG_ACTIVITY_CLEAR_TOP, so if
	 * that activity is already in the task, the activities above it are cleared.
	 */
	public void logout_dailog_action(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm");
	    builder.setMessage("Do you want to Logout?");
	    builder.setCancelable(false);
	    builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) { 
	        	Intent intent = new Intent(EC_ProcessComplaint.this,ECPublicMainActivity.class);
	  		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  		    finishMyActivity();
				startActivity(intent);
	            dialog.dismiss();
	        }
	    });

	    builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {

	        	dialog.dismiss();
	        }
	    });
	    AlertDialog alert = builder.create();
	    alert.show();
	}
	
}
