/*
 * Runs a complaint-entry screen. It loads violation categories from the local database into a
 * spinner and fetches subcategories from the server whenever a category is picked. On submit it
 * checks the entered fields in a fixed order, then posts a ComplaintBean through Volley; the
 * reply's complaint number feeds a dialog that offers to open the evidence-upload screen. Both
 * kinds of request share one success listener and one error listener, which tell replies apart by
 * onclickKey: 1 for registration, 2 for subcategories, set just before each request is queued.
 * mQueue is assigned in onStart, so requests depend on onStart having run first.
 */
package com.lanritro.ecpublic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TimePicker;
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
import com.lanritro.pojo.MasterFieldCode;
import com.lanritro.util.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every view lookup, the dialogs and both Volley listeners work through this instance's fields, so
 * the listeners read whatever state was set by the request queued last.
 */
public class ECPublicNewComplaint extends Activity implements View.OnClickListener {
	 ImageView btn_home;
	 Button register_complaint;
	 EditText citizen_name,citizen_mobile_no,citizen_email_id,complaint_details,incident_location;
	 /**
	  * Read from the "ECI_AGENT" preferences in onCreate and shown in the read-only mobile field,
	  * so the user cannot type a different number.
	  */
	 String citizen_stored_mobile_number;
	 String name_cd,mobileno,emailid,description,date_str,time_str,incident_str;
	 /**
	  * Every request carries this tag so onDestroy can cancel all of them in one call.
	  */
	 public static final String REQUEST_TAG = "ECLoginActivity";
	 private RequestQueue mQueue;
	 /**
	  * Holds only the most recently built request; each new request replaces it.
	  */
	 private VolleyGsonRequest<?> volleyRequest;
	 private ProgressDialog progressDialog;
	
