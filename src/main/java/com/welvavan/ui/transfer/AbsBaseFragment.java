/*
 * Base fragment that logs lifecycle calls, tints the status bar from KitKat on, and tracks started
 * instances in a static set keyed by hashCode. onStart adds the instance, clears inBackground and
 * cancels the transfer notification. onStop removes the instance, and once the set is empty it
 * sets inBackground and shows the running notification. It also shares text through SMS, with one
 * fallback intent and then the system chooser.
 */
package com.welvavan.ui.transfer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.welvavan.bbs.AppResources;
import com.welvavan.logger.Logger;
import com.welvavan.ui.base.BaseFragment;
import com.system.util.NotificationHelper;
import com.system.util.ShareHelper;
import com.system.util.SystemBarTintManager;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class AbsBaseFragment extends BaseFragment {

    /**
     * Static, so it is shared by every subclass; a set ignores a second add of the same id, so an
     * instance is counted once.
     */
    private static final Set<Integer> activeActivities = new LinkedHashSet<Integer>();

    /**
     * True from the moment the last started instance stops until any instance starts again.
     */
    public static boolean inBackground = false;

    public boolean isCreated = true;

    @Override
    public void onCreate(Bundle arg0) {
        Logger.info(this, "onCreate");
        isCreated = true;
        setupStatusBar();
        super.onCreate(arg0);
    }

    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            tintManager.setStatusBarEnabled(true);
            tintManager.setStatusBarColor(getResources().getColor(AppResources.ColorRes2.green_tag));
        }
    }

    @Override
    public void onDestroy() {
        Logger.info(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.info(this, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.info(this, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger.info(this, "onStart");
        super.onStart();

        addActiveActivity();
        inBackground = false;
        // Runs on every start, while the cancel in addActiveActivity runs only when the set was
        // empty.
        NotificationHelper.getInstance().cancelTransferNotification(ShareHelper.getInstance().getApplicationContext());
    }

    @Override
    public void onStop() {
        Logger.info(this, "onStop");
        // Removed before super.onStop, so the notification decision is made while this instance
        // still counts as stopping.
        removeActiveActivity();
        super.onStop();
    }

    /**
     * Add the specified Activity ID to the list of active activities.
     */
    private void addActiveActivity() {
        int activityId = hashCode();
        // A duplicate id only logs a warning; the add below leaves the set unchanged.
        if (activeActivities.contains(activityId)) {
            Logger.warn(this, "BaseAvtivity.addActiveActivity");
        }

        // Hide notification with the first active Activity
        int oldNumActive = activeActivities.size();
        activeActivities.add(activityId);
        // Example: with no instances started, oldNumActive is 0, so the first start cancels the
        // notification and later starts do not.
        if (oldNumActive == 0) {
            cancelNotification();
        }
    }

    /**
     * Remove the specified Activity ID from the list of active activities.
     */
    private void removeActiveActivity() {
        int activityId = hashCode();
        // An unknown id only logs a warning; remove is then a no-op.
        if (!activeActivities.contains(activityId)) {
            Logger.warn(this, "BaseAvtivity.delActiveActivity");
        }
        activeActivities.remove(activityId);

        // Display notification after the last active Activity
        if (activeActivities.size() == 0) {
            showNotification();
        }
    }

    /**
     * Cancels any existing notification.
     */
    private void cancelNotification() {
        NotificationHelper.getInstance().cancelTransferNotification(ShareHelper.getInstance().getApplicationContext());
    }

    /**
     * Displays a notification.
     */
    private void showNotification() {
        inBackground = true;

        ShareHelper.getInstance().showRunningNotification(getActivity());
    }

    /**
     * Start up the share-by-txt activity.
     */
    public void shareBySms(String msg) {
        Intent it = null;
        // The first attempt aims the view intent at the com.android.mms package; if startActivity
        // throws, the catch retries without a package, using the mms-sms type.
        try {
        	it = new Intent(Intent.ACTION_VIEW);
            it.putExtra("sms_body", msg);
            it.setPackage("com.android.mms");
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (Exception e) {
			try {
	        	it = new Intent(Intent.ACTION_VIEW);
	            it.putExtra("sms_body", msg);
	            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            it.setType("vnd.android-dir/mms-sms");
	            startActivity(it);
			} catch (Exception ex) {
				Logger.warn(this, ex.getMessage());
		        // Both SMS attempts threw, so the generic text share is the last resort.
		        shareByChooser(msg);
			}
        }
    }


    /**
     * Shares the text through the system chooser.
     */
    public void shareByChooser(String shareText) {
    	// Plain-text ACTION_SEND wrapped in a chooser; it has no catch, so any exception from
    	// startActivity reaches the caller.
    	Intent shareIntent = new Intent(Intent.ACTION_SEND);
    	shareIntent.setType("text/plain");
    	shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
    	shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(Intent.createChooser(shareIntent, "Share to friends"));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Logger.info(this, "onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }
}
