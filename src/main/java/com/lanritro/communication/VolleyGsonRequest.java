/*
 * Sends an optional object as a JSON body through Volley and turns the reply into an instance of a
 * given class with Gson. The constructor serialises the body once. Volley then reads it through
 * getBody, takes the JSON headers from getHeaders and calls parseNetworkResponse. deliverResponse
 * then hands the parsed object to the listener. The HTTP status of the last parsed response is
 * kept for getStatusCode.
 */
package com.lanritro.communication;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class VolleyGsonRequest<T> extends Request<T> {
	private final Gson gson = new Gson();
	private Priority priority = Priority.NORMAL;
	private final Class<T> clazz;
	private final Response.Listener<? super T> listener;
	private String mRequestBody;
	private static final String PROTOCOL_CHARSET = "utf-8";
	/**
	 * Written in parseNetworkResponse, so it reads 0 until a response has been parsed.
	 */
	private int mStatusCode;
	private Context context;

	public VolleyGsonRequest(int method, String url,
                             Object requestBodyObject, Class<T> theClass, Response.Listener<? super T> theListener,
                             Response.ErrorListener errorListener, Context context) {
		super(method, url, errorListener);
		clazz = theClass;
		listener = theListener;
		this.context = context;
		// With a null body object, mRequestBody stays null and getBody sends no body.
		if (requestBodyObject != null) {
			Log.i("on request", gson.toJson(requestBodyObject));
			mRequestBody = gson.toJson(requestBodyObject);
		}
	}

	/**
	 * Returns the raw POST or PUT body to be sent.
	 *
	 * Returns null when there is no body.
	 */
	@Override
	public byte[] getBody() {
		try {
			// Encodes as UTF-8, the same charset named in the Content-Type header.
			return mRequestBody == null ? null : mRequestBody
					.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.wtf(
					"Unsupported Encoding while trying to get the bytes of %s using %s",
					mRequestBody, PROTOCOL_CHARSET);
			return null;
		}
	}

	@Override
	public String getBodyContentType() {
		return null;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		// The JSON content type is sent through this header map.
		headers.put("Content-Type", "application/json; charset=utf-8");
		headers.put("Accept", "application/json");
		return headers;
	}

	@Override
	public Priority getPriority() {
		return priority;
	}

	public void setPriority(Priority priority) {
		this.priority = priority;
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> tResponse = null;
		// The status is recorded before parsing, so it is set even when parsing then fails.
		mStatusCode = response.statusCode;
		try {

			String json = "";

			// Decoded with the platform default charset and used only for logging and the "null"
			// check.
			String responseText = new String(response.data);
			Log.i("Respone Volley", "[json]: " + responseText);
			// A body that reads as the literal text null, in any case, becomes a ParseError and is
			// not handed to Gson.
			if ((response.data) != null && !responseText.equalsIgnoreCase("null")) {
				// The body is decoded again with the charset from the response headers before Gson
				// parses it.
				json = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));

				tResponse = Response.success(gson.fromJson(json, clazz),
						HttpHeaderParser.parseCacheHeaders(response));
			}else{
				Throwable theError = new Throwable("error");
				tResponse = Response.error(new ParseError(theError));
			}

		} catch (UnsupportedEncodingException e) {
			Log.e("Error in volley", e.toString() + "");
			tResponse = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			Log.e("Error in volley", e.toString() + "");
			tResponse = Response.error(new ParseError(e));
		}

		return tResponse;
	}
}
