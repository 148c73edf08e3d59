/*
 * Lets the user choose which storage volume holds downloads. The rows come from AppConfig's
 * storage list, plus the app's internal files folder when the current download path lies inside
 * it. Each row shows used and available space. A row is checked when the current download path
 * contains the card's path. A card is banned when it is read-only or when the app's Android/data
 * folder on it cannot be read or written. Checking a card sets the download path through
 * SdCardController, using the path remembered for that card or a default downloads folder. Tapping
 * an internal card row opens a folder picker, and its result becomes the download path.
 */
package com.welvavan.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.Navigator;
import com.welvavan.controller.SdCardController;
import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.StorageUtils.StorageInfo;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.PermissionUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.simple.colorful.setter.GroupThemeSetter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseSdCardActivity extends HTBaseActivity {

  private ListView listView;
  private SdCardAdapter adapter;
  /**
   * Set in onCreate; the adapter uses it to inflate rows and to read the package name.
   */
  private Activity activity;

  private class SdCardAdapter extends BaseAdapter {

    private class ViewHolder {
      public CheckBox checkBox;
      public TextView titleText;
      public StateProgressBar sizeProgress;
      public TextView usedText;
      public TextView unusedText;
      public TextView pathText;
      public View arrowView;
      private View checkContainer;
      private View bannedView;
    }

    private List<StorageInfo> items = new ArrayList<>();

    /**
     * Copies the given items into the adapter's own list; an empty input leaves the adapter with
     * no rows.
     */
    public SdCardAdapter(List<StorageInfo> items) {
      if (!CollectionUtils.isEmptyCollection(items)) {
        this.items.addAll(items);
      }
    }

    @Override
    public StorageInfo getItem(int location) {
      return items.get(location);
    }

    @Override
    public long getItemId(int arg0) {
      return 0;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public View getView(final int pos, View view, ViewGroup arg2) {
      final ViewHolder vh;
      // A recycled row reuses the holder stored in its tag, so the view lookups happen only once
      // per inflated row.
      if (view == null) {
        vh = new ViewHolder();
        view = LayoutInflater.from(activity).inflate(R.layout.item_choose_sdcard, null);
        vh.checkBox = (CheckBox) view.findViewById(R.id.choose_check);
        vh.titleText = (TextView) view.findViewById(R.id.sd_title);
        vh.sizeProgress = (StateProgressBar) view.findViewById(R.id.size_progress);
        vh.usedText = (TextView) view.findViewById(R.id.used_space);
        vh.unusedText = (TextView) view.findViewById(R.id.unused_space);
        vh.pathText = (TextView) view.findViewById(R.id.current_path);
        vh.arrowView = view.findViewById(R.id.choose_arrow);
        vh.checkContainer = view.findViewById(R.id.choose_check_conatiner);
        vh.bannedView = view.findViewById(R.id.banned);
        view.setTag(vh);
      } else {
        vh = (ViewHolder) view.getTag();
      }

      final StorageInfo info = getItem(pos);
      String title = "";
      // Starts as true, and app storage is never probed, so it always stays writable.
      boolean writePermission = true;
      if (info.appStorage) {
        title = "应用内部存储";
      } else {
        title = info.internal ? "内置存储卡" : "外部存储卡";
      }
      // The arrow appears only on internal cards that are not app storage.
      vh.arrowView.setVisibility(info.internal && !info.appStorage ? View.VISIBLE : View.INVISIBLE);
      final File sdCardFile = new File(info.path);
      long totalSpace = FileUtils.getTotalSpace(sdCardFile.getAbsolutePath());
      long availSpace = FileUtils.getAvailableSpace(sdCardFile.getAbsolutePath());
      long usedSpace = totalSpace - availSpace;
      // The percentage is computed in float. For example, 64 GB total and 16 GB available give 48
      // GB used, which is 75. If both sizes are 0, 0f/0 is NaN and the int cast yields 0.
      vh.sizeProgress.setProgress((int) ((float) usedSpace / totalSpace * 100));
      vh.sizeProgress.setMax(100);
      vh.titleText.setText(title);
      vh.usedText.setText("已用:" + formatSize(usedSpace));
      vh.unusedText.setText("可用:" + formatSize(availSpace));
      // check read/write access to the app's own data folder on this card
      if (!info.appStorage) {
        // Probes <card>/Android/data/<package>. If that folder is either unreadable or unwritable,
        // the card counts as lacking permission.
        File sdCardPermissionFile = new File(info.path, "Android/data" + File.separator
            + activity.getPackageName());
        if ((!sdCardPermissionFile.canRead() || !sdCardPermissionFile.canWrite())) {
          writePermission = false;
        }
      }
      final boolean writePermissionFinal = writePermission;
      String path = SdCardController.getInstance().getDownloadPath();
      // The listener is cleared before setChecked, so the listener a recycled row still carries
      // cannot fire and change the download path while the row is rebound.
      vh.checkBox.setOnCheckedChangeListener(null);
      // This is a substring test. Card /storage/sdcard1 with path
      // /storage/sdcard1/Android/data/pkg/downloads is checked, and so is any path that contains
      // the card path anywhere.
      if (path.indexOf(sdCardFile.getAbsolutePath()) >= 0) {
        vh.checkBox.setChecked(true);
        if (info.appStorage) {
          vh.pathText.setText("当前：应用内部存储");
        } else {
          if (info.internal) {
            vh.pathText.setText("当前：" + path.replace(sdCardFile.getAbsolutePath(), "/内置存储卡"));
          } else {
            vh.pathText.setText("当前：" + path.replace(sdCardFile.getAbsolutePath(), "/外部存储卡"));
          }
        }
        // Records the current path as this card's path, so selecting the card again returns to the
        // same folder.
        SdCardController.getInstance().setPathForCard(sdCardFile, path);
        vh.pathText.setVisibility(View.VISIBLE);
      } else {
        vh.checkBox.setChecked(false);
        if (!info.readonly && writePermission) {
          vh.pathText.setVisibility(View.INVISIBLE);
        } else {
          vh.pathText.setVisibility(View.VISIBLE);
          vh.pathText.setText("(该SD卡无法获取读写权限，请选择其他SD卡)");
        }
      }
      // Read-only or unwritable cards show the banned marker in place of the checkbox.
      if (!!info.readonly || !writePermission) {
        vh.bannedView.setVisibility(View.VISIBLE);
        vh.checkBox.setVisibility(View.GONE);
      } else {
        vh.bannedView.setVisibility(View.GONE);
        vh.checkBox.setVisibility(View.VISIBLE);
      }
      vh.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
          // The chosen path is the card's saved path. Without one, app storage uses its own root
          // and other cards use <card>/Android/data/<package>/downloads, created if missing.
          if (checked && !info.readonly && writePermissionFinal) {
            String path = SdCardController.getInstance().getSavedPath(sdCardFile);
            if (CollectionUtils.isEmptyString(path)) {
              if (info.appStorage) {
                path = info.path;
              } else {
                path =
                    info.path + File.separator + "Android" + File.separator + "data"
                        + File.separator + activity.getPackageName() + File.separator + "downloads";
              }
            }
            File file = new File(path);
            if (!file.exists()) {
              new File(path).mkdirs();
            }
            SdCardController.getInstance().setDownloadPath(path);
            SdCardController.getInstance().setPathForCard(sdCardFile, path);
          } else {
            if (!!info.readonly || !writePermissionFinal) {
              ToastUtil.showShort("无法获取该sd卡读写权限，不能选择");
            }
          }
          // Check state is rebuilt from the download path on every getView. The redraw therefore
          // leaves only the newly chosen card checked, and a box the user unchecked is redrawn
          // checked again.
          SdCardAdapter.this.notifyDataSetChanged();
        }
      });
      vh.checkContainer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Tapping the container can only check the box, never uncheck it.
          vh.checkBox.setChecked(true);
        }
      });
      view.findViewById(R.id.item_container).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Folder browsing is offered only for internal cards, and only when AppConfig allows a
          // choice. Without storage permission, the code asks for it with request code 1 and
          // stops.
          if (info.internal && AppConfig.getInstance().canChoose()) {
            if (!PermissionUtils.hasStoragePermission(activity)) {
              PermissionUtils.requestStoragePermission(activity,
                  activity.getString(R.string.set_down_path_rw_permission_tip),
                  1);
              return;
            }
            String path = SdCardController.getInstance().getSavedPath(sdCardFile);
            if (CollectionUtils.isEmptyString(path)) {
              path =
                  info.path + File.separator + "Android" + File.separator + "data"
                      + File.separator + activity.getPackageName() + File.separator + "downloads";
              // The default folder is stored for the card before the picker opens, so it becomes
              // the card's remembered path.
              SdCardController.getInstance().setPathForCard(sdCardFile, path);
            }
            Navigator.openFolderSelect(activity, path);
          }
        }
      });
      return view;
    }

  }

  /**
   * Uses decimal units of 1000. For example, 999 gives "999 B", 1,500,000 gives "1.5 MB", and
   * 2,000,000,000 gives "2.0 GB". The GB limit of 1,000,000,000 still fits in an int.
   */
  public static String formatSize(long size) {
    if (size < 1000) {
      return String.format("%d B", size);
    } else if (size < 1000 * 1000) {
      float num = (float) size / 1000;
      return String.format("%.1f KB", num);
    } else if (size < 1000 * 1000 * 1000) {
      float num = size / 1000f / 1000f;
      return String.format("%.1f MB", num);
    } else {
      float num = size / 1000f / 1000f / 1000f;
      return String.format("%.1f GB", num);
    }
  }

  @Override
  protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder themeBuilder) {
    super.initThemeBuilder(themeBuilder);
    // Themes the text of list rows by child view id and sets the content background.
    GroupThemeSetter listViewSetter = new GroupThemeSetter(listView);
    listViewSetter.childTextColor(R.id.sd_title, android.R.attr.textColorPrimary)
        .childTextColor(R.id.used_space, android.R.attr.textColorPrimary)
        .childTextColor(R.id.current_path, android.R.attr.textColorTertiary);
    themeBuilder.addSetter(listViewSetter).backgroundColor(android.R.id.content,
        R.attr.backgroundDefault);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A folder-selection result with request 512 and result 513 carries the chosen folder in the
    // "path" extra. The redraw then updates the current-path line and the checked row.
    if (requestCode == 512
        && resultCode == 513) {
      String path = data.getStringExtra("path");
      SdCardController.getInstance().setDownloadPath(path);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    setContentView(R.layout.activity_choose_sd_card);
    dmLayout.setVisibility(View.GONE);
    msgLayout.setVisibility(View.GONE);
    setBackTitle("下载设置");
    listView = (ListView) findViewById(R.id.listview);
    List<StorageInfo> cards = AppConfig.getInstance().getStorageInfos();
    String path = SdCardController.getInstance().getDownloadPath();
    // The internal files folder is listed as a card only while the current download path lies
    // inside it.
    if (path.indexOf(activity.getFilesDir().getAbsolutePath()) >= 0) {
      cards.add(new StorageInfo(SdCardController.getInstance().getDownloadPath(), true, false, true));
    }
    adapter = new SdCardAdapter(cards);
    listView.setAdapter(adapter);
  }
}
