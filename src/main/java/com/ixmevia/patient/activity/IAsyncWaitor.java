/*
 * Callback for an asynchronous request: it receives a CallResult and supplies the Context the
 * caller needs.
 */
package com.ixmevia.patient.activity;

import android.content.Context;

/**
 * Server.request 的异步回调
 */
public interface IAsyncWaitor {
	void onResponse(CallResult callResult);

	Context getContext();
}
