package com.welvavan.module.action;

/**
 * Activity details as the compat detail page asks for them; ActionManager sends the requests.
 */
public class ActionModule {
    private static ActionModule instance;

    public static synchronized ActionModule getInstance() {
        if (instance == null) {
            instance = new ActionModule();
        }
        return instance;
    }

    public void requestActionDetail(long actionId) {
        ActionManager.getInstance().requestActionDetail(actionId, null);
    }

    public void requestActionShare(long actionId) {
        ActionManager.getInstance().requestActionShare(actionId);
    }
}
