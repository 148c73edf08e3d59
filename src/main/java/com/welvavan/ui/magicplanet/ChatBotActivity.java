/*
 * Runs the chat screen for one bot. It reads the bot descriptor from the launch intent or saved
 * state, builds a ChatBotViewModel around it, and renders that model's LiveData into views: page
 * state, profile, message list, input options, voice queue events and recognition status. User
 * actions (typing, preset options, message options, hold-to-talk recording and reset) go back to
 * the view model, and most of them are refused while a reply is pending. The nested
 * AudioController owns the hold-to-talk recorder and a looping background-music MediaPlayer whose
 * volume follows the system music stream. TimerHandler reports time spent on the screen every two
 * minutes while it is resumed, and onCreate wires all of this in a fixed order because later steps
 * read fields that earlier steps set.
 */
package com.welvavan.ui.magicplanet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.AppPaths;
import com.welvavan.bbs.R;
import com.welvavan.controller.stream.channel.Suffix;
import com.welvavan.controller.stream.order.FileType;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.EmptyUtil;
import com.welvavan.framework.base.utils.FileUtil;
import com.welvavan.framework.base.utils.KeyboardUtil;
import com.welvavan.framework.base.utils.UriUtil;
import com.welvavan.framework.base.utils.algorithm.HashUtil;
import com.welvavan.module.magicplanet.ChatBotBean;
import com.welvavan.resource.ResourceDownloader;
import com.welvavan.statistics.StatisticsReporter;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.welvavan.ui.magicplanet.adapter.ChatMessageAdapter;
import com.welvavan.ui.magicplanet.adapter.LabelOptionAdapter;
import com.welvavan.ui.magicplanet.adapter.PreInputOptionAdapter;
import com.welvavan.ui.magicplanet.compat.ResultHolder;
import com.welvavan.ui.magicplanet.data.ChatBotAvatar;
import com.welvavan.ui.magicplanet.data.ChatBotInfo;
import com.welvavan.ui.magicplanet.data.ChatBotInputState;
import com.welvavan.ui.magicplanet.data.ChatBotMessage;
import com.welvavan.ui.magicplanet.data.ChatBotOptionData;
import com.welvavan.ui.magicplanet.data.ChatBotProfile;
import com.welvavan.ui.magicplanet.util.VoicePlayer;
import com.welvavan.ui.magicplanet.vm.ChatBotViewModel;
import com.welvavan.ui.magicplanet.vm.ChatBotViewModelFactory;
import com.welvavan.ui.magicplanet.vm.PageState;
import com.welvavan.ui.magicplanet.widget.MessageRecyclerView;
import com.welvavan.utils.DrawableUtil;
import com.welvavan.utils.KeyboardVisibilityHelper;
import com.welvavan.utils.PermissionUtil;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.fixcompat.KeyboardHeightHelper;
import com.welvavan.widget.LoadMoreHelper;
import com.zlw.main.recorderlib.recorder.RecordHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 魔法星球，聊天界面
 */
public class ChatBotActivity extends HTBaseThemeActivity {
    /**
     * Extra key for the Parcelable ChatBotBean. It is used both in the launching intent and in the
     * saved-state bundle, so readBotData can take the bot from either source.
     */
    public static final String KEY_CHAT_BOT_DATA = "key_chat_bot_data";
    /**
     * Message code for the periodic duration report; handleTimerMessage acts only on this code.
     */
    private static final int MSG_REPORT_DURATION = 101;
    private DrawerLayout drawerLayout;
    private PaintView conversationBackground;
    private ImageView backButton;
    private LinearLayout botInfoLayout;
    private PaintView botAvatar;
    private TextView botNameView;
    private ImageView menuButton;
    private BaseLoadingLayout loadingLayout;
    private RecyclerView labelOptionList;
    private MessageRecyclerView messageList;
    private ConstraintLayout sheetLayout;
    private RecyclerView preInputOptionList;
    private ConstraintLayout inputLayout;
    private ImageView inputTypeButton;
    private ImageView insertParenthesesButton;
    private EditText inputEditText;
    private ImageView sendButton;
    private TextView recordHintView;
    private RelativeLayout autoPlayLayout;
    private CheckBox autoPlayCheck;
    private TextView resetConversationView;
    private RelativeLayout backgroundMusicLayout;
    private CheckBox backgroundMusicCheck;
    /**
     * Starts in text mode; toggleInputMode flips this flag after swapping the visible input
     * widgets.
     */
    private boolean inVoiceInputMode = false;
    private AudioController audioController;
    /**
     * Drives paging of older messages on messageList through the view model's
     * hasMore/loadMore/isLoadingMore.
     */
    private LoadMoreHelper messageAutoScroll;

    private ChatBotViewModel chatViewModel;
    private LabelOptionAdapter labelOptionAdapter;
    private ChatMessageAdapter chatMessageAdapter;
    private PreInputOptionAdapter preInputOptionAdapter;

