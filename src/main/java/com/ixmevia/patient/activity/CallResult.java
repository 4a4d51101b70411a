package com.ixmevia.patient.activity;

import org.json.JSONException;
import org.json.JSONObject;

public class CallResult {
	
	public enum CALL_ERROR
	{
		ERROR_PENDING,
		ERROR_OK,
		ERROR_HTTP,
		ERROR_CLIENT_PROTOCAL,
		ERROR_IO
	}
	
	private int code;
	private String message;
	private JSONObject data;
	private String error;
	private CALL_ERROR call_error;

	/**
	 * Parsing stops at the first missing or mistyped key. A body that is not JSON or has no code is a
	 * protocol error; once the code is read, call_error is ERROR_OK and the later fields keep their
	 * defaults.
	 */
	public CallResult(String json) {
		try {
			call_error = CALL_ERROR.ERROR_CLIENT_PROTOCAL;
			JSONObject jo = new JSONObject(json);
			code = jo.getInt("code");
			call_error = CALL_ERROR.ERROR_OK;
			message = jo.getString("message");
			data = jo.getJSONObject("data");
			error = jo.getString("error");
		} catch (JSONException e) {
			if (call_error != CALL_ERROR.ERROR_OK)
				error = e.toString();
			e.printStackTrace();
		}
	}

	public CallResult(CALL_ERROR error, String info) {
		call_error = error;
		this.error = info;
	}
	
	public String getMessage() {
		return message;
	}
	
	/**
	 * Success requires both no call error and a server code of 0.
	 */
	public boolean isOK() {
		return call_error == CALL_ERROR.ERROR_OK && code == 0;
	}
	
	public int getCode() {
		return code;
	}
	public JSONObject getData() {
		return data;
	}
	public String getError() {
		return (error != null && !error.isEmpty())? error : message;
	}
};
