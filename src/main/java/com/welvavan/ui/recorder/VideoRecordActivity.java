/*
 * Runs a camera screen that records short videos while a button is held, then hands the resulting
 * file to an editor screen. Setup wires views, animations, a once-per-second timer and permission
 * checks; onResume opens the camera and onPause closes it. A press on the record button builds an
 * FFRecorder from saved preferences and camera values and starts it. Release, drag-out cancel or
 * the maximum length stops it. The recorder's result listener then keeps or deletes the file using
 * the startTime and stopTime fields shared with the timer. Progress, elapsed-time text and hint
 * colours switch at the 5000 ms mark, which is also the shortest recording kept.
 */
package com.welvavan.ui.recorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.welvavan.bbs.R;
import com.welvavan.Navigator;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.logger.Logger;
import com.welvavan.media.scanner.VideoLoader;
import com.welvavan.pref.ConfigPref;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.FixSystemBugActivity;
import com.welvavan.utils.PermissionUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.video.FFRecorder;
import com.welvavan.video.RecordConfig;
import com.welvavan.video.camera.CameraUtils;
import com.welvavan.video.camera.CameraView;
import com.welvavan.video.util.VideoFileUtils;
import com.welvavan.widget.VideoRecorderButton;

import java.util.Locale;
import java.util.Properties;

public class VideoRecordActivity extends FixSystemBugActivity {

  private static final String TAG = "VideoRecordActivity";

  private static final int REQUEST_CODE_PERMISSIONS = 1;

  /**
   * View fields are assigned in bindViews and initTitleBar during onCreate; every later method
   * assumes they are non-null.
   */
  private CameraView cameraView;
  private ImageView cameraIndicator;
  private ImageView focusIndicator;
  private TextView actionTips;
  private ImageView localVideoButton;
  private ProgressBar recordProgress;
  private TextView pastTime;
  private ImageView flashButton;
  private VideoRecorderButton recordButton;
  private View timeLimitedView;

  /**
   * Both animations hide their indicator view when they end; the focus one also re-enables
   * autofocus.
   */
  private Animation focusAnimation;
  private Animation indicatorAnimation;
  private CountDownTimer recordTimer;
  private Dialog loadingDialog;

  /**
   * Wall-clock millisecond stamps from the start and stop of the latest recording;
   * onRecordFinished compares their difference with 5000.
   */
  private long startTime;
  private long stopTime;

  /**
   * Elapsed milliseconds as of the most recent timer tick, read by the hint logic; reset to 0 when
   * progress is reset or the maximum is reached.
   */
  private long pressDuration;

  private boolean flashOn = false;
  /**
   * Set from the button's onRecordEnd and read only once the recorder reports its result, so it
   * must hold its value until then.
   */
  private boolean cancelRecord = false;
  private RecordProgressUpdater progressUpdater = new RecordProgressUpdater();
  private VideoRecorderButton.VideoRecorderButtonListener recordListener = new RecordTipsController();

