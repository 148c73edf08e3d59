package com.welvavan.fixer.utils.hook.points;

import com.welvavan.fixer.utils.reflect.ReflectedField;

/**
 * The activity task manager of the process (Android 10 and 11), made safe against bad activity
 * tokens (see SingletonStub).
 */
public class ActivityTaskManagerStub {

    public void inject() throws Exception {
        SingletonStub.inject(new ReflectedField<Object>("android.app.ActivityTaskManager", "IActivityTaskManagerSingleton"));
    }
}
