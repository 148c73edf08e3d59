/*
 * Shows the user's account security status (password, real-name check, security question, phone,
 * email, QQ and WeChat binding) and sends each action button to the matching Navigator screen. The
 * first AccountSecurityInfo, nick and avatar URL arrive as intent extras under the public PARAM
 * keys, and renderSecurityInfo turns the info into status labels and button texts. A
 * SecurityInfoHandler is registered with EventNotifyCenter in onCreate and removed in onDestroy.
 * Its refresh event makes the page ask ProfileManager for fresh info under this page's requestTag,
 * and the matching reply replaces securityInfo and re-renders. Click handling reads the
 * securityInfo field at click time, so actions follow the most recently loaded state.
 */
package com.welvavan.ui.profile.safecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.safecenter.AccountSecurityInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.PhoneFormatUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ToastUtil;
import com.simple.colorful.ThemeUtils;

import java.lang.ref.WeakReference;

/**
 * 账号安全页面
 */
public class PersonalAccountActivity extends HTBaseActivity {

    /**
     * Request code passed to openPhoneEmailVerify when no email is bound; onActivityResult watches
     * for it together with RESULT_OK to go on to email binding.
     */
    private static final int REQUEST_CODE_BIND = 257;

    /**
     * Extra keys a caller must fill before starting this page; onCreate reads all three from the
     * intent extras with no defaults.
     */
    public static final String NICK_PARAM = "PARAM_USER_NICK";
    public static final String AVATAR_PARAM = "PARAM_USER_AVATAR";

    public static final String SECURITY_INFO_PARAM = "PARAM_ACCOUNT_SECURITY_INFO";

    /**
     * Same object as this, kept so the anonymous listener and the helpers can pass an Activity
     * context.
     */
    private Activity activity;
    private TextView nickView;
    private PaintView avatarView;

    private TextView emailView;
    private TextView phoneNumberView;
    private TextView passwordStatusView;
    private TextView qqStatusView;
    private TextView wechatStatusView;
    private TextView securityQuestionStatusView;
    private TextView authStatusView;

    private TextView phoneButton;
    private TextView emailButton;
    private TextView passwordButton;
    private TextView qqButton;
    private TextView wechatButton;
    private TextView securityQuestionButton;
    private TextView authButton;

    /**
     * Row containers that renderSecurityInfo shows or hides according to hasThirdBind.
     */
    private ConstraintLayout qqLayout;
    private ConstraintLayout wechatLayout;

    private SecurityInfoHandler handler;
    /**
     * Per-instance tag (milliseconds at construction) sent with each security-info request; the
     * handler drops replies whose tag differs, so answers meant for another instance are ignored.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());

    private String nick;
    private String avatarUrl;
    /**
     * Current security state, replaced on each successful reload and read at click time by every
     * action below.
     */
    private AccountSecurityInfo securityInfo;

