package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvavan.bintool.BinaryServer;
import com.welvavan.bintool.InjectChannel;
import com.welvavan.gametools.R;
import com.welvavan.service.ServiceConstants;
import com.welvavan.statistics.StatEventNames;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.ProcessUtils;

public class SpeedChildPanel extends BasePage {

    private final static int DEFAULT_STEP = 8;
    private final static int DEFAULT_SPEED = 20000;

    private View rootView;
    private SeekBar speedSeekBar;
    private TextView speedTextView;
    private CheckBox miniModeCheckBox;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.ChildSpeedBtnUpTimer) {
                applySpeedStep(1);
            }

            if (vid == R.id.ChildSpeedBtnDownTimer) {
                applySpeedStep(-1);
            }

            if (vid == R.id.ChildSpeedBtnResetTimer) {
                applySpeedStep(0);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            // Force to reset seek bar progresses
            applySpeedStep(0);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            applySpeedStep(999);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            boolean bMini = miniModeCheckBox.isChecked();
            String s = bMini ? miniLabels[progress] : normalLabels[progress];
            speedTextView.setText("速度：" + s);
        }
    };

    private int normalSpeeds[] = new int[17], miniSpeeds[] = new int[17];
    private String normalLabels[] = new String[17], miniLabels[] = new String[17];
    private int stepIndex = 8;
    private int currentSpeed = DEFAULT_SPEED;

    private boolean statsReported = false;

    SpeedChildPanel(int tabId, String title, ViewGroup parent) {
        super(tabId, title, parent);
    }

    public synchronized static SpeedChildPanel create(int tabId, String title, ViewGroup parent) {
        SpeedChildPanel panel = new SpeedChildPanel(tabId, title, parent);
        panel.initView(parent.getContext());
        return panel;
    }

    @Override
    public void handleMessage(Message msg) {
        // do nothing
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public boolean onAction() {
        boolean RET = true;
        if (!ServiceConstants.daoPluginEnabled) {
            RET = showRootNotice();
        } else {
            setSpeedProgress(stepIndex);
            setView(rootView);
        }
        return RET;
    }

    @Override
    public void reset(boolean hard) {
        applySpeedStep(0);
        setView(rootView);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_childspeed, null);

        rootView.findViewById(R.id.ChildSpeedBtnUpTimer).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ChildSpeedBtnDownTimer).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ChildSpeedBtnResetTimer).setOnClickListener(clickListener);
        speedSeekBar = (SeekBar) rootView.findViewById(R.id.ChildSpeedSeekBar);
        speedTextView = (TextView) rootView.findViewById(R.id.ChildSpeedMessageText);
        miniModeCheckBox = (CheckBox) rootView.findViewById(R.id.ChildSpeedCheckboxWnd);

        speedSeekBar.setMax(16);
        miniModeCheckBox.setOnCheckedChangeListener(checkedListener);
        speedSeekBar.setOnSeekBarChangeListener(seekBarListener);

        normalLabels[0] = "-100X";  normalSpeeds[0] = 500;
        normalLabels[1] = "-50X";   normalSpeeds[1] = 1000;
        normalLabels[2] = "-32X";   normalSpeeds[2] = 2000;
        normalLabels[3] = "-16X";   normalSpeeds[3] = 3000;
        normalLabels[4] = "-8X";    normalSpeeds[4] = 4000;
        normalLabels[5] = "-4X";    normalSpeeds[5] = 5000;
        normalLabels[6] = "-2X";    normalSpeeds[6] = 10000;
        normalLabels[7] = "-1X";    normalSpeeds[7] = 15000;
        normalLabels[8] = "正常";   normalSpeeds[8] = 20000;
        normalLabels[9] = "+1X";    normalSpeeds[9] = 30000;
        normalLabels[10] = "+2X";   normalSpeeds[10] = 40000;
        normalLabels[11] = "+4X";   normalSpeeds[11] = 60000;
        normalLabels[12] = "+8X";   normalSpeeds[12] = 80000;
        normalLabels[13] = "+16X";  normalSpeeds[13] = 160000;
        normalLabels[14] = "+32X";  normalSpeeds[14] = 320000;
        normalLabels[15] = "+50X";  normalSpeeds[15] = 500000;
        normalLabels[16] = "+100X"; normalSpeeds[16] = 1000000;

        miniLabels[0] = "-2.5X";  miniSpeeds[0] = 7500;
        miniLabels[1] = "-2.0X";  miniSpeeds[1] = 10000;
        miniLabels[2] = "-1.8X";  miniSpeeds[2] = 11200;
        miniLabels[3] = "-1.5X";  miniSpeeds[3] = 12500;
        miniLabels[4] = "-1.3X";  miniSpeeds[4] = 13000;
        miniLabels[5] = "-1.0X";  miniSpeeds[5] = 15000;
        miniLabels[6] = "-0.8X";  miniSpeeds[6] = 16000;
        miniLabels[7] = "-0.5X";  miniSpeeds[7] = 17500;
        miniLabels[8] = "正常";   miniSpeeds[8] = 20000;
        miniLabels[9] = "+0.5X";  miniSpeeds[9] = 25000;
        miniLabels[10] = "+0.8X"; miniSpeeds[10] = 28000;
        miniLabels[11] = "+1.0X"; miniSpeeds[11] = 30000;
        miniLabels[12] = "+1.3X"; miniSpeeds[12] = 33000;
        miniLabels[13] = "+1.5X"; miniSpeeds[13] = 35000;
        miniLabels[14] = "+1.8X"; miniSpeeds[14] = 38000;
        miniLabels[15] = "+2.0X"; miniSpeeds[15] = 40000;
        miniLabels[16] = "+2.5X"; miniSpeeds[16] = 45000;
    }

    private void setSpeedProgress(int nSeekProg) {
        // Update seek bar and speed multipler mode
        boolean bMini = (nSeekProg >= 100);
        miniModeCheckBox.setChecked(bMini);
        speedSeekBar.setProgress(nSeekProg % 100);

        // Selected while the speed differs from the default step
        selected = (stepIndex != DEFAULT_STEP);
    }

    private void applySpeedStep(int nStepOffset) {
        stepIndex %= 100;

        switch (nStepOffset) {
            case -1: {
                stepIndex = stepIndex - 1;
                break;
            }
            case 0: {
                stepIndex = DEFAULT_STEP;
                break;
            }
            case +1: {
                stepIndex = stepIndex + 1;
                break;
            }
            default: {
                stepIndex = speedSeekBar.getProgress();
                break;
            }
        }

        // Clamp to the seek bar range
        if (stepIndex < 0) {
            stepIndex = 0;
        }
        if (stepIndex > 16) {
            stepIndex = 16;
        }

        // set target speed
        int nValue;
        boolean bMini = miniModeCheckBox.isChecked();

        if (bMini) {
            nValue = miniSpeeds[stepIndex];
        } else {
            nValue = normalSpeeds[stepIndex];
        }

        // Update to real step index, for seek bar
        if (bMini) {
            stepIndex = 100 + stepIndex;
        }

        if (nValue != currentSpeed) {
            if (pid == 0 || processName.contains("com.tencent.pao") ||
                    processName.contains("com.tencent.che") || processName.contains("com.dw.fs") ||
                    processName.contains("com.gaeagame.en.aoa") ||
                    processName.contains("com.tencent.tmgp.dw.fs.yyb")) {
                stepIndex = DEFAULT_STEP;
                currentSpeed = DEFAULT_SPEED;
                setSpeedProgress(stepIndex);
                ProcessUtils.showToast("无法修改此应用");
                return;
            }
            currentSpeed = nValue;
            setSpeedProgress(stepIndex);

            InjectChannel obj = BinaryServer.getInstance().getInjectChannel(pid);
            obj.setFlag(currentSpeed, pid);
            
            if (!statsReported) {
                StatisticsManager.getInstance().recordEvent("time-speed", StatEventNames.TIME_SPEED);
                statsReported = true;
            }
        }
    }
}
