/*
 * Lists the complaints filed from the mobile number saved in shared preferences. Each time the
 * activity resumes, and each time the refresh icon is tapped, fetch posts a ComplaintBean filter
 * to the complaint-list service on the shared Volley queue. The request is tagged so that
 * onDestroy can cancel it. The success listener copies the returned array into
 * complaintDetailsList, wraps it in ComplaintData_Adapter and installs ComplaintItem_Action, which
 * opens ECComplaintStatusActivity for the tapped bean. The error listener hides the list and shows
 * a dialog whose text depends on the Volley error type. onclickKey, set by fetch, decides which
 * branch the listeners take.
 */
package com.lanritro.ecpublic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.lanritro.pojo.ComplaintBean;
import com.lanritro.util.AutoScaleTextView;

import java.util.ArrayList;
import java.util.List;

public class EC_CustomerComplaintList extends Activity implements
		OnClickListener {
	ListView listview_complaint_list;
	private VolleyGsonRequest<?> volleyRequest;
	private ProgressDialog progressDialog;
	private RequestQueue mQueue;
	ImageView btnhome, refresh_btn;
	AutoScaleTextView title;
	ComplaintData_Adapter arrayAdapter_ComplaintData;
	List<ComplaintBean> complaintDetailsList;
	/**
	 * Set on every list request, so onDestroy cancels only this screen's requests and leaves
	 * others on the shared queue running.
	 */
	public static final String REQUEST_TAG = "EC_CustomerComplaintList";
	int onrefresh = 0;
	/**
	 * Starts at 0 and becomes 1 in fetch just before the request is queued; both listeners touch
	 * the list only when it is 1.
	 */
	int onclickKey = 0;
	Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_complaintlist);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The queue comes from a shared VolleyRequestQueue instance and is fetched again in
		// onStart.
		mQueue = VolleyRequestQueue.getInstance(this).getRequestQueue();
		setViews();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The dialog is never null here, because onCreate already ran setViews; setViews then
		// swaps in a fresh hidden dialog.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		mQueue = VolleyRequestQueue.getInstance(this).getRequestQueue();
		setViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		{
			// Volley does not deliver responses for cancelled requests, so the listeners will not
			// touch views after the activity is destroyed.
			if (mQueue != null) {
				mQueue.cancelAll(REQUEST_TAG);
			}
		}

		Debug.stopMethodTracing();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// onResume runs on every return to the screen, for example back from the status screen, so
		// the list is reloaded each time.
		setViews();
		fetch();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key event is still passed on to the default
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishMyActivity();

		}
		return super.onKeyDown(keyCode, event);

	}

	private void finishMyActivity() {
		finish();
	}

	/**
	 * Rebinds the views and wires both image buttons to onClick. Each call builds a new
	 * non-cancelable dialog and drops the old reference, so a dialog must be dismissed before this
	 * runs again.
	 */
	private void setViews() {

		btnhome = (ImageView) findViewById(R.id.btnhome);
		listview_complaint_list = (ListView) findViewById(R.id.listview_complaint_list);
		refresh_btn = (ImageView) findViewById(R.id.refresh_btn);
		title = (AutoScaleTextView) findViewById(R.id.title);
		refresh_btn.setOnClickListener(this);
		btnhome.setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.dismiss();

	}

	/**
	 * Reads ECI_MOBILE_NO from the "ECI_AGENT" preferences, or an empty string if it is missing. A
	 * request is sent only when EC_URL.isServiceDone is true; otherwise nothing happens and no
	 * dialog appears.
	 */
	private void fetch() {

		if (progressDialog.isShowing() || progressDialog != null)
			progressDialog.dismiss();

		SharedPreferences prfs = getSharedPreferences("ECI_AGENT",
				Context.MODE_PRIVATE);
		String mobileNo = "";
		if (prfs.getString("ECI_MOBILE_NO", "") != null) {
			mobileNo = prfs.getString("ECI_MOBILE_NO", "");
		}

		if (EC_URL.isServiceDone) {
			String url = EC_URL.host_uri + EC_URL.compliantService + EC_URL.listCompliant;
			ComplaintBean complaintBean = new ComplaintBean();
			complaintBean.setComplaintSubmitterMobileNo(mobileNo);
			// The body carries the mobile number and access type 1, and the reply is parsed as
			// ComplaintBean[].
			complaintBean.setAccessTypeID(1);
			progressDialog.show();

			volleyRequest = new VolleyGsonRequest<ComplaintBean[]>(
					Request.Method.POST, url, complaintBean,
					ComplaintBean[].class, new VolleySuccessListener(),
					new VolleyErrorListener(), EC_CustomerComplaintList.this);

			// Caching is off, so every refresh goes to the server.
			volleyRequest.setShouldCache(false);
			volleyRequest.setTag(REQUEST_TAG);
			onclickKey = 1;
			mQueue.add(volleyRequest);

		}

	}

	private class VolleyErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (onclickKey == 1) {
				title.setText("No complaints found");
				listview_complaint_list.setVisibility(View.GONE);
			}
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			Log.e("Error in service", error.toString());
			String errormsg = "Server Error... Try again later.";

			// NoConnectionError is a subclass of NetworkError in Volley, so it has to be tested
			// first to get its own message. Any error type not listed keeps the default text.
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
					EC_CustomerComplaintList.this);
			alert.setTitle("Error");
			alert.setMessage(errormsg);
			alert.setNegativeButton("OK", null);
			alert.setCancelable(false);
			// Showing Alert Message
			alert.show();
		}
	}

	private class VolleySuccessListener implements Response.Listener<Object> {
		@Override
		public void onResponse(Object response) {
			// A null response is ignored, and in that case the progress dialog stays up.
			if (response != null) {

				if (progressDialog.isShowing())
					progressDialog.dismiss();
				switch (onclickKey) {
				case 1:
					listview_complaint_list.setVisibility(View.VISIBLE);
					// The cast holds because the request was built with ComplaintBean[].class.
					ComplaintBean[] complaintBean = (ComplaintBean[]) response;
					Log.i("complaintBean.length",
							complaintBean.length + "");
					// An empty array sets the "No complaints found" title and hides the list. A
					// non-empty one builds a fresh list and adapter, so older rows are replaced
					// rather than added to.
					if (complaintBean.length > 0) {
						complaintDetailsList = new ArrayList<ComplaintBean>();
						for (int i = 0; i < complaintBean.length; i++) {
							ComplaintBean complaintBeanData = complaintBean[i];
							complaintDetailsList.add(complaintBeanData);
						}

						arrayAdapter_ComplaintData = new ComplaintData_Adapter(
								EC_CustomerComplaintList.this,
								R.layout.listview_complaintdata,
								complaintDetailsList);
						arrayAdapter_ComplaintData.notifyDataSetChanged();
						listview_complaint_list
								.setAdapter(arrayAdapter_ComplaintData);
						// The click handler reads complaintDetailsList, the same list that backs
						// this adapter, so list positions match rows.
						listview_complaint_list
								.setOnItemClickListener(new ComplaintItem_Action());
						title.setText("E-Netra ");
					} else {
						title.setText("No complaints found");
						listview_complaint_list.setVisibility(View.GONE);

					}

					break;

				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnhome:
			finishMyActivity();
			break;
		case R.id.refresh_btn:

			// Refresh runs the same fetch as onResume.
			onrefresh = 1;
			fetch();

			break;

		}

	}

	/**
	 * Renders one row per complaint through a cached ViewHolder. The context must be an Activity
	 * because getView casts it to get the inflater.
	 */
	protected class ComplaintData_Adapter extends ArrayAdapter<ComplaintBean> {
		class ViewHolder {

			AutoScaleTextView textview_complaint_id;
			AutoScaleTextView textview_status;
			AutoScaleTextView textview_dattime;
			AutoScaleTextView textview_source;
			AutoScaleTextView textview_complaint_loaction;

		}

		private Context context;
		private List<ComplaintBean> item;
		private int layout;
		private ArrayList<ComplaintBean> arraylist;

		public ComplaintData_Adapter(Context context, int layout,
				List<ComplaintBean> item) {
			super(context, layout, item);
			this.context = context;
			this.layout = layout;
			this.item = item;
			this.arraylist = new ArrayList<ComplaintBean>();
			this.arraylist.addAll(item);

		}

		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewHolder viewHolder;
			// A new row is inflated only when there is no recycled view, and its child views are
			// cached in the tag for reuse.
			if (row == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(layout, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.textview_complaint_id = (AutoScaleTextView) row
						.findViewById(R.id.textview_complaint_id);
				viewHolder.textview_status = (AutoScaleTextView) row
						.findViewById(R.id.textview_status);
				viewHolder.textview_dattime = (AutoScaleTextView) row
						.findViewById(R.id.textview_dattime);
				viewHolder.textview_source = (AutoScaleTextView) row
						.findViewById(R.id.textview_complaint_mode);
				viewHolder.textview_complaint_loaction = (AutoScaleTextView) row
						.findViewById(R.id.textview_complaint_loaction);

				row.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) row.getTag();
			}

			final ComplaintBean complaintBean = item.get(position);
			// A null or unmatched location ID shows "R.K.Nagar"; ID 6 shows "K.K.Nagar".
			String consituencyLocation = "R.K.Nagar";
			if (complaintBean.getLocationID() != null) {
				if (complaintBean.getLocationID() == 6) {
					consituencyLocation = "K.K.Nagar";
				} else if (complaintBean.getLocationID() == 11) {
					consituencyLocation = "R.K.Nagar";
				}
			}
			// Priority codes map as 1023 to High and 1024 to Medium; 1025 and any other value give
			// Low. The result appears under the "Status" label.
			String complaint_priority = "Low";
			if (complaintBean.getComplaintPriority() == 1023) {
				complaint_priority = "High";
			} else if (complaintBean.getComplaintPriority() == 1024) {
				complaint_priority = "Medium";
			} else if (complaintBean.getComplaintPriority() == 1025) {
				complaint_priority = "Low";
			}

			viewHolder.textview_complaint_id.setText("Complaint No - "
					+ complaintBean.getComplaintNumber());
			viewHolder.textview_status.setText("Status - " + complaint_priority);
			// The created date must be non-null because toString is called on it.
			viewHolder.textview_dattime.setText(complaintBean.getCreatedDate()
					.toString());
			viewHolder.textview_source.setText("Source - "
					+ complaintBean.getComplaintSource());
			viewHolder.textview_complaint_loaction
					.setText("Consituency - " + consituencyLocation);

			// Rows alternate colours: positions 0, 2 and 4 get list_color_1, and positions 1 and 3
			// get list_color_2.
			if (position % 2 == 0) {

				row.setBackgroundColor(context.getResources().getColor(
						R.color.list_color_1));
			} else {
				row.setBackgroundColor(context.getResources().getColor(
						R.color.list_color_2));
			}
			return row;
		}

	}

	class ComplaintItem_Action implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			// Acts only on taps in the complaint list. The bean goes in as the "ComplaintBean"
			// extra, which Intent accepts only if ComplaintBean is Serializable or Parcelable.
			if (listview_complaint_list == adapter) {
				ComplaintBean complaintBeanData = complaintDetailsList
						.get(position);
				Intent i = new Intent(EC_CustomerComplaintList.this,
						ECComplaintStatusActivity.class);
				i.putExtra("ComplaintBean", complaintBeanData);
				startActivity(i);
			}
		}
	}
}
