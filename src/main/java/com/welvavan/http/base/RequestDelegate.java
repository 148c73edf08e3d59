/*
 * Receives the three lifecycle events of a request. The nested ProgressDelegate ties a loading
 * dialog to those events.
 */
package com.welvavan.http.base;

import android.content.Context;

import com.welvavan.widget.dialog.LoadingDialog;

public interface RequestDelegate {

    void onStart(HttpResponse response);

    void onFailure(HttpResponse response);

    void onSuccess(HttpResponse response);

    public static class ProgressDelegate implements RequestDelegate {

        protected LoadingDialog loadingDialog;

        public ProgressDelegate(Context context) {
            // One dialog is created per delegate and made not cancelable, so the user cannot
            // dismiss it while a request runs.
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCancelable(false);
        }

        @Override
        public void onStart(HttpResponse response) {
            // Shown only when the request asked for progress, but both end events dismiss it
            // either way.
            if (response.isShowProgress()) {
                loadingDialog.show();
            }
        }

        @Override
        public void onFailure(HttpResponse response) {
            loadingDialog.dismiss();
        }

        @Override
        public void onSuccess(HttpResponse response) {
            loadingDialog.dismiss();
        }

    }
}
