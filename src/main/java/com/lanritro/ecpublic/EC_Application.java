/*
 * Turns on ACRA crash reporting for the whole process, as soon as the application object is
 * created and before any activity starts.
 */
package com.lanritro.ecpublic;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

/**
 * In silent mode, crash reports are sent with no user prompt as JSON in a POST, and hold only the
 * listed fields.
 */
@ReportsCrashes(
		formKey = "",
		mode = ReportingInteractionMode.SILENT,
		reportType = HttpSender.Type.JSON,
		formUri = "https://203.0.113.10/ECService/Services/UtilService/crashReport",
		httpMethod = HttpSender.Method.POST,
		customReportContent = { ReportField.APP_VERSION_CODE,
								ReportField.APP_VERSION_NAME,
								ReportField.ANDROID_VERSION,
								ReportField.PACKAGE_NAME,
								ReportField.DEVICE_ID,
								ReportField.REPORT_ID,
								ReportField.BUILD,
								ReportField.STACK_TRACE
		})
public class EC_Application extends Application {
	
	@Override
    public void onCreate() {
        super.onCreate();

        ACRA.init(this);
    }
}
