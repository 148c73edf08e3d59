/*
 * Handles deep-link URIs with the two custom schemes. Each URI carries a command: the host, plus
 * action, version, appid and optional data query parameters. onCreate parses the intent URI. If no
 * app activity is alive, it sends the raw URI as a string extra to a splash activity and does not
 * run the command. Otherwise it dispatches the command at once and closes itself without
 * animation. handlePendingUri lets a caller parse and dispatch that forwarded string later.
 * Dispatch sends the two rebate actions to the rebate manager via JSON in data, and sends the web
 * action's data to the web game SDK manager.
 */
package com.welvavan.ui.thirdparty;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.welvavan.cooperationproducer.hlxsdk.WebGameSdkManager;
import com.welvavan.logger.Logger;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.ui.base.FixSystemBugActivity;
import com.welvavan.ui.game.rebate.RebateApplyManager;
import com.welvavan.ui.splash.FloorSplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyCommandActivity extends FixSystemBugActivity {
    public static final String ACTION_IAA_WEB = "iaa_web";
    public static final String EXTRA_URI = "third_party_command_uri";

    private static final String ACTION_REBATE_ACTIVITY = "rebate_activity";
    private static final String ACTION_REBATE_APPLY = "rebate_apply";
    private static final String SCHEME_FLOOR = "floorthirdcmd";
    private static final String SCHEME_TOOL = "toolthirdcmd";
    private static final String TAG = "ThirdPartyCommand";

    /**
     * Actions are matched exactly against the constants. An action other than the three known ones
     * is only logged.
     */
    private static void dispatchCommand(CommandData parseCommand) {
        Logger.info(TAG, "app opened, action=" + parseCommand.action + ", version=" + parseCommand.version + ", appid="
                + parseCommand.appId + ", pkg=" + parseCommand.packageName + ", data=" + parseCommand.data);
        if (ACTION_REBATE_APPLY.equals(parseCommand.action)) {
            handleRebateApply(parseCommand);
            return;
        }
        if (ACTION_REBATE_ACTIVITY.equals(parseCommand.action)) {
            handleRebateActivity(parseCommand);
            return;
        }
        if (ACTION_IAA_WEB.equals(parseCommand.action)) {
            WebGameSdkManager.getInstance().handleAuthResponse(parseCommand.data);
        }
    }

    /**
     * Expects the string stored under EXTRA_URI. A null string, a wrong scheme, or a missing host,
     * action or appid all end in this warning with no dispatch.
     */
    public static void handlePendingUri(@Nullable String uriString) {
        Uri uri = uriString == null ? null : Uri.parse(uriString);
        CommandData parseCommand = parseCommand(uri);
        if (parseCommand == null) {
            Logger.warn(TAG, "ignore invalid pending uri: " + uriString);
            return;
        }
        dispatchCommand(parseCommand);
    }

    /**
     * Needs data JSON with a positive app_id and a non-empty string code. For example,
     * {"app_id":"42","code":"x"} gives appId 42 and code "x". Missing or malformed data returns
     * silently here, because parseData already handled the logging.
     */
    private static void handleRebateActivity(CommandData parseCommand) {
        JSONObject parseData = parseData(parseCommand.data);
        if (parseData == null) {
            return;
        }
        long appId = getAppId(parseData);
        if (appId <= 0) {
            Logger.warn(TAG, "ignore rebate_activity without appid, data = " + parseCommand.data);
            return;
        }
        // code must be a JSON string, so a numeric code such as 123 is treated as absent.
        Object opt = parseData.opt("code");
        String code = opt instanceof String ? (String) opt : null;
        if (isNullOrEmpty(code)) {
            Logger.warn(TAG, "ignore rebate_activity without code, data = " + parseCommand.data);
            return;
        }
        RebateApplyManager.getInstance().verifyAndOpenRebate(code, appId);
    }

    /**
     * Uses the same checks as handleRebateActivity and also reads activity_id. That value falls
     * back to 0 when absent or invalid, so the apply page can receive activity id 0.
     */
    private static void handleRebateApply(CommandData parseCommand) {
        JSONObject parseData = parseData(parseCommand.data);
        if (parseData == null) {
            return;
        }
        long appId = getAppId(parseData);
        if (appId <= 0) {
            Logger.warn(TAG, "ignore rebate_apply without appid, data = " + parseCommand.data);
            return;
        }
        Object opt = parseData.opt("code");
        String code = opt instanceof String ? (String) opt : null;
        if (isNullOrEmpty(code)) {
            Logger.warn(TAG, "ignore rebate_apply without code, data = " + parseCommand.data);
            return;
        }
        RebateApplyManager.getInstance().verifyAndOpenApplyPage(code, appId, getActivityId(parseData));
    }

    private static boolean isNullOrEmpty(@Nullable String s) {
        return s == null || s.length() == 0;
    }

    @Nullable
    private static CommandData parseCommand(@Nullable Uri data) {
        if (data == null) {
            return null;
        }
        String scheme = data.getScheme();
        if (!SCHEME_FLOOR.equals(scheme) && !SCHEME_TOOL.equals(scheme)) {
            return null;
        }
        String host = data.getHost();
        String queryParameter = data.getQueryParameter("action");
        String queryParameter2 = data.getQueryParameter("version");
        String queryParameter3 = data.getQueryParameter("appid");
        if (isNullOrEmpty(host) || isNullOrEmpty(queryParameter) || isNullOrEmpty(queryParameter3)) {
            return null;
        }
        CommandData cmdData = new CommandData();
        cmdData.packageName = host;
        cmdData.action = queryParameter;
        cmdData.version = queryParameter2;
        cmdData.appId = queryParameter3;
        cmdData.data = data.getQueryParameter("data");
        return cmdData;
    }

    /**
     * Accepts a JSON number or a numeric string. 3.9 truncates to 3 through longValue, and "abc"
     * logs a warning and yields 0.
     */
    private static long getActivityId(JSONObject jsonObject) {
        Object values = jsonObject.opt("activity_id");
        if (values instanceof Number) {
            return ((Number) values).longValue();
        }
        if (values instanceof String) {
            try {
                return Long.parseLong((String) values);
            } catch (NumberFormatException e) {
                Logger.warn(TAG, "ignore invalid activity_id: " + values);
            }
        }
        return 0;
    }

    /**
     * Works like getActivityId. The 0 fallback, and any negative id, are rejected by both rebate
     * handlers through their appId <= 0 check.
     */
    private static long getAppId(JSONObject jsonObject) {
        Object values = jsonObject.opt("app_id");
        if (values instanceof Number) {
            return ((Number) values).longValue();
        }
        if (values instanceof String) {
            try {
                return Long.parseLong((String) values);
            } catch (NumberFormatException e) {
                Logger.warn(TAG, "ignore invalid app_id: " + values);
            }
        }
        return 0;
    }

    /**
     * Null or empty input returns null without logging. Only malformed JSON is logged.
     */
    @Nullable
    private static JSONObject parseData(@Nullable String s) {
        if (isNullOrEmpty(s)) {
            return null;
        }
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            Logger.warn(TAG, "parse rebate data failed: " + s);
            return null;
        }
    }

    /**
     * Subclasses override this hook to choose which splash activity receives the pending URI.
     */
    protected void openSplash(@Nullable Uri pendingUri) {
        launchActivityForUri(pendingUri, FloorSplashActivity.class);
    }

    /**
     * The URI travels as a string under EXTRA_URI so handlePendingUri can parse it later. A null
     * URI starts the activity with no extra.
     */
    protected final void launchActivityForUri(@Nullable Uri pendingUri, Class<?> clazz) {
        Logger.debug(TAG, "app not opened, pending uri: " + pendingUri);
        Intent launchIntent = new Intent(this, clazz);
        if (pendingUri != null) {
            launchIntent.putExtra(EXTRA_URI, pendingUri.toString());
        }
        launchIntent.addFlags(268468224);
        startActivity(launchIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Checked first, because when nothing is alive the command is deferred to the splash
        // rather than run here.
        boolean appNotOpened = BaseActivity.noActivityAlive();
        Intent current = getIntent();
        Uri data = current == null ? null : current.getData();
        Logger.debug(TAG, "onCreate appNotOpened=" + appNotOpened + ", uri=" + data);
        CommandData parseCommand = parseCommand(data);
        if (appNotOpened) {
            openSplash(data);
            return;
        }
        if (parseCommand != null) {
            handleCommand(parseCommand);
        }
        // Closes whether or not the command was valid. The zero transition hides the
        // open-and-close of this pass-through screen.
        finish();
        overridePendingTransition(0, 0);
    }

    private void handleCommand(CommandData parseCommand) {
        dispatchCommand(parseCommand);
    }

    /**
     * Holds the parsed URI fields. appId is the raw query string and is only logged. The rebate
     * handlers read app_id from the data JSON instead.
     */
    private static class CommandData {
        String action;
        String version;
        String packageName;
        String appId;
        String data;
    }
}
