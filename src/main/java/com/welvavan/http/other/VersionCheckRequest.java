/*
 * Picks an update descriptor file for the running build flavor and wraps the JSON reply in an
 * UpdateInfo payload. It sends no parameters.
 */
package com.welvavan.http.other;

import com.welvavan.HTApplication;
import com.welvavan.Navigator;
import com.welvavan.data.UpdateInfo;
import com.welvavan.http.base.ApiBase;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckRequest extends ApiBase {
    /**
     * Each flavor has its own host, while TEST_URL serves every flavor's test file.
     */
    private static final String ICC_GAME_URL = "https://version.check.example/hlx_iccgame";
    private static final String TOOL_URL = "https://version.check.example/hlx_tool";
    private static final String FLOOR_URL = "https://version.check.example/hlx_floor";
    private static final String TEST_URL = "https://version.check.example/test";

    @Override
    public String getUrl() {
        // The icc game check comes first, so a build for which both Navigator checks are true gets
        // the icc game file. A build matching neither falls through to the floor file.
        if (Navigator.isIccGameBuild()) {
            String url = String.format(Locale.getDefault(), "%s/hlx_iccgame_update.txt", ICC_GAME_URL);
            // In test mode the flavor's test file on TEST_URL replaces the normal one; for
            // example, a tools build then fetches test_hlx_tool_update.txt.
            if (HTApplication.testMode) {
                url = String.format(Locale.getDefault(), "%s/test_hlx_iccgame_update.txt", TEST_URL);
            }
            return url;
        } else if (Navigator.isGameToolsBuild()) {
            String url = String.format(Locale.getDefault(), "%s/hlx_tool_update.txt", TOOL_URL);
            if (HTApplication.testMode) {
                url = String.format(Locale.getDefault(), "%s/test_hlx_tool_update.txt", TEST_URL);
            }
            return url;
        } else {
            String url = String.format(Locale.getDefault(), "%s/hlx_nufloor_chatroom_update.txt", FLOOR_URL);
            if (HTApplication.testMode) {
                url = String.format(Locale.getDefault(), "%s/test_hlx_floor_update.txt", TEST_URL);
            }
            return url;
        }
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException {
        // No status field is checked before the reply is wrapped in UpdateInfo.
        UpdateInfo info = new UpdateInfo(json);
        response.setPayload(info);
    }

    @Override
    public void fillParams(List<PostParam> params) {
    }
}
