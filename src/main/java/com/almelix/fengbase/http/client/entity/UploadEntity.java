/*
 * Lets an upload body accept a handler for its progress reports.
 */
package com.almelix.fengbase.http.client.entity;

import com.almelix.fengbase.http.callback.RequestCallBackHandler;

public interface UploadEntity {
    void setCallBackHandler(RequestCallBackHandler callBackHandler);
}
