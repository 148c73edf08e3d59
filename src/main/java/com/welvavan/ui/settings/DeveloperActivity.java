/*
 * Builds a developer settings screen where a tester can switch backend hosts, toggle two stored
 * flags, open test screens and send a follow request for a typed user id. Each host row fills the
 * shared dialog with one button per option from ServerUrls and marks the current option; tapping a
 * button calls the matching ServerUrls setter. The checkboxes write DeveloperPrefs booleans as
 * they change. The follow row runs one FollowRequest twice in sequence: first type 1 with
 * following false, then, when that reply has status 1, type 2 with following true, whose success
 * shows toasts.
 */
package com.welvavan.ui.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources.ColorRes2;
import com.welvavan.bbs.AppResources.DrawableRes2;
import com.welvavan.bbs.AppResources.IdRes2;
import com.welvavan.bbs.AppResources.LayoutRes2;
import com.welvavan.data.UserSessionManager;
import com.welvavan.framework.DeveloperPrefs;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.dialog.ButtonItem;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.RequestDelegate;
import com.welvavan.http.profile.FollowRequest;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.base.HTBaseThemeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the follow row and as the delegate of profileRequest, so both
 * steps of the follow chain report back to onSuccess here.
 */
public class DeveloperActivity extends HTBaseThemeActivity implements View.OnClickListener, RequestDelegate {
    private TitleBar titleBar;
    private LoadingDialog dialog;
    private TextView followView;
    private TextView userIdEdit;
    /**
     * One request object serves both steps of the follow chain. Its type and following flag are
     * changed before each execute, so any value not overwritten carries over from the previous
     * step.
     */
    private FollowRequest profileRequest = new FollowRequest();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_dev);
        // The layout must be set before initTitleBar and initFollowViews, because both look up
        // views by id inside it.
        initTitleBar();
        initFollowViews();
        // One dialog is shared by all five host pickers; each tap passes it a freshly built button
        // list.
        dialog = new LoadingDialog(this);
        CheckBox checkBox = (CheckBox) findViewById(IdRes2.img_lab_checked);
        // The initial state comes from SettingsFeatures, while each toggle writes the new state
        // straight to DeveloperPrefs under the key image_lab.
        checkBox.setChecked(SettingsFeatures.isImageLabEnabled());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DeveloperPrefs.getInstance().putBoolean("image_lab", isChecked);
            }
        });

        CheckBox virtualChecked = (CheckBox) findViewById(IdRes2.virtual_install_checked);
        // Reads and writes the same key and defaults to false when nothing is stored yet.
        virtualChecked.setChecked(DeveloperPrefs.getInstance().getBoolean("virtual_install_checked", false));
        virtualChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DeveloperPrefs.getInstance().putBoolean("virtual_install_checked", isChecked);
            }
        });

        findViewById(IdRes2.tv_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ButtonItem> buttonItems = new ArrayList<>();
                // Keys become button labels and values are the hosts; buttons appear in the map's
                // iteration order.
                Map<String, String> gameHosts = ServerUrls.gameHostOptions();
                for (final String key : gameHosts.keySet()) {
                    // Each iteration has its own final host, so every anonymous listener keeps its
                    // own option rather than the last one in the loop.
                    final String host = gameHosts.get(key);
                    String content;
                    // The current option is found by string equality with ServerUrls.toolsHost.
                    // For example, with A→h1, B→h2 and toolsHost equal to h2, only B's label gets
                    // the marker suffix.
                    if (host.equals(ServerUrls.toolsHost)) {
                        content = key + "(当前)";
                    } else {
                        content = key;
                    }
                    ButtonItem button = new ButtonItem(content, new ButtonItem.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            // Selecting an option passes that option's host to the setter. Labels
                            // are rebuilt from the current values on the next tap, so the marker
                            // follows the selection.
                            ServerUrls.setGameHost(host);
                        }
                    });
                    buttonItems.add(button);
                }
                dialog.show(buttonItems);
            }
        });

        findViewById(IdRes2.tv_game_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ButtonItem> buttonItems = new ArrayList<>();
                Map<String, String> gameSearchHosts = ServerUrls.searchHostOptions();
                for (final String key : gameSearchHosts.keySet()) {
                    final String host = gameSearchHosts.get(key);
                    String content;
                    // Same pattern as the game picker, compared against ServerUrls.gameSearchHost
                    // and applied with setSearchHost.
                    if (host.equals(ServerUrls.gameSearchHost)) {
                        content = key + "(当前)";
                    } else {
                        content = key;
                    }
                    ButtonItem button = new ButtonItem(content, new ButtonItem.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            ServerUrls.setSearchHost(host);
                        }
                    });
                    buttonItems.add(button);
                }
                dialog.show(buttonItems);
            }
        });

        findViewById(IdRes2.tv_bbs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ButtonItem> buttonItems = new ArrayList<>();
                Map<String, String> gameHosts = ServerUrls.bbsHostOptions();
                for (final String key : gameHosts.keySet()) {
                    final String host = gameHosts.get(key);
                    String content;
                    // Same pattern again, compared against ServerUrls.floorHost and applied with
                    // setBbsHost.
                    if (host.equals(ServerUrls.floorHost)) {
                        content = key + "(当前)";
                    } else {
                        content = key;
                    }
                    ButtonItem button = new ButtonItem(content, new ButtonItem.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            ServerUrls.setBbsHost(host);
                        }
                    });
                    buttonItems.add(button);
                }
                dialog.show(buttonItems);
            }
        });

        findViewById(IdRes2.tv_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ButtonItem> buttonItems = new ArrayList<>();
                Map<String, String> newsHost = ServerUrls.newsHostOptions();
                for (final String key : newsHost.keySet()) {
                    final String host = newsHost.get(key);
                    String content;
                    // Compared against ServerUrls.newsHost and applied with setNewsHost.
                    if (host.equals(ServerUrls.newsHost)) {
                        content = key + "(当前)";
                    } else {
                        content = key;
                    }
                    ButtonItem button = new ButtonItem(content, new ButtonItem.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            ServerUrls.setNewsHost(host);
                        }
                    });
                    buttonItems.add(button);
                }
                dialog.show(buttonItems);
            }
        });

        findViewById(IdRes2.tv_https).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ButtonItem> buttonItems = new ArrayList<>();
                Map<String, String> newsHost = ServerUrls.httpsHostOptions();
                for (final String key : newsHost.keySet()) {
                    final String host = newsHost.get(key);
                    String content;
                    // Compared against ServerUrls.httpsFloorHost and applied with setHttpsHost.
                    if (host.equals(ServerUrls.httpsFloorHost)) {
                        content = key + "(当前)";
                    } else {
                        content = key;
                    }
                    ButtonItem button = new ButtonItem(content, new ButtonItem.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            ServerUrls.setHttpsHost(host);
                        }
                    });
                    buttonItems.add(button);
                }
                dialog.show(buttonItems);
            }
        });

        findViewById(IdRes2.tv_crash_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(IdRes2.tv_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // This row and the ones after it only open another screen through ActivityLauncher,
        // passing this activity as the context.
        findViewById(IdRes2.tv_hpk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openHpkUnzipTest(DeveloperActivity.this);
            }
        });

        findViewById(IdRes2.tv_replace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openReplaceApkTest(DeveloperActivity.this);
            }
        });

        findViewById(IdRes2.tv_channel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openDownloadChannelTest(DeveloperActivity.this);
            }
        });

        findViewById(IdRes2.stream_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openStreamDownloadTest(DeveloperActivity.this);
            }
        });

        findViewById(IdRes2.ua_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openBrowserUaSettings(DeveloperActivity.this);
            }
        });

        findViewById(IdRes2.dns_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openDnsSettings(DeveloperActivity.this);
            }
        });
    }

    private void initFollowViews() {
        followView = (TextView) findViewById(IdRes2.tv_follow);
        // The id refers to an EditText; the field is typed as TextView, and followUser reads it
        // through getEditableText.
        userIdEdit = (EditText) findViewById(IdRes2.et_user_id);
        followView.setOnClickListener(this);

        // Type 1 marks the first step of the follow chain. followUser sets it again before every
        // run.
        profileRequest.setRequestType(1);
        profileRequest.setDelegate(this);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(IdRes2.title_bar);
        titleBar.setLeftLayout(LayoutRes2.layout_title_left_icon_and_text);
        titleBar.setBackgroundResource(ColorRes2.progress_green);
        TextView title = (TextView) titleBar.findViewById(IdRes2.header_title);
        title.setText("返回");
        title.setTextColor(getResources().getColor(ColorRes2.white));
        ImageView headerBack = (ImageView) titleBar.findViewById(IdRes2.sys_header_back);
        headerBack.setImageResource(DrawableRes2.ic_nav_back);
        // The listener goes on the back icon's parent layout, so the whole area around the icon
        // closes the screen, not just the image.
        View backBtnLayout = (View) headerBack.getParent();
        backBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the follow row is registered with this listener, so other ids fall through with no
        // action.
        if (id == IdRes2.tv_follow) {
            followUser();
        }
    }

    private void followUser() {
        // Without a logged-in session it opens the login screen and sends nothing. The user has to
        // tap again after logging in.
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            ActivityLauncher.openLogin(this);
            return;
        }

        String mUserIdStr = userIdEdit.getEditableText().toString();
        // An empty field stops here with an error toast, before any parsing.
        if (CollectionUtils.isNullOrEmpty(mUserIdStr)) {
            ActivityLauncher.showToastError(this, "快输入Id呀");
            return;
        }

        // The input must be a decimal int. Other text shows an error toast and sends nothing.
        int mUserId;
        try {
            // Integer.valueOf also rejects values outside the int range. For example, 2147483648
            // throws NumberFormatException and lands in the catch, while -5 parses.
            mUserId = Integer.valueOf(mUserIdStr);
        } catch (NumberFormatException e) {
            ActivityLauncher.showToastError(this, "快输入Id呀");
            return;
        }
        profileRequest.setUserId(mUserId);
        // Step one always sends following false, whatever a previous chain left on the shared
        // request.
        profileRequest.setFollowing(false);

        // Resetting the type is required. A finished chain leaves type 2 on the shared request,
        // and without this line the next tap would skip straight to step two.
        profileRequest.setRequestType(1);
        profileRequest.execute();
    }

    @Override
    public void onStart(HttpResponse response) {

    }

    @Override
    public void onFailure(HttpResponse response) {

    }

    @Override
    public void onSuccess(HttpResponse response) {
        // Only status 1 counts as success. Any other status takes the error branch, even though
        // the reply arrived through onSuccess.
        if (response.getStatus() == 1) {
            if (response.getRequestType() == 1) {
                // Step one succeeded, so the same request is reused for step two with following
                // true and type 2. The user id set in followUser is still on it.
                profileRequest.setFollowing(true);
                profileRequest.setRequestType(2);
                profileRequest.execute();
            } else if (response.getRequestType() == 2) {
                // The final step shows two toasts. The second shows the logged-in user's id from
                // UserSessionManager, not the id that was typed.
                ActivityLauncher.showToastSuccess(this, "快看关注列表第一位");
                ActivityLauncher.showToastSuccess(this, String.valueOf(UserSessionManager.getInstance().getUserid()));
            }
        } else {
            String msg = response.getErrorMsg();
            // When the reply carries no error message, a fixed fallback text is shown instead.
            if (msg == null) {
                msg = "出bug了,快检测网络,或者debug下";
            }
            ActivityLauncher.showToastError(this, msg);
        }
    }
}
