// Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: the value callback, the
// same contract as the system one.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
