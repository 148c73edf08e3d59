/*
 * Shows a set of games as a grid built from list rows, four games per row, and handles taps on
 * them. setData copies the caller's list into the adapter's own list, and getCount turns its size
 * into a row count. getView reuses each row's cached holder, and bindRow maps row position p to
 * game indices 4p to 4p+3. A tap launches the game, or asks for the plugin first. A long press
 * opens a menu to create a shortcut, reinstall, clear data or uninstall. Uninstall removes the
 * game from the shared list and refreshes the grid.
 */
package com.welvavan.ui.parallel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.SearchNavigator;
import com.welvavan.bbs.R;
import com.welvavan.db.ResDbManager;
import com.welvavan.framework.FrameworkHolder;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.dialog.DialogFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.parallel.ParallelGameInfo;
import com.welvavan.parallel.client.core.ParallelCore;
import com.welvavan.utils.GameInstallManager;
import com.welvavan.utils.GamePluginConverter;
import com.welvavan.utils.ToastUtils;
import com.welvavan.widget.dialog.standard.StandardDialog;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ParallelApkListAdapter extends BaseAdapter {
    
    private final static String TAG = "ParallelApkListAdapter";
    
    private LayoutInflater mInflater;
    /**
     * Used to build every dialog and toast and to start the launch activities, so it must stay
     * valid for as long as rows can be tapped.
     */
    private Context mContext;
    
    /**
     * The adapter's own copy of the games, in display order; game index k is drawn in row k / 4,
     * cell k % 4.
     */
    private List<ParallelGameInfo> items = new ArrayList<>();
    
    public ParallelApkListAdapter(Context context, List<ParallelGameInfo> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        
        setData(data);
    }
    
    /**
     * A null list is ignored, so the old contents stay on screen and no refresh is sent; an empty
     * list clears the grid.
     */
    public void setData(List<ParallelGameInfo> list) {
        if (list == null) {
            return;
        }
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Rounds up with integer division, so a partial last row still counts: 9 games give (9 + 3) /
     * 4 = 3 rows, 8 give 2, and 0 give none.
     */
    @Override
    public int getCount() {
        // each row shows up to four games
        return items == null ? 0 : (items.size() + 3) / 4;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Here i is a row index, not a game index. A new row inflates the four cell layouts once,
     * caches their child views in a RowHolder and stores it as the row's tag. A recycled row reads
     * that tag back instead of calling findViewById again. Both paths then rebind every cell
     * through bindRow, because a recycled row still shows the games of its previous position.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = view;
        RowHolder rowHolder;

        if (view == null) {
            rowView = mInflater.inflate(com.shareapp.ishare.R.layout.item_apk_expandlist, null);

            rowHolder = new RowHolder();
            rowHolder.rowLayout = (LinearLayout) rowView.findViewById(com.shareapp.ishare.R.id.layout);
            rowHolder.cell0Holder = new AppItemHolder();
            rowHolder.cell0Layout = (LinearLayout) rowView.findViewById(com.shareapp.ishare.R.id.layout_1);
            bindCellViews(rowHolder.cell0Layout, rowHolder.cell0Holder);

            rowHolder.cell1Holder = new AppItemHolder();
            rowHolder.cell1Layout = (LinearLayout) rowView.findViewById(com.shareapp.ishare.R.id.layout_2);
            bindCellViews(rowHolder.cell1Layout, rowHolder.cell1Holder);

            rowHolder.cell2Holder = new AppItemHolder();
            rowHolder.cell2Layout = (LinearLayout) rowView.findViewById(com.shareapp.ishare.R.id.layout_3);
            bindCellViews(rowHolder.cell2Layout, rowHolder.cell2Holder);

            rowHolder.cell3Holder = new AppItemHolder();
            rowHolder.cell3Layout = (LinearLayout) rowView.findViewById(com.shareapp.ishare.R.id.layout_4);
            bindCellViews(rowHolder.cell3Layout, rowHolder.cell3Holder);
            rowView.setTag(rowHolder);
        } else {
            rowHolder = (RowHolder) view.getTag();
        }

        bindRow(rowHolder, i);
        return rowView;
    }
    
    /**
     * Cell k of row p shows game 4p + k if that index is below the list size. Otherwise the cell
     * is set INVISIBLE rather than GONE, so the remaining cells keep their columns. For example,
     * with 9 games, row 2 shows game 8 in cell 0 and hides cells 1 to 3.
     */
    private void bindRow(RowHolder holder, int position) {
        if(items == null)
            return;
        
        int totalCount = items.size();
        
        // Setting a listener makes the row itself clickable, so taps on it outside the four cells
        // go to this listener, which does nothing.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing
            }
        });

        // Visibility is set on both branches because a recycled row may arrive with this cell in
        // the opposite state.
        if (position * 4 < totalCount) {
            holder.cell0Layout.setVisibility(View.VISIBLE);
            bindCell(holder.cell0Holder, items.get(position * 4));
            bindCellClick(holder.cell0Holder, items.get(position * 4), holder.cell0Layout);
            bindCellLongClick(holder.cell0Holder, items.get(position * 4), holder.cell0Layout);
        } else {
            holder.cell0Layout.setVisibility(View.INVISIBLE);
            // Replaces the launch listener that a recycled row may have left on this cell, so the
            // stale game is no longer tied to it.
            holder.cell0Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // nothing
                }
            });
        }

        // Same rule as cell 0, for game 4p + 1.
        if (position * 4 + 1 < totalCount) {
            holder.cell1Layout.setVisibility(View.VISIBLE);
            bindCell(holder.cell1Holder, items.get(position * 4 + 1));
            bindCellClick(holder.cell1Holder, items.get(position * 4 + 1), holder.cell1Layout);
            bindCellLongClick(holder.cell1Holder, items.get(position * 4 + 1), holder.cell1Layout);
        } else {
            holder.cell1Layout.setVisibility(View.INVISIBLE);
            holder.cell1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // nothing
                }
            });

        }

        // Same rule, for game 4p + 2.
        if (position * 4 + 2 < totalCount) {
            holder.cell2Layout.setVisibility(View.VISIBLE);
            bindCell(holder.cell2Holder, items.get(position * 4 + 2));
            bindCellClick(holder.cell2Holder, items.get(position * 4 + 2), holder.cell2Layout);
            bindCellLongClick(holder.cell2Holder, items.get(position * 4 + 2), holder.cell2Layout);
        } else {
            holder.cell2Layout.setVisibility(View.INVISIBLE);
            holder.cell2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // nothing
                }
            });

        }

        // Same rule, for game 4p + 3, the last cell of the row.
        if (position * 4 + 3 < totalCount) {
            holder.cell3Layout.setVisibility(View.VISIBLE);
            bindCell(holder.cell3Holder, items.get(position * 4 + 3));
            bindCellClick(holder.cell3Holder, items.get(position * 4 + 3), holder.cell3Layout);
            bindCellLongClick(holder.cell3Holder, items.get(position * 4 + 3), holder.cell3Layout);
        } else {
            holder.cell3Layout.setVisibility(View.INVISIBLE);
            holder.cell3Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // nothing
                }
            });

        }
    }
    
    /**
     * Called once per cell when the row is inflated; the holder then keeps these views for every
     * later rebind.
     */
    private void bindCellViews(View v, ParallelApkListAdapter.AppItemHolder holder) {
        holder.nameView = (TextView) v.findViewById(com.shareapp.ishare.R.id.apkname);
        holder.iconView = (PaintView) v.findViewById(com.shareapp.ishare.R.id.image);
        holder.selectBox = (CheckBox) v.findViewById(com.shareapp.ishare.R.id.select_chechbox);
    }
    
    /**
     * The checkbox is hidden on every bind, because this grid offers no selection.
     */
    public void bindCell(ParallelApkListAdapter.AppItemHolder holder, final ParallelGameInfo pkgInfo) {
        
        holder.selectBox.setVisibility(View.GONE);
        holder.nameView.setText(pkgInfo.getName());
        holder.iconView.setImageDrawable(pkgInfo.getIcon());
    }
    
    /**
     * The listener captures pkgInfo, so every rebind must replace it, or a recycled cell would
     * launch the game it showed before.
     */
    public void bindCellClick(ParallelApkListAdapter.AppItemHolder holder, final ParallelGameInfo pkgInfo, LinearLayout layout) {
        layout.setTag(pkgInfo.packageName);
        layout.setOnClickListener(new View.OnClickListener() {
            // The plugin check runs first, so while the plugin app is missing and required, any
            // tap only shows the install tip. Otherwise plugin games open through
            // PluginLoadingActivity and all other games through ParallelGameLauncherActivity, each
            // with 0 as the third argument.
            @Override
            public void onClick(View v) {
                // Check plugin status
                if(!AndroidApkPackage.isPackageInstalled(mContext, GamePluginConverter.getPluginPackageName()) &&
                        GamePluginConverter.isPluginRequired()) {
                    showInstallTipDialog();
                } else if(GameInstallManager.getInstance().isPluginGame(pkgInfo.packageName)) {
                    PluginLoadingActivity.launch(mContext, pkgInfo.packageName, 0);
                } else {
                    ParallelGameLauncherActivity.launchGame(mContext, pkgInfo.packageName, 0, false);
                }
            }
        });
    }
    
    /**
     * A prompt with no title, showing the plugin tip message and image. Cancel only closes it.
     */
    private void showInstallTipDialog() {
        final StandardDialog dialog = new StandardDialog(mContext);
        dialog.setTitleVisible(false);
        dialog.setMessage(mContext.getResources().getString(R.string.install_game_plugin_tip));
        dialog.showImage();
        dialog.setImage(GamePluginConverter.getPluginTipImage());
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
        dialog.setCancelTextColor(ThemeUtils.getColor(mContext, R.attr.textColorTertiaryNew));
        dialog.setConfirmTextColor(ThemeUtils.getColor(mContext, R.attr.textColorDialogTitle));
        dialog.setDialogClickListener(new StandardDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
            @Override
            public void onMiddle() {}
            // Closes the prompt before starting the system install of the plugin APK taken from
            // GamePluginConverter.
            @Override
            public void onConfirm() {
                dialog.dismiss();
                AndroidApkPackage.installApk(mContext, GamePluginConverter.getPluginApkPath());
            }
        });
        dialog.showDialog();
    }
    
    /**
     * Sets the same tag as bindCellClick, so the call order between the two does not matter.
     */
    private void bindCellLongClick(ParallelApkListAdapter.AppItemHolder holder, final ParallelGameInfo pkgInfo, LinearLayout layout) {
        layout.setTag(pkgInfo.packageName);
        layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showOptionMenu(pkgInfo); 
                // Returning true consumes the long press, so the cell's click listener does not
                // also fire and launch the game.
                return true;
            }
        });
    }

    /**
     * Builds the per-game menu from dialog_parallel_game, showing the game's icon and name.
     */
    private void showOptionMenu(final ParallelGameInfo gameInfo) {
        // inflate view and set attributes
        View optionMenu = mInflater.inflate(R.layout.dialog_parallel_game, null);
        
        // imageview
        PaintView image = (PaintView) optionMenu.findViewById(R.id.image);
        image.setImageDrawable(gameInfo.icon);

        // textview
        TextView name = (TextView) optionMenu.findViewById(R.id.apkname);
        name.setText(gameInfo.name);
        
        // 创建dialog
        final Dialog dialog = DialogFactory.createDialog(optionMenu);

        // option
        optionMenu.findViewById(R.id.ll_create_shortcut).setOnClickListener(new View.OnClickListener() {
            // Each of the four options runs its action and then dismisses the menu. Clear data and
            // uninstall only open a second confirmation dialog here.
            @Override
            public void onClick(View v) {
                createShortcut(gameInfo);
                dialog.dismiss();
            }
        });
        optionMenu.findViewById(R.id.ll_common_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchInstaller(gameInfo);
                dialog.dismiss();
            }
        });
        optionMenu.findViewById(R.id.ll_clear_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDataDialog(gameInfo);
                dialog.dismiss();
            }
        });
        optionMenu.findViewById(R.id.ll_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUninstallDialog(gameInfo);
                dialog.dismiss();
            }
        });
    }

    /**
     * Reinstalls from the APK path recorded for this package. A missing or empty path and a path
     * whose file is gone each show their own toast and install nothing.
     */
    private void launchInstaller(final ParallelGameInfo gameInfo) {
        String installApkPath = GameInstallManager.getInstance().getApkPath(gameInfo.packageName);
        if(CollectionUtils.isEmpty(installApkPath)) {
            SearchNavigator.showToast(mContext, "安装包找不到啦!");
            return;
        }
        File installApk = new File(installApkPath);

        if(installApk.exists()){
            AndroidApkPackage.installApk(mContext, installApkPath);
        } else {
            SearchNavigator.showToast(mContext, "安装包已经被删除啦!");
        }
    }

    /**
     * Asks before uninstalling. Cancel only closes the dialog, and the middle button does nothing.
     */
    private void showUninstallDialog(final ParallelGameInfo gameInfo) {
        int titleColor = ThemeUtils.getColor(mContext, R.attr.textColorDialogTitle);
        final StandardDialog dialog = new StandardDialog(mContext, R.style.AppDialog);
        dialog.setTitleText(mContext.getResources().getString(R.string.whether_uninstall));
        dialog.setTitleTextColor(titleColor);
        dialog.setMessage(mContext.getResources().getString(R.string.uninstall_desc));
        dialog.setCancelText("取消");
        dialog.setCancelTextColor(titleColor);
        dialog.setConfirmText("确定");
        dialog.setConfirmTextColor(titleColor);
        dialog.setDialogClickListener(new StandardDialog.DialogClickListener() {
            @Override
            public void onCancel() { // cancel
                dialog.dismiss();
            }
            @Override
            public void onMiddle() {
                // nothing
            }
            // Order matters: the game is stopped before its APK is removed. An IOException from
            // those two steps is only printed, and the remaining cleanup still runs.
            @Override
            public void onConfirm() { // confirm
                dialog.dismiss();

                try {
                    GamePluginConverter.stopGame(mContext, gameInfo.packageName);
                    GamePluginConverter.removeGameApk(mContext, gameInfo.appId);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                // remove parallel data
                GamePluginConverter.removeParallelData(gameInfo.packageName);
                
                // Removes the package from the parallel core for user 0 after its data has been
                // cleared.
                ParallelCore.getInstance().uninstallPackage(gameInfo.packageName, 0);
                
                // If the game has a resource record, its reserve2 field is reset to 0 and saved;
                // with no record, this step is skipped.
                ResDbInfo resInfo = ResDbManager.getInstance().query(gameInfo.appId);
                if (resInfo != null) {
                    resInfo.reserve2 = 0;
                    ResDbManager.getInstance().update(resInfo);
                }

                // Removes the game by equality from the shared list; the refresh then recounts
                // rows, so going from 5 games to 4 drops the grid from 2 rows to 1.
                items.remove(gameInfo);
                notifyDataSetChanged();
            }
        });
        dialog.showDialog();
    }
    
    /**
     * Same dialog layout as the uninstall prompt, but confirming only wipes data and leaves the
     * game in the grid.
     */
    private void showClearDataDialog(final ParallelGameInfo gameInfo){
        int titleColor = ThemeUtils.getColor(mContext, R.attr.textColorDialogTitle);
        final StandardDialog dialog = new StandardDialog(mContext, R.style.AppDialog);
        dialog.setTitleText(mContext.getResources().getString(R.string.whether_clear_data));
        dialog.setTitleTextColor(titleColor);
        dialog.setMessage(mContext.getResources().getString(R.string.clear_data_desc));
        dialog.setCancelText("取消");
        dialog.setCancelTextColor(titleColor);
        dialog.setConfirmText("确定");
        dialog.setConfirmTextColor(titleColor);
        dialog.setDialogClickListener(new StandardDialog.DialogClickListener() {
            @Override
            public void onCancel() { // cancel
                dialog.dismiss();
            }
            @Override
            public void onMiddle() {
                // nothing
            }
            // The game is stopped first, then its internal and external data are cleared. An
            // IOException at any step skips the later steps and the success toast, and shows an
            // error toast instead.
            @Override
            public void onConfirm() { // confirm
                dialog.dismiss();
                
                try {
                    GamePluginConverter.stopGame(mContext, gameInfo.packageName);
                    GamePluginConverter.clearGameData(mContext, gameInfo.packageName, gameInfo.appId);
                    GamePluginConverter.clearGameExternalData(mContext, gameInfo.packageName, gameInfo.appId);
                    SearchNavigator.showSuccessToast(mContext,
                            mContext.getResources().getString(R.string.clear_data_success));
                }catch (IOException e){
                    Logger.error(TAG, "clearGameData error ", e);
                    ToastUtils.showError(mContext, "游戏数据失败，请重试");
                }
            }
        });
        dialog.showDialog();
    }
    
    /**
     * A null game is ignored. The callback returns the icon and name it is given, so the shortcut
     * uses the values the core supplies.
     */
    private void createShortcut(ParallelGameInfo gameInfo) {
        if (gameInfo != null) {
            ParallelCore.ShortcutIconCallback callback = new ParallelCore.ShortcutIconCallback() {
                @Override
                public Bitmap getIcon(Bitmap iconBitmap) {
                    return iconBitmap;
                }
                @Override
                public String getName(String name) {
                    return name;
                }
            };
            ParallelCore.getInstance().createShortcut(0, gameInfo.packageName, callback);
            // The success toast is posted on the framework handler 1000 ms later, without checking
            // any result from createShortcut.
            FrameworkHolder.getInstance().getHandler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    SearchNavigator.showSuccessToast(mContext,
                            mContext.getResources().getString(R.string.create_shortcut_success));
                    
                }
            }, 1000);
            
        }
    }
    
    /**
     * Cached child views of one cell, filled once by bindCellViews.
     */
    private class AppItemHolder {
        public PaintView iconView;
        public TextView nameView;
        public CheckBox selectBox;
    }
    
    /**
     * Cached views of one row: the outer layout, and for each of the four cells its layout and its
     * AppItemHolder, where index k matches game offset k in bindRow.
     */
    private class RowHolder {
        public LinearLayout rowLayout;

        public LinearLayout cell0Layout;
        public LinearLayout cell1Layout;
        public LinearLayout cell2Layout;
        public LinearLayout cell3Layout;

        public int reserved;

        public ParallelApkListAdapter.AppItemHolder cell0Holder;
        public ParallelApkListAdapter.AppItemHolder cell1Holder;
        public ParallelApkListAdapter.AppItemHolder cell2Holder;
        public ParallelApkListAdapter.AppItemHolder cell3Holder;
    }
}
