/*
 * Shows a list of GamePlugin rows in two groups, each group under a text header, and turns a tap
 * on a row's switch icon into a confirm dialog and then a numbered action sent to the registered
 * listener. updateData rebuilds the shared items list from the plugins and archives lists.
 * getItemViewType and getView read that list back, treating String entries as headers and
 * GamePlugin entries as rows. Icons and pixel sizes are loaded once in the constructor and shared
 * by every row. The context passed in must be an Activity, because dialogs are shown through it.
 */
package com.welvavan.ui.parallel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.game.GamePlugin;
import com.welvavan.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

public class PluginOptionAdapter extends BaseAdapter {

    private static final String TAG = "PluginOptionAdapter";

    /**
     * Dialog texts. The %s in each title takes plugin.name, and the %s in useWarningMessage takes
     * plugin.note, as filled in by the switch click handler.
     */
    private static final String confirmUseTitle = "确认使用%s吗？";
    private static final String confirmCancelTitle = "确认取消%s吗？";
    private static final String useWarningMessage = "使用该插件后会清空当前游戏数据并且重启游戏！之后即可%s";
    private static final String cancelWarningMessage = "取消该插件后会清空当前游戏数据并且重启游戏!";
    private static final String useRestartMessage = "使用插件后需要自动重启一次游戏,是否使用？";
    private static final String cancelRestartMessage = "取消该插件后需要自动重启一次游戏,是否取消？";

    /**
     * These must stay 0 and 1, because getViewTypeCount returns 2 and every view type must lie in
     * the range 0 to count-1.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_PLUGIN = 1;

    private Context mContext;
    /**
     * Mixed list behind the adapter, holding String headers and GamePlugin rows in display order.
     * plugins and archives keep the two groups apart, so appended entries can be regrouped under
     * their own headers.
     */
    private List<Object> items = new ArrayList<>();
    private List<GamePlugin> plugins = new ArrayList<>();
    private List<GamePlugin> archives = new ArrayList<>();
    private OnPluginActionListener listener;
    private String mPackageName;

    /**
     * Decoded once from the resource directory. decodeFile yields null when the file is absent or
     * can't be decoded, which leaves the matching ImageView blank.
     */
    private Bitmap pluginIcon;
    private Bitmap archiveIcon;
    private Bitmap pluginOpenIcon;
    private Bitmap pluginCloseIcon;

    private int marginTiny;
    private int marginSmall;
    private int padding;
    private int titleMargin;
    private int switchHeight;
    private int switchWidth;
    private int iconSize;

    public PluginOptionAdapter(Context context, String packageName) {
        mContext = context;
        mPackageName = packageName;
        initResources(mContext);
    }

    /**
     * Pixel sizes are computed once from dp values, so each getView call reuses them instead of
     * converting again.
     */
    private void initResources(Context context) {
        marginTiny = DensityUtils.dipToPx(context, 3);
        marginSmall = DensityUtils.dipToPx(context, 5);
        padding = DensityUtils.dipToPx(context, 8);
        titleMargin = DensityUtils.dipToPx(context, 11);
        switchHeight = DensityUtils.dipToPx(context, 20);
        switchWidth = DensityUtils.dipToPx(context, 33);
        iconSize = DensityUtils.dipToPx(context, 41);

        pluginOpenIcon = BitmapFactory.decodeFile(PathUtils.getResourceDir(context) + "/icon_parallel_plugin_open.png");
        pluginCloseIcon = BitmapFactory.decodeFile(PathUtils.getResourceDir(context) + "/icon_parallel_plugin_close.png");
        pluginIcon = BitmapFactory.decodeFile(PathUtils.getResourceDir(context) + "/icon_parallel_plugin.png");
        archiveIcon = BitmapFactory.decodeFile(PathUtils.getResourceDir(context) + "/icon_parallel_archive.png");
    }