    /**
     * One listener for all seven action buttons, dispatched by view id. The password and
     * security-question actions need a bound phone first; without one a toast asks the user to
     * bind the phone and nothing opens.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if(id == R.id.tv_set_or_change_password){
                if (!securityInfo.hasBindPhone()) {
                    ToastUtil.showShortWithContext(activity, activity.getString(R.string.binding_phone_first));
                    return;
                }
                // Title text for the verify screen depends on whether a password exists; email is
                // passed as null when none is bound.
                String actionText = securityInfo.hasPassword() ? "修改密码" : "设置密码";
                String email = securityInfo.hasBindEmail() ? securityInfo.getDecryptEmail() : null;
                Navigator.openVerifyAccountOptionFull(activity, actionText, securityInfo.getDecryptPhone(),
                    email, securityInfo.hasSetSecurityQuestion(), 1);
            } else if(id == R.id.tv_binding_or_change_phone){
                bindOrChangePhone();
            } else if(id == R.id.tv_binding_or_change_email){
                bindOrChangeEmail();
            } else if(id == R.id.tv_set_security_question){
                if (!securityInfo.hasBindPhone()) {
                    ToastUtil.showShortWithContext(activity, activity.getString(R.string.binding_phone_first));
                    return;
                }
                // Same flow as the password branch, differing only in the title text and the final
                // argument (15 here, 1 above).
                String actionText = securityInfo.hasSetSecurityQuestion() ? getString(R.string.change_security_question)
                    : getString(R.string.set_security_question);
                String email = securityInfo.hasBindEmail() ? securityInfo.getDecryptEmail() : null;
                Navigator.openVerifyAccountOptionFull(activity, actionText, securityInfo.getDecryptPhone(), email,
                    securityInfo.hasSetSecurityQuestion(), 15);
            } else if(id == R.id.tv_binding_or_unbinding_qq){
                bindOrUnbindQq();
            } else if(id == R.id.tv_binding_or_unbinding_wechat){
                bindOrUnbindWechat();
            } else if(id == R.id.tv_check_authentication){
                // isIdentify 2 (labelled 实名审核中 by renderSecurityInfo) opens
                // openArtificialAuditCertificate; every other value opens the authentication page
                // with the isAuthenticIdentify flag.
                if(securityInfo.isIdentify == 2){
                    Navigator.openArtificialAuditCertificate(activity,true);
                }else {
                    Navigator.openAuthentication(activity, securityInfo.isAuthenticIdentify());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_account);
        activity = this;
        handler = new SecurityInfoHandler(this);
        // This registration pairs with the removal in onDestroy; the handler keeps only a weak
        // reference to this page.
        EventNotifyCenter.add(StatusCodes.class, handler);
        Bundle bundle = getIntent().getExtras();
        // getExtras() must be non-null and carry SECURITY_INFO_PARAM, because showAccountInfo
        // renders this object straight away.
        securityInfo = bundle.getParcelable(SECURITY_INFO_PARAM);
        nick = bundle.getString(NICK_PARAM);
        avatarUrl = bundle.getString(AVATAR_PARAM);
        initPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(handler);
    }

    /**
     * Order matters: findViews fills the view fields that bindClickListeners and showAccountInfo
     * use, and initTitleBar works on the inherited msgLayout and dmLayout.
     */
    private void initPage() {
        initTitleBar();
        findViews();
        bindClickListeners();
        showAccountInfo();
    }

    private void bindClickListeners() {
        passwordButton.setOnClickListener(clickListener);
        phoneButton.setOnClickListener(clickListener);
        emailButton.setOnClickListener(clickListener);
        authButton.setOnClickListener(clickListener);
        securityQuestionButton.setOnClickListener(clickListener);
        qqButton.setOnClickListener(clickListener);
        wechatButton.setOnClickListener(clickListener);
    }

    private void initTitleBar() {
        setBackTitle("我的账号");
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
    }

    private void showAccountInfo() {
        nickView.setText(nick);
        // Avatar is cropped to a circle; the placeholder drawable is chosen by
        // ThemeUtils.isDayMode.
        avatarView.setImageUri(UriUtils.toUri(avatarUrl))
            .roundAsCircle()
            .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
            .loadImage();
        // Nick and avatar come only from the extras; later reloads update just the security
        // section through renderSecurityInfo.
        renderSecurityInfo(securityInfo);
    }

    private void findViews() {
        avatarView = (PaintView) findViewById(R.id.pv_avatar);
        nickView = (TextView) findViewById(R.id.tv_nick);
        passwordStatusView = (TextView) findViewById(R.id.tv_password_setting);
        passwordButton = (TextView) findViewById(R.id.tv_set_or_change_password);
        phoneNumberView = (TextView) findViewById(R.id.tv_cell_phone_number);
        phoneButton = (TextView) findViewById(R.id.tv_binding_or_change_phone);
        emailView = (TextView) findViewById(R.id.tv_email_account);
        emailButton = (TextView) findViewById(R.id.tv_binding_or_change_email);
        securityQuestionStatusView = (TextView) findViewById(R.id.tv_security_question_status);
        authButton = (TextView) findViewById(R.id.tv_check_authentication);
        authStatusView = (TextView) findViewById(R.id.tv_need_authentication);
        securityQuestionButton = (TextView) findViewById(R.id.tv_set_security_question);
        qqStatusView = (TextView) findViewById(R.id.tv_qq_account);
        qqButton = (TextView) findViewById(R.id.tv_binding_or_unbinding_qq);
        wechatStatusView = (TextView) findViewById(R.id.tv_wechat_account);
        wechatButton = (TextView) findViewById(R.id.tv_binding_or_unbinding_wechat);
        qqLayout = (ConstraintLayout) findViewById(R.id.ctl_qq_binding);
        wechatLayout = (ConstraintLayout) findViewById(R.id.ctl_wechat_binding);
    }

