package com.welvavan.widget.photoView.preview;

/**
 * The preview's side as seen by its pages: the state of its opening transition (StateCallback)
 * and closing transition (StateListener), and taps on a picture, which close it.
 */
public interface PreviewListener {

    void addStateCallback(StateCallback callback);

    void removeStateCallback(StateCallback callback);

    void addStateListener(StateListener listener);

    void removeStateListener(StateListener listener);

    boolean isTransitionFinished();

    void onImageClick();

    /**
     * The opening transition.
     */
    interface StateCallback {
        void onStart();

        void onEnd();

        void onCancel();
    }

    /**
     * The closing transition.
     */
    interface StateListener {
        void onStart();

        void onCancel();

        void onEnd();
    }
}
