/*
 * Shows the details of one complaint that arrives as a Serializable ComplaintBean under the extra
 * key "ComplaintBean". setViews binds the text views and fills them from the bean, turning the
 * numeric status into a label. Because it runs from both onCreate and onStart, the fields are
 * refilled each time the screen starts. With no extras, a dialog is shown instead. Home goes back
 * to the main screen; back only finishes this one.
 */
package com.lanritro.ecpublic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lanritro.pojo.ComplaintBean;

public class ECComplaintStatusActivity extends Activity implements View.OnClickListener {

    TextView txt_complaintNo, txt_citizenName, txt_complaintStatus, txt_complaintDetails,
            txt_officerActionCmts, txt_complaintCategory, txt_complaintMobileNo, txt_complaintTime;
    ImageView btn_home;
    Button btn_ok;
    ComplaintBean complaintBean;
    private RequestQueue mQueue;
    public static final String REQUEST_TAG = "ECLoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_eccomplaint_status);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setViews();
    }

    private void setViews() {

        txt_complaintNo = (TextView) findViewById(R.id.complaint_id_value);
        txt_citizenName = (TextView) findViewById(R.id.complainer_name_value);
        txt_complaintStatus = (TextView) findViewById(R.id.status_value);
        txt_complaintDetails = (TextView) findViewById(R.id.description_value);
        txt_officerActionCmts = (TextView) findViewById(R.id.officer_comments_value);
        txt_complaintMobileNo = (TextView) findViewById(R.id.complainer_mobileno_value);
        txt_complaintTime = (TextView) findViewById(R.id.complaint_date_time_value);
        btn_home = (ImageView) findViewById(R.id.btnhome);
        btn_home.setOnClickListener(this);
        // Extras come from the search screen, which puts the bean in before starting this screen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            complaintBean = (ComplaintBean) extras.getSerializable("ComplaintBean");

            // Status codes: 1 Open, 2 On Progress, 3 Rejected, 6 Closed.
            Integer cpstatus = complaintBean.getComplaintStatus();

            String compstatus;

            // Complaint Status = 1= Open, 2=On progress, 3= Rejected, 6= Closed
            if (cpstatus == 1) {
                compstatus = "Open";
            } else if (cpstatus == 2) {
                compstatus = "On Progress";
            } else if (cpstatus == 3) {
                compstatus = "Rejected";
            } else if (cpstatus == 6) {
                compstatus = "Closed";
            } else {
                // Any other code, e.g. 4 or 5, shows the same label as 2.
                compstatus = "On Progress";
            }

            // Each text field shows an empty string when its bean value is null.
            txt_complaintNo
                    .setText(complaintBean.getComplaintNumber() != null ? complaintBean
                            .getComplaintNumber() : "");
            txt_citizenName.setText(complaintBean.getComplaintSubmitterName() != null ? complaintBean
                    .getComplaintSubmitterName() : "");
            txt_complaintStatus.setText(compstatus);
            txt_complaintDetails.setText(complaintBean.getComplaintContent() != null ? complaintBean
                    .getComplaintContent() : "");
            // Officer comments are always shown blank.
            txt_officerActionCmts.setText("");
            txt_complaintMobileNo
                    .setText(complaintBean.getComplaintSubmitterMobileNo() != null ? complaintBean
                            .getComplaintSubmitterMobileNo() : "");
            // The creation date is shown through toString, so its format depends on the type the
            // bean holds.
            txt_complaintTime
                    .setText(complaintBean.getCreatedDate() != null ? complaintBean.getCreatedDate().toString() : "");

        } else {
            // dialog
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            // Without extras the fields keep their layout defaults and only this dialog is shown.
            alert.setTitle("Data Missing");
            alert.setMessage("Try again later.. Server no response");
            alert.setNegativeButton("OK", null);
            alert.setCancelable(false);
            alert.show();
        }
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
        // Finishing returns to the screen below, which is the search screen when this one was
        // opened from there.
        finishMyActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnhome:
                Intent intent = new Intent(this, ECPublicMainActivity.class);
                // CLEAR_TOP reuses an existing main screen and removes the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishMyActivity();
                startActivity(intent);
                break;
        }
    }
}