	 //calender variable
	 int onclickKey=0;
	 EditText btn_date;
	 EditText btn_time;
	 Calendar calendar;
	 Calendar calendarmin;
	 Calendar calendarmax;
	 /**
	  * Set to 1 when the date dialog is opened; datePickerListener writes to the date field only
	  * when it is 1.
	  */
	 int KEY=0;
	 /**
	  * These hold the picker start values. month is 0-based when handed to DatePickerDialog but
	  * left 1-based after a pick, which is harmless because the next open parses the field again.
	  */
	 int day, month, year, hour, min;
	 protected DatePickerDialog dpd;
	 protected TimePickerDialog tpd;
	 //categorisation spinner
	 Spinner spinner_categorisation,spinner_complaint_location,categorisation_sub;
	 /**
	  * Maps each location ID to its display text.
	  */
	 Map<Integer, String> spinner_locationadapter;
	 /**
	  * Both maps go from field-code ID to display text. Code turns a selected text back into an ID
	  * by scanning every key with a case-insensitive compare, so if two entries share a text, the
	  * last one iterated wins.
	  */
	 Map<Integer, String> spinner_categoryadapter,spinner_categorysub_adapter;
	 /**
	  * Display strings in the order received, backing the spinner adapters; spinner positions
	  * follow this order.
	  */
	 List<String> arraySubcategory,arrayCategory;
	 String complaintID;
	 private Handler handler;
	 ComplaintBean complaintBean;
	 Integer dayofweek;
	 /**
	  * Only appears in a log message.
	  */
	 int noOfTimesCalled = 0;
	 /**
	  * Created during field initialisation with this activity as its context.
	  */
	 DBHelper dbHelper=new DBHelper(this);
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_complaint);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SharedPreferences prfs = getApplicationContext().getSharedPreferences("ECI_AGENT", MODE_PRIVATE);
		// Uses "" as the default when no number has been stored yet.
		citizen_stored_mobile_number=prfs.getString("ECI_MOBILE_NO","")!=null? prfs.getString("ECI_MOBILE_NO",""):"";
		handler=new Handler();
		spinner_categorisation=(Spinner) findViewById(R.id.categorisation);
		categorisation_sub=(Spinner) findViewById(R.id.categorisation_sub);
		
		//code added to get category from database
        ArrayList<MasterFieldCode> ms=dbHelper.getViolationCategory("MasterFieldCode");
        // Builds the ID-to-text map and a parallel list from the local rows; the adapter below
        // shows the list in that same order.
        spinner_categoryadapter=new HashMap<>();
        arrayCategory = new ArrayList<String>();
        for(int i=0;i<ms.size();i++)
        {
        	spinner_categoryadapter.put(ms.get(i).getFieldCodeID(), ms.get(i).getDerivedValue());
 	  		arrayCategory.add(ms.get(i).getDerivedValue());
        }
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayCategory);
		adapter.setDropDownViewResource(R.layout.spinner_textview);
		spinner_categorisation.setAdapter(adapter);
		// Opens the category dropdown one second after creation, so the user is asked for a
		// category first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				spinner_categorisation.performClick();
            }

        }, 1000);
		
		// Each selection maps the chosen text back to its ID and requests that category's
		// subcategories from the server.
		spinner_categorisation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String name=spinner_categorisation.getSelectedItem().toString();
				Integer categoryid = null;
				for(Integer id_da:spinner_categoryadapter.keySet())
				{
					if(spinner_categoryadapter.get(id_da).equalsIgnoreCase(name))
						categoryid=id_da;
				}
				getSubcategorisation(categoryid);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Treats "nothing selected" the same way, re-fetching subcategories for whatever
				// item the spinner still reports.
				String name=spinner_categorisation.getSelectedItem().toString();
				Integer categoryid = null;
				for(Integer id_da:spinner_categoryadapter.keySet())
				{
					if(spinner_categoryadapter.get(id_da).equalsIgnoreCase(name))
						categoryid=id_da;
				}
				getSubcategorisation(categoryid);
				
			}
		});
		
		//complain location spinner
		spinner_complaint_location=(Spinner) findViewById(R.id.complaint_location);
		// Positions in this spinner later index R.array.loaction_id, so that array and
		// R.array.loaction must keep the same length and order.
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.loaction, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_complaint_location.setAdapter(adapter2);
		// setViews runs again in onStart. It can be repeated because it creates the progress
		// dialog only once and fills the date and time only when those fields are empty.
		setViews();
	}

	/**
	 * The category ID is appended to the subcategory URL, so a null ID ends up as the text "null".
	 * The request expects a MasterFieldCode[] and shows the progress dialog, which the listeners
	 * dismiss.
	 */
	private void getSubcategorisation(Integer id) {
		 Log.v("id",""+id);
		 final String url = EC_URL.host_uri + EC_URL.utilService + EC_URL.listSubFieldCode + id;
		 progressDialog.show();
		volleyRequest = new VolleyGsonRequest<MasterFieldCode[]>(	Request.Method.POST,url, null, MasterFieldCode[].class,new VolleySuccessListener(), new VolleyErrorListener(),this);
		volleyRequest.setShouldCache(false);
		volleyRequest.setTag(REQUEST_TAG);
		// Setting the key to 2 before queueing makes the success listener treat the reply as
		// subcategories.
		onclickKey=2;
		mQueue.add(volleyRequest);
		
	}
	 @Override
	protected void onStart() {
		 super.onStart();
		 setViews();
	    	// Gets the shared request queue that both request paths add to.
	    	mQueue=VolleyRequestQueue.getInstance(this).getRequestQueue();
	    }

	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// Cancels this screen's tagged requests so no callback runs against a finished
	    	// activity.
	    	if(mQueue!=null)
	    		mQueue.cancelAll(REQUEST_TAG);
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
		citizen_name=(EditText) findViewById(R.id.reg_citizen_name);
		citizen_mobile_no=(EditText) findViewById(R.id.reg_citizen_mobileno);
		// Removing the key listener makes the field non-editable while it still shows the stored
		// number.
		citizen_mobile_no.setKeyListener(null);
		citizen_mobile_no.setText(citizen_stored_mobile_number);
		citizen_email_id=(EditText) findViewById(R.id.reg_citizen_emailid);
		complaint_details=(EditText) findViewById(R.id.reg_complaint_details);
		incident_location=(EditText) findViewById(R.id.reg_citizen_incidentloaction);
		register_complaint=(Button) findViewById(R.id.btn_newcomplaint);
		register_complaint.setOnClickListener(this);
		// Keeps a single ProgressDialog per activity, even though onStart calls this method again.
		if(progressDialog==null)
			progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		
		btn_home=(ImageView) findViewById(R.id.btnhome);
		btn_home.setOnClickListener(this);
		
		btn_date = (EditText) findViewById(R.id.reg_citizen_date);
	    // Making the date and time fields non-focusable sends taps to onClick, which opens a
	    // picker instead of the keyboard.
	    btn_date.setFocusable(false);
	    btn_date.setOnClickListener(this);
	    btn_time = (EditText) findViewById(R.id.reg_citizen_time);
	    btn_time.setFocusable(false);
	    btn_time.setOnClickListener(this);
	    
	    // Defaults are today in yyyy-MM-dd and the current time in HH:mm; for example, 2:05 PM
	    // becomes "14:05".
	    Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String startdate = df.format(c.getTime());
        // Only an empty field is filled, so returning to the screen keeps any date or time already
        // chosen.
        if(btn_date.getText().length()==0)
        	btn_date.setText(startdate);
        
        SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");
        String starttime = df2.format(c.getTime());
        if(btn_time.getText().length()==0)
        	btn_time.setText(starttime);
	    
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btnhome:
			Intent intent=new Intent(this,ECPublicMainActivity.class);
			// CLEAR_TOP brings back an existing main screen instead of stacking a new one, and
			// this screen is finished before the start.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finishMyActivity();
			startActivity(intent);
			break;
			
		case R.id.reg_citizen_date:
			calendar = Calendar.getInstance();
		       String date=btn_date.getText().toString();
		       if(!date.equalsIgnoreCase(""))
			      {
				      // Parsing relies on fixed yyyy-MM-dd positions: year from chars 0-3, month
				      // from 5-6, day from 8-9. The month goes through getMonthInt because
				      // DatePickerDialog expects it 0-based, so "03" gives 2.
				      year = Integer.parseInt(date.substring(0, 4));
				      month = getMonthInt(date.substring(5, 7));
				      day = Integer.parseInt(date.substring(8, 10));
			      }
		       else
		       {
		    	   day = calendar.get(Calendar.DAY_OF_MONTH);
			       month = calendar.get(Calendar.MONTH);
			       year = calendar.get(Calendar.YEAR);
		       }
		        KEY=1;
		        Log.v("time",""+date+"--"+year+"-"+month+"-"+day);
		        
				dpd = new DatePickerDialog(this, datePickerListener, year, month, day);
				calendarmax=Calendar.getInstance();
				// Capping the picker at the current moment prevents choosing a future incident
				// date.
				dpd.getDatePicker().setMaxDate(calendarmax.getTimeInMillis());
				dpd.show();
			
			break;
		case R.id.reg_citizen_time:
			calendar = Calendar.getInstance();
			
			String time1=btn_time.getText().toString();
			if(time1.equalsIgnoreCase(""))
			{
				hour = calendar.get(Calendar.HOUR_OF_DAY);
				min = calendar.get(Calendar.MINUTE);
			}
			else
			{
				// Parsing relies on fixed HH:mm positions: hour from chars 0-1, minute from chars
				// 3-4.
				hour=Integer.parseInt(time1.substring(0, 2));
				System.out.println("hour: "+hour);
				min=Integer.parseInt(time1.substring(3, 5));
				System.out.println("min: "+min);
			}
			// The false flag shows a 12-hour clock, but the listener still receives hours 0-23.
			tpd = new TimePickerDialog(this, timePickerListener, hour, min, false);
			tpd.show();
			break;
		case R.id.btn_newcomplaint:
			// Submission first collects the trimmed text of every field.
			name_cd = citizen_name.getText().toString().trim();
			mobileno = citizen_mobile_no.getText().toString().trim();
			emailid = citizen_email_id.getText().toString().trim();
			date_str = btn_date.getText().toString().trim();
			time_str = btn_time.getText().toString().trim();
			incident_str = incident_location.getText().toString().trim();
			description = complaint_details.getText().toString().trim();
			Toast toast;
			String name=spinner_categorisation.getSelectedItem().toString();
			Integer categoryid = null;
			for(Integer id:spinner_categoryadapter.keySet())
			{
				if(spinner_categoryadapter.get(id).equalsIgnoreCase(name))
					categoryid=id;
			}
			if(emailid==null)
        	{
        		emailid="";
        	}
			// The checks run in order and only the first failing one shows a toast. The
			// description and the mobile number each need at least 10 characters, and the email is
			// optional but must match Patterns.EMAIL_ADDRESS when given.
			if(categoryid==0)
			{
				
				toast = Toast.makeText(getApplicationContext(), "Enter a Complaint Category",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0, 0);
				toast.show();
			}
			else if (date_str.equals("") || date_str==null) {
				toast = Toast.makeText(getApplicationContext(), "Choose a incident date",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0, 0);
				toast.show();

			}
			else if (time_str.equals("") || time_str==null) {
				toast = Toast.makeText(getApplicationContext(), "Choose a incident time",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,100, 0);
				toast.show();

			}
			else if (incident_str.equals("") || date_str==null) {
				toast = Toast.makeText(getApplicationContext(), "Enter a incident location",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0, 0);
				toast.show();

			}
			
			else if (description.equals("") || description.length() < 10) {
				toast = Toast.makeText(getApplicationContext(), "Description Too Short or is Empty",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0, 0);
				toast.show();

			} else if (mobileno.equals("") || mobileno.length() < 10) {
				toast = Toast.makeText(getApplicationContext(), "Enter a Valid Mobile No.",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0, 0);
				toast.show();

			} else if ((emailid != null && !emailid.equalsIgnoreCase("")) && !Patterns.EMAIL_ADDRESS.matcher(emailid).matches()) {
				toast = Toast.makeText(getApplicationContext(), "Enter a valid Email Id",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0, 0);
				toast.show();

			} 
			else {
				//if service is available
				if(EC_URL.isServiceDone)
					register_new_complaint(name_cd,mobileno,emailid,description,date_str,time_str,incident_str,getResources().getIntArray(R.array.loaction_id)[spinner_complaint_location.getSelectedItemPosition()],incident_str);
				else
				//if service is not available
				{
					register_new_complaint("Agent123","9000000000","Sports","Hello","date","time","in_lo",98,"");
					upload_evidence_complaint("ECTN0980923",1234);
					
				}
				
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Resolves the category and subcategory IDs from the selected texts and posts a bean built
	 * from them. If the subcategory spinner has no selection, nothing is sent and no message is
	 * shown.
	 */
	private void register_new_complaint(String cname, String cmobileno,String emailid, String comp_desc,String date_str,String time_str,String incident_str,Integer locationid,String location) {
		
		final String url = EC_URL.host_uri+EC_URL.compliantService+EC_URL.registerCompliant;
		
		//catefory name
		String catgorey_name=spinner_categorisation.getSelectedItem().toString();
		// getSelectedItem returns null when the subcategory spinner has no adapter, which happens
		// after an empty subcategory reply.
		String catgorey_sub=categorisation_sub.getSelectedItem()!=null ? categorisation_sub.getSelectedItem().toString() : null;
		if(catgorey_name!=null && catgorey_sub!=null)
		{
			Integer categoryid = null;
			for(Integer id:spinner_categoryadapter.keySet())
			{
				if(spinner_categoryadapter.get(id).equalsIgnoreCase(catgorey_name))
					categoryid=id;
			}
			Integer category_sub_id = null;
			// The map is non-null here because the subcategory spinner only gets items in the
			// listener branch that also builds this map.
			for(Integer id:spinner_categorysub_adapter.keySet())
			{
				if(spinner_categorysub_adapter.get(id).equalsIgnoreCase(catgorey_sub))
					category_sub_id=id;
			}
			System.out.println(""+categoryid+category_sub_id);
			//After successful registration store the complaint number
			//Got complaint id and send it to upload_evidence_complaint()
			 
			ComplaintBean complaintBean=new ComplaintBean();
			complaintBean.setComplaintSubmitterName(cname);
			complaintBean.setComplaintSubmitterMobileNo(cmobileno);
			complaintBean.setComplaintSubmitterEmailID(emailid);
			complaintBean.setComplaintContent(comp_desc);
			complaintBean.setComplaintCategoryID(categoryid);
			complaintBean.setComplaintViolationTypeID(category_sub_id);
			// The location ID goes in the bean and the location parameter becomes the location
			// text; incident_str is not written to the bean.
			complaintBean.setLocationID(locationid);
			complaintBean.setLocation(location);
			complaintBean.setIncidentDate(date_str);
			complaintBean.setIncidentTime(time_str);
			complaintBean.setComplaintSource(4);
			complaintBean.setAccessTypeID(1);
			
			progressDialog.show();
			volleyRequest = new VolleyGsonRequest<ComplaintBean>(
					Request.Method.POST, url, complaintBean, ComplaintBean.class,
					new VolleySuccessListener(), new VolleyErrorListener(),
					this);
			volleyRequest.setShouldCache(false);
			volleyRequest.setTag(REQUEST_TAG);
			// Setting the key to 1 makes the success listener cast the reply to ComplaintBean.
			onclickKey = 1;
			mQueue.add(volleyRequest);
		}
		
	}

	public void upload_evidence_complaint(String complaintNumber, Integer complaintID) {
		// The final copies let the anonymous button listeners capture these values.
		final String complaintNo=complaintNumber;
		final Integer complaintid=complaintID;
		AlertDialog.Builder builder = new AlertDialog.Builder(ECPublicNewComplaint.this);
		builder.setTitle("Acknowledgement");
		builder.setMessage("Your Complaint has been submitted successfully \nYour Complaint No. is "+complaintNumber+"\nDo you want to upload Evidence?");
		// The dialog cannot be dismissed by back or an outside tap, so the user must choose a
		// button; either choice finishes this screen.
		builder.setCancelable(false);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Evidence upload receives the server's complaint ID and number under the keys
				// "ComplaintId" and "ComplaintNumber".
				Intent i = new Intent(ECPublicNewComplaint.this, EC_AddMediaActivity.class);
				i.putExtra("ComplaintId", complaintid);
                i.putExtra("ComplaintNumber", complaintNo);
				dialog.dismiss();
				startActivity(i);
				finishMyActivity();
				
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(ECPublicNewComplaint.this,ECPublicMainActivity.class);
				finishMyActivity();
				startActivity(i);
				dialog.dismiss();
				
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so Back never leaves directly; the screen closes only through the
		// dialog's Yes button.
		save_work();
	}
	
public void save_work() {
        
        
        AlertDialog.Builder builder = new AlertDialog.Builder(ECPublicNewComplaint.this);
		builder.setTitle("Confirm");
		builder.setMessage("Do you want to leave this page, All data will be lost?");
		// Yes finishes the screen without saving anything and opens the main screen.
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(ECPublicNewComplaint.this, ECPublicMainActivity.class);
				finishMyActivity();
				startActivity(i);
				dialog.dismiss();
				
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
        
	}
	
// getting month int format
	public int getMonthInt(String month)
	{
		// Converts "01" through "12" to Calendar's 0-based month, so "12" returns 11; any other
		// text falls through to 0.
		int month_ret = 0;
		if(month.equalsIgnoreCase("01"))
		{
			month_ret=0;
		}
		else if(month.equalsIgnoreCase("02"))
		{
			month_ret=1;
		}
		else if(month.equalsIgnoreCase("03"))
		{
			month_ret=2;
		}
		else if(month.equalsIgnoreCase("04"))
		{
			month_ret=3;
		}
		else if(month.equalsIgnoreCase("05"))
		{
			month_ret=4;
		}
		else if(month.equalsIgnoreCase("06"))
		{
			month_ret=5;
		}
		else if(month.equalsIgnoreCase("07"))
		{
			month_ret=6;
		}
		else if(month.equalsIgnoreCase("08"))
		{
			month_ret=7;
		}
		else if(month.equalsIgnoreCase("09"))
		{
			month_ret=8;
		}
		else if(month.equalsIgnoreCase("10"))
		{
			month_ret=9;
		}
		else if(month.equalsIgnoreCase("11"))
		{
			month_ret=10;
		}
		else if(month.equalsIgnoreCase("12"))
		{
			month_ret=11;
		}
		return month_ret;
	}
// Time picker for the incident time
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker arg0, int selectedHour,int selectedMIN) {
			String Hour, MIN;
			
			// Pads the hour and minute to two digits, so 7:05 becomes "07:05", matching the HH:mm
			// positions parsed in onClick.
			if (selectedHour <= 9) {
				Hour = "0" + selectedHour;
			} else {
				Hour = String.valueOf(selectedHour);
			}
			// Minute 0 is written as ":00" directly, which gives the same result as padding.
			if (selectedMIN == 0) {
				btn_time.setText(Hour + ":00");
			} else {

				if (selectedMIN <= 9) {
					MIN = "0" + selectedMIN;
				} else {
					MIN = String.valueOf(selectedMIN);
				}
				btn_time.setText(Hour + ":" + MIN);
			}
		}
	};