    /**
     * Needs a bound phone. With an email bound, it opens the change-email page. Without one, it
     * first runs phone verification for a result under REQUEST_CODE_BIND, and onActivityResult
     * then opens email binding.
     */
    private void bindOrChangeEmail() {
        if (!securityInfo.hasBindPhone()) {
            ToastUtil.showShortWithContext(activity, activity.getString(R.string.binding_phone_first));
            return;
        }
        if (securityInfo.hasBindEmail()) {
            Navigator.openExchangeBindingEmail(activity, securityInfo.getDecryptEmail(), securityInfo.getDecryptPhone());
        } else {
            Navigator.openPhoneEmailVerify(activity, REQUEST_CODE_BIND, securityInfo.getDecryptPhone(), 6, 0, R.anim.anim_activity_exit_static);
        }
    }

    /**
     * Unlike the other actions, this one needs no bound phone: with no phone it opens the binding
     * page. Each branch logs its own statistics event before navigating.
     */
    private void bindOrChangePhone() {
        if (securityInfo.hasBindPhone()) {
            String email = securityInfo.hasBindEmail() ? securityInfo.getDecryptEmail() : null;
            StatisticsManager.getInstance().logEvent("click_change_bind_phone_button");
            Navigator.openExchangeBindingPhone(activity, securityInfo.getDecryptPhone(), email);
        } else {
            StatisticsManager.getInstance().logEvent("click_bind_phone_button");
            Navigator.openBindingPhone(activity, 6);
        }
    }

    /**
     * Needs a bound phone. hasThirdBind 1 is the state renderSecurityInfo shows as QQ bound, so
     * this opens unbinding with argument 2. Any other value opens binding with argument 13.
     */
    private void bindOrUnbindQq() {
        if (!securityInfo.hasBindPhone()) {
            ToastUtil.showShortWithContext(activity, activity.getString(R.string.binding_phone_first));
            return;
        }
        if (securityInfo.hasThirdBind == 1) {
            String email = securityInfo.hasBindEmail() ? securityInfo.getDecryptEmail() : null;
            Navigator.openUnbindingQQWechat(activity, securityInfo.getDecryptPhone(), email, 2);
        } else {
            Navigator.openBindingQQWechat(activity, 13);
        }
    }

    /**
     * Mirror of the QQ case: hasThirdBind 2 is shown as WeChat bound and leads to unbinding with
     * argument 3. Otherwise it opens binding with argument 14.
     */
    private void bindOrUnbindWechat() {
        if (!securityInfo.hasBindPhone()) {
            ToastUtil.showShortWithContext(activity, activity.getString(R.string.binding_phone_first));
            return;
        }
        if (securityInfo.hasThirdBind == 2) {
            String email = securityInfo.hasBindEmail() ? securityInfo.getDecryptEmail() : null;
            Navigator.openUnbindingQQWechat(activity, securityInfo.getDecryptPhone(), email, 3);
        } else {
            Navigator.openBindingQQWechat(activity, 14);
        }
    }

    /**
     * Static nested class holding a WeakReference, so being registered in EventNotifyCenter does
     * not keep a destroyed page reachable. Each handler returns early once the page has been
     * collected.
     */
    private static class SecurityInfoHandler extends CallbackHandler {
        private WeakReference<PersonalAccountActivity> activityRef;

        private SecurityInfoHandler(PersonalAccountActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @EventNotifyCenter.MessageHandler(message = 573)
        public void onRecvProfileAccountSecurity(String tag, boolean succ, AccountSecurityInfo info) {
            if (activityRef.get() == null) return;
            // Replies tagged for another requester are dropped; only answers to this instance's
            // refreshSecurityInfo get through.
            if(!activityRef.get().requestTag.equals(tag))
                return;
            activityRef.get().onSecurityInfoLoaded(succ, info);
        }

        /**
         * The refresh event carries no tag, so every live instance reacts by requesting fresh info
         * under its own tag.
         */
        @EventNotifyCenter.MessageHandler(message = 4101)
        public void onRecvRefreshAccountSecurityInfo() {
            if (activityRef.get() == null) return;
            activityRef.get().refreshSecurityInfo();
        }
    }

