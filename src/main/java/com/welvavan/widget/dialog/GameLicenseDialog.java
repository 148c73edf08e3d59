/*
 * Dialog that asks the user to accept a game license before entering. The agreed flag starts from
 * a stored preference and is toggled in memory by the check icon. It is written back as true only
 * when enter is pressed while the flag is set; the listener's onAgreed then runs and the dialog
 * closes. Cancel closes without storing anything, and the link opens the license page in a
 * browser.
 */
package com.welvavan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.ToastUtil;
import com.simple.colorful.ThemeUtils;

public class GameLicenseDialog extends Dialog {

    public interface LicenseAgreeListener {
        void onAgreed();
    }

    private Context context;
    private LicenseAgreeListener listener;

    private ImageView agreementCheck;
    private TextView licenseLink;
    private TextView cancelButton;
    private TextView enterButton;

    /**
     * In-memory agreement state; toggling the icon does not persist it, and only a successful
     * enter does.
     */
    private boolean agreed;
    /**
     * Drawable ids chosen once in loadState from the day or night mode in effect at construction.
     */
    private int checkedIcon;
    private int uncheckedIcon;

    /**
     * Builds the content in the constructor, so the dialog is ready before show is called; the
     * listener may be null.
     */
    public GameLicenseDialog(@NonNull Context context, @Nullable LicenseAgreeListener listener) {
        super(context, ThemeUtils.getDialogTheme());
        this.context = context;
        this.listener = listener;
        setup();
    } // GameLicenseDialog()

    private void onEnterClicked() {
        // Without agreement, a toast is shown and the dialog stays open.
        if (!agreed) {
            ToastUtil.showShort("需同意\"示例游戏许可及服务协议\"");
            return;
        }

        // Stored before onAgreed runs, so a listener that reads this key already sees true.
        DraftPrefs.getInstance().putBoolean("user_read_game_serve_license", true);
        if (listener != null) {
            listener.onAgreed();
        }
        dismiss();
    } // end onEnterClicked()

    private void bindViews() {
        agreementCheck = (ImageView) findViewById(R.id.iv_agreement);
        licenseLink = (TextView) findViewById(R.id.tv_game_license);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        enterButton = (TextView) findViewById(R.id.tv_enter_game);
    } // end bindViews()

    /**
     * Views must be bound before loadState updates the check icon, and both steps must come before
     * the listeners are attached.
     */
    private void setup() {
        setContentView(R.layout.dialog_game_license_agreement);
        bindViews();
        loadState();
        bindListeners();
    } // end setup()

    private void bindListeners() {
        agreementCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreed = !agreed;
                updateCheckIcon();
            }
        });

        licenseLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openBrowser(context,
                        "http://www.sample.example/protocol/protocol_license.html",
                        context.getString(R.string.login_game_service_license)
                );
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEnterClicked();
            }
        });
    } // end bindListeners()

    private void loadState() {
        // A stored acceptance pre-checks the box; the value defaults to false when the key is
        // absent.
        boolean read = DraftPrefs.getInstance().getBoolean("user_read_game_serve_license", false);
        agreed = read;

        if (ThemeUtils.isDayMode()) {
            checkedIcon = R.drawable.icon_game_license_checked_day;
            uncheckedIcon = R.drawable.icon_game_license_unchecked_day;
        } else {
            checkedIcon = R.drawable.icon_game_license_checked_night;
            uncheckedIcon = R.drawable.icon_game_license_unchecked_day;
        }

        updateCheckIcon();
    } // end loadState()

    private void updateCheckIcon() {
        int iconId = agreed ? checkedIcon : uncheckedIcon;
        agreementCheck.setImageResource(iconId);
    } // end updateCheckIcon()

} // end class GameLicenseDialog
