// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.model;

public class AdTemplateConf {

    /** The ids under which each network's privacy flags are configured. */
    public enum ReportAdnIdValue {
        IN4(40);

        private final int value;

        ReportAdnIdValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Activities of the SDK and the system that never count as the app's page after a splash. */
    private static final String[] WHITE_LIST = {"com.pribefen.", "com.lantedex.", "com.bytedance.", "com.android."};

    public static boolean isInWhiteList(String activityName) {
        if (activityName == null) return false;
        for (String prefix : WHITE_LIST) {
            if (activityName.startsWith(prefix)) return true;
        }
        return false;
    }
}
