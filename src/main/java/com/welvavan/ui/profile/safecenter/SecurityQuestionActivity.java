/*
 * Lets the user pick a security question and type an answer, then sends both to ProfileManager
 * through the call chosen by the mode in EXTRA_ORDER. The question list, verify results and update
 * results come back asynchronously through a handler registered with EventNotifyCenter in onCreate
 * and removed in onDestroy. The dropdown popup is built after layout from the same questions list
 * that the load callback fills. A verify result returns the chosen question id and answer to the
 * caller, while an update result broadcasts event 4101 and closes the screen.
 */
package com.welvavan.ui.profile.safecenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvavan.bbs.R;
import com.welvavan.data.profile.safecenter.SecurityQuestion;
import com.welvavan.data.profile.safecenter.SecurityQuestionInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.textview.SimpleTextWatcher;
import com.simple.colorful.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SecurityQuestionActivity extends HTBaseActivity {
    /**
     * The fixed popup height is 227dp converted to pixels, worked out once when the class loads.
     */
    private static final int POPUP_HEIGHT = DisplayUtils.dipToPx(227);

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ORDER = "order";

    /**
     * Values for EXTRA_ORDER; each one selects a single ProfileManager call in submitAnswer, and 0
     * or any other value makes submitting do nothing.
     */
    public static final int MODE_SET = 1;
    public static final int MODE_CHANGE = 2;
    public static final int MODE_RESET = 3;
    public static final int MODE_CONFIRM = 4;
    public static final int MODE_UNBIND = 5;

    private ConstraintLayout rootLayout2;
    private TextView questionText;
    private ImageView spinnerIcon;
    private View splitView;
    private EditText answerInput;
    private TextView submitButton;

    private SecurityQuestionPopupWindow popupWindow;
    private String answer;
    /**
     * The same instance is handed to the popup, so it is refilled in place with clear and addAll
     * rather than replaced.
     */
    private List<SecurityQuestion> questions = new ArrayList<>();

    private int mode = 0;

    /**
     * -1 means no question is chosen, and submitAnswer rejects negative ids. It is set from the
     * first loaded question or from a popup selection.
     */
    private int selectedQuestionId = -1;
    /**
     * Created together with the activity, which it holds only weakly; it is registered in
     * onCreate.
     */
    private CallbackHandler callbackHandler = new SecurityQuestionCallbackHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    /**
     * The mode is read before anything else. Loading is shown before the request, and
     * onQuestionsLoaded hides it whether or not the request succeeds.
     */
    private void initData() {
        mode = getIntent().getIntExtra(EXTRA_ORDER, 0);
        findViews();
        setupUi();
        bindListeners();
        setLoadingVisible(true);
        requestQuestions();
    }

    private void findViews() {
        rootLayout2 = (ConstraintLayout) findViewById(R.id.cl_root);
        questionText = (TextView) findViewById(R.id.tv_question);
        spinnerIcon = (ImageView) findViewById(R.id.iv_question_spinner);
        splitView = findViewById(R.id.view_question_split);
        answerInput = (EditText) findViewById(R.id.et_answer);
        submitButton = (TextView) findViewById(R.id.tv_submit);
    }

    private void setupUi() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitleAndButtons(title, false, false);

        // The night colours override the layout only when night mode is active; day mode keeps the
        // layout values.
        if (ThemeUtils.isNightMode()) {
            rootLayout2.setBackgroundColor(Color.parseColor("#3E3E3E"));
            TextView questionHint = (TextView) findViewById(R.id.tv_question_hint);
            questionHint.setTextColor(Color.parseColor("#BDBDBD"));
            TextView answerHint = (TextView) findViewById(R.id.tv_answer);
            answerHint.setTextColor(Color.parseColor("#BDBDBD"));
            questionText.setTextColor(Color.parseColor("#DBDBDB"));
            answerInput.setTextColor(Color.parseColor("#DBDBDB"));
            answerInput.setHintTextColor(Color.parseColor("#646464"));
            splitView.setBackgroundColor(Color.parseColor("#4B4F4C"));
            answerInput.setBackgroundResource(R.drawable.sl_common_input_night);
            submitButton.setBackgroundResource(R.drawable.sl_common_btn_night);
        }

        // Posting delays this until splitView has been measured, so the popup width matches the
        // split line. Until then popupWindow is null, and the click listeners guard against that.
        splitView.post(new Runnable() {
            @Override
            public void run() {
                int width = splitView.getMeasuredWidth();
                popupWindow = new SecurityQuestionPopupWindow(SecurityQuestionActivity.this, width, POPUP_HEIGHT, questions, new SecurityQuestionPopupWindow.OnQuestionSelectedListener() {
                    @Override
                    public void onQuestionSelected(int position) {
                        // The position indexes the shared questions list, which maps the tapped
                        // row to its id and title.
                        selectedQuestionId = questions.get(position).id;
                        questionText.setText(questions.get(position).title);
                    }

                    @Override
                    public void onDismiss() {
                        spinnerIcon.setImageResource(R.drawable.ic_sq_spinner_down);
                    }
                });
            }
        });
    }

    private void requestQuestions() {
        ProfileManager.getInstance().requestSecurityQuestions();
    }

    private void bindListeners() {
        // Tapping elsewhere on the root closes an open popup and resets the arrow icon.
        rootLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    spinnerIcon.setImageResource(R.drawable.ic_sq_spinner_down);
                }
            }
        });

        spinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup does not open before it exists or while no questions are loaded.
                if (popupWindow == null || questions.isEmpty()) {
                    return;
                }

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    spinnerIcon.setImageResource(R.drawable.ic_sq_spinner_down);
                } else {
                    spinnerIcon.setImageResource(R.drawable.ic_sq_spinner_up);
                    // The dropdown is anchored under the split line and pushed down by 6dp.
                    popupWindow.showAsDropDown(splitView, 0, DisplayUtils.dipToPx(6));
                }
            }
        });

        answerInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while the answer has at least one character, and it shows
                // a dimmer colour when disabled.
                if (s.length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(Color.parseColor("#77F4AC"));
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer();
            }
        });
    }

    /**
     * Checks run in order: the answer is non-empty, at most 30 characters long, and a question is
     * selected; for example, a 31-character answer is rejected before the question is checked. The
     * answer is kept in a field because onVerifyResult returns it later, and loading is shown only
     * when a request is actually sent.
     */
    private void submitAnswer() {
        answer = answerInput.getText().toString();
        if (answer.isEmpty()) {
            ToastUtil.showShort("内容不能为空！");
            return;
        }

        if (answer.length() > 30) {
            ToastUtil.showShort("请保持在30字以内！");
            return;
        }

        if (selectedQuestionId < 0) {
            ToastUtil.showShort("请选择一个问题！");
            return;
        }

        if (mode == MODE_SET) {
            ProfileManager.getInstance().requestSecretVerifySecond(selectedQuestionId, answer);
        } else if (mode == MODE_CHANGE) {
            ProfileManager.getInstance().requestSecretVerifyFirst(selectedQuestionId, answer);
        } else if (mode == MODE_RESET) {
            ProfileManager.getInstance().submitSecretQuestion(selectedQuestionId, answer);
        }  else if (mode == MODE_CONFIRM) {
            ProfileManager.getInstance().submitSecretAnswer(selectedQuestionId, answer);
        }  else if (mode == MODE_UNBIND) {
            ProfileManager.getInstance().changeSecretAnswer(selectedQuestionId, answer);
        } else {
            return;
        }
        setLoadingVisible(true);
    }

    // 安全问题列表请求回调
    private void onQuestionsLoaded(boolean succ, SecurityQuestionInfo info) {
        setLoadingVisible(false);
        // A success with a null list is treated as a failure. A non-empty list preselects its
        // first question so the user can submit without opening the popup, while an empty list
        // leaves the previous selection unchanged.
        if (succ && info.getSecretList() != null) {
            questions.clear();
            questions.addAll(info.getSecretList());
            if (!info.getSecretList().isEmpty()) {
                selectedQuestionId = info.getSecretList().get(0).id;
                questionText.setText(info.getSecretList().get(0).title);
            }
        } else {
            ToastUtil.showShort("网络请求失败，请重试");
        }
    }

    // 安全问题验证回调
    private void onVerifyResult(boolean succ, SimpleBaseInfo data) {
        // On failure it toasts the server message. On success it returns 2 under
        // PARAM_VERIFY_FROM, where the phone/email screen returns 0 or 1, together with the last
        // submitted question id and answer.
        setLoadingVisible(false);
        if (!succ) {
            ToastUtil.showShort(data.msg);
        } else {
            ToastUtil.showShort("验证成功！");
            Intent intent = new Intent();
            intent.putExtra("PARAM_VERIFY_FROM", 2);
            intent.putExtra("PARAM_VERIFICATION_SQ_ID", selectedQuestionId);
            intent.putExtra("PARAM_VERIFICATION_SQ_ANSWER", answer);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // 安全问题更新回调
    private void onUpdateResult(boolean succ, SimpleBaseInfo data) {
        // On success it broadcasts 4101 through EventNotifyCenter so that other registered
        // handlers can react, then finishes without setting a result.
        setLoadingVisible(false);
        if (!succ) {
            ToastUtil.showShort(data.msg);
        } else {
            ToastUtil.showShort("更新完成！");
            EventNotifyCenter.notifyEvent(StatusCodes.class, 4101);
            finish();
        }
    }

    /**
     * Routes messages 4609, 4611 and 4610 to the load, verify and update callbacks, and drops each
     * one once the weakly held activity has been collected.
     */
    private static class SecurityQuestionCallbackHandler extends CallbackHandler {
        private final WeakReference<SecurityQuestionActivity> activityRef;

        public SecurityQuestionCallbackHandler(SecurityQuestionActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        // 安全问题列表请求回调
        @EventNotifyCenter.MessageHandler(message = 4609)
        public void onRecvSecurityQuestions(boolean succ, SecurityQuestionInfo info) {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().onQuestionsLoaded(succ, info);
        }

        // 安全问题验证回调
        @EventNotifyCenter.MessageHandler(message = 4611)
        public void onRecvSecurityQuestionVerifyResult(boolean succ, SimpleBaseInfo data) {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().onVerifyResult(succ, data);
        }

        // 安全问题更新回调
        @EventNotifyCenter.MessageHandler(message = 4610)
        public void onRecvSecurityQuestionUpdateResult(boolean succ, SimpleBaseInfo data) {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().onUpdateResult(succ, data);
        }
    }
}