//Date picker
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be caled.
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
			Log.i("date","open"+noOfTimesCalled);
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// Converts the picker's 0-based month back to 1-based before padding, so month 2, day
			// 5 becomes "-03-05".
			month=month+1;
			String date,month_st;
			if(day<=9)
			{
				date="0"+day;
			}
			else
			{
				date=String.valueOf(day);
			} 
			if(month<=9)
			{
				month_st="0"+month;
			}
			else
			{
				month_st=String.valueOf(month);
			}
				// Only KEY 1 writes the field; any other value drops the pick.
				switch (KEY) {
				case 1:
					btn_date.setText(year + "-" + month_st + "-" + date);
					break;
				default:
					break;
			}

		}
	};
	private class VolleySuccessListener implements
	Response.Listener<Object> {
	@Override
	public void onResponse(Object response) {
		// Dismisses the progress dialog first, then dispatches on onclickKey, which names the
		// request queued most recently.
		progressDialog.dismiss();

		if (response != null) {

			progressDialog.hide();

			switch (onclickKey) {

			case 1:
				if (response != null) {
					// The registration reply carries the complaint number and ID that are passed
					// to the acknowledgement dialog.
					ComplaintBean complaintBean=(ComplaintBean)response;
					Log.v("data got",complaintBean.getComplaintNumber()+"----"+complaintBean.getComplaintID());
					upload_evidence_complaint(complaintBean.getComplaintNumber(),complaintBean.getComplaintID());
				}
				break;
				
	case 2:
					
		MasterFieldCode[] ms = (MasterFieldCode[]) response;
		// A non-empty reply rebuilds both the subcategory map and the list together, keeping them
		// in step for later lookups.
		if(ms.length>0)
		{
			spinner_categorysub_adapter=new HashMap<>();
			arraySubcategory = new ArrayList<String>();
			for(int i=0;i<ms.length;i++)
			{
				spinner_categorysub_adapter.put(ms[i].getFieldCodeID(), ms[i].getDerivedValue());
				arraySubcategory.add(ms[i].getDerivedValue());
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(ECPublicNewComplaint.this, android.R.layout.simple_spinner_item, arraySubcategory);
			adapter.setDropDownViewResource(R.layout.spinner_textview);
			categorisation_sub.setAdapter(adapter);
		}
		else
			categorisation_sub.setAdapter(null);
					        
	break;
					
		
			default:
				break;
			}
			
		}

	}

}

private class VolleyErrorListener implements Response.ErrorListener {
	@Override
	public void onErrorResponse(VolleyError error) {
		progressDialog.dismiss();

		Log.e("Error in service", error.toString());
		String errormsg = "Server Error... Try again later.";
		// Order matters here: in Volley, NoConnectionError is a subclass of NetworkError, so it is
		// caught by the first branch before the NetworkError check.
		if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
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

		// Show alert
		AlertDialog.Builder alert = new AlertDialog.Builder(
				ECPublicNewComplaint.this);
		alert.setTitle("Error");
		alert.setMessage(errormsg);
		alert.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						
						// Ok retries the subcategory fetch for the current category when that was
						// the request that failed; otherwise it only closes the dialog.
						if(onclickKey==2)
						{
						String name=spinner_categorisation.getSelectedItem().toString();
						Integer categoryid = null;
						for(Integer id_da:spinner_categoryadapter.keySet())
						{
							if(spinner_categoryadapter.get(id_da).equalsIgnoreCase(name))
								categoryid=id_da;
						}
						getSubcategorisation(categoryid);
						}
						dialog.cancel();
					}
				});
		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.cancel();
						// Cancel closes the dialog and finishes the whole screen.
						finishMyActivity();
					}
				});
		alert.setCancelable(false);
		alert.show();

	}
}

	
	
}
