/*
 * Declares callbacks for one download's lifecycle: progress with current, total and per-second
 * counts, single and next results, start, pause, retry, cancel, finish, and failure, exception and
 * warning reports.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.network.DownloadResult;

public interface DownloadCallback {

	public void onFailure(Throwable t);

	public void onResult(DownloadResult result);

	public void onNextResult(DownloadResult result);

	public void onProgress(long now, long total, long perSecond);

	public void onStart2();

	public void onComplete();

	public void onSuccess();

	public void onException(Throwable t);

	public void onWarning(Throwable t);

	public void onPause();

	public void onRetry();

	public void onFinish();

	public void onCancel2();
}
