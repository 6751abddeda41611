/*
 * Lets a citizen look up one complaint by its ID and mobile number. It pre-fills the number from
 * shared preferences and checks both inputs when the search button is tapped. It then posts a
 * ComplaintBean to the search endpoint through the shared Volley queue behind a progress dialog
 * that cannot be cancelled. VolleySuccessListener either opens the status screen with the returned
 * bean or shows a dialog, and VolleyErrorListener turns Volley error types into messages.
 * onclickKey records which request is in flight, and requests are tagged so that onDestroy can
 * cancel them.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.lanritro.pojo.ComplaintBean;
import com.lanritro.pojo.ECComplaintStatusPojo;

import java.util.List;

public class ECComplaintSearchActivity extends Activity implements View.OnClickListener {

    EditText complaint_id, citizen_mobile_no;
    String cid, citizen_stored_mobile_number, cmobileno;
    Button search;
    ImageView btn_home;
    /**
     * Set to 1 just before the search request is queued; the success listener acts only on that
     * value.
     */
    int onclickKey = 0;
    private RequestQueue mQueue;
    private ProgressDialog progressDialog;
    /**
     * Attached to each search request; onDestroy cancels every queued request that carries this
     * tag.
     */
    public static final String REQUEST_TAG = "ECLoginActivity";
    private VolleyGsonRequest volleyRequest;

    List<ECComplaintStatusPojo> complaintStatusList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_eccomplaint_search);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The queue comes from a singleton holder, so this screen shares it with the other screens
        // that use it.
        mQueue = VolleyRequestQueue.getInstance(this).getRequestQueue();
        SharedPreferences prfs = getApplicationContext().getSharedPreferences(
                "ECI_AGENT", Context.MODE_PRIVATE);
        // Falls back to an empty string when no number has been saved.
        citizen_stored_mobile_number = prfs.getString("ECI_MOBILE_NO", "") != null ? prfs
                .getString("ECI_MOBILE_NO", "") : "";
        // Must run after the stored number is read, because it copies that number into an empty
        // mobile field.
        setViews();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs again on every start and rebinds the views and listeners; the mobile field is
        // filled only when empty, so text the user typed is kept.
        setViews();
        mQueue = VolleyRequestQueue.getInstance(this).getRequestQueue();
    }

    private void setViews() {

        complaint_id = (EditText) findViewById(R.id.search_complaint_id);

        citizen_mobile_no = (EditText) findViewById(R.id.serch_complainer_mobileno);
        if (citizen_mobile_no.getText().length() == 0)
            citizen_mobile_no.setText(citizen_stored_mobile_number);
        search = (Button) findViewById(R.id.btn_search);
        search.setOnClickListener(this);
        btn_home = (ImageView) findViewById(R.id.btnhome);
        btn_home.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnhome:
                Intent intent = new Intent(this, ECPublicMainActivity.class);
                // CLEAR_TOP brings an existing main screen to the front and removes the activities
                // above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishMyActivity();
                startActivity(intent);
                break;
            case R.id.btn_search:
                cid = complaint_id.getText().toString().trim();
                cmobileno = citizen_mobile_no.getText().toString().trim();
                // Only length is checked: "98765" (5 characters) is rejected and "9876543210"
                // passes. An empty entry is also caught by the length test.
                if (cmobileno.equals("") || cmobileno.length() < 10) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Enter a Valid Mobile No.",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    if (cid.equals("")) {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Complaint ID Field Cannot Be Empty", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // When the flag is false, the tap does nothing and no message is shown.
                        if (EC_URL.isServiceDone) {
                            search_registered_complaint(cid, cmobileno);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back always opens the main screen and then finishes this one.
        Intent newIntent = new Intent(this, ECPublicMainActivity.class);
        startActivity(newIntent);
        finishMyActivity();

    }

    private void search_registered_complaint(String comp_id, String citizen_mobileno) {
        // Gives host_uri + "CompliantService/" + "searchCompliant".
        String url = EC_URL.host_uri + EC_URL.compliantService + EC_URL.searchCompliant;
        ComplaintBean complaintBean = new ComplaintBean();
        // The server receives access type 1, the typed complaint number and the typed mobile
        // number.
        complaintBean.setAccessTypeID(1);
        complaintBean.setComplaintNumber(comp_id);
        complaintBean.setComplaintSubmitterMobileNo(citizen_mobileno);
        // Shown before the request is queued; both listeners dismiss it.
        progressDialog.show();
        volleyRequest = new VolleyGsonRequest(Request.Method.POST, url, complaintBean,
                ComplaintBean.class, new VolleySuccessListener(), new VolleyErrorListener(), this);
        // Caching is off, so every search goes to the server.
        volleyRequest.setShouldCache(false);
        volleyRequest.setTag(REQUEST_TAG);
        // Set before add so that the success listener sees 1 when the reply arrives.
        onclickKey = 1;
        mQueue.add(volleyRequest);
    }

    public void error_dialog_action()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage("No Data Found. Invalid Complaint No/Mobile No"); // sets the message body
        builder.setCancelable(false);// prevents cancelling with back button
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {// initiates a positive button and a listener for the button

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Checks move from specific to general. NoConnectionError is tested before its parent
     * NetworkError, so it gets the timeout/connection message.
     */
    private class VolleyErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressDialog.dismiss();
            Log.e("Error in service", error.toString());
            // Default message for any error type not matched below.
            String errormsg = "Server Error... Try again later.";
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                errormsg = "Server Timeout/Connection error Try again later.";
            } else if (error instanceof AuthFailureError) {
                errormsg = "Server permisson rejected Try again later.";
                // AuthFailureError
            } else if (error instanceof ServerError) {
                errormsg = "Server Error.. Try again later.";
            } else if (error instanceof NetworkError) {
                errormsg = "Network connection error Try again later.";
                // Network Error
            } else if (error instanceof ParseError) {
                errormsg = "Server Error (Jerror) Try again later.";
                // Parse Error
            }
            // dialog
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    ECComplaintSearchActivity.this);
            alert.setTitle("Error");
            alert.setMessage(errormsg);
            alert.setNegativeButton("OK", null);
            alert.setCancelable(false);
            alert.show();
        }
    }

    /**
     * Typed on Object because the request is built from the raw VolleyGsonRequest type.
     */
    private class VolleySuccessListener implements Response.Listener<Object> {

        @Override
        public void onResponse(Object response) {

            progressDialog.dismiss();
            progressDialog.hide();

            switch (onclickKey) {

                case 1:
                    // The cast holds because the request was built with ComplaintBean.class.
                    ComplaintBean complaintBean = (ComplaintBean) response;
                    Log.i("complaintBean.length", complaintBean + "");
                    if (complaintBean != null) {
                        // A reply bean with no complaint ID is treated as no matching complaint.
                        if (complaintBean.getComplaintID() == null) {

                            // dialog
                            AlertDialog.Builder alert = new AlertDialog.Builder(
                                    ECComplaintSearchActivity.this);
                            alert.setTitle("Error");
                            alert.setMessage("No data found for your complaint ID");
                            alert.setNegativeButton("OK", null);
                            alert.setCancelable(false);
                            alert.show();
                        } else {
                            Intent intent = new Intent(ECComplaintSearchActivity.this,
                                    ECComplaintStatusActivity.class);
                            // The status screen reads this back with getSerializable under the
                            // same key.
                            intent.putExtra("ComplaintBean", complaintBean);
                            startActivity(intent);
                        }
                    } else {
                        // A null response shows the invalid complaint/mobile dialog.
                        error_dialog_action();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
