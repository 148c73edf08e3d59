/*
 * Records a short video from the device camera and hands the finished file on to a preview screen.
 * onCreate runs init, which finds the views, picks the camera id, sets up the views and title bar,
 * then checks runtime permissions before opening the camera. openCamera always releases the
 * current camera first, then builds a fresh Recorder from Prefs values. Button gestures start
 * recording through Recorder with ffCodecCallback; releasing the button or onRecordFinished stops
 * it and shows a progress dialog, and finishRecord then deletes short or cancelled files or opens
 * the preview. onPause releases the camera, and onResume or onActivityResult reopen it.
 */
package com.welvavan.ui.recorder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.AdNavigator;
import com.welvavan.bbs.BbsResources;
import com.welvavan.framework.AppEnv;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.utils.ToastUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.dialog.ConfirmDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.logger.Logger;
import com.welvavan.pref.Prefs;
import com.welvavan.utils.FFCodec;
import com.welvavan.utils.FileUtils;
import com.welvavan.utils.PermissionUtils;
import com.welvavan.video.camera.CameraUtils;
import com.welvavan.video.recorder.Recorder;
import com.welvavan.video.recorder.RecorderListener;
import com.welvavan.video.views.CameraPreviewView;
import com.welvavan.widget.VideoRecorderButton;
import com.welvavan.Statistics;

import java.util.Locale;
import java.util.Properties;

public class RecordVideoActivity extends FragmentActivity {

  private static final String TAG = "RecordVideoActivity";

  /**
   * Bundle key under which onSaveInstanceState stores cameraId and initCamera reads it back.
   */
  private static final String cameraIdKey = "CAMERA_ID";
  /**
   * Matched in onRequestPermissionsResult so only this activity's permission request opens the
   * camera.
   */
  private static final int PERMISSION_REQUEST_CODE = 1;

  /**
   * Minimum length of a kept recording in milliseconds, since elapsed times divided by 1000 are
   * shown as seconds: 5000 is five seconds.
   */
  private static final int MIN_RECORDER_DURATION = 5000;
  /**
   * The three defaults apply only when Prefs has no frame_rate, global_quality or bit_rate value;
   * openCamera reads them each time it runs.
   */
  private static final int DEFAULT_FRAME_RATE = 30;
  private static final int DEFAULT_VIDEO_QUALITY = 23;
  private static final int DEFAULT_VIDEO_BIT_RATE = 10000000;

  private View limitedProgress;
  private VideoRecorderButton recorderButton;
  private ProgressBar videoProgress;
  private ConfirmDialog progressDialog;
  private TextView actionTips;

  private ImageView localVideoButton;

  private TextView pastTimeText;
  /**
   * Latest elapsed time from onProgress; onReset and onRecordFinished set it back to 0, and
   * onRecordResume reads it to pick the tip text.
   */
  private long pastTime;

  private Recorder recorder;
  private boolean flashOn = false;

  private RecorderListener recorderCallback = new RecorderCallback();
  private VideoRecorderButton.VideoRecorderButtonListener touchCallback = new TouchCallback();

  private int cameraId;

  private Camera camera;
  private CameraPreviewView cameraPreview;
  private ImageView flashButton;

  //录制视频需要的运行时权限
  private String[] permissions = {
      Manifest.permission.CAMERA,
      Manifest.permission.RECORD_AUDIO,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  /**
   * Set from the button's end gesture and cleared by onRecordFinished; finishRecord reads it to
   * decide whether the output file is deleted.
   */
  private boolean cancelRecord = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(BbsResources.LayoutRes.activity_recorde_video);

    init(savedInstanceState);
  }

  private void init(@Nullable Bundle savedInstanceState) {
    findViews();
    // initCamera must run before setupViews because setupViews reads recorder.getMaxDuration().
    initCamera(savedInstanceState);
    setupViews();
    // Runs last because openCamera sets flashButton visibility, and setupTitleBar creates
    // flashButton.
    checkPermissionsAndStart();
  }

  private void findViews() {
    cameraPreview = (CameraPreviewView) findViewById(BbsResources.IdRes.camera_preview);
    limitedProgress = findViewById(BbsResources.IdRes.limited_progress);
    recorderButton = (VideoRecorderButton) findViewById(BbsResources.IdRes.video_touch_btn);
    videoProgress = (ProgressBar) findViewById(BbsResources.IdRes.video_progress);
    actionTips = (TextView) findViewById(BbsResources.IdRes.action_tips);
    localVideoButton = (ImageView) findViewById(BbsResources.IdRes.local_video);
    pastTimeText = (TextView) findViewById(BbsResources.IdRes.past_time);
  }