  private String[] permissions = {
      Manifest.permission.CAMERA,
      Manifest.permission.RECORD_AUDIO,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  };
  /**
   * Guards startRecording against a second start; true only after cameraView accepted the
   * recorder, cleared by stopRecording.
   */
  private boolean recording = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_record);

    initAll();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The camera is opened only when all three permissions are held; otherwise the request is made
    // again and the preview stays closed.
    if (PermissionUtils.hasPermissions(this, permissions)) {
      if (!cameraView.start()) {
        Logger.error(TAG, "can not open camera so finish");
        ToastUtil.showShort("打开相机失败！");
        finish();
      }
    } else {
      checkPermissions();
    }

    // Both indicator animations replay on every resume; their end listeners hide the views again
    // afterwards.
    focusIndicator.startAnimation(focusAnimation);
    cameraIndicator.startAnimation(indicatorAnimation);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == REQUEST_CODE_PERMISSIONS) {
      // A single denied result aborts with a toast and skips the loader and audio probe. An empty
      // grantResults array, as when the request is interrupted, passes the loop and proceeds as if
      // everything was granted.
      for (int result : grantResults) {
        if (result != PackageManager.PERMISSION_GRANTED) {
          ToastUtil.showShort("获取权限失败，可能导致视频功能无法正常使用");
          return;
        }
      }
      VideoLoader.getInstance().load(this);
      probeAudioRecord();
    }
  }

  /**
   * Order matters: views must be bound before animations, preview setup and the timer refer to
   * them.
   */
  private void initAll() {
    bindViews();
    initAnimations();
    initPreview();
    initTimer();
    checkPermissions();
  }

  private void initTimer() {
    // Runs one second longer than MAX_DURATION_MS with one-second ticks, so a tick can still land
    // at or after the maximum. Elapsed time is measured from startTime by the wall clock rather
    // than from millisUntilFinished.
    recordTimer = new CountDownTimer(RecordConfig.MAX_DURATION_MS + 1000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        long pastTime = System.currentTimeMillis() - startTime;
        // At or beyond the limit the recording is stopped as complete; before it only the progress
        // display moves.
        if (pastTime >= RecordConfig.MAX_DURATION_MS) {
          if (progressUpdater != null) {
            progressUpdater.onMaxDurationReached();
          }
        } else {
          if (progressUpdater != null) {
            progressUpdater.updateProgress(pastTime);
          }
        }
      }

      @Override
      public void onFinish() {
      }
    };
  }

  private void initAnimations() {
    indicatorAnimation = AnimationUtils.loadAnimation(this, R.anim.camera_indicator);
    indicatorAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // The hide is posted to the view's queue instead of being done directly inside the
        // animation callback.
        cameraIndicator.post(new Runnable() {
          @Override
          public void run() {
            cameraIndicator.setVisibility(View.INVISIBLE);
          }
        });
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

    focusAnimation = AnimationUtils.loadAnimation(this, R.anim.camera_focus);
    focusAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        focusIndicator.post(new Runnable() {
          @Override
          public void run() {
            focusIndicator.setVisibility(View.INVISIBLE);
            // Autofocus is turned back on only when the view reports aspect-ratio support, the
            // same condition under which a tap turned it off.
            if (cameraView.supportsAspectRatio()) {
              cameraView.setAutoFocus(true);
            }
          }
        });
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
  }

  private void bindViews() {
    cameraView = findViewById(R.id.vrec_camera_view);
    focusIndicator = findViewById(R.id.vrec_iv_camera_focus);
    cameraIndicator = findViewById(R.id.vrec_iv_camera_indicator);
    timeLimitedView = findViewById(R.id.vrec_view_time_limited);
    recordButton = findViewById(R.id.vrec_btn_record);
    recordProgress = findViewById(R.id.vrec_pb_record_progress);
    actionTips = findViewById(R.id.vrec_tv_action_tips);
    localVideoButton = findViewById(R.id.vrec_iv_local_video);
    pastTime = findViewById(R.id.vrec_tv_past_time);
  }

  private void initTitleBar() {

    TitleBar rlTitleBar = findViewById(R.id.vrec_title_bar);
    rlTitleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
    rlTitleBar.setRightLayout(R.layout.layout_video_record_title_right);

    rlTitleBar.setBackgroundResource(R.color.black);
    final TextView tvTitle = rlTitleBar.findViewById(R.id.header_title);
    tvTitle.setVisibility(View.GONE);

    ImageView btBack = rlTitleBar.findViewById(R.id.sys_header_back);
    btBack.setImageResource(R.drawable.icon_back_x);
    ((View) btBack.getParent()).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // The parameter button is shown only in debug mode and opens RecorderParamActivity with
    // request code 100.
    rlTitleBar.findViewById(R.id.param_btn)
        .setVisibility(AppContext.getInstance().isDebugMode() ? View.VISIBLE : View.GONE);
    rlTitleBar.findViewById(R.id.param_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(VideoRecordActivity.this, RecorderParamActivity.class);
        startActivityForResult(intent, 100);
      }
    });

    ImageView switchButton = rlTitleBar.findViewById(R.id.switch_btn);
    switchButton.setVisibility(View.VISIBLE);
    // Visible only when the device has more than one camera; a tap flips between front and back
    // facing.
    switchButton.setVisibility(CameraUtils.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
    switchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        VideoRecordActivity.this.cameraView.setFacing(VideoRecordActivity.this.cameraView.isFacingBack()
            ? CameraView.FACING_FRONT : CameraView.FACING_BACK);
      }
    });

    flashButton = rlTitleBar.findViewById(R.id.flash_btn);
    flashButton.setVisibility(View.VISIBLE);
    flashButton.setImageResource(flashOn ? R.drawable.flash_on : R.drawable.flash_off);
    flashButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggles flashOn and mirrors the new state in both the icon and the value passed to
        // setFlash.
        flashOn = !flashOn;
        flashButton.setImageResource(flashOn ? R.drawable.flash_on : R.drawable.flash_off);
        VideoRecordActivity.this.cameraView.setFlash(flashOn ? 2 : 0);
      }
    });
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initPreview() {

    initTitleBar();

    actionTips.setVisibility(View.GONE);

    // Screen width drives three layout values below: the 5-second marker position, the local-video
    // button margin and the preview height.
    int width = DisplayUtils.getScreenWidth(VideoRecordActivity.this);

    ViewGroup.LayoutParams layoutParams = timeLimitedView.getLayoutParams();
    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
      // Places the marker at the share of the screen width that 5000 ms is of MAX_DURATION_MS. For
      // example, a 1080 px width with a 60000 ms maximum would give 5000 * 1080 / 60000 = 90 px.
      // The product is computed in long so it cannot overflow int.
      long limit = 5000;
      int margin = (int) ((limit * width) / RecordConfig.MAX_DURATION_MS);
      ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin =
          (int) ((limit * width)
              / RecordConfig.MAX_DURATION_MS);
      Logger.info(TAG, "limited progress margin: " + margin);
    }

    ViewGroup.LayoutParams params = localVideoButton.getLayoutParams();
    if (params instanceof ViewGroup.MarginLayoutParams) {
      ((ViewGroup.MarginLayoutParams) params).leftMargin = width / 8;
    }

    localVideoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Properties properties = StatisticsManager
            .createEventProperties("local-video");
        StatisticsManager.getInstance().reportEvent(properties);
        Navigator.openVideoChoose(VideoRecordActivity.this);
      }
    });

    recordButton.setRecordListener(recordListener);

    // Forces a 16:9 preview height from the width: 1080 * 9 / 16 = 607 px after integer division.
    cameraView.getLayoutParams().height = width * 9 / 16;
    cameraView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Only a finger-down is consumed, and only when the view reports aspect-ratio support;
        // every other event is returned unhandled.
        if (cameraView.supportsAspectRatio() && event.getAction() == MotionEvent.ACTION_DOWN) {
          float x = event.getX();
          float y = event.getY();

          // Centres the focus ring on the touch point. A 100 by 100 ring touched at (300, 200) is
          // laid out at left 250, top 150, right 350, bottom 250.
          int l = (int) (x - ((float) focusIndicator.getWidth() / 2));
          int t = (int) (y - ((float) focusIndicator.getHeight() / 2));
          int r = l + focusIndicator.getWidth();
          int b = t + focusIndicator.getHeight();
          focusIndicator.layout(l, t, r, b);
          focusIndicator.setVisibility(View.VISIBLE);

          // Cancelling and clearing first makes a repeated tap restart the animation from the
          // beginning. Autofocus is switched off until that animation ends.
          focusAnimation.cancel();
          focusIndicator.clearAnimation();
          focusIndicator.startAnimation(focusAnimation);
          cameraView.setAutoFocus(false);
          return true;
        } else {
          return false;
        }
      }
    });
  }

  private void probeAudioRecord() {

    // Asks for the smallest buffer that 16 kHz mono 16-bit PCM capture accepts and opens the
    // microphone with exactly that size.
    int minBufferSize = AudioRecord.getMinBufferSize(16000,
        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

    AudioRecord audioRecord = new AudioRecord(
        MediaRecorder.AudioSource.MIC,
        16000,
        AudioFormat.CHANNEL_IN_MONO,
        AudioFormat.ENCODING_PCM_16BIT,
        minBufferSize);

    // If the recorder cannot initialise, the probe just logs and returns; recording is not blocked
    // by this.
    if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
      Logger.error(TAG, "fakeAudioRecord init AudioRecord failed");
      return;
    }

    audioRecord.startRecording();

    // start and stop right away without reading any data
    audioRecord.stop();
    audioRecord.release();
  }

  private void startRecording() {
    // A second start while recording only shows a toast; the running recorder is left untouched.
    if (recording) {
      ToastUtil.showShort("正在录制中…");
      return;
    }
    FFRecorder recorder = createRecorder();
    // A null recorder means the output file could not be created; recording stays false and the
    // timer is not started.
    if (recorder == null) {
      Logger.error(TAG, "startRecord failed, recorder is null");
      return;
    }
    Logger.info(TAG, "start recording....");
    // recording takes whatever the camera view returns, so a refused start leaves the flag false.
    recording = cameraView.startRecordingWithRecorder(recorder);
    if (recording) {

      // startTime is stamped only after the start succeeds, so the timer and the length check
      // measure from the actual start.
      startTime = System.currentTimeMillis();
      recordTimer.start();

    } else {
      ToastUtil.showShort("录制失败…");
      // Dismisses a progress dialog possibly left over from the previous stop.
      if (loadingDialog != null) {
        loadingDialog.dismiss();
      }
    }
  }

  private void stopRecording() {
    // The progress dialog stays up until the recorder's result callback reaches onRecordFinished.
    loadingDialog = Dialogs.createProgressDialog(this, "视频录制完成处理中...", true, false, null);
    loadingDialog.show();
    // stopTime is taken before the camera stops, so the length check uses the moment the user
    // stopped, not when finalising ended.
    stopTime = System.currentTimeMillis();
    recordTimer.cancel();
    recordTimer.onFinish();
    cameraView.stopRecording();
    // Resetting progress also zeroes pressDuration, so the hint text falls back to its
    // under-5-second state for the next recording.
    progressUpdater.resetProgress();
    recording = false;
  }

  // crops the camera frame to the aspect ratio of the output size
  private void layoutPreview(FFRecorder recorder, int outputWidth, int outputHeight) {
    int sourceWidth = cameraView.getFrameRate();
    int sourceHeight = cameraView.getBitRate();
    // outputRatio is width over height, while sourceRatio is height over width of the two camera
    // values below.
    float outputRatio = 1.0f * outputWidth / outputHeight;
    float sourceRatio = 1.0f * sourceHeight / sourceWidth;

    int cropX = 0;
    int cropY = 0;
    int cropWidth = 0;
    int cropHeight = 0;

    // Native-callback frames and regular frames are cropped and rotated by different rules. Either
    // way the rectangle ends up against the far edge through cropX or cropY.
    if (cameraView.isNativeCallbackEnabled()) {
      // Trace with sourceWidth 1280, sourceHeight 720 and output 320 by 180: sourceRatio is 0.5625
      // and outputRatio about 1.778. This branch gives cropWidth 1280, cropHeight 720, cropY 0.
      if (outputRatio > sourceRatio) {
        cropWidth = sourceWidth;
        cropHeight = (int) (sourceWidth * 1.0f / outputRatio);
        cropY = sourceHeight - cropHeight;
      } else {
        cropHeight = sourceHeight;
        cropWidth = (int) (sourceHeight / outputRatio);
        cropX = sourceWidth - cropWidth;
      }
    } else {

      if (outputRatio > sourceRatio) {
        cropHeight = sourceHeight;
        cropWidth = (int) (sourceHeight / outputRatio);
      } else {
        cropWidth = sourceWidth;
        cropHeight = (int) (sourceWidth * 1.0f * outputRatio);
        cropY = sourceHeight - cropHeight;
      }

      // With the front camera the horizontal crop offset is moved to the opposite side.
      if (!cameraView.isFacingBack()) {
        cropX = sourceWidth - cropWidth;
      }
    }

    recorder.setCrop(cropX, cropY, cropWidth, cropHeight);

    int orientation = cameraView.getOrientation();
    // Native-callback frames get a fixed rotation of 0 for the back camera or 180 for the front;
    // other frames use the camera view's orientation.
    recorder.setRotation(cameraView.isNativeCallbackEnabled() ? (cameraView.isFacingBack() ? 0 : 180)
        : orientation);
  }

  private FFRecorder createRecorder() {
    // The preference holds two integers joined by "-", such as "640-360"; when unset or empty it
    // defaults to "320-180".
    String value = ConfigPref.getInstance().getString("output_size");
    if (CollectionUtils.isEmptyString(value)) {
      value = String.format(Locale.getDefault(), "%d-%d",
          320, 180);
    }

    int resolutionWidth = Integer.parseInt(value.split("-")[0]);
    int resolutionHeight = Integer.parseInt(value.split("-")[1]);
    int quality = ConfigPref.getInstance().getInt("global_quality",
        23);
    int startTime = ConfigPref.getInstance().getInt("bit_rate",
        10000000);
    int degrees = cameraView.getPreviewSize()[1];

    // The file name encodes the chosen size, the other numeric settings read here, and the current
    // time in milliseconds. Together these keep names unique between recordings.
    String path = VideoFileUtils
        .createFilePath(VideoFileUtils.VIDEO_DIR, null,
            String.format(Locale.ENGLISH, "%d-%d-%d-%d-%d-%s",
                resolutionWidth, resolutionHeight, degrees, startTime, quality,
                Long.toString(System.currentTimeMillis())));

    // An empty path aborts recording before any recorder exists; startRecording treats the null
    // return as failure.
    if (CollectionUtils.isEmptyString(path)) {
      ToastUtil.showShort("文件创建失败");
      Logger.errorf(TAG, "create file failed %s", VideoFileUtils.VIDEO_DIR);
      return null;
    }

    final FFRecorder recorder = new FFRecorder(path);
    recorder.setOutputSize(cameraView.getFrameRate(), cameraView.getBitRate());
    recorder.setFrameRate(degrees);
    Logger.debug(TAG, "startRecord pixel format: " + cameraView.getPixelFormat().name());
    recorder.setPixelFormat(cameraView.getPixelFormat());
    // Audio is fixed at 48000 Hz mono with RecordConfig's sample format. Video settings come from
    // the camera view and the preferences read above.
    recorder.setSampleRate(48000);
    recorder.setSampleFormat(RecordConfig.AUDIO_SAMPLE_FORMAT);
    recorder.setChannels(1);
    recorder.setVideoQuality(quality);
    recorder.setStartTime(startTime);
    // The crop and rotation depend on the camera view's current facing and callback mode, so they
    // are computed per recording.
    layoutPreview(recorder, resolutionWidth, resolutionHeight);
    recorder.setResultListener(new FFRecorder.RecordResultListener() {
      @Override
      public void onRecordResult(boolean success) {
        // A failed recording still goes through onRecordFinished, so the dialog is dismissed and
        // the file goes through the same checks.
        if (!success) {
          ToastUtil.showShort("视频录制过程中出现错误，请检查视频");
        }
        onRecordFinished(recorder);
      }
    });

    return recorder;
  }

  private void onRecordFinished(FFRecorder recorder) {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }

    String path = recorder.getPath();

    // A null path ends handling after the dialog is dismissed, with no statistics event.
    if (path == null) {
      return;
    }

    Logger.infof(TAG, "stoptime %d starttime %d interval %d", stopTime, startTime, stopTime - startTime);

    // The length check runs before the cancel check. A cancelled recording of, say, 4200 ms is
    // therefore deleted and reported as record-too-short, not cancel-record.
    if (stopTime - startTime < 5000) {
      VideoFileUtils.deleteFile(path);
      Properties properties = StatisticsManager
          .createEventProperties("record-too-short");
      StatisticsManager.getInstance().reportEvent(properties);
      return;
    }

    if (cancelRecord) {
      VideoFileUtils.deleteFile(path);
      Properties properties = StatisticsManager
          .createEventProperties("cancel-record");
      StatisticsManager.getInstance().reportEvent(properties);
      return;
    }

    Properties properties = StatisticsManager
        .createEventProperties("stop-record");
    StatisticsManager.getInstance().reportEvent(properties);

    // Only recordings of at least 5000 ms that were not cancelled reach the editor.
    Navigator.openEditVideoWithRecorder(this, path, true);

    Logger.infof(TAG, "stop recording end %s cancel %b....", path, cancelRecord);
  }

  @Override
  protected void onPause() {
    super.onPause();

    // An active recording is stopped before the camera is closed, so the recorder still has an
    // open camera when it is told to stop.
    if (recording) {
      stopRecording();
    }

    cameraView.stop();
    focusAnimation.cancel();
    indicatorAnimation.cancel();
    focusIndicator.clearAnimation();
    cameraIndicator.clearAnimation();
  }

  private void checkPermissions() {
    String[] deniedPermissions = PermissionUtils.getDeniedPermissions(this, permissions);
    // Only the denied permissions are requested. When none are missing, the video loader and audio
    // probe run right away; otherwise they wait for the permission result.
    if (CollectionUtils.arrayCount(deniedPermissions) > 0) {
      ActivityCompat.requestPermissions(this, deniedPermissions, REQUEST_CODE_PERMISSIONS);
    } else {
      VideoLoader.getInstance().load(this);
      probeAudioRecord();
    }
  }

  /**
   * Receives the record button's gesture events and keeps the hint text in step with them. Only
   * onRecordStart and onRecordEnd start or stop the recorder.
   */
  private class RecordTipsController implements VideoRecorderButton.VideoRecorderButtonListener {

    @Override
    public void onRecordStart() {
      Properties properties = StatisticsManager
          .createEventProperties("start-record");
      StatisticsManager.getInstance().reportEvent(properties);

      actionTips.setVisibility(View.VISIBLE);
      actionTips.setBackgroundResource(R.color.translucent_black_2);
      actionTips.setTextColor(getResources().getColor(R.color.white));
      actionTips.setText(getText(R.string.move_out_cancel_recording));

      startRecording();
    }

    @Override
    public void onRecordEnd(boolean complete) {
      actionTips.setVisibility(View.GONE);
      // A gesture that ends without completing marks the recording as cancelled; the file is
      // deleted once the recorder reports back.
      cancelRecord = !complete;
      stopRecording();
    }

    @Override
    public void onRecordCancelPending() {
      actionTips.setBackgroundResource(R.color.bg_recorder_tips_cancel);
      actionTips.setTextColor(getResources().getColor(R.color.white));
      actionTips.setText(getText(R.string.move_up_cancel_recording));
    }

    @Override
    public void onRecordResume() {
      // When the finger moves back in, the hint depends on the last tick's elapsed time. Past 5000
      // ms it shows the green complete hint, otherwise the white cancel hint.
      if (pressDuration > 5000) {
        actionTips.setBackgroundResource(R.color.translucent_black_2);
        actionTips.setTextColor(getResources().getColor(R.color.green2));
        actionTips.setText(getText(R.string.move_up_complete_recording));
      } else {
        actionTips.setBackgroundResource(R.color.translucent_black_2);
        actionTips.setTextColor(getResources().getColor(R.color.white));
        actionTips.setText(getText(R.string.move_out_cancel_recording));
      }
    }
  }

  private class RecordProgressUpdater {

    /**
     * True while the progress bar still uses the red drawable; it lets the colour switch happen
     * once per recording instead of on every tick.
     */
    private boolean progressColorReset = true;

    private void resetProgress() {
      pressDuration = 0;
      pastTime.setTextColor(getResources().getColor(R.color.red2));
      progressColorReset = true;
      recordProgress.setProgressDrawable(getResources()
          .getDrawable(R.drawable.bg_video_recroder_progressbar_red));
      pastTime.setVisibility(View.GONE);
      pastTime.setText("0秒");
      recordProgress.setMax((int) RecordConfig.MAX_DURATION_MS);
      recordProgress.setProgress(0);
    }

    /**
     * Reached from a timer tick once elapsed time hits MAX_DURATION_MS. cancelRecord is forced to
     * false, so a long enough recording is kept as if released normally.
     */
    private void onMaxDurationReached() {
      pressDuration = 0;
      progressColorReset = true;
      // The button is reset before stopping, so the gesture in progress does not also call
      // onRecordEnd.
      recordButton.cancelRecording();
      cancelRecord = false;
      stopRecording();
    }

    private void updateProgress(long duration) {
      pressDuration = duration;
      pastTime.setVisibility(View.VISIBLE);
      // Shows whole seconds by integer division, e.g. 7800 ms displays as 7.
      pastTime.setText(String.format(Locale.CHINA, "录制时长：%d秒", duration / 1000));
      // The first tick past 5000 ms swaps the red drawable and text colour for the normal ones;
      // resetProgress swaps them back.
      if (progressColorReset && duration > 5000) {
        progressColorReset = false;
        recordProgress.setProgressDrawable(getResources()
            .getDrawable(R.drawable.bg_video_recroder_progressbar));
        pastTime.setTextColor(getResources().getColor(R.color.green2));
      }
      recordProgress.setMax((int) RecordConfig.MAX_DURATION_MS);
      recordProgress.setProgress((int) duration);

      // The hint is refreshed only while the button reports an active press, so a pending-cancel
      // hint is not overwritten by a tick after the gesture ended.
      if (recordButton.isRecording()) {
        if (pressDuration > 5000) {
          actionTips.setBackgroundResource(R.color.translucent_black_2);
          actionTips.setTextColor(getResources().getColor(R.color.green2));
          actionTips.setText(getText(R.string.move_up_complete_recording));
        } else {
          actionTips.setBackgroundResource(R.color.translucent_black_2);
          actionTips.setTextColor(getResources().getColor(R.color.white));
          actionTips.setText(getText(R.string.move_out_cancel_recording));
        }
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only these two request and result code pairs are forwarded. The returned data is passed up
    // with result code 521 and this screen closes; other results are ignored.
    if ((requestCode == 518
        && resultCode == 519) ||
        (requestCode == 264
            && resultCode == 265)) {
      setResult(521, data);
      finish();
      Logger.info(TAG, "record video path " + data.getStringExtra("path"));
    }
  }
}
