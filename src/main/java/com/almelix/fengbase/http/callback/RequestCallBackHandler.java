/*
 * Progress hook that receives the total, the current amount and a force-refresh flag.
 */
package com.almelix.fengbase.http.callback;

/**
 * 上传进度: 返回 false 时取消上传。
 */
public interface RequestCallBackHandler {
    boolean updateProgress(long total, long current, boolean forceUpdateUI);
}
