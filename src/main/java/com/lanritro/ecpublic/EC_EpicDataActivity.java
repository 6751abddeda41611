/*
 * Shows either the electoral roll details or the poll booth address for an EPIC number passed in
 * the starting intent. setViews reads five extras. If any of the strings is null or empty, or
 * DataType is 0, killActivity shows a non-cancelable dialog whose OK finishes the activity.
 * DataType 1 shows the roll details and DataType 2 shows the address, with "<br>" turned into line
 * breaks. The home button reopens ECPublicMainActivity and clears the activities above it.
 */
package com.lanritro.ecpublic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanritro.util.AutoScaleTextView;

public class EC_EpicDataActivity extends Activity implements OnClickListener {
	String epicNumber, electoralRollDetails, pollingStationAddress, keyMap;
	AutoScaleTextView complaintnoTextview;
	TextView epic_details, epic_address, epicid;

	int dataType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_epicdata);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void setViews() {

		complaintnoTextview = (AutoScaleTextView) findViewById(R.id.complaintnoTextview);

		epic_details = (TextView) findViewById(R.id.epic_details);
		epic_address = (TextView) findViewById(R.id.epic_address);
		epicid = (TextView) findViewById(R.id.epicid);
		findViewById(R.id.btnhome).setOnClickListener(this);
		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			epicNumber = extras.getString("EpicNumber"); 

			electoralRollDetails = extras.getString("ElectoralRollDetails");
			pollingStationAddress = extras.getString("PollingStationAddress");
			keyMap = extras.getString("KeyMap");
			// getInt returns 0 when DataType is missing, so a missing value is rejected like an
			// empty string.
			dataType = extras.getInt("DataType");

			if (epicNumber == null || epicNumber.equals("")
					|| electoralRollDetails == null
					|| electoralRollDetails.equals("") || epicNumber == null
					|| epicNumber.equals("") || pollingStationAddress == null
					|| pollingStationAddress.equals("") || keyMap == null
					|| keyMap.equals("") || dataType == 0) {
				killActivity();
				// Returning here stops the branches below, which would call replaceAll on a null
				// string.
				return;
			} else {
				Log.i("Data Given", epicNumber + "-" + electoralRollDetails
						+ "-" + pollingStationAddress + "-" + keyMap + "-"
						+ dataType);
				epicid.setText("EPIC NO - " + epicNumber);
			}
		}

		// If there were no extras, dataType stays 0 and neither branch runs, so the layout keeps
		// its default texts.
		if (dataType == 1) {
			complaintnoTextview
					.setText("Electoral Roll Details");
			// For example, "Name<br>Part 12" shows on two lines.
			epic_details.setText(electoralRollDetails.replaceAll("<br>", "\n"));
			epic_details.setVisibility(View.VISIBLE);
			epic_address.setVisibility(View.GONE);
		} else if (dataType == 2) {

			complaintnoTextview.setText("Poll Booth Details");
			epic_address.setText(pollingStationAddress.replaceAll("<br>", "\n"));
			epic_address.setVisibility(View.VISIBLE);
			epic_details.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows a dialog that cannot be dismissed by touch; only Ok closes it and finishes the
	 * activity.
	 */
	private void killActivity() {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				EC_EpicDataActivity.this);
		alert.setTitle("Error");
		alert.setCancelable(false);
		// Setting Dialog Message
		alert.setMessage("Data error... Kindly login again");

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				finishMyActivity();
			}
		});

		// Showing Alert Message
		alert.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
	public void onBackPressed() {
		finishMyActivity();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnhome:

			Intent intent = new Intent(EC_EpicDataActivity.this,
					ECPublicMainActivity.class);
			// With CLEAR_TOP, an ECPublicMainActivity instance already in the task is brought
			// forward and the activities above it are closed.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finishMyActivity();
			startActivity(intent);
			break;

		}

	}
}
