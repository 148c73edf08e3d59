/*
 * Verifies a phone number or email address by sending a verification code and checking the code
 * the user types, then returns the verified account to the caller. The account and the mode come
 * from the launching intent, and a preset account is shown formatted and locked. Phone codes are
 * sent only after the captcha dialog succeeds, while email codes are sent directly. Replies from
 * VCodeModule arrive asynchronously through a handler registered with EventNotifyCenter and are
 * used only when they carry this instance's requestTag.
 */
package com.welvavan.ui.profile.safecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.PhoneFormatUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.vcode.VCodeModule;
import com.welvavan.module.vcode.VCodeResult;
import com.welvavan.module.vcode.VCodeVerifyResult;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.TextCountDownTimer;
import com.welvavan.widget.dialog.CaptchaDialog;
import com.simple.colorful.ThemeUtils;

import java.lang.ref.WeakReference;

public class PhoneEmailVerifyAccountActivity extends HTBaseActivity {
	private static final String TAG = "PhoneEmailVerifyAccountActivity";
	
	/**
	 * Intent extra keys the caller fills; a missing exit animation reads as 0, which means no
	 * custom exit transition.
	 */
	public static final String EXTRA_PHONE_EMAIL = "PARAM_PHONE_EMAIL";
	public static final String EXTRA_BUSINESS_TYPE = "PARAM_BUSINESS_TYPE";
	public static final String EXTRA_EXIT_ANIM = "PARAM_EXIT_ANIM";

	private TextView tipText;	// 提示文案
	private EditText phoneInput;	// 账号
	private ImageView clearButton;
	private EditText vcodeInput;	// 验证码输入
	private Button vcodeButton;		// 验证码获取
	
	private TextView confirmButton;		// 确认	
	
	private CaptchaDialog captchaDialog;	// 人机验证对话框
	private TextCountDownTimer countDownTimer = null;	// 计时器
	
	/**
	 * 0 selects phone verification and any other value selects email; it is read from the literal
	 * "PARAM_VERIFY_FROM" extra and written back under the same key, with an account attached only
	 * for 0 or 1.
	 */
	private int verifyFrom;
	private int businessType;
	private int exitAnim;
    private String phoneOrEmail;
	
	private Activity activity;	
	/**
	 * Set only after a successful code check, so finish() plays the exit animation only on
	 * success.
	 */
	private boolean verified = false;

