/*
 * Shows a countdown on a TextView. While ticking, the view is disabled, drawn in tickColor and
 * shows its label followed by the remaining seconds. On finish it gets back idleColor, the plain
 * label and its enabled state, then the optional FinishListener is told. Callers begin the
 * countdown with CountDownTimer.start().
 */
package com.welvavan.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TextCountDownTimer extends CountDownTimer {

    /**
     * 41000 ms; this class does not read it.
     */
    public static final int TOTAL_MILLIS = 41 * 1000;

    private TextView textView;

    private int idleTextRes;

    private int idleColor;

    private int tickColor;

    private FinishListener finishListener;

    public void setOnFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    public interface FinishListener {
        void onFinish();
    }

    public TextCountDownTimer(long millisInFuture, long countDownInterval, TextView textView, int idleTextRes) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.idleTextRes = idleTextRes;
        // Both colors default to the view's color at construction, so ticking and idle look the
        // same unless the five-argument constructor is used.
        this.idleColor = textView.getCurrentTextColor();
        this.tickColor = this.idleColor;
    }

    public TextCountDownTimer(int millisInFuture, TextView textView, int idleTextRes) {
        // Ticks once per second.
        super(millisInFuture, 1000);
        this.textView = textView;
        this.idleTextRes = idleTextRes;
        this.idleColor = textView.getCurrentTextColor();
        this.tickColor = this.idleColor;
    }

    public TextCountDownTimer(int millisInFuture, TextView textView, int idleTextRes, int idleColor, int tickColor) {
        // The other constructors keep the view's current text color for both ticking and finish.
        this(millisInFuture, textView, idleTextRes);

        this.idleColor = idleColor;
        this.tickColor = tickColor;
    }

    @Override
    public void onFinish() {
        textView.setTextColor(idleColor);
        textView.setText(idleTextRes);
        textView.setEnabled(true);
        if (null != finishListener) {
            finishListener.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setTextColor(tickColor);
        textView.setEnabled(false);
        /*获取资源文字 */
        String str = textView.getResources().getString(idleTextRes);
        // Integer division truncates, so 40999 ms left shows the label followed by " (40s)".
        textView.setText(str + " (" + millisUntilFinished / 1000 + "s)");
    }
}