    /**
     * Bot descriptor handed to the view model factory; its botId tags every duration report, and
     * it is saved in onSaveInstanceState so recreation restores the same bot.
     */
    private ChatBotBean chatBot;

    /**
     * Mirrors of the persisted settings toggles: autoPlayAudio is checked by playNextVoice, and
     * backgroundMusicMuted is read by AudioController when resuming or after music is prepared.
     */
    private boolean autoPlayAudio;
    private boolean backgroundMusicMuted;
    private VoicePlayer voicePlayer;
    private Dialog recognizingDialog;

    /**
     * Start of the current reporting window in elapsedRealtime milliseconds; each periodic report
     * and each resume move it forward.
     */
    private long idleStartTime = 0L;
    private TimerHandler timerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_bot);

        // Order matters: the view model factory needs chatBot, the view listeners and observers
        // call chatViewModel and the adapters, and the observers use voicePlayer, so each step
        // must follow the ones it reads from.
        readBotData(savedInstanceState);
        createViewModel();
        initViews();
        initKeyboardListener();
        initVoiceCallback();
        observeViewModel();
        refreshConversation();
        createTimerHandler();

        // Created last because it looks up views from the inflated layout; its users are the
        // profile observer, onResume and the mute checkbox, which LiveData and the lifecycle call
        // only after onCreate returns.
        audioController = new AudioController(this);
    }

    private void createTimerHandler() {
        timerHandler = new TimerHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the recognition dialog, the voice player and the background music player with
        // its volume receiver so none outlive the activity.
        dismissRecognizingDialog();
        voicePlayer.release();
        if (audioController != null) {
            audioController.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any voice clip, pauses background music and closes the current
        // duration window, which reports it if it lasted ten seconds or more.
        stopVoiceRecording();
        audioController.pausePlayback();
        stopIdleTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumePlayback restarts music only when the user has not muted it; the idle timer then
        // opens a new reporting window.
        audioController.resumePlayback();
        startIdleTimer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so readBotData can recover the bot after process death or a configuration change,
        // when the intent alone is not read.
        outState.putParcelable(KEY_CHAT_BOT_DATA, chatBot);
    }

    private void startIdleTimer() {
        // Clears any pending report first so at most one delayed MSG_REPORT_DURATION is queued at
        // a time.
        timerHandler.removeCallbacksAndMessages(null);
        idleStartTime = SystemClock.elapsedRealtime(); // 获取开始时间
        // Schedules the first report 120000 ms (two minutes) after the window opens.
        timerHandler.sendEmptyMessageDelayed(MSG_REPORT_DURATION, 60 * 2 * 1000);
    }

    private void stopIdleTimer() {
        timerHandler.removeCallbacksAndMessages(null);
        // Measures only the time since the last periodic report or resume. For example, leaving 4
        // min 5 s after resume gives 5000 ms since the 4-minute report, which is under the
        // threshold and is not reported.
        long duration = SystemClock.elapsedRealtime() - idleStartTime;
        // Windows shorter than 10000 ms are dropped.
        if (duration >= 10000) {
            StatisticsReporter.getInstance()
                    .reportChatBotDuration(chatBot.botId, duration);
        }
    }

    /**
     * Delivers timer messages on the thread that built it, onCreate's main thread, and holds the
     * activity only weakly, so a queued delayed message does not keep a destroyed activity
     * reachable.
     */
    private static class TimerHandler extends Handler {
        private final WeakReference<ChatBotActivity> activityRef;

        public TimerHandler(ChatBotActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // If the activity has already been collected the message is simply dropped.
            ChatBotActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleTimerMessage(msg);
            }
        }
    }

    private void handleTimerMessage(Message msg) {
        if (msg.what == MSG_REPORT_DURATION) {
            // Reports the full window since idleStartTime, normally about 120000 ms. A five-minute
            // visit thus yields reports at 2 and 4 minutes plus a 60000 ms one on pause.
            long duration = SystemClock.elapsedRealtime() - idleStartTime; // 计算时长
            StatisticsReporter.getInstance()
                    .reportChatBotDuration(chatBot.botId, duration);
            // Restarts the window and queues the next report, making the report periodic until
            // stopIdleTimer clears the queue.
            startIdleTimer();
        }
    }

    private void initViews() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black)
                .init();
        drawerLayout = findViewById(R.id.drawer_layout);

        conversationBackground = findViewById(R.id.iv_conversation_background);

        backButton = findViewById(R.id.iv_back);
        botInfoLayout = findViewById(R.id.ll_bot_info);
        botAvatar = findViewById(R.id.iv_bot_avatar);
        botNameView = findViewById(R.id.tv_bot_name);
        menuButton = findViewById(R.id.iv_menu);

        loadingLayout = findViewById(R.id.base_loading_layout);

        labelOptionList = findViewById(R.id.rv_label_options);
        messageList = findViewById(R.id.rv_message);

        sheetLayout = findViewById(R.id.cl_sheet);
        preInputOptionList = findViewById(R.id.rv_pre_input_options);

        inputLayout = findViewById(R.id.cl_input);
        inputTypeButton = findViewById(R.id.iv_input_type);
        insertParenthesesButton = findViewById(R.id.iv_insert_parentheses);
        inputEditText = findViewById(R.id.et_input);
        sendButton = findViewById(R.id.iv_send);
        recordHintView = findViewById(R.id.tv_record_audio_hint);

        autoPlayLayout = findViewById(R.id.rl_auto_play_audio);
        autoPlayCheck = findViewById(R.id.cb_auto_play_audio);
        resetConversationView = findViewById(R.id.tv_reset_conversation);

        backgroundMusicLayout = findViewById(R.id.rl_background_music_mute);
        backgroundMusicCheck = findViewById(R.id.cb_bg_music_switch);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Drawable botInfoBackground = DrawableUtil.createRoundRect(this, Color.parseColor("#B2181819"), 18);
        botInfoLayout.setBackground(botInfoBackground);
        // Hides the soft keyboard before opening the end-side drawer that holds the settings
        // toggles and reset button.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(ChatBotActivity.this);
                drawerLayout.openDrawer(GravityCompat.END);
            }
        });

        // The failed page's retry reloads the conversation from scratch through the view model.
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                refreshConversation();
            }
        });

        labelOptionAdapter = new LabelOptionAdapter();
        labelOptionList.setAdapter(labelOptionAdapter);
        labelOptionList.setItemAnimator(null);

        chatMessageAdapter = new ChatMessageAdapter(new ChatMessageAdapter.Config());
        chatMessageAdapter.setOnMessageActionListener(new ChatMessageAdapter.OnMessageActionListener() {
            // Option taps and long presses are ignored while a reply is pending; isBotBusy already
            // shows the wait toast, so these handlers just return.
            @Override
            public void onOptionClick(String messageId, String chatId) {
                if (isBotBusy()) {
                    return;
                }
                chatViewModel.clickOption(messageId, chatId);
            }

            @Override
            public void onOptionLongClick(String messageId, String option) {
                if (isBotBusy()) {
                    return;
                }
                chatViewModel.longClickOption(messageId, option);
            }

            @Override
            public void onOptionSelected(String messageId, String optionId, ChatBotOptionData.Option option) {
                // Stops any queued voice playback first. Tapping the option that is already
                // playing stops it, otherwise the option's audio starts and the playing mark moves
                // to this option; clearPlayingVoice runs before setPlayingVoice so only one option
                // is marked.
                chatViewModel.stopVoice();
                if (option.isPlaying()) {
                    stopVoiceRecording();
                } else {
                    voicePlayer.play(option.getAudioUrl());
                    chatViewModel.clearPlayingVoice();
                    chatViewModel.setPlayingVoice(messageId, optionId);
                }
            }
        });

        // 保持看到的是最新消息
        chatMessageAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // scrollMessageToBottom targets position 0, so only inserts at position 0, where
                // the newest messages land, move the view; older pages inserted elsewhere leave
                // the scroll position alone.
                if (positionStart == 0) {
                    scrollMessageToBottom();
                }
            }
        });
        messageList.setAdapter(chatMessageAdapter);
        messageList.setItemAnimator(null);
        // The load callback asks for another page only while the view model reports more history,
        // and isLoading exposes the view model's in-flight state to the helper.
        messageAutoScroll = new LoadMoreHelper(
                new LoadMoreHelper.LoadCallback() {
                    @Override
                    public void onLoadMore() {
                        if (!chatViewModel.hasMore()) {
                            return;
                        }
                        chatViewModel.loadMore();
                    }

                    @Override
                    public boolean isLoading() {
                        return chatViewModel.isLoadingMore();
                    }
                },
                true
        );
        messageAutoScroll.attachTo(messageList);

        preInputOptionAdapter = new PreInputOptionAdapter();
        preInputOptionAdapter.setListener(new PreInputOptionAdapter.Listener() {
            @Override
            public void onOptionClick(String option) {
                // The preset sheet is cleared at once while the chosen text is sent 300 ms later
                // from the list view's queue.
                sendPresetText(option);
                clearPreInputOptions();
            }
        });
        preInputOptionList.setAdapter(preInputOptionAdapter);
        preInputOptionList.setItemAnimator(null);


        Drawable inputBackground = DrawableUtil.createRoundRect(this, Color.parseColor("#1E1E1E"), 12);
        inputLayout.setBackground(inputBackground);
        inputTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleInputMode();
            }
        });
        insertParenthesesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertParentheses();
            }
        });
        // Turning off horizontal scrolling lets long input wrap, showing up to five lines before
        // the field scrolls; the keyboard's send action goes through the same sendInputText path
        // as the send button.
        inputEditText.setHorizontallyScrolling(false);
        inputEditText.setMaxLines(5);
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendInputText();
                    return true;
                } else {
                    return false;
                }
            }
        });
        inputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollMessageToBottom();
            }
        });
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollMessageToBottom();
                }
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only when the trimmed text is non-empty; for example,
                // typing only spaces leaves it disabled.
                String text = s.toString()
                        .trim();
                sendButton.setEnabled(!TextUtils.isEmpty(text));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts disabled because the field is empty until the first text change fires the
        // watcher.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInputText();
            }
        });

        Drawable autoPlayBg = DrawableUtil.createRoundRect(this, Color.parseColor("#22282F"), 12);
        autoPlayLayout.setBackground(autoPlayBg);
        // The checkbox is set from the stored value before its listener is attached, so the
        // initial setChecked does not write the setting back. Later toggles update both the field
        // and the stored setting.
        autoPlayAudio = com.welvavan.module.magicplanet.MagicPlanetSettings.getInstance()
                .isAutoPlayAudio();
        autoPlayCheck.setChecked(autoPlayAudio);
        autoPlayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoPlayAudio = isChecked;
                com.welvavan.module.magicplanet.MagicPlanetSettings.getInstance()
                        .setAutoPlayAudio(isChecked);
            }
        });

        Drawable backgroundMusicBg = DrawableUtil.createRoundRect(this, Color.parseColor("#22282F"), 12);
        backgroundMusicLayout.setBackground(backgroundMusicBg);
        // A checked box means muted; toggling it pauses or starts the background player
        // immediately and persists the choice.
        backgroundMusicMuted = com.welvavan.module.magicplanet.MagicPlanetSettings.getInstance()
                .isBackgroundMusicMuted();
        backgroundMusicCheck.setChecked(backgroundMusicMuted);
        backgroundMusicCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                backgroundMusicMuted = isChecked;
                audioController.setBackgroundMusicMuted(backgroundMusicMuted);
                com.welvavan.module.magicplanet.MagicPlanetSettings.getInstance()
                        .setBackgroundMusicMuted(isChecked);
            }
        });

        Drawable resetConversationBg = DrawableUtil.createRoundRect(this, Color.parseColor("#79E279"), 12);
        resetConversationView.setBackground(resetConversationBg);
        // Opens the confirmation dialog and closes the drawer; the reset itself happens only on
        // confirm.
        resetConversationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDialog();
                drawerLayout.closeDrawers();
            }
        });
    }

    private void initVoiceCallback() {
        // Completion of one clip chains into playNextVoice, so queued bot replies play one after
        // another; start, completion and error all clear the playing mark.
        voicePlayer = new VoicePlayer(this, new VoicePlayer.Callback() {
            @Override
            public void onStart() {
                chatViewModel.clearPlayingVoice();
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onComplete() {
                chatViewModel.clearPlayingVoice();
                playNextVoice();
            }

            @Override
            public void onError(String message) {
                chatViewModel.clearPlayingVoice();
            }

        });

    }

    private void showRecognizingDialog() {
        // Each call shows a new dialog and keeps only the latest reference, which
        // dismissRecognizingDialog closes.
        recognizingDialog = com.welvavan.framework.base.widget.LoadingProgressDialog.show(this, "语音识别中...", true, null);
    }

    private void dismissRecognizingDialog() {
        if (recognizingDialog != null) {
            recognizingDialog.dismiss();
        }
    }

    private void scrollMessageToBottom() {
        // Does nothing on an empty list. Otherwise the scroll to position 0 is posted 100 ms later
        // instead of run at once, so it runs after work already queued on the UI thread.
        if (chatMessageAdapter.getItemCount() > 0) {
            messageList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageList.smoothScrollToPositionWithOffset(0, 1, 0);
                }
            }, 100);
        }
    }

    private void initKeyboardListener() {
        // The first child of the content frame is the layout inflated by setContentView, so this
        // must run after that call.
        ViewGroup content = findViewById(android.R.id.content);
        ViewGroup rootView = (ViewGroup) content.getChildAt(0);
        KeyboardHeightHelper helper = new KeyboardHeightHelper(this, rootView, new KeyboardVisibilityHelper.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean visible, int keyboardHeight) {
                // While the keyboard is up, the voice/text switch is replaced by the parentheses
                // button, and the two swap back when it hides.
                if (visible) {
                    inputTypeButton.setVisibility(View.GONE);
                    insertParenthesesButton.setVisibility(View.VISIBLE);
                } else {
                    inputTypeButton.setVisibility(View.VISIBLE);
                    insertParenthesesButton.setVisibility(View.GONE);
                }
            }
        });
        helper.start();
    }

    private void sendInputText() {
        // The busy check comes first, so text typed during a pending reply stays in the field for
        // a later send.
        if (isBotBusy()) {
            return;
        }
        String text = inputEditText.getText()
                .toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // After sending, the field is cleared, which also disables the send button through the
        // text watcher, and the preset sheet is hidden.
        chatViewModel.sendText(text);
        inputEditText.setText(null);
        clearPreInputOptions();
    }

    private void sendPresetText(String text) {
        preInputOptionList.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatViewModel.sendText(text);
            }
        }, 300);
    }

    private boolean isBotBusy() {
        // Shows the wait toast as a side effect, so callers only need to return when this is true.
        if (chatViewModel.isWaitingReply()) {
            ToastUtil.showShort("正在等待回复，请稍候");
            return true;
        }
        return false;
    }

    private void toggleInputMode() {
        // The button icon shows the mode the user can switch to: in voice mode it shows the
        // keyboard, and in text mode the microphone. The hold-to-talk hint view replaces the edit
        // text and send button.
        if (inVoiceInputMode) {
            inputTypeButton.setImageResource(R.drawable.ic_chat_bot_record_voice);
            inputEditText.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            recordHintView.setVisibility(View.GONE);
        } else {
            inputTypeButton.setImageResource(R.drawable.ic_chat_bot_keyboard);
            inputEditText.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            recordHintView.setVisibility(View.VISIBLE);
        }
        inVoiceInputMode = !inVoiceInputMode;
    }

    private void bindBotInfo(ChatBotProfile profile) {
        ChatBotInfo info = profile.getInfo();
        ChatBotAvatar avatar = profile.getAvatar();
        // The avatar is loaded center-cropped into a circle with a placeholder on failure; the
        // conversation background falls back to black.
        botAvatar.setImageUri(UriUtil.toUri(info.getAvatarUrl()))
                .setPlaceholderResId(R.drawable.place_holder_normal)
                .setErrorResId(R.drawable.place_holder_normal)
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .roundAsCircle()
                .loadImage();
        botNameView.setText(info.getName());

        conversationBackground.setImageUri(UriUtil.toUri(avatar.getBackgroundUrl()))
                .setPlaceholderResId(R.color.black)
                .setErrorResId(R.color.black)
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .loadImage();

        // Starting background music here means each profile emission replaces the current track;
        // an empty URL is ignored inside playBackgroundMusic.
        audioController.playBackgroundMusic(avatar.getBackgroundMusicUrl());
    }

    private void clearPreInputOptions() {
        // Empties the preset options and hides their sheet; used after a preset is tapped and
        // after free text is sent.
        preInputOptionAdapter.setOptions(null);
        sheetLayout.setVisibility(View.GONE);
    }

    private void observeViewModel() {
        chatViewModel.getPageState()
                .observe(this, new Observer<PageState>() {
                    @Override
                    public void onChanged(@Nullable PageState pageState) {
                        if (pageState == null) {
                            return;
                        }
                        // Maps the view model's page state onto the loading layout's loading,
                        // failed and content pages.
                        switch (pageState) {
                            case Loading:
                                loadingLayout.showLoadingPage();
                                break;
                            case Error:
                                loadingLayout.showFailedPage();
                                break;
                            case Content:
                                loadingLayout.showContent();
                                break;
                        }
                    }
                });

        chatViewModel.getProfile()
                .observe(this, new Observer<ChatBotProfile>() {
                    @Override
                    public void onChanged(@Nullable ChatBotProfile profile) {
                        if (profile == null) {
                            return;
                        }
                        bindBotInfo(profile);
                    }
                });

        chatViewModel.getMessageChanged()
                .observe(this, new Observer<Long>() {
                    @Override
                    public void onChanged(@Nullable Long aLong) {
                        // The Long value is only a change signal; the adapter receives a fresh
                        // copy of the view model's message list rather than the list itself.
                        ArrayList<ChatBotMessage> messages = new ArrayList<>(
                                chatViewModel.getMessages()
                        );
                        chatMessageAdapter.setMessages(messages);
                    }
                });

        chatViewModel.getInputState()
                .observe(this, new Observer<ResultHolder<ChatBotInputState>>() {
                    @Override
                    public void onChanged(@Nullable ResultHolder<ChatBotInputState> holder) {
                        if (holder == null) {
                            return;
                        }
                        // Holders whose content is null are skipped, so only a present input state
                        // updates the views.
                        ChatBotInputState state = holder.getContent();
                        if (state == null) {
                            return;
                        }
                        applyInputState(state);
                    }
                });

        chatViewModel.getVoiceEvent()
                .observe(this, new Observer<ResultHolder<Long>>() {
                    @Override
                    public void onChanged(@Nullable ResultHolder<Long> holder) {
                        if (holder == null) {
                            return;
                        }
                        Long messageId = holder.getContent();
                        if (messageId == null) {
                            return;
                        }
                        // Any non-null voice event triggers one dequeue from the voice queue.
                        playNextVoice();
                    }
                });

        chatViewModel.getRecognizing()
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean isRecognizing) {
                        if (isRecognizing == null) {
                            return;
                        }
                        onRecognizingChanged(isRecognizing);
                    }
                });
    }

    private void playNextVoice() {
        // poll removes the head even when it cannot be played. For example, with a queue of A
        // without audio then B with audio, one call drops A and returns, and B waits for the next
        // event or completion.
        ChatBotMessage message = chatViewModel.getVoiceQueue()
                .poll();
        if (message == null) {
            return;
        }
        if (message.getContent() == null || message.getContent()
                .getAudio() == null) {
            return;
        }
        // With auto-play off, queued replies are still consumed here but never played.
        if (!autoPlayAudio) {
            return;
        }
        voicePlayer.play(message.getContent()
                .getAudio()
                .getAudioUrl());
        // The playing mark is moved to the message now playing, clearing any previous one first.
        chatViewModel.clearPlayingVoice();
        chatViewModel.setPlayingVoice(message.getMessageId(), message.getOptionId());
    }

    private void onRecognizingChanged(boolean isRecognizing) {
        if (isRecognizing) {
            showRecognizingDialog();
        } else {
            dismissRecognizingDialog();
        }
    }

    private void applyInputState(ChatBotInputState state) {
        // When a list of options is empty, only visibility changes; the adapter keeps its old
        // options hidden until the next non-empty state.
        if (EmptyUtil.isNotEmpty(state.getLabelOptions())) {
            labelOptionAdapter.setOptions(state.getLabelOptions());
            labelOptionList.setVisibility(View.VISIBLE);
        } else {
            labelOptionList.setVisibility(View.GONE);
        }

        if (EmptyUtil.isNotEmpty(state.getPreInputOptions())) {
            preInputOptionAdapter.setOptions(state.getPreInputOptions());
            sheetLayout.setVisibility(View.VISIBLE);
        } else {
            sheetLayout.setVisibility(View.GONE);
        }

        // Hiding the input also hides the soft keyboard so it does not stay open over a vanished
        // field.
        if (state.isInputVisible()) {
            inputLayout.setVisibility(View.VISIBLE);
        } else {
            KeyboardUtil.hideKeyboard(this);
            inputLayout.setVisibility(View.GONE);
        }
    }

    private void showResetDialog() {
        // Reuses a two-button layout: its default message view is hidden and the centered one
        // carries the warning that history will be cleared.
        Dialog dialog = new Dialog(this, com.simple.colorful.ThemeUtils.getDialogTheme());
        View root = LayoutInflater.from(this)
                .inflate(R.layout.include_dialog_two, null);
        root.findViewById(R.id.tv_msg)
                .setVisibility(View.GONE);
        root.findViewById(R.id.tv_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        root.findViewById(R.id.tv_confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming stops any playing voice before the view model resets the
                        // conversation, so no clip from the old history keeps playing.
                        dialog.dismiss();
                        stopVoiceRecording();
                        chatViewModel.resetConversation();
                    }
                });
        TextView messageView = (TextView) root.findViewById(R.id.tv_msg_gravity_center);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("重启对话将清空历史聊天记录");
        dialog.setContentView(root);
        // Skips showing when the activity is finishing, since its window may already be going
        // away.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void stopVoiceRecording() {
        // Despite the name, this stops voice playback in the player and the view model; it does
        // not touch the recorder.
        voicePlayer.stop();
        chatViewModel.stopVoice();
    }

    private void readBotData(Bundle savedInstanceState) {
        // Saved state takes priority over the intent when the activity is being recreated.
        if (savedInstanceState != null) {
            chatBot = savedInstanceState.getParcelable(KEY_CHAT_BOT_DATA);
        } else {
            chatBot = getIntent().getParcelableExtra(KEY_CHAT_BOT_DATA);
        }
    }

    private void createViewModel() {
        // ViewModelProvider keeps the same view model across configuration changes; the factory
        // passes chatBot in only when a new one is created.
        chatViewModel = new ViewModelProvider(this, new ChatBotViewModelFactory(chatBot))
                .get(ChatBotViewModel.class);
    }


    private void refreshConversation() {
        chatViewModel.loadConversation();
    }

    private void insertParentheses() {
        // Inserts the full-width pair at the cursor and places the cursor between them. For
        // example, in "ab" with the cursor at 1 the text becomes "a（）b" with the cursor at 2.
        int selectionStart = inputEditText.getSelectionStart();
        Editable editable = inputEditText.getEditableText();
        if (selectionStart >= 0 && selectionStart < editable.length()) {
            editable.insert(selectionStart, "（）");
            inputEditText.setSelection(selectionStart + 1);
        } else {
            // Covers a cursor at the end or with no selection, where selectionStart is -1. For
            // example, "ab" with the cursor at 2 becomes "ab（）" with the cursor at 3.
            editable.append("（）");
            inputEditText.setSelection(editable.length() - 1);
        }
    }


    /**
     * Owns hold-to-talk recording on the hint view and the background music player. It keeps an
     * explicit activity reference to read chatViewModel and backgroundMusicMuted and to look up
     * views.
     */
    private static class AudioController {
        private final com.zlw.main.recorderlib.RecordManager recordManager;
        /**
         * 61000 ms; after this, a finger move stops the recording and a release no longer resets
         * it.
         */
        private final long maxRecordMillis = 60 * 1000 + 1000; // 超过该时长自动停止录音

        private ChatBotActivity activity;
        private View recordContainer;
        private ProgressBar waveProgress;
        private ImageView cancelButton;
        private TextView tipView;
        private TextView hintView;

        /**
         * recording blocks a second start until the recorder reports FINISH or an error.
         * cancelPending, set by dragging upward, makes the result be deleted instead of sent.
         * recordStartTime drives both the one-second debounce and the length limit.
         */
        private boolean recording = false;
        private boolean cancelPending = false;
        private long recordStartTime = 0L;

        /**
         * False from each new source until onPrepared fires; controlPlayback does nothing while it
         * is false.
         */
        private boolean playerPrepared = false;
        private MediaPlayer mediaPlayer;
        private AudioManager audioManager;

        private String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};

        AudioController(ChatBotActivity activity) {
            this.activity = activity;
            recordManager = com.zlw.main.recorderlib.RecordManager.getInstance();
            findViews();
            initRecorder();
        }

        private void updateVolume() {
            if (audioManager == null) {
                return;
            }
            // Sets the player to 60% of the system music stream's relative level. For example, a
            // current level of 9 out of 15 gives 0.6 × 0.6 = 0.36 on both channels.
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float volume = (currentVolume / maxVolume) * 0.6f;
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(volume, volume);
            }
        }

        /**
         * Reapplies the scaled volume whenever the system reports a volume change; registered in
         * initPlayer and unregistered in release.
         */
        private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateVolume();
            }
        };

        private void findViews() {
            recordContainer = activity.findViewById(R.id.cl_audio_recorder_container);
            waveProgress = activity.findViewById(R.id.pb_audio_wave);
            cancelButton = activity.findViewById(R.id.iv_chat_audio_cancel);
            tipView = activity.findViewById(R.id.tv_audio_tip);
            hintView = activity.findViewById(R.id.tv_record_audio_hint);
        }

        private void updateRecordHint() {
            // In cancel mode the tip and button text switch to release-to-cancel wording and the
            // cancel icon replaces the wave progress.
            tipView.setText(cancelPending ? "松开手指，取消发送" : "松手发送，上滑取消");
            hintView.setText(cancelPending ? "松开取消" : "松手发送");
            cancelButton.setVisibility(cancelPending ? View.VISIBLE : View.GONE);
            waveProgress.setVisibility(cancelPending ? View.GONE : View.VISIBLE);
        }

        @SuppressLint("ClickableViewAccessibility")
        private void initRecorder() {
            initPlayer();
            // Finished recordings that are missing are ignored. If the finger ended in cancel mode
            // the file is deleted, and otherwise its path is sent as a voice message.
            recordManager.setRecordResultListener(new com.zlw.main.recorderlib.recorder.listener.RecordResultListener() {
                @Override
                public void onResult(File file) {
                    if (file == null || !file.exists()) {
                        return;
                    }
                    if (cancelPending) {
                        FileUtil.deleteFile(file);
                        return;
                    }
                    activity.chatViewModel.sendVoice(file.getAbsolutePath());
                }
            });
            recordManager.setRecordStateListener(new com.zlw.main.recorderlib.recorder.listener.RecordStateListener() {
                @Override
                public void onStateChange(RecordHelper.RecordState state) {
                    // Only FINISH or an error clears the recording flag, which allows the next
                    // press to start.
                    if (state == RecordHelper.RecordState.FINISH) {
                        recording = false;
                    }
                }

                @Override
                public void onError(String error) {
                    ToastUtil.showShort(error);
                    recording = false;
                }
            });
            // Consuming ACTION_DOWN is what makes Android deliver the following MOVE, UP and
            // CANCEL events to this listener.
            hintView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startRecording(event);
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            onTouchMove(event);
                            return true;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            onTouchCancelled(event);
                            return true;
                    }
                    return false;
                }
            });
        }

        private void initPlayer() {
            // One MediaPlayer is created here and reused for every background track through
            // reset().
            mediaPlayer = new MediaPlayer();
            try {
                audioManager = (AudioManager) activity.getSystemService(AUDIO_SERVICE);
            } catch (Exception e) {

            }
            IntentFilter filter = new IntentFilter();
            // Listens for the system volume-change broadcast by its action string.
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            activity.registerReceiver(volumeReceiver, filter);
        }

        private boolean isBotBusy() {
            return activity.chatViewModel.isWaitingReply();
        }

        private boolean checkRecordPermission() {
            // When permission is missing it is requested and false is returned, so this press does
            // not record; the user has to press again after granting.
            boolean hasPermission = PermissionUtil.hasPermissions(activity, permissions);
            if (!hasPermission) {
                PermissionUtil.requestPermissions(
                        activity,
                        "使用录音功能，需要授权麦克风权限",
                        permissions,
                        0
                );
            }
            return hasPermission;
        }

        private void startRecording(@NonNull MotionEvent event) {
            // Gates run in order: permission, pending reply, one-second debounce since the last
            // start, then an unfinished recording. For example, a press 800 ms after the previous
            // start is refused with a toast.
            if (!checkRecordPermission()) {
                return;
            }
            if (isBotBusy()) {
                ToastUtil.showShort("正在等待回复，请稍候");
                return;
            }
            long now = SystemClock.elapsedRealtime();
            long diff = now - recordStartTime;
            if (diff < 1000) {
                ToastUtil.showShort("您说话太快了，请慢点！");
                return;
            }
            if (recording) {
                ToastUtil.showShort("上个语音还没完成，请稍后再试！");
                return;
            }

            // The start time is recorded only after a successful start, so refused presses do not
            // move the debounce window.
            cancelPending = false;
            recording = true;
            recordManager.start();
            recordStartTime = now;

            updateRecordHint();
            recordContainer.setVisibility(View.VISIBLE);
        }

        private void controlPlayback(boolean play) {
            // Calls made before preparation are dropped; onPrepared reapplies the mute state once
            // the player is ready.
            if (!playerPrepared) {
                return;
            }
            try {
                if (play) {
                    mediaPlayer.start();
                } else {
                    // Pausing only when playing keeps repeated pauses harmless, and player state
                    // errors are caught and logged.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void resetRecordButton() {
            // Stopping the recorder ends the take; whether it is sent or deleted is decided by
            // cancelPending in the result listener.
            hintView.setText("按住说话");
            recordManager.stop();
            recordContainer.setVisibility(View.GONE);
        }

        private void onTouchCancelled(@NonNull MotionEvent event) {
            long now = SystemClock.elapsedRealtime();
            long diff = now - recordStartTime;
            // Releases later than maxRecordMillis after the start do not reset here; onTouchMove
            // is the path that stops a recording past the limit.
            if (diff > maxRecordMillis) {
                return;
            }
            resetRecordButton();
        }

        private void onTouchMove(@NonNull MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // Touch y is relative to the hint view, so a negative y means the finger has slid
            // above its top edge, which arms cancel mode; sliding back down disarms it.
            if (y < 0) {
                cancelPending = true;
            } else {
                cancelPending = false;
            }
            updateRecordHint();

            long now = SystemClock.elapsedRealtime();
            long diff = now - recordStartTime;
            // For example, a recording started at 10000 ms is stopped by a move at 71500 ms, since
            // 61500 ms exceeds the 61000 ms limit.
            if (diff > maxRecordMillis) {
                resetRecordButton();
            }
        }

        public void setBackgroundMusicMuted(boolean mute) {
            // Muted means pause, and unmuted means start, subject to the player being prepared.
            controlPlayback(!mute);
        }

        public void release() {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                activity.unregisterReceiver(volumeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void pausePlayback() {
            controlPlayback(false);
        }

        public void resumePlayback() {
            // Resuming respects the user's mute choice so returning to the screen does not restart
            // muted music.
            if (!activity.backgroundMusicMuted) {
                controlPlayback(true);
            }
        }

        public void playBackgroundMusic(String file) {
            // An empty URL leaves the current track untouched.
            if (EmptyUtil.isEmpty(file)) {
                return;
            }
            // reset returns the reused player to its idle state, which setDataSource requires
            // before a new source can be set.
            mediaPlayer.reset();
            try {
                Uri uri = buildAudioUri(file);
                mediaPlayer.setDataSource(activity, uri);
                mediaPlayer.prepareAsync();
                // Marks the new source unprepared so pause and resume calls made before onPrepared
                // are ignored.
                playerPrepared = false;
                updateVolume();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Once prepared, the track loops, and the current mute setting decides
                        // whether it starts.
                        mediaPlayer.setLooping(true);
                        playerPrepared = true;
                        setBackgroundMusicMuted(activity.backgroundMusicMuted);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Marks the player unusable; returning true reports the error as handled,
                        // so MediaPlayer does not call a completion listener for it.
                        playerPrepared = false;
                        return true;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private Uri buildAudioUri(@NonNull String file) {
            // The cache file name is a hash of the URL plus ".mp3" in the app's audio directory,
            // so the same URL always maps to the same file.
            String destDir = AppPaths.getAudioDir();
            String name = HashUtil.hash(file);
            File destFile = new File(destDir, name + ".mp3");
            // A cached copy is played from local storage.
            if (destFile.exists()) {
                return Uri.fromFile(destFile);
            }
            // Without a cached copy, a download is queued into that cached path for later visits,
            // and the remote URL is streamed now.
            Order order = new Order.Builder().setFileName(name)
                    .setPath(destDir)
                    .setFileType(FileType.MP3)
                    .setSuffix(Suffix.MP3)
                    .setOrderType(Order.OrderType.RING)
                    .addLink(file, Link.ReaderType.NORMAL)
                    .build();
            ResourceDownloader.getInstance()
                    .startOrder(order);
            return Uri.parse(file);
        }

    }


}