  private void initCamera(Bundle savedInstanceState) {
    // A fresh start uses the default camera; a recreated activity keeps the camera that was in
    // use.
    if (null == savedInstanceState) {
      cameraId = CameraUtils.getDefaultCameraId();
    } else {
      cameraId = savedInstanceState.getInt(cameraIdKey);
    }
    // Created here only so setupViews can read the maximum duration; openCamera replaces it with a
    // configured instance.
    recorder = new Recorder(this, FileUtils.OUTPUT_DIR);
  }

  private void setupViews() {

    progressDialog = new ConfirmDialog(this, true, false);

    setupTitleBar();

    actionTips.setVisibility(View.GONE);

    int vw = DensityUtils.getScreenWidth(this);

    ViewGroup.LayoutParams layoutParams = limitedProgress.getLayoutParams();
    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
      // Places the limit marker at the fraction of screen width that the minimum takes of the
      // maximum, e.g. a 1080 px screen and a 15000 ms maximum gives 1080 * 5000 / 15000 = 360 px.
      int margin = (int) (vw * MIN_RECORDER_DURATION / recorder.getMaxDuration());
      ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = (int) (vw * MIN_RECORDER_DURATION / recorder.getMaxDuration());
      Logger.d(TAG, "limited progress margin: " + margin);
    }
    layoutParams = localVideoButton.getLayoutParams();
    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
      ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = vw / 8;
    }

    // Opens the local video picker instead of recording, after reporting a statistics event.
    localVideoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Properties props = Statistics.createEvent("local-video");
        Statistics.getInstance().report(props);

        AdNavigator.openLocalVideo(RecordVideoActivity.this);
      }
    });

    recorderButton.setRecordListener(touchCallback);
  }

  private void setupTitleBar() {
    TitleBar header = (TitleBar) findViewById(BbsResources.IdRes.title_bar);
    header.setLeftLayout(BbsResources.LayoutRes.layout_title_left_icon_and_text);
    header.setRightLayout(BbsResources.LayoutRes.layout_video_record_title_right);
    header.setBackgroundResource(BbsResources.ColorRes.black);
    TextView title = (TextView) header.findViewById(BbsResources.IdRes.header_title);
    title.setVisibility(View.GONE);

    ImageView ivBack = (ImageView) header.findViewById(BbsResources.IdRes.sys_header_back);
    ivBack.setImageResource(BbsResources.DrawableRes.icon_back_x);
    ((View) (ivBack.getParent())).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // The parameter button is shown only in debug mode; when its activity returns,
    // onActivityResult reaches openCamera, which rebuilds the Recorder from the current Prefs
    // values.
    header.findViewById(BbsResources.IdRes.param_btn).setVisibility(AppEnv.getInstance().isDebugMode() ? View.VISIBLE : View.GONE);
    header.findViewById(BbsResources.IdRes.param_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(RecordVideoActivity.this, RecorderParamActivity.class);
        startActivityForResult(intent, 100);
      }
    });

    ImageView imgSwitchCamera = (ImageView) header.findViewById(BbsResources.IdRes.switch_btn);
    imgSwitchCamera.setVisibility(View.VISIBLE);
    imgSwitchCamera.setVisibility(CameraUtils.getCameraCount() > 1 ? View.VISIBLE : View.GONE);
    imgSwitchCamera.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A front camera switches to getSwitchCameraId(); any other camera goes to the default id.
        if (CameraUtils.isFrontCamera(cameraId)) {
          openCamera(CameraUtils.getSwitchCameraId());
        } else {
          openCamera(CameraUtils.getDefaultCameraId());
        }
      }
    });

    flashButton = (ImageView) header.findViewById(BbsResources.IdRes.flash_btn);

    flashButton.setVisibility(View.VISIBLE);
    updateFlashIcon();
    flashButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        flashOn = !flashOn;
        updateFlashIcon();
        // reopen the camera so the new flash mode takes effect
        openCamera(cameraId);
      }
    });
  }

  private void updateFlashIcon() {
    flashButton.setImageResource(flashOn ? BbsResources.DrawableRes.flash_on : BbsResources.DrawableRes.flash_off);
  }

  private void checkPermissionsAndStart() {

    // Any denied permission sends the flow to the permission dialog, and
    // onRequestPermissionsResult then opens the camera; otherwise the camera opens now and the
    // microphone is probed.
    if (StringUtils.lengthOf(PermissionUtils.getDeniedPermissions(RecordVideoActivity.this, permissions)) > 0) {
      requestPermission();
    } else if (!openCamera(cameraId)) {
      Logger.e(TAG, "init recorder error");
    } else {
      checkAudioRecord();
    }

  }

  private void requestPermission() {
    String[] requestList = PermissionUtils.getDeniedPermissions(RecordVideoActivity.this, permissions);
    if (StringUtils.lengthOf(requestList) > 0) {
      ActivityCompat.requestPermissions(RecordVideoActivity.this, requestList, PERMISSION_REQUEST_CODE);
    }
  }

  /**
   * Returns false only when the camera cannot be opened, after a toast and finish(). On success
   * the preview is attached and a new Recorder is built for the new camera.
   */
  private boolean openCamera(int cameraId) {
    boolean openCamera = false;

    // Stops any recording and releases the old camera before the new one is opened.
    stopCameraRecording(false);

    this.cameraId = cameraId;
    // The flash button is hidden for a front camera; flashOn is kept, so switching back restores
    // the chosen flash mode.
    flashButton.setVisibility(CameraUtils.isFrontCamera(this.cameraId) ? View.GONE : View.VISIBLE);

    camera = CameraUtils.openCameraById(this.cameraId);
    CameraUtils.setFlashMode(camera, flashOn);

    if (null == camera) {
      Logger.e(TAG, "can not open camera so finish");
      ToastUtils.show("打开相机失败！");
      finish();
    } else {
      cameraPreview.attachCamera(camera, this.cameraId);

      // Output size falls back to 320x180 when the output_size pref is empty; the pref holds width
      // and height joined by a dash, so "640-360" gives w = 640 and h = 360.
      int w = 320;
      int h = 180;
      String dimension = Prefs.getDefault().getString("output_size");
      if (StringUtils.isEmpty(dimension)) {
        dimension = String.format(Locale.getDefault(), "%d-%d", w, h);
      }
      w = Integer.parseInt(dimension.split("-")[0]);
      h = Integer.parseInt(dimension.split("-")[1]);

      // A new Recorder each time binds the callback and preview to the camera just attached; the
      // previous one was stopped in stopCameraRecording.
      recorder = new Recorder(this, FileUtils.OUTPUT_DIR);
      recorder.setOutputSize(w, h);
      recorder.setFrameRate(Prefs.getDefault().getInt("frame_rate", DEFAULT_FRAME_RATE));
      recorder.setQuality(Prefs.getDefault().getInt("global_quality", DEFAULT_VIDEO_QUALITY));
      recorder.setBitRate(Prefs.getDefault().getInt("bit_rate", DEFAULT_VIDEO_BIT_RATE));
      recorder.setRecorderCallback(recorderCallback);
      recorder.setPreview(cameraPreview);
      openCamera = true;
    }

    return openCamera;
  }

  /**
   * With deleteOutputFile true the partial file of a stopped recording is removed. The camera is
   * released even when recorder is null.
   */
  private void stopCameraRecording(boolean deleteOutputFile) {
    if (null != recorder) {
      recorder.stopRecording();
      if (deleteOutputFile && !StringUtils.isEmpty(recorder.getOutputPath())) {
        FileUtils.deleteFile(recorder.getOutputPath());
      }
    }
    releaseCamera();
  }

  private void releaseCamera() {
    if (null != camera) {
      // The preview callback is cleared before the preview stops and the camera is released.
      // Setting camera to null afterwards lets onResume see that the camera must be reopened.
      camera.setPreviewCallback(null);
      camera.stopPreview();
      camera.release();
      cameraPreview.release();
      camera = null;
    }
  }

  /**
   * 检测是否有可用的AudioRecord实例
   */
  private void checkAudioRecord() {
    // Builds a 16 kHz mono 16-bit AudioRecord with the minimum buffer size and starts and stops it
    // once to probe the microphone; a failed init is only logged.
    int bufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    AudioRecord tempAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

    if (tempAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
      Logger.e(TAG, "fakeAudioRecord init AudioRecord failed");
    } else {
      tempAudioRecord.startRecording();
      tempAudioRecord.stop();
      tempAudioRecord.release();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Reopens the camera only if it was released and every permission is granted; with any
    // permission denied it asks again, and with a live camera it does nothing.
    if (null == camera && StringUtils.lengthOf(PermissionUtils.getDeniedPermissions(RecordVideoActivity.this, permissions)) == 0) {
      openCamera(cameraId);
    } else if (StringUtils.lengthOf(PermissionUtils.getDeniedPermissions(RecordVideoActivity.this, permissions)) > 0) {
      requestPermission();
    }

  }

  @Override
  protected void onPause() {
    super.onPause();
    // Leaving the screen mid-recording discards the partial file; a finished recording's file is
    // kept.
    stopCameraRecording(recorder.isRecording());
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(cameraIdKey, cameraId);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == PERMISSION_REQUEST_CODE) {
      // Any refused permission shows a toast and stops here without opening the camera. An empty
      // result array skips the loop and goes on to open the camera.
      for (int i : grantResults) {
        if (i != PackageManager.PERMISSION_GRANTED) {
          ToastUtils.show("获取权限失败，可能导致视频功能无法正常使用");
          return;
        }
      }
      // Opens the camera only if the activity has not already opened it.
      if (null == camera) {
        openCamera(cameraId);
      }
      checkAudioRecord();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Either request and result code pair counts as a completed video; its Intent goes back to the
    // caller with result 521 and the activity closes.
    if ((requestCode == 518 && resultCode == 519)
        || (requestCode == 264 && resultCode == 265) ) {
      setResult(521, data);

      finish();
      Logger.d(TAG, "record video path " + data.getStringExtra("path"));
    } else {// onPause has been release camera , so reopen camera when start controller activity
      openCamera(cameraId);
    }

  }

  private void startRecord() {
    // A second start while recording only shows a toast.
    if (recorder.isRecording()) {
      ToastUtils.show("正在录制中…");
    } else {
      Logger.d(TAG, "start recording....");
      // An unavailable SD card means startRecord is never called and only the SD toast appears. A
      // started recording reports its outcome later through ffCodecCallback.
      if (checkSdCard() && !recorder.startRecord(ffCodecCallback)) {
        ToastUtils.show("录制失败…");
        progressDialog.dismiss();
      }
      Logger.d(TAG, "start recording end....");
    }
  }

  /**
   * Runs when encoding ends; finishRecord runs whether the result is success or failure, so the
   * progress dialog is always dismissed.
   */
  private FFCodec.RecordListener ffCodecCallback = new FFCodec.RecordListener() {
    @Override
    public void onRecordResult(boolean result) {
      if (!result) {
        ToastUtils.show("视频录制过程中出现错误，请检查视频");
      }
      finishRecord();
    }
  };

  private void finishRecord() {
    progressDialog.dismiss();

    // A null output path means nothing was recorded, so only the dialog is dismissed.
    String path = recorder.getOutputPath();
    if (null != path) {
      long t = recorder.getStopTime();
      long s = recorder.getStartTime();
      Logger.d(TAG, "stoptime %d starttime %d interval %d", t, s, t - s);
      // Length is checked before cancellation, so a short clip is reported as too short even if it
      // was also cancelled; e.g. start 1000 and stop 4500 give 3500 < 5000, so the file is
      // deleted.
      if (t - s < MIN_RECORDER_DURATION) {
        FileUtils.deleteFile(path);

        Properties props = Statistics.createEvent("record-too-short");
        Statistics.getInstance().report(props);
      } else if (cancelRecord) {
        FileUtils.deleteFile(path);

        Properties props = Statistics.createEvent("cancel-record");
        Statistics.getInstance().report(props);
      } else {
        Properties props = Statistics.createEvent("stop-record");
        Statistics.getInstance().report(props);

        AdNavigator.openVideoPreview(this, path, true);
        Logger.d(TAG, "stop recording end %s cancel %b....", path, cancelRecord);
      }
    }
  }

  private boolean checkSdCard() {
    boolean bool = true;
    if (!FileUtils.isSdCardAvailable()) {
      bool = false;
      ToastUtils.show("SD卡不可用！");
    }
    return bool;
  }

  /**
   * The dialog shown here stays until finishRecord dismisses it after encoding ends.
   */
  private void stopRecordWithProgress() {
    Logger.d(TAG, "stop recording....");
    recorder.stopRecording();

    progressDialog.show(this, "视频录制完成处理中...");
  }

  /**
   * Turns record button gestures into tip text changes and start or stop calls.
   */
  private class TouchCallback implements VideoRecorderButton.VideoRecorderButtonListener {

    @Override
    public void onRecordStart() {

      Properties props = Statistics.createEvent("start-record");
      Statistics.getInstance().report(props);

      actionTips.setVisibility(View.VISIBLE);
      actionTips.setBackgroundResource(BbsResources.ColorRes.translucent_black_2);
      actionTips.setTextColor(getResources().getColor(BbsResources.ColorRes.white));
      actionTips.setText(getText(BbsResources.StringRes.move_out_cancel_recording));
      startRecord();
    }

    @Override
    public void onRecordEnd(boolean success) {
      actionTips.setVisibility(View.GONE);
      // An unsuccessful end gesture marks the recording as cancelled, so finishRecord deletes the
      // file.
      cancelRecord = !success;
      stopRecordWithProgress();
    }

    @Override
    public void onRecordCancelPending() {
      actionTips.setBackgroundResource(BbsResources.ColorRes.bg_recorder_tips_cancel);
      actionTips.setTextColor(getResources().getColor(BbsResources.ColorRes.white));
      actionTips.setText(getText(BbsResources.StringRes.move_up_cancel_recording));
    }

    @Override
    public void onRecordResume() {
      // Strictly more than the minimum is required, so at exactly 5000 ms the cancel tip still
      // shows.
      if (pastTime > MIN_RECORDER_DURATION) {
        actionTips.setBackgroundResource(BbsResources.ColorRes.translucent_black_2);
        actionTips.setTextColor(getResources().getColor(BbsResources.ColorRes.green2));
        actionTips.setText(getText(BbsResources.StringRes.move_up_complete_recording));
      } else {
        actionTips.setBackgroundResource(BbsResources.ColorRes.translucent_black_2);
        actionTips.setTextColor(getResources().getColor(BbsResources.ColorRes.white));
        actionTips.setText(getText(BbsResources.StringRes.move_out_cancel_recording));
      }
    }
  }

  private class RecorderCallback implements RecorderListener {

    /**
     * While true, the first progress past the minimum swaps the progress drawable and turns the
     * time text green once; onReset and onRecordFinished set it back to true.
     */
    private boolean thresholdReached = true;

    RecorderCallback() {
    }

    @Override
    public void onProgress(long startTime, long UIPastTime) {
      pastTime = UIPastTime;
      pastTimeText.setVisibility(View.VISIBLE);
      // Integer division truncates, e.g. 7300 ms shows 7 seconds.
      pastTimeText.setText(String.format(Locale.CHINA, "录制时长：%d秒", UIPastTime / 1000));
      if (thresholdReached && UIPastTime > MIN_RECORDER_DURATION) {
        thresholdReached = false;
        videoProgress.setProgressDrawable(getResources().getDrawable(BbsResources.DrawableRes.bg_video_recroder_progressbar));
        pastTimeText.setTextColor(getResources().getColor(BbsResources.ColorRes.green2));
      }
      // Progress is in milliseconds against Recorder.MAX_DURATION, so the bar fills when the
      // maximum is reached.
      videoProgress.setMax((int)Recorder.MAX_DURATION);
      videoProgress.setProgress((int) UIPastTime);

      // The tip text is only refreshed while the button is held, because onRecordEnd hides it.
      if (recorderButton.isRecording()) {
        if (pastTime > MIN_RECORDER_DURATION) {
          actionTips.setBackgroundResource(BbsResources.ColorRes.translucent_black_2);
          actionTips.setTextColor(getResources().getColor(BbsResources.ColorRes.green2));
          actionTips.setText(getText(BbsResources.StringRes.move_up_complete_recording));
        } else {
          actionTips.setBackgroundResource(BbsResources.ColorRes.translucent_black_2);
          actionTips.setTextColor(getResources().getColor(BbsResources.ColorRes.white));
          actionTips.setText(getText(BbsResources.StringRes.move_out_cancel_recording));
        }
      }
    }

    @Override
    public void onReset() {
      // Restores the red progress drawable and red time text that the first threshold crossing
      // replaced, and hides the elapsed time.
      pastTime = 0;
      pastTimeText.setTextColor(getResources().getColor(BbsResources.ColorRes.red2));
      thresholdReached = true;
      videoProgress.setProgressDrawable(getResources().getDrawable(BbsResources.DrawableRes.bg_video_recroder_progressbar_red));
      pastTimeText.setVisibility(View.GONE);
      pastTimeText.setText("0秒");
      videoProgress.setMax((int)Recorder.MAX_DURATION);
      videoProgress.setProgress(0);
    }

    @Override
    public void onRecordFinished() {
      // Clears the elapsed time and threshold state so the next recording starts from zero.
      pastTime = 0;
      thresholdReached = true;
      // Ends the recording the same way as releasing the button. It shows the processing dialog,
      // and finishRecord treats this recording as not cancelled.
      recorderButton.cancelRecording();
      cancelRecord = false;

      stopRecordWithProgress();
    }
  }
}