    /**
     * On success the new info replaces the field before rendering, so later clicks see it. On
     * failure the old state stays on screen, and info.msg is toasted only when info is non-null.
     */
    private void onSecurityInfoLoaded(boolean succ, AccountSecurityInfo info) {
        if (succ) {
            this.securityInfo = info;
            renderSecurityInfo(info);
        } else {
            if (info != null) {
                ToastUtil.showShort(info.msg);
            }
        }
    }

    /**
     * Only sets text and visibility from info, so it can run again on every reload. Example:
     * hasPassword true gives password_has_setting as the status and change_password as the button
     * text.
     */
    private void renderSecurityInfo(AccountSecurityInfo info){
        // 密码信息
        if (info.hasPassword()) {
            passwordStatusView.setText(getString(R.string.password_has_setting));
            passwordButton.setText(getString(R.string.change_password));
        } else {
            passwordStatusView.setText(getString(R.string.password_not_setting));
            passwordButton.setText(getString(R.string.setting_password));
        }

        // 实名认证信息
        int isIdentify = info.isIdentify;
        // Three labels: 1 and 2 each get their own text, and every other value falls to 未实名.
        if (isIdentify == 1){
            authStatusView.setText("已实名");
        } else if (isIdentify == 2) {
            authStatusView.setText("实名审核中");
        } else {
            authStatusView.setText("未实名");
        }

        // 密保问题
        if (info.hasSetSecurityQuestion()) {
            securityQuestionStatusView.setText(getString(R.string.security_question_setted));
            securityQuestionButton.setText(getString(R.string.change_security_question));
        } else {
            securityQuestionStatusView.setText(getString(R.string.security_question_not_set));
            securityQuestionButton.setText(getString(R.string.set_security_question));
        }

        // 手机号信息
        if (info.hasBindPhone()) {
            // Phone and email are displayed through PhoneFormatUtils.mask; the decrypted values
            // are passed on only to the navigation calls.
            String phoneText = PhoneFormatUtils.mask(info.getDecryptPhone());
            phoneNumberView.setText(phoneText);
            phoneButton.setText(getString(R.string.cell_phone_number_change_binding));
        } else {
            phoneNumberView.setText(getString(R.string.not_binding));
            phoneButton.setText(getString(R.string.binding_cell_phone_number));
        }

        // 邮箱
        if (info.hasBindEmail()) {
            emailView.setText(PhoneFormatUtils.mask(info.getDecryptEmail()));
            emailButton.setText(getString(R.string.email_change_binding));
        } else {
            emailView.setText(getString(R.string.not_binding));
            emailButton.setText(getString(R.string.binding_email));
        }

        // QQ信息
        // 微信信息
        if(info.hasThirdBind == 0){
            qqLayout.setVisibility(View.VISIBLE);
            wechatLayout.setVisibility(View.VISIBLE);
            qqStatusView.setText(getString(R.string.not_binding));
            qqButton.setText(getString(R.string.binding_qq));
            wechatStatusView.setText(getString(R.string.not_binding));
            wechatButton.setText(getString(R.string.binding_wechat));
        }else if(info.hasThirdBind == 1){
            qqLayout.setVisibility(View.VISIBLE);
            wechatLayout.setVisibility(View.GONE);
            qqStatusView.setText(getString(R.string.has_binding));
            qqButton.setText(getString(R.string.qq_unbinding));
        }else if(info.hasThirdBind == 2){
            qqLayout.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.VISIBLE);
            wechatStatusView.setText(getString(R.string.has_binding));
            wechatButton.setText(getString(R.string.wechat_unbinding));
        }
    }

    /**
     * The reply comes back through SecurityInfoHandler.onRecvProfileAccountSecurity and is matched
     * by requestTag.
     */
    private void refreshSecurityInfo() {
        ProfileManager.getInstance().requestAccountSecurityInfo(requestTag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_CODE_BIND continues to email binding; any other
        // result leaves the page as it is.
        if(requestCode == REQUEST_CODE_BIND && resultCode == RESULT_OK) {
            Navigator.openBindingEmail(activity, 7);
        }
    }
}