    /**
     * With isRefresh the lists are rebuilt: dataList of 2 and backupList of 1 gives 5 rows, the 插件
     * header, 2 plugins, the 存档 header and 1 archive. Without isRefresh the new rows are appended
     * to their group and the rows are rebuilt with one header per non-empty group.
     */
    public void updateData(List<GamePlugin> dataList, List<GamePlugin> backupList, boolean isRefresh) {

        if (isRefresh) {
            items.clear();
            plugins.clear();
            archives.clear();
        }
        // backupList is appended to archives in either branch, so only the emptiness of dataList
        // decides which branch runs.
        if (!CollectionUtils.isEmpty(dataList)) {
            plugins.addAll(dataList);
            if (!CollectionUtils.isEmpty(backupList)) {
                archives.addAll(backupList);
            }
        } else if (!CollectionUtils.isEmpty(backupList)) {
            archives.addAll(backupList);
        }
        // items is cleared and rebuilt from plugins and archives on every call. A non-refresh call
        // therefore re-emits the old rows plus the new ones under a single header per group. With
        // isRefresh and both lists empty, getCount becomes 0.
        items.clear();
        if (!plugins.isEmpty()) {
            items.add("插件");
            items.addAll(plugins);
        }
        // The 存档 header is added only after plugin rows, so it sits between the two groups.
        if (!archives.isEmpty()) {
            items.add("存档");
            items.addAll(archives);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-GamePlugin entry, in practice the String headers, maps to VIEW_TYPE_HEADER.
        Object item = getItem(position);
        return item instanceof GamePlugin ? VIEW_TYPE_PLUGIN : VIEW_TYPE_HEADER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes whenever updateData inserts rows ahead of
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View item;

        int type = getItemViewType(position);
        Object data = getItem(position);
        if (type == VIEW_TYPE_PLUGIN) {
            final GamePlugin plugin = (GamePlugin) data;
            // The whole row tree is built from scratch on each call, from the icon, name, summary
            // and switch.
            RelativeLayout layout = new RelativeLayout(mContext);
            layout.setPadding(padding, padding, padding, padding);
            // ARGB colour with alpha 0xB3 (179 of 255, about 70% opaque). The text colours below
            // use alpha 0xe6 (about 90%) and 0xaa (about 67%).
            layout.setBackgroundColor(Color.parseColor("#B3263238"));
            ImageView iv = new ImageView(mContext);
            // Ids 1 to 4 are local to this RelativeLayout and link the layout rules together.
            // Changing an id means changing every addRule call that names it.
            iv.setId(1);
            // isPlugin 0 selects the archive icon here and the data-clearing dialogs in the click
            // handler. Any other value is treated as a plugin.
            if (plugin.isPlugin == 0) {
                iv.setImageBitmap(archiveIcon);
            } else {
                iv.setImageBitmap(pluginIcon);
            }
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(iconSize, iconSize);
            rlp.leftMargin = marginSmall;
            layout.addView(iv, rlp);

            // 插件名称
            TextView tvName = new TextView(mContext);
            tvName.setId(2);
            tvName.setText(plugin.name);
            tvName.setTextColor(Color.parseColor("#e6FFFFFF"));
            tvName.setTextSize(13);
            tvName.setSingleLine(true);
            RelativeLayout.LayoutParams rlpTvName = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlpTvName.addRule(RelativeLayout.RIGHT_OF,1);
            rlpTvName.addRule(RelativeLayout.ALIGN_TOP,1);
            rlpTvName.leftMargin = titleMargin;
            rlpTvName.topMargin = marginTiny;
            layout.addView(tvName, rlpTvName);

            // 插件类型/描述
            TextView tvSummary = new TextView(mContext);
            tvSummary.setId(3);
            tvSummary.setText(plugin.note);
            tvSummary.setTextColor(Color.parseColor("#aaFFFFFF"));
            tvSummary.setTextSize(12);
            tvSummary.setSingleLine(true);
            // A marquee scrolls only while the TextView is selected, which is why
            // setSelected(true) follows. A repeat limit of -1 makes it scroll without end.
            tvSummary.setFocusable(true);
            tvSummary.setFocusableInTouchMode(true);
            tvSummary.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tvSummary.setMarqueeRepeatLimit(-1);
            tvSummary.setSelected(true);
            RelativeLayout.LayoutParams rlpTvSummary = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlpTvSummary.addRule(RelativeLayout.ALIGN_LEFT, 2);
            rlpTvSummary.addRule(RelativeLayout.BELOW, 2);
            // LEFT_OF 4 refers to the switch view that is added further down. RelativeLayout
            // resolves rules by id when it measures, so addView order does not matter here, and
            // this rule stops long summaries from running under the switch.
            rlpTvSummary.addRule(RelativeLayout.LEFT_OF, 4);
            rlpTvSummary.topMargin = marginTiny;
            layout.addView(tvSummary, rlpTvSummary);

            // 插件开关按钮
            ImageView ivInuse = new ImageView(mContext);
            ivInuse.setId(4);
            // The switch shows the open icon when isUsing is true and the close icon otherwise.
            ivInuse.setImageDrawable(plugin.isUsing ? new BitmapDrawable(pluginOpenIcon) : new BitmapDrawable(pluginCloseIcon));
            ivInuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the row is in use with isPlugin 0, this leads to showUninstallDialog
                    // (action 0); if in use otherwise, to showDisableDialog (1). If not in use
                    // with isPlugin 0, it leads to showConfirmDialog (2); otherwise to
                    // showEnableDialog (3). Example: name "X", note "Y", not in use, isPlugin 0
                    // gives the title 确认使用X吗？ and a warning ending in Y.
                    if (plugin.isUsing) {
                        if (plugin.isPlugin == 0)
                            showUninstallDialog(plugin);
                        else
                            showDisableDialog(plugin);
                    } else {
                        if (plugin.isPlugin == 0) {
                            String confirmMessage = String.format(confirmUseTitle, plugin.name);
                            String warningMessage = String.format(useWarningMessage, plugin.note);
                            showConfirmDialog(confirmMessage, warningMessage, plugin);
                        }
                        else
                            showEnableDialog(plugin);
                    }
                }
            });
            RelativeLayout.LayoutParams rlpIvInuse = new RelativeLayout.LayoutParams(switchWidth, switchHeight);
            rlpIvInuse.addRule(RelativeLayout.CENTER_VERTICAL);
            rlpIvInuse.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlpIvInuse.leftMargin = marginSmall;
            rlpIvInuse.rightMargin = padding;
            layout.addView(ivInuse, rlpIvInuse);
            item = layout;
        } else {
            // Header row, whose text is the group label String stored in items.
            TextView tv = new TextView(mContext);
            tv.setTextSize(15);
            tv.setTextColor(Color.WHITE);
            tv.setText((String) data);
            item = tv;
        }
        return item;
    }

    /**
     * 关闭插件
     */
    private void showDisableDialog(final GamePlugin plugin) {
        // Empty title, so the dialog shows only the restart message.
        showDialog("", cancelRestartMessage,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener, the confirm button only closes the dialog and no
                        // action is sent.
                        if (listener != null) {
                            listener.onPluginAction(plugin, 1);
                        }
                    }
                });
    }

    /**
     * 取消插件并清空游戏数据
     */
    private void showUninstallDialog(final GamePlugin plugin) {
        // The title names the row through plugin.name.
        String title = String.format(confirmCancelTitle, plugin.name);
        showDialog(title, cancelWarningMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onPluginAction(plugin, 0);
                }
            }
        });
    }

    /**
     * 启用插件
     */
    private void showEnableDialog(final GamePlugin plugin) {
        // Same two-button pattern as the disable dialog, but sending action 3.
        showDialog("", useRestartMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onPluginAction(plugin, 3);
                }
            }
        });
    }

    /**
     * Used only for rows with isPlugin 0 that are not in use. The caller has already formatted the
     * title and warning.
     */
    private void showConfirmDialog(String confirmTitle, String warningMessage, final GamePlugin plugin) {
        showDialog(confirmTitle, warningMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onPluginAction(plugin, 2);
                }
            }
        });
    }

    /**
     * The negative button only dismisses, while the positive button carries the action. An
     * AlertDialog button also dismisses the dialog after its listener runs.
     */
    private void showDialog(String title, String message, DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive) {
        AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
        adb.setTitle(title);
        adb.setMessage(message);
        adb.setNegativeButton("取消", negative);
        adb.setPositiveButton("确定", positive);
        // The cast requires mContext to be an Activity, or it throws ClassCastException. The
        // isFinishing check keeps a dialog from being shown on an Activity that is already
        // closing.
        if (!((Activity) mContext).isFinishing())
            adb.show();
    }

    public void setListener(OnPluginActionListener listener) {
        this.listener = listener;
    }

    /**
     * action is a number from 0 to 3 chosen in the switch click handler. The listener carries out
     * the actual change.
     */
    public interface OnPluginActionListener {
        void onPluginAction(GamePlugin plugin, int action);
    }
}
