/*
 * Shows the complaints assigned to the logged-in agent, lets the agent filter them by text, and
 * lets the agent acknowledge an assigned complaint before opening its details screen. Each resume
 * or refresh-button press calls fetch, which either posts a list request through the shared Volley
 * queue or, when EC_URL.isServiceDone is false, fills the list from fixed in-memory entries. The
 * list request and the acknowledgement request share one success and one error listener; the
 * success listener tells them apart by whether the response is a ComplaintBean array, and the
 * error listener uses onclickKey. The item-click handler stores the chosen complaint in extras,
 * which onAcknowledgementdone later forwards to the details screen. Back and the home button both
 * lead to a logout confirmation.
 */
package com.lanritro.ecpublic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Debug;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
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
import com.lanritro.pojo.ComplaintDetailsData;
import com.lanritro.util.AutoScaleTextView;
import com.lanritro.util.DBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click listener for the home and refresh buttons; onClick dispatches on
 * the view id.
 */
public class EC_AgentComplaintList extends Activity implements View.OnClickListener {

	ImageView refresh_btn, btn_home;
	private EditText search;
	/**
	 * Rebuilt after every successful list load or offline fill; the search watcher checks it for
	 * null because typing can happen before the first load finishes.
	 */
	ComplaintData_Adapter arrayAdapter_ComplaintData;
	private ListView listview_complaint_list;
	private AutoScaleTextView title;
	/**
	 * Used in the success listener to turn a complaint's category ID into a violation-type label.
	 */
	DBHelper dbHelper = new DBHelper(this);
	/**
	 * Set by the item-click handler for the complaint last tapped; onAcknowledgementdone forwards
	 * it, so it must hold that complaint's data when the acknowledgement response arrives.
	 */
	Bundle extras;
	/**
	 * Records which request went out last: 1 for the list fetch, 2 for the acknowledgement. The
	 * error listener reads it to decide whether to blank the list screen.
	 */
	int onclickKey = 0;
	int onrefresh = 0;
	String localUsername, localPassword;
	/**
	 * Holds the rows currently shown; the adapter is built on this same list object, so its filter
	 * edits it in place and the click handler's positions index the filtered rows.
	 */
	List<ComplaintDetailsData> complaintDetailsList;
	private VolleyGsonRequest<?> volleyRequest;
	/**
	 * Tag attached to every request from this screen so onDestroy can cancel all of them together.
	 */
	public static final String REQUEST_TAG = "EC_AgentComplaintList";
	private RequestQueue mQueue;
	/**
	 * Created once in setViews and reused for both requests; it is not cancellable, so only the
	 * listeners or the lifecycle methods close it.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_complaintlist);
		// Keeps the display awake while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mQueue = VolleyRequestQueue.getInstance(this).getRequestQueue();
		// setViews must run here because onStart, onResume and fetch use progressDialog, which it
		// creates.
		setViews();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Closes any progress dialog left open, for example when coming back from another screen
		// while a request was pending.
		if (progressDialog.isShowing() || progressDialog != null) {
			System.out.println("progressDialog onstart kill");
			progressDialog.dismiss();
		}
		// Reacquires the shared queue each time the activity becomes visible.
		mQueue = VolleyRequestQueue.getInstance(this).getRequestQueue();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog.isShowing() || progressDialog != null) {
			System.out.println("progressDialog onDestroy kill");
			progressDialog.dismiss();
		}
		if (mQueue != null) {
			// Cancels pending list and acknowledgement requests so their listeners do not deliver
			// results to this finished activity.
			mQueue.cancelAll(REQUEST_TAG);
		}
		Debug.stopMethodTracing();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (progressDialog.isShowing() || progressDialog != null) {
			System.out.println("progressDialog onResume kill");
			progressDialog.dismiss();
		}
		// Reloads the list on every resume, including the first, so returning from the details
		// screen shows current statuses.
		fetch();
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {

		// Back does not close the screen; it asks whether to log out, and returning true consumes
		// the key.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			logout_dailog_action();
			return true;
		}
		return super.onKeyDown(KeyCode, event);
	}

	private void finishMyActivity() {
		finish();
	}

	/**
	 * Looks up the views, wires the listeners and prepares the progress dialog; must run before
	 * any method that uses search, title, the list view or progressDialog.
	 */
	private void setViews() {
		search = (EditText) findViewById(R.id.search);
		title = (AutoScaleTextView) findViewById(R.id.currentdate);
		btn_home = (ImageView) findViewById(R.id.btnhome);
		btn_home.setOnClickListener(this);
		refresh_btn = (ImageView) findViewById(R.id.refresh_btn);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// The query is lower-cased here and again inside filter, so case never affects
				// matching.
				String text = search.getText().toString().toLowerCase(Locale.getDefault());
				// Typing before the first list has loaded does nothing.
				if (arrayAdapter_ComplaintData != null)
					arrayAdapter_ComplaintData.filter(text);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
		});
		listview_complaint_list = (ListView) findViewById(R.id.listview_complaint_list);

		refresh_btn.setOnClickListener(this);

		System.out.println("progressDialog cretaed");
		// Not cancellable, so neither Back nor a tap outside can close it while a request is in
		// flight.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.dismiss();

	}

	@Override
	public void onClick(View v) {
		// Home opens the logout prompt; refresh reloads the list through fetch.
		switch (v.getId()) {
		case R.id.btnhome:
			logout_dailog_action();
			break;
		case R.id.refresh_btn:
			onrefresh = 1;
			fetch();
			break;

		default:
			break;
		}
	}

	public void logout_dailog_action() {
		// YES finishes this screen and returns to the main activity; NO only closes the dialog.
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				EC_AgentComplaintList.this);
		builder.setTitle("Confirm");
		builder.setMessage("Do you want to Logout?");
		builder.setCancelable(false);
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				Intent intent = new Intent(EC_AgentComplaintList.this, ECPublicMainActivity.class);
				// CLEAR_TOP removes activities above an existing main activity instance in the
				// task instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Finishing first keeps this screen out of the back stack once the main activity
				// is shown.
				finishMyActivity();
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Loads the agent's assigned complaints either from the server or from fixed entries, then
	 * shows them through a new adapter.
	 */
	private void fetch() {
		if (progressDialog.isShowing() || progressDialog != null) {
			System.out.println("progressDialog dismiss in fetch");
			progressDialog.dismiss();
		}

		// Reads the stored login data from the private ECI_AGENT preferences.
		SharedPreferences prfs = getSharedPreferences("ECI_AGENT", Context.MODE_PRIVATE);
		String usernameCur = "";
		if (prfs.getString("ECI_USERNAME", "") != null) {
			usernameCur = prfs.getString("ECI_USERNAME", "");
		}
		// A missing ECI_LOGINID is read as -1, and the request then goes out with agent ID 0.
		Integer assignedAgentID = 0;
		if (prfs.getInt("ECI_LOGINID", -1) != -1)
			assignedAgentID = prfs.getInt("ECI_LOGINID", -1);

		// With the service flag off, no network request is made and the fixed entries below are
		// shown instead.
		if (EC_URL.isServiceDone) {
			String url = EC_URL.host_uri + EC_URL.compliantService + EC_URL.listCompliant;
			ComplaintBean complaintBean = new ComplaintBean();

			// status 2 = assigned, access type 1
			complaintBean.setAssignedOfficerID(assignedAgentID);
			// Asks only for complaints in status 2 for this agent.
			complaintBean.setComplaintStatus(2);
			complaintBean.setAccessTypeID(1);
			
			System.out.println("progressDialog show in fetch");
			// The list stays hidden while loading; the success listener shows it again, while a
			// failed fetch leaves it hidden.
			listview_complaint_list.setVisibility(View.GONE);
			progressDialog.show();
			// The response is parsed as a ComplaintBean array, which is how the success listener
			// recognises a list response.
			volleyRequest = new VolleyGsonRequest<ComplaintBean[]>(Request.Method.POST, url, complaintBean,
					ComplaintBean[].class, new VolleySuccessListener(), new VolleyErrorListener(), EC_AgentComplaintList.this);
			// Caching is disabled so every fetch reflects the current server state.
			volleyRequest.setShouldCache(false);
			volleyRequest.setTag(REQUEST_TAG);
			// Marks the list request as the latest one for the error listener.
			onclickKey = 1;
			mQueue.add(volleyRequest);

		} else {
			// Seven fixed entries with only the number, status and time texts set.
			complaintDetailsList = new ArrayList<ComplaintDetailsData>();
			ComplaintDetailsData complaintDetailsData = new ComplaintDetailsData();
			complaintDetailsData.setComplaint_id_data("Complaint No. 1409");
			complaintDetailsData.setComplaint_statuslevel("Status : Open");
			complaintDetailsData.setComplaint_datetime("17.06.2015 - 12:50 PM");
			complaintDetailsList.add(complaintDetailsData);

			ComplaintDetailsData complaintDetailsData1 = new ComplaintDetailsData();
			complaintDetailsData1.setComplaint_id_data("Complaint No. 1410");
			complaintDetailsData1.setComplaint_statuslevel("Status : Open");
			complaintDetailsData1.setComplaint_datetime("17.06.2015 - 12:50 PM");
			complaintDetailsList.add(complaintDetailsData1);

			ComplaintDetailsData complaintDetailsData2 = new ComplaintDetailsData();
			complaintDetailsData2.setComplaint_id_data("Complaint No. 1411");
			complaintDetailsData2.setComplaint_statuslevel("Status : Open");
			complaintDetailsData2.setComplaint_datetime("17.06.2015 - 12:50 PM");
			complaintDetailsList.add(complaintDetailsData2);

			ComplaintDetailsData complaintDetailsData3 = new ComplaintDetailsData();
			complaintDetailsData3.setComplaint_id_data("Complaint No. 1412");
			complaintDetailsData3.setComplaint_statuslevel("Status : Open");
			complaintDetailsData3.setComplaint_datetime("17.06.2015 - 12:50 PM");
			complaintDetailsList.add(complaintDetailsData3);

			ComplaintDetailsData complaintDetailsData4 = new ComplaintDetailsData();
			complaintDetailsData4.setComplaint_id_data("Complaint No. 1433");
			complaintDetailsData4.setComplaint_statuslevel("Status : Open");
			complaintDetailsData4.setComplaint_datetime("17.06.2015 - 12:50 PM");
			complaintDetailsList.add(complaintDetailsData4);

			ComplaintDetailsData complaintDetailsData5 = new ComplaintDetailsData();
			complaintDetailsData5.setComplaint_id_data("Complaint No. 1509");
			complaintDetailsData5.setComplaint_statuslevel("Status : Open");
			complaintDetailsData5.setComplaint_datetime("17.06.2015 - 12:50 PM");
			complaintDetailsList.add(complaintDetailsData5);

			ComplaintDetailsData complaintDetailsData6 = new ComplaintDetailsData();
			complaintDetailsData6.setComplaint_id_data("Complaint No. 140923");
			complaintDetailsData6.setComplaint_statuslevel("Status : Open");
			complaintDetailsData6.setComplaint_datetime("17.06.2015 - 12:50 PM");
			complaintDetailsList.add(complaintDetailsData6);

			// The adapter copies this list for filtering at construction, so the list must be
			// complete before this call.
			arrayAdapter_ComplaintData = new ComplaintData_Adapter(EC_AgentComplaintList.this,
					R.layout.listview_complaintdata, complaintDetailsList);
			arrayAdapter_ComplaintData.notifyDataSetChanged();
			listview_complaint_list.setAdapter(arrayAdapter_ComplaintData);
			// The click listener is reattached each time the adapter is rebuilt.
			listview_complaint_list.setOnItemClickListener(new ComplaintItem_Action());


		}
	}

	/**
	 * Opens the details screen with the extras of the last tapped complaint; called only from the
	 * success listener after an acknowledgement returns a complaint ID.
	 */
	private void onAcknowledgementdone() {
		Intent i = new Intent(EC_AgentComplaintList.this, EC_ViewComplaint.class);
		i.putExtras(extras);
		startActivity(i);
	}

	/**
	 * Posts a change to status 5 for one complaint. The response is parsed as a single
	 * ComplaintBean, which routes it to case 2 of the success listener.
	 */
	protected void agentAcknowledgement(Integer assignedAgentID, Integer complaintID) {
		String url = EC_URL.host_uri + EC_URL.compliantService + EC_URL.registerCompliant;
		Log.i("url", url);
		ComplaintBean complaintBean = new ComplaintBean();

		// status 5 = acknowledged, access type 1
		complaintBean.setComplaintID(complaintID);
		complaintBean.setAssignedOfficerID(assignedAgentID);
		complaintBean.setComplaintStatus(5);
		complaintBean.setAccessTypeID(1);
		progressDialog.show();
		volleyRequest = new VolleyGsonRequest<ComplaintBean>(Request.Method.POST, url, complaintBean,
				ComplaintBean.class, new VolleySuccessListener(), new VolleyErrorListener(), EC_AgentComplaintList.this);
		// Each attempt may take 30 seconds; Volley's default retry count and backoff multiplier
		// still apply, so a slow server can keep the dialog up longer than that.
		int socketTimeout = 30000;// 30 seconds
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		volleyRequest.setRetryPolicy(policy);
		volleyRequest.setShouldCache(false);
		volleyRequest.setTag(REQUEST_TAG);
		// Marks the acknowledgement as the latest request, so its failure leaves the current list
		// visible.
		onclickKey = 2;
		mQueue.add(volleyRequest);
	}

	/**
	 * Binds ComplaintDetailsData rows and filters them. item is the live list the ArrayAdapter
	 * shows; arraylist is a copy taken at construction and serves as the full set to filter from.
	 */
	protected class ComplaintData_Adapter extends ArrayAdapter<ComplaintDetailsData> {

		private ArrayList<ComplaintDetailsData> arraylist;
		private List<ComplaintDetailsData> item;
		private Context context;
		private int layout;

		public ComplaintData_Adapter(Context context, int layoutResourceId, List<ComplaintDetailsData> complaintDetailsList) {

			super(context, layoutResourceId, complaintDetailsList);
			this.context = context;
			this.layout = layoutResourceId;
			this.item = complaintDetailsList;
			// Without this copy, filter could not restore rows after clearing item.
			arraylist = new ArrayList<ComplaintDetailsData>();
			arraylist.addAll(complaintDetailsList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			ViewHolder viewHolder;
			// Inflates a row and caches its text views in a ViewHolder only when no recycled row
			// is supplied; recycled rows reuse the holder stored in their tag.
			if (row == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(layout, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.textview_complaint_id = (AutoScaleTextView) row.findViewById(R.id.textview_complaint_id);
				viewHolder.textview_status = (AutoScaleTextView) row.findViewById(R.id.textview_status);
				viewHolder.textview_dattime = (AutoScaleTextView) row.findViewById(R.id.textview_dattime);
				viewHolder.textview_source = (AutoScaleTextView) row.findViewById(R.id.textview_complaint_mode);
				viewHolder.textview_complaint_loaction = (AutoScaleTextView) row.findViewById(R.id.textview_complaint_loaction);

				row.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) row.getTag();
			}
			// Reads from item, so positions follow the filtered rows.
			ComplaintDetailsData complaintDetailsList = item.get(position);

			viewHolder.textview_complaint_id.setText(complaintDetailsList.getComplaint_id_data());
			viewHolder.textview_status.setText(complaintDetailsList.getComplaint_statuslevel());
			viewHolder.textview_dattime.setText(complaintDetailsList.getComplaint_datetime());
			// Source and constituency get fixed prefixes; a null value appears as the text null
			// after the prefix.
			viewHolder.textview_source.setText("Source - " + complaintDetailsList.getComplaintSource());
			viewHolder.textview_complaint_loaction.setText("Constituency - " + complaintDetailsList.getConsituencyLocation());
			// Background colour follows the priority label set by the success listener; any other
			// label leaves the row's background as it was.
			if (complaintDetailsList.getComplaint_priority().equalsIgnoreCase("High")) {
				row.setBackgroundColor(context.getResources().getColor(R.color.p_high));
			} else if (complaintDetailsList.getComplaint_priority().equalsIgnoreCase("Medium")) {
				row.setBackgroundColor(context.getResources().getColor(R.color.p_medium));
			} else if (complaintDetailsList.getComplaint_priority().equalsIgnoreCase("Low")) {
				row.setBackgroundColor(context.getResources().getColor(R.color.p_low));
			}
			
			
			return row;
		}

		class ViewHolder {
			AutoScaleTextView textview_complaint_id, textview_status, textview_dattime, textview_source,
					textview_complaint_loaction;

		}

		/**
		 * Rebuilds item from arraylist: an empty query restores every row, otherwise a row stays
		 * if its number text, status text or priority label contains the query, ignoring case.
		 * Example: typing ack keeps a row whose status reads Status - Acknowledged and drops one
		 * reading Status - Assigned.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			item.clear();
			if (charText.length() == 0) {
				item.addAll(arraylist);
			} else {
				for (ComplaintDetailsData wp : arraylist) {
					if (wp.getComplaint_id_data().toLowerCase(Locale.getDefault()).contains(charText)
							|| wp.getComplaint_statuslevel().toLowerCase(Locale.getDefault()).contains(charText)
							|| wp.getComplaint_priority().toLowerCase(Locale.getDefault()).contains(charText)
							|| wp.getComplaint_priority().toLowerCase(Locale.getDefault()).contains(charText)) {
						item.add(wp);
					}
				}
			}
			// Redraws the list with the filtered rows.
			notifyDataSetChanged();
		}
	}

	/**
	 * Handles a tap on a complaint row, either prompting for acknowledgement or opening the
	 * details screen.
	 */
	class ComplaintItem_Action implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View v, final int pos, long id) {
			// Reacts only to taps in the complaint list view.
			if (listview_complaint_list == parent) {
				// All six fields must be non-null before extras are built; if any is missing the
				// activity is finished instead of opening anything.
				if (complaintDetailsList.get(pos).getComplaintID() != null
						&& complaintDetailsList.get(pos).getComplaint_Number() != null
						&& complaintDetailsList.get(pos).getComplaint_id_data() != null
						&& complaintDetailsList.get(pos).getComplaint_datetime() != null
						&& complaintDetailsList.get(pos).getComplaintContent() != null
						&& complaintDetailsList.get(pos).getAssigned_agent_id() != null) {
					extras = new Bundle();
					extras.putInt("ComplaintId", complaintDetailsList.get(pos).getComplaintID());
					extras.putString("ComplaintNumber", complaintDetailsList.get(pos).getComplaint_Number());
					extras.putString("ComplaintData", complaintDetailsList.get(pos).getComplaint_id_data());
					extras.putString("DateTime", complaintDetailsList.get(pos).getComplaint_datetime());
					extras.putString("Description", complaintDetailsList.get(pos).getComplaintContent());
					extras.putInt("assignedAgentId", complaintDetailsList.get(pos).getAssigned_agent_id());
					extras.putString("Priority", complaintDetailsList.get(pos).getComplaint_priority());
					extras.putString("Violation", complaintDetailsList.get(pos).getViolationType());
					// The violation type ID travels as text.
					extras.putString("ViolationID", complaintDetailsList.get(pos).getViolationTypeID().toString());
					// Final locals let the dialog's Yes handler pass these to agentAcknowledgement
					// after this method has returned.
					final Integer assignedAgentID = complaintDetailsList.get(pos).getAssigned_agent_id();
					final Integer complaintID = complaintDetailsList.get(pos).getComplaintID();
					// status 2 = assigned, 5 = acknowledged
					if (complaintDetailsList.get(pos).getStatus() == 2) {
						
						// An assigned complaint must be acknowledged first: Yes posts the
						// acknowledgement, and on success the details screen opens with the extras
						// set above. A status other than 2 or 5 does nothing.
						AlertDialog.Builder alert = new AlertDialog.Builder(EC_AgentComplaintList.this);
						alert.setTitle("Acknowledgement");
						alert.setMessage("Please Acknowledge Receiving Complaints!");
						alert.setCancelable(false);
						alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								agentAcknowledgement(assignedAgentID, complaintID);
							}

						});
						alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						alert.show();
					} else if (complaintDetailsList.get(pos).getStatus() == 5) {
						// An already acknowledged complaint opens its details directly.
						Intent i = new Intent(EC_AgentComplaintList.this, EC_ViewComplaint.class);
						i.putExtras(extras);
						startActivity(i);
					}
				} else {
					finishMyActivity();
				}

			}
		}
	}

	/**
	 * Shows one error dialog for either request and, for a failed list fetch, switches the screen
	 * to its empty state.
	 */
	private class VolleyErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Only a failed list fetch hides the search box and list; a failed acknowledgement
			// leaves the current list usable.
			if (onclickKey == 1) {
				title.setText("No complaints found");
				search.setVisibility(View.GONE);
				listview_complaint_list.setVisibility(View.GONE);
			}
			if (progressDialog.isShowing() || progressDialog != null) {
				System.out.println("progressDialog in error responce");
				progressDialog.dismiss();
			}
			Log.e("Error in service", error.toString());
			String errormsg = "Server Error... Try again later.";
			// Picks a message by Volley error subclass in this order; anything unmatched keeps the
			// generic server message. NoConnectionError is a subclass of NetworkError, so it must
			// be tested before NetworkError to get the connection text.
			if ( error instanceof TimeoutError || error instanceof NoConnectionError) {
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
			AlertDialog.Builder alert = new AlertDialog.Builder(EC_AgentComplaintList.this);
			alert.setTitle("Error");
			alert.setMessage(errormsg);
			// OK has no listener, so it only closes the dialog.
			alert.setNegativeButton("OK", null);
			alert.setCancelable(false);
			alert.show();

		}
	}

	/**
	 * Handles responses of both requests; the response's type, not onclickKey, selects the branch.
	 */
	private class VolleySuccessListener implements Response.Listener<Object> {
		@Override
		public void onResponse(Object response) {
			// A null response only closes the progress dialog, and a pending list stays hidden.
			if (response != null) {

				if (progressDialog.isShowing() || progressDialog != null) {
					System.out.println("progressDialog in response sucesss");
					progressDialog.dismiss();
				}
				// 1 = complaint list, 2 = acknowledgement
				switch (response instanceof ComplaintBean[] ? 1 : 2) {
				case 1:
					listview_complaint_list.setVisibility(View.VISIBLE);
					ComplaintBean[] cpComplaintBean = (ComplaintBean[]) response;
					Log.i("complaintBean.length", String.valueOf(cpComplaintBean.length));
					// A non-empty array rebuilds the list; an empty one shows the no-complaints
					// state.
					if (cpComplaintBean.length > 0) {
						complaintDetailsList = new ArrayList<ComplaintDetailsData>();
						for (int i = 0; i < cpComplaintBean.length; i++) {
							ComplaintDetailsData cpdetailsdata = new ComplaintDetailsData();
							// Status 2 becomes Assigned and 5 becomes Acknowledged; any other code
							// is shown as Open.
							String cpstatus = "Open";
							if (cpComplaintBean[i].getComplaintStatus() == 2) {
								cpstatus = "Assigned";
							} else if (cpComplaintBean[i].getComplaintStatus() == 5) {
								cpstatus = "Acknowledged";
							}
							// Priority codes 1023, 1024 and 1025 map to High, Medium and Low; any
							// other code also yields Low.
							String cppriority = "Low";
							if (cpComplaintBean[i].getComplaintPriority() == 1023) {
								cppriority = "High";
							} else if (cpComplaintBean[i].getComplaintPriority() == 1024) {
								cppriority = "Medium";
							} else if (cpComplaintBean[i].getComplaintPriority() == 1025) {
								cppriority = "Low";
							}

							// Looks the category ID up in the local database; an empty result
							// falls back to Others.
							String violationType = dbHelper.getViolationCategoryValue("MasterFieldCode",
									cpComplaintBean[i].getComplaintCategoryID().toString());
							if (violationType.equalsIgnoreCase("")) {
								violationType = "Others";
							}

							// Location 6 selects K.K.Nagar; location 11, any other ID or a missing
							// ID keeps the default R.K.Nagar.
							String consituencyLocation = "R.K.Nagar";

							if (cpComplaintBean[i].getLocationID() != null) {
								if (cpComplaintBean[i].getLocationID() == 6) {
									consituencyLocation = "K.K.Nagar";
								} else if (cpComplaintBean[i].getLocationID() == 11) {
									consituencyLocation = "R.K.Nagar";
								}
							}

							// Display texts get their prefixes here, while the raw ID, number,
							// agent and status code are kept for the click handler.
							cpdetailsdata.setComplaint_id_data("Complaint No - " + cpComplaintBean[i].getComplaintNumber());
							cpdetailsdata.setComplaint_statuslevel("Status - " + cpstatus);
							cpdetailsdata.setComplaint_datetime(cpComplaintBean[i].getCreatedDate().toString());
							cpdetailsdata.setComplaintContent(cpComplaintBean[i].getComplaintContent());
							cpdetailsdata.setComplaintID(cpComplaintBean[i].getComplaintID());
							cpdetailsdata.setComplaint_Number(cpComplaintBean[i].getComplaintNumber());
							cpdetailsdata.setAssigned_agent_id(cpComplaintBean[i].getAssignedOfficerID());
							cpdetailsdata.setStatus(cpComplaintBean[i].getComplaintStatus());
							cpdetailsdata.setComplaint_priority(cppriority);
							cpdetailsdata.setComplaintSource(cpComplaintBean[i].getComplaintSourceName());
							cpdetailsdata.setViolationType(violationType);
							cpdetailsdata.setConsituencyLocation(consituencyLocation);

							cpdetailsdata.setViolationTypeID(cpComplaintBean[i].getComplaintViolationTypeID());
							complaintDetailsList.add(cpdetailsdata);

						}
						// A new adapter replaces the old one, so its filter starts from the full
						// new list; text already typed in the search box stays but is applied only
						// when it changes.
						arrayAdapter_ComplaintData = new ComplaintData_Adapter(EC_AgentComplaintList.this,
								R.layout.listview_complaintdata, complaintDetailsList);
						arrayAdapter_ComplaintData.notifyDataSetChanged();
						listview_complaint_list.setAdapter(arrayAdapter_ComplaintData);
						listview_complaint_list.setOnItemClickListener(new ComplaintItem_Action());
						// Restores the normal title after an earlier empty state.
						title.setText("E-Netra System");
						search.setVisibility(View.VISIBLE);
						listview_complaint_list.setVisibility(View.VISIBLE);

					} else {
						title.setText("No complaints found");
						search.setVisibility(View.GONE);
						listview_complaint_list.setVisibility(View.GONE);
					}

					break;
				case 2:
					ComplaintBean cpComplaintBeanAck = (ComplaintBean) response;

					// A returned complaint ID counts as success; otherwise an error dialog appears
					// whose OK reloads the list.
					if (cpComplaintBeanAck != null && cpComplaintBeanAck.getComplaintID() != null) {
						onAcknowledgementdone();
					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(EC_AgentComplaintList.this);
						alert.setTitle("Error");
						alert.setMessage("Cannot Acknowled the Complaint.. Please try again");
						alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int id) {
								// Reloading brings the list back in line with the server after the
								// failed acknowledgement.
								fetch();
							}
						});
						alert.setCancelable(false);
						alert.show();
					}
					break;

				}
			} else {
				// A null response still closes the progress dialog.
				if (progressDialog.isShowing() || progressDialog != null) {
					System.out.println("progressDialog sucess response empty result");
					progressDialog.dismiss();
				}
			}

		}
	}

}
