package com.lanritro.communication;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/*
 * Holds the one Volley request queue that every screen of the app adds its requests to.
 */
public class VolleyRequestQueue {

	private static VolleyRequestQueue mInstance;
	private RequestQueue mRequestQueue;

	private VolleyRequestQueue(Context context) {
		// The application context keeps the queue from holding on to the first activity.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized VolleyRequestQueue getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleyRequestQueue(context);
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