	/**
	 * Taken once when the instance is created and passed with every VCodeModule request; the
	 * callback handler compares it so that replies meant for other screens are ignored.
	 */
	private final String requestTag = String.valueOf(System.currentTimeMillis());	// 本次请求唯一标识
	private VCodeCallbackHandler callbackHandler;		// 回调
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_phone_number_clear) {
				phoneInput.setText("");
			} else if (v.getId() == R.id.btn_vcode) {
				requestVCode();
			} else if(v.getId() == R.id.tv_confirm) {
				submitVerify();
			}
		}
	};
	
	private boolean checkEmail(String email) {
        if (CollectionUtils.isEmptyString(email)) {
            ToastUtil.showShortWithContext(activity, "邮箱不能为空");
            return false;
        } else if (!email.contains("@")) {
            ToastUtil.showShortWithContext(activity, "邮箱不合法");
            return false;
        }

        return true;
    }
    
	private boolean checkPhone(String phone) {
        if (CollectionUtils.isEmptyString(phone)) {
            ToastUtil.showShortWithContext(activity, "手机号不能为空");
            return false;
        } else if (!PhoneFormatUtils.isValidPhone(phone)) {
            ToastUtil.showShortWithContext(activity, "请输入合法的手机号");
            return false;
        }

        return true;
    }
	
	/**
	 * When the field is locked it shows the PhoneFormatUtils.formatAccount form of the preset
	 * account, so the raw phoneOrEmail extra is sent instead of the displayed text.
	 */
	private void requestVCode() {
		String account = phoneInput.getText().toString().trim();
		if (!phoneInput.isEnabled() && CollectionUtils.isNotEmptyString(phoneOrEmail)) {
        	account = phoneOrEmail;
        }
		
		if (verifyFrom == 0) {	// 手机
	    	if (!checkPhone(account)) {
				phoneInput.requestFocus();
				return;
			}
	    	
	    	// Any earlier dialog is dismissed before the field is replaced, so an old dialog is
	    	// not left open without a reference.
	    	if (captchaDialog != null) {
	    		captchaDialog.dismiss();
	    	}
	    	// A final copy lets the anonymous listener capture the account that was validated
	    	// above.
	    	final String target = account;
	    	captchaDialog = new CaptchaDialog(activity, new CaptchaDialog.CaptchaListener() {
				
				@Override
				public void onVerified(String challenge, String validate) {
					// On captcha success the SMS request carries the challenge and validate
					// tokens; the loading indicator stays on until onVCodeResult hides it.
					setLoadingVisible(true);
					VCodeModule.sendVCodeBySms(requestTag, target, challenge, validate, businessType);
					captchaDialog.dismiss();
				}
				
				@Override
				public void onError(String msg) {
					// A captcha load error only shows a toast and logs; the dialog is left as it
					// is.
					ToastUtil.showShortResource(R.string.login_captcha_load_failed);
					Logger.error(TAG, "onVerifyError: " + msg);
				}

				@Override
				public void onCancel() {
					captchaDialog.dismiss();
				}
			});
	    	captchaDialog.show();
		} else {	// 邮箱
			if (!checkEmail(account)) {
				phoneInput.requestFocus();
				return;
			}
			
			// The email path skips the captcha and passes empty challenge and validate values.
			setLoadingVisible(true);
			VCodeModule.sendVCodeByVoice(requestTag, account, "", "", businessType);
		}
	}
	
	/**
	 * Handles message 4097. On success it starts the countdown on the code button; the timer is
	 * built only once, so later successes restart the same timer with its first duration. A
	 * countTime of 0 falls back to 41000. On failure it shows the server message, or a default
	 * text when data is null or its msg is empty.
	 */
	private void onVCodeResult(boolean succeed, String mobile, VCodeResult data) {
		setLoadingVisible(false);
		if (succeed) {
			if(countDownTimer == null) {
				int color = ThemeUtils.getColor(activity, R.attr.normalSecondGreen);
				int timeSeconds = (data.countTime == 0) ? 41000 : data.countTime;
				countDownTimer = new TextCountDownTimer(timeSeconds, vcodeButton, R.string.getVcode, color, color);
			}
			if(countDownTimer != null) {
				countDownTimer.start();
			}
        } else {
        	String msg = (data != null && !CollectionUtils.isEmptyString(data.msg)) ? data.msg : "获取验证码失败，请重试!";
        	ToastUtil.showShort(msg);
        }
	}
	
	/**
	 * Handles message 4098. On success it marks the screen verified, puts verifyFrom and the
	 * delivered mobile value under a phone or email key, returns RESULT_OK and finishes. On
	 * failure it toasts only a non-empty server message and stays open.
	 */
	private void onVCodeVerifyResult(boolean succeed, String mobile, VCodeVerifyResult data) {
		setLoadingVisible(false);
		if (succeed) {
			verified = true;
			Intent intent = new Intent();
			intent.putExtra("PARAM_VERIFY_FROM", verifyFrom);
			if (verifyFrom == 0) {
				intent.putExtra("PARAM_VERIFICATION_PHONE", mobile);
			} else if (verifyFrom == 1) {
				intent.putExtra("PARAM_VERIFICATION_EMAIL", mobile);
			}
			setResult(RESULT_OK, intent);
			finish();
        } else {
        	if (data != null && !CollectionUtils.isEmptyString(data.msg)) {
            	ToastUtil.showShort(data.msg);
            }
        }
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish(), this replaces the default exit transition with exitAnim,
		// but only after a successful verification.
		if (exitAnim != 0 && verified) {
			overridePendingTransition(0, exitAnim);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_email_verify_account);
		
		initAll(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregistering stops replies from reaching a destroyed screen, and cancelling the timer
		// and dismissing the dialog keeps them from touching its views afterwards.
		EventNotifyCenter.remove(callbackHandler);
		if(countDownTimer != null) {
			countDownTimer.cancel();
		}
		
		if (captchaDialog != null) {
			captchaDialog.dismiss();
			captchaDialog = null;
		}
	}
	
	/**
	 * The order matters: the extras must be read before updateHintState uses verifyFrom and
	 * phoneOrEmail, and the views must be found before listeners are bound or hints are set.
	 */
	private void initAll(Bundle savedInstanceState) {
		readIntentExtras(savedInstanceState);
		hideViews();
        findViews();
        bindListeners();
        updateHintState();
    }

	private void bindListeners() {
		phoneInput.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field holds text.
                if (CollectionUtils.isEmptyString(s)) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(clickListener);
        vcodeButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Sets the tip and hint by mode. A preset account fills and disables the field, and that
	 * disabled state is what requestVCode and submitVerify check before sending the raw account.
	 * Without a preset account, the field gets focus and DisplayUtils is asked to show the
	 * keyboard.
	 */
	private void updateHintState() {
		if (verifyFrom == 0) {
			tipText.setText(getString(R.string.verification_phone_tip));
			phoneInput.setHint("手机号");
		} else {
			tipText.setText(getString(R.string.verification_email_tip));
			phoneInput.setHint("邮箱");
		}
		
		if (!CollectionUtils.isEmptyString(phoneOrEmail)) {
        	phoneInput.setText(PhoneFormatUtils.formatAccount(phoneOrEmail));
        	phoneInput.setEnabled(false);
			clearButton.setVisibility(View.INVISIBLE);
        } else {
        	phoneInput.requestFocus();
        	DisplayUtils.showSoftInput(phoneInput, 300L);
        }
	}

	/**
	 * Also creates and registers the callback handler, so replies can arrive from here on until
	 * onDestroy removes it.
	 */
	private void readIntentExtras(Bundle savedInstanceState) {
		activity = this;
        callbackHandler = new VCodeCallbackHandler(this);
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        phoneOrEmail = data.getString(EXTRA_PHONE_EMAIL);
        verifyFrom = data.getInt("PARAM_VERIFY_FROM");
        businessType = data.getInt(EXTRA_BUSINESS_TYPE);
        exitAnim = data.getInt(EXTRA_EXIT_ANIM, 0);
	}
	
	private void hideViews() {
		msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
	}

	private void findViews() {
		tipText = (TextView) findViewById(R.id.tv_verification_tip);
        phoneInput = (EditText) findViewById(R.id.edt_phone_number);
        clearButton = (ImageView) findViewById(R.id.iv_phone_number_clear);
        vcodeInput = (EditText) findViewById(R.id.et_vcode);
        vcodeButton = (Button) findViewById(R.id.btn_vcode);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
	}
	
	/**
	 * Validates the account for the current mode and requires a non-empty code, focusing the
	 * offending field on failure. It then hides the keyboard, shows loading and sends the check,
	 * whose reply comes back through onVCodeVerify.
	 */
	private void submitVerify() {
		String account = phoneInput.getText().toString().trim();
		if (!phoneInput.isEnabled() && CollectionUtils.isNotEmptyString(phoneOrEmail)) {
        	account = phoneOrEmail;
        }
		String vcode = vcodeInput.getText().toString().trim();
		
		if (verifyFrom == 0) { // 手机验证
			if (!checkPhone(account)) {
				phoneInput.requestFocus();
				return;
			}
        } else { // 邮箱验证
        	if (!checkEmail(account)) {
            	phoneInput.requestFocus();
				return;
            }
        }
		
		if (CollectionUtils.isEmptyString(vcode)) {
			ToastUtil.showShort("验证码不能为空");
			vcodeInput.requestFocus();
			return;
		}

		DisplayUtils.hideSoftInput(vcodeInput);
		
		setLoadingVisible(true);
		VCodeModule.verifyVCode(requestTag, account, businessType, vcode);
	}
	
    /**
     * Static, with only a weak reference, so the registration in EventNotifyCenter does not keep
     * the activity alive. Each method drops the event when the activity is gone or the tag
     * differs.
     */
    private static class VCodeCallbackHandler extends CallbackHandler {
    	private WeakReference<PhoneEmailVerifyAccountActivity> activityRef;
    	
    	private VCodeCallbackHandler(PhoneEmailVerifyAccountActivity activity) {
    		activityRef = new WeakReference<PhoneEmailVerifyAccountActivity>(activity);
    	}
    	
    	/**
         * 获取验证码回调
         */
    	@EventNotifyCenter.MessageHandler(message = 4097)
    	public void onVCode(String requestTag, boolean succeed, String token, String mobile, 
    			int catpcha, int vcodeLen, VCodeResult data) {
    		if (activityRef.get() == null || !activityRef.get().requestTag.equals(requestTag))
    			return;

    		activityRef.get().onVCodeResult(succeed, mobile, data);
    	}
    	
        /**
         * 验证验证码
         */
        @EventNotifyCenter.MessageHandler(message = 4098)
        public void onVCodeVerify(String requestTag, boolean succeed, String token, 
        		String mobile, String sign, VCodeVerifyResult data) {
        	if (activityRef.get() == null || !activityRef.get().requestTag.equals(requestTag))
    			return;

        	activityRef.get().onVCodeVerifyResult(succeed, mobile, data);
        }

    }
    
}
