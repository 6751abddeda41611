/*
 * Shows one complaint passed in through intent extras, tints a header by its priority, and lists
 * evidence files that it fetches from a server. setViews reads the extras and wires the views in
 * both onCreate and onStart. onResume then calls fetch, which posts the request on the shared
 * Volley queue under REQUEST_TAG. The success listener inflates one row per returned DocumentBean,
 * and each row's button hands its path to downloadFile, which queues a DownloadManager request.
 * The back key returns to the agent complaint list, home offers logout, and the process button
 * forwards the same extras to EC_ProcessComplaint.
 */
package com.lanritro.ecpublic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lanritro.communication.EC_URL;
import com.lanritro.communication.VolleyGsonRequest;
import com.lanritro.communication.VolleyRequestQueue;
import com.lanritro.pojo.ComplaintBean;
import com.lanritro.pojo.DocumentBean;

import java.io.File;

@SuppressLint("NewApi")
public class EC_ViewComplaint extends Activity implements OnClickListener {

	/**
	 * Copied from the launching intent's extras in setViews; complaintNumber also names the
	 * download folder and file prefix.
	 */
	String ComplaintData, DateTime, Description, complaintNumber, priority,
			violation;
	private ImageView btn_home, btn_view;
	/**
	 * Bundle.getInt returns 0 for a missing key, so 0 here can mean the extra was absent.
	 */
	int AssignedAgentId, complaintID;
	private RequestQueue mQueue;
	private VolleyGsonRequest<?> volleyRequest;
	/**
	 * Labels every fetch request so onDestroy can cancel all of them in one call.
	 */
	public static final String REQUEST_TAG = "EC_AgentComplaintList";
	private TextView complaintnoTextview, complaintTextview, complaint_catogy,complaint_nomedia;
	private ProgressDialog progressDialog;
	private RelativeLayout relativelayout;
	private Button processBtn;
	private LinearLayout downloadcontent;
	/**
	 * download_size_list holds the number of returned documents; onclickKey chooses the success
	 * branch and is set to 1 by fetch.
	 */
	int download_size_list,onclickKey=0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_viewcomplaints);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setViews();
		
		mQueue = VolleyRequestQueue.getInstance(this).getRequestQueue();
				
	}

	protected void onStart() {
		super.onStart();
		// Runs setViews again on every start, so views and extras are re-read and progressDialog
		// exists before onResume calls dismiss on it.
		setViews();
		mQueue = VolleyRequestQueue.getInstance(this).getRequestQueue();

	}

	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null)
			mQueue.cancelAll(REQUEST_TAG);
		Debug.stopMethodTracing();
		
	}
	
	protected void onResume() {
		super.onResume();
		// Clears any dialog still showing; fetch shows it again and reloads the file list on every
		// resume.
		progressDialog.dismiss();
		fetch();
		
	}

	private void finishMyActivity() {
		finish();
	}
	
	@SuppressLint("NewApi")
	private void setViews() {
		complaintnoTextview = (TextView) findViewById(R.id.complaintnoTextview);
		complaintTextview = (TextView) findViewById(R.id.complaintTextview);
		complaint_catogy = (TextView) findViewById(R.id.complaintcatorgyname);
		relativelayout = (RelativeLayout) findViewById(R.id.complaintcatogytype);

		processBtn = (Button) findViewById(R.id.button_process);

		btn_home = (ImageView) findViewById(R.id.btnhome);
		btn_home.setOnClickListener(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			ComplaintData = extras.getString("ComplaintData");
			DateTime = extras.getString("DateTime");
			Description = extras.getString("Description");
			AssignedAgentId = extras.getInt("assignedAgentId");
			complaintNumber = extras.getString("ComplaintNumber");
			complaintID = extras.getInt("ComplaintId");
			priority = extras.getString("Priority");
			violation = extras.getString("Violation");

			// Every extra being null or 0 counts as a data error; killActivity only shows a
			// dialog, so the lines after this block still run.
			if (ComplaintData == null && DateTime == null
					&& Description == null && AssignedAgentId == 0
					&& complaintNumber == null && complaintID==0 && priority==null && violation==null){
				killActivity();
			} else {
				
				Log.i("extras data", ComplaintData + "--" + DateTime + "--"
						+ Description + "--" + AssignedAgentId + "--"
						+ complaintNumber + "--" + complaintID + "--" + priority + "--" + violation);
				
				// Matching ignores case, so "HIGH" takes the High colour; any other value leaves
				// the background unchanged.
				if(priority.equalsIgnoreCase("Low"))
				{
					relativelayout.setBackgroundColor(getResources().getColor(R.color.p_low));
				}
				else if(priority.equalsIgnoreCase("High"))
				{
					relativelayout.setBackgroundColor(getResources().getColor(R.color.p_high));
				}
				else if(priority.equalsIgnoreCase("Medium"))
				{
					relativelayout.setBackgroundColor(getResources().getColor(R.color.p_medium));
				}
				complaint_catogy.setText(violation);
			}

			// Runs in both branches above, including the data-error branch.
			complaintnoTextview.setText(ComplaintData);
			complaintTextview.setText(Description);
			System.out.println("data= " + ComplaintData + DateTime);

		} else {
			// With no extras at all the activity finishes without a dialog.
			finishMyActivity();
		}
		
		// Created only once and reused when onStart calls setViews again.
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		
		processBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(EC_ViewComplaint.this,
						EC_ProcessComplaint.class);
				// Forwards the same bundle unchanged, finishes this screen, then opens the process
				// screen.
				i.putExtras(extras);
				finishMyActivity();
				startActivity(i);
			}
		});	
				
		downloadcontent = (LinearLayout) findViewById(R.id.downloadcontent);
		
		complaint_nomedia = (TextView) findViewById(R.id.complaint_nomedia);
		
	}

	private void fetch() {
		String url = EC_URL.host_uri + EC_URL.utilService + EC_URL.listFiles;

		ComplaintBean complaintBean = new ComplaintBean();
		complaintBean.setComplaintID(complaintID);
		// The bean goes to VolleyGsonRequest together with DocumentBean[].class, which is the type
		// the success listener casts the response to.
		complaintBean.setAccessTypeID(1);
		
		progressDialog.show();
		volleyRequest = new VolleyGsonRequest<>(Method.POST, url,
				complaintBean, DocumentBean[].class, new VolleySuccessListener(),
				new VolleyErrorListener(),EC_ViewComplaint.this);
		// Caching is off, so each resume gets a fresh file list from the server.
		volleyRequest.setShouldCache(false);
		volleyRequest.setTag(REQUEST_TAG);
		int socketTimeout = 30000;// 30 seconds
		// Volley starts with a 30000 ms timeout and, on each retry, grows it by the default
		// backoff multiplier.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		volleyRequest.setRetryPolicy(policy);
		// Set before the request is queued, so the response is handled by case 1 of the success
		// listener.
		onclickKey=1;
		mQueue.add(volleyRequest);

	}

	/**
	 * super.onBackPressed finishes this activity; the list screen is then started explicitly.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(EC_ViewComplaint.this,
				EC_AgentComplaintList.class);
		startActivity(i);
		finishMyActivity();
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {


		// Returning true consumes the back key here, so the key normally does not reach
		// onBackPressed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(EC_ViewComplaint.this,
					EC_AgentComplaintList.class);
			startActivity(i);
			finishMyActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Only the home image registers this activity as its listener.
		switch (v.getId()) {
		case R.id.btnhome:
			logout_dailog_action();
			break;
		}
	}
	private class VolleyErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			progressDialog.dismiss();

			Log.e("Error in service", error.toString());

			String errormsg = "Server Error... Try again later.";

			// Order matters: in Volley NoConnectionError is a subclass of NetworkError, so testing
			// it first gives it the timeout message.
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
					EC_ViewComplaint.this);
			alert.setTitle("Error");
			alert.setMessage(errormsg);
			// OK only closes the alert; the activity stays open.
			alert.setNegativeButton("OK", null);
			alert.setCancelable(false);
			alert.show();

		}

	}
	private class VolleySuccessListener implements Response.Listener<Object> {

		@Override
		public void onResponse(Object response) {
			progressDialog.dismiss();
			if (response != null) {
				switch (onclickKey) {	
				case 1:
					
					// The cast holds because fetch asks for DocumentBean[].class.
					DocumentBean[] documentBean = (DocumentBean[]) response;
					Log.i("documentBean.length",documentBean.length+"");
					download_size_list = documentBean.length;
					if(download_size_list>0){
						// Each row's click listener captures this array and reads the entry at its
						// row index.
						String[] url = new String[download_size_list];
						complaint_nomedia.setVisibility(View.GONE);
					// Clearing old rows keeps repeated fetches on resume from duplicating the
					// list.
					if(downloadcontent.getChildCount()>0){
						downloadcontent.removeAllViews();
					}
					downloadcontent.removeAllViews();
						for (int j = 0; j < download_size_list ; j++) {
							LinearLayout layout = (LinearLayout) LayoutInflater.from(
									EC_ViewComplaint.this).inflate(
									R.layout.download_content, null, false);
							// Text views get ids 10+j and buttons 20+j; for the third file (j=2)
							// the button id is 22, and a click computes 22-20=2 to read url[2].
							int id_v = 10, id_d = 20;
							TextView down_path = (TextView) layout
									.findViewById(R.id.down_path);
							down_path.setText(documentBean[j].getDocumentPath());
							down_path.setId(id_v + j);
							System.out.println("Id of textview" + down_path.getId());
							ImageView btn_download = (ImageView) layout
									.findViewById(R.id.btn_download);
							btn_download.setId(id_d + j);
							System.out
									.println("Id of imageview" + btn_download.getId());
							url[j] = documentBean[j].getDocumentPath();
							btn_download.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// button ids start at id_d, so the offset gives the list index
									int id = v.getId() - id_d;
									downloadFile(url[id]);

								}
							});

							// Rows are appended in server order.
							downloadcontent.addView(layout);
						}
					}else{
						// With zero documents the list is not rebuilt and only the no-media text
						// is shown.
						complaint_nomedia.setVisibility(View.VISIBLE);
					}
					
					break;
				}
			}

		}
	}
    public void downloadFile(String url){
		
    	// mkdirs also creates missing parents, giving EC/<complaintNumber> under the external
    	// storage root.
    	File direct = new File(Environment.getExternalStorageDirectory(),"/EC/"+complaintNumber+"/");
      
        if(!direct.exists())
        {
            direct.mkdirs();
        }
        
        // The path must contain "//", because filename[1] is read below; for example "a//b.jpg"
        // becomes ["a","b.jpg"] and the file is saved as "<complaintNumber>-b.jpg".
        String []filename = url.split("//");
        

		DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		// The full address is the download_uri prefix followed by the stored document path.
		Uri downloadUri = Uri.parse(EC_URL.download_uri+url);
		DownloadManager.Request request = new DownloadManager.Request(
								downloadUri);

		// Wifi or mobile data is allowed but roaming is not; the file lands in
		// Downloads/EC/<complaintNumber>/.
		request.setAllowedNetworkTypes(
		                DownloadManager.Request.NETWORK_WIFI
		                        | DownloadManager.Request.NETWORK_MOBILE)
		                .setAllowedOverRoaming(false).setTitle("E-NETRA")
		                .setDescription(complaintNumber+" evidence download on process...")
		                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"/EC/"+ complaintNumber + "/"+complaintNumber+"-"+filename[1]);
		// The system download service does the transfer, so it continues after this activity
		// closes; the returned id is not kept.
		mgr.enqueue(request);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(
                EC_ViewComplaint.this);
		builder.setTitle("Downloading Evidence's");
		builder.setMessage("Download on process... \nCheck your Gallery");
		builder.setCancelable(false);

		// A null listener makes YES only close the dialog.
		builder.setPositiveButton("YES", null);


		AlertDialog alert = builder.create();
		alert.show();
		
	}
    
	public void logout_dailog_action() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				EC_ViewComplaint.this);
		builder.setTitle("Confirm");
		builder.setMessage("Do you want to Logout?");
		builder.setCancelable(false);

		builder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(EC_ViewComplaint.this,
								ECLoginActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing login
						// activity in the task instead of stacking a new one on top.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						finishMyActivity();
						startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Opens the login screen only when the user taps Ok; until then the activity stays behind the
	 * non-cancelable alert.
	 */
	private void killActivity() {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				EC_ViewComplaint.this);
		alert.setTitle("Error");
		alert.setCancelable(false);
		alert.setMessage("Data error... Kindly login again");
		alert.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent i = new Intent(EC_ViewComplaint.this,
								ECLoginActivity.class);
						startActivity(i);
						finishMyActivity();

					}
				});

		alert.show();

	}

}
