/*
 * Lets the user pick four recording settings (frame rate, output size, bit rate and a quality
 * value) from popup menus and stores each choice in ConfigPref under the public key constants,
 * which also serve as the list labels. onCreate opens the default camera and reads its
 * QUALITY_HIGH CamcorderProfile. The profile's values fill each menu's "default" entry, and the
 * camera's sizes from CameraUtils fill the size menu. Every menu click sets the field, stores it
 * and then calls updateParamText, which reloads all four values from ConfigPref before redrawing
 * the summary text. The back control returns RESULT_OK after the choices have already been saved.
 */
package com.welvavan.ui.recorder;

import android.app.Dialog;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.welvavan.framework.base.widget.dialog.PopupButton;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.pref.ConfigPref;
import com.welvavan.ui.base.FixSystemBugActivity;
import com.welvavan.video.camera.CameraUtils;

import java.util.ArrayList;
import java.util.List;

public class RecorderParamActivity extends FixSystemBugActivity {
    private TitleBar titleBar;

    private ListView listView;
    private TextView paramText;

    /**
     * The order of this list is the row order of the list view, and ParamAdapter reads it
     * directly.
     */
    private List<String> paramNames = new ArrayList<>();

    /**
     * Each key string has three roles: it is the ConfigPref key, the row label in the list and the
     * label in the summary text. Changing a key changes all three and leaves any value stored
     * under the old key unread.
     */
    public static final String FRAME_RATE_KEY = "frame_rate";
    public static final String OUTPUT_SIZE_KEY = "output_size";
    public static final String BIT_RATE_KEY = "bit_rate";
    public static final String GLOBAL_QUALITY_KEY = "global_quality";

    /**
     * These values are only fallbacks, because loadParams passes each field as the default when
     * reading ConfigPref. The size pair is different: loadParams substitutes its own "320-240"
     * when no size is stored, so after the first load the height is 240.
     */
    private int frameRate = 30;
    private int outputWidth = 320;
    private int outputHeight = 180;
    private int bitRate = 10000000;
    private int globalQuality = 23;

    /**
     * Held open from onCreate or onResume until onPause, and queried only when the size menu is
     * built.
     */
    private Camera camera;
    private int cameraId;
    /**
     * Read once in onCreate, and supplies the value of the "default" entry in three of the menus.
     */
    private CamcorderProfile profile;
    /**
     * One field shared by all four menus. Each time a menu opens it overwrites this field, and the
     * callbacks dismiss whatever the field holds when they are clicked.
     */
    private Dialog dialog;

    /**
     * The click listener is attached to the back icon's parent, so the whole left group, icon and
     * text together, is the tap target.
     */
    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        titleBar.setRightLayout(R.layout.layout_video_record_title_right);

        titleBar.setBackgroundResource(R.color.progress_green);

        TextView headerText = (TextView) titleBar.findViewById(R.id.header_title);
        headerText.setText("返回");
        headerText.setTextColor(getResources().getColor(R.color.white));

        ImageView headerBack = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        headerBack.setImageResource(R.drawable.ic_nav_back);
        View left = ((View) headerBack.getParent());
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void loadParams() {
        // Each getInt passes the current field as its default, so a missing key leaves the field
        // unchanged.
        frameRate = ConfigPref.getInstance().getInt(FRAME_RATE_KEY, frameRate);
        bitRate = ConfigPref.getInstance().getInt(BIT_RATE_KEY, bitRate);
        globalQuality = ConfigPref.getInstance().getInt(GLOBAL_QUALITY_KEY, globalQuality);
        String size =
                ConfigPref.getInstance().getString(OUTPUT_SIZE_KEY);
        // The output size is kept as a single "width-height" string, and an empty or missing value
        // falls back to "320-240".
        if (CollectionUtils.isEmptyString(size)) {
            size = "320-240";
        }
        // Splitting "1280-720" on "-" gives "1280" and "720". A stored value without a dash, or
        // with non-digit parts, would throw here, so every writer must keep the "%d-%d" form.
        outputWidth = Integer.parseInt(size.split("-")[0]);
        outputHeight = Integer.parseInt(size.split("-")[1]);
    }

    private void updateParamText() {
        // Reloading first means the text shows what was persisted, not only the in-memory fields.
        loadParams();
        int displayFrameRate = frameRate;

        int displayBitRate = bitRate;
        int quality = globalQuality;
        String outputSize =
                String.format("%d * %d", outputWidth, outputHeight);

        // Produces one "key=value" line per setting, for example "frame_rate=30", with the size
        // shown as "320 * 240".
        paramText.setText(
                FRAME_RATE_KEY + "=" + displayFrameRate + "\n"
                + BIT_RATE_KEY + "=" + displayBitRate + "\n"
                + GLOBAL_QUALITY_KEY + "=" + quality + "\n"
                + OUTPUT_SIZE_KEY + "=" + outputSize + "\n"

        );
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The camera is opened here, reopened in onResume after a pause, and released in onPause.
        // Its supported sizes fill the size menu.
        this.cameraId = CameraUtils.getDefaultCameraId();
        // The profile is read for the same camera id as the opened camera.
        this.camera = CameraUtils.openCamera(this.cameraId);
        this.profile = CamcorderProfile.get(this.cameraId, CamcorderProfile.QUALITY_HIGH);

        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_recorder_param);

        paramText = (TextView) findViewById(R.id.param_text);
        initTitleBar();
        listView = (ListView) findViewById(R.id.param_list);

        // Rows appear in this order, but onItemClick dispatches on the key string and not on the
        // position, so reordering these calls does not change behaviour.
        paramNames.add(FRAME_RATE_KEY);
        paramNames.add(OUTPUT_SIZE_KEY);
        paramNames.add(BIT_RATE_KEY);
        paramNames.add(GLOBAL_QUALITY_KEY);

        listView.setAdapter(new ParamAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A key that matches none of the branches below opens no menu.
                String key = (String) parent.getAdapter().getItem(position);
                if (FRAME_RATE_KEY.equals(key)) {
                    List<PopupButton> buttons = new ArrayList<>();
                    buttons.add(new PopupButton("30", new PopupButton.ClickCallback() {
                        @Override
                        public void onClick() {
                            // Every callback follows the same order: set the field, persist it,
                            // redraw, then dismiss. The put must come before updateParamText,
                            // because that method reloads from ConfigPref and would otherwise put
                            // the old value back into the field.
                            frameRate = 30;

                            ConfigPref.getInstance().putInt(FRAME_RATE_KEY, frameRate);

                            updateParamText();
                            // The callback runs only after Dialogs.createPopupDialog has returned and stored
                            // the dialog, so this field holds the menu that was clicked.
                            dialog.dismiss();
                        }
                    }));
                    buttons.add(new PopupButton("60", new PopupButton.ClickCallback() {
                        @Override
                        public void onClick() {
                            frameRate = 60;

                            ConfigPref.getInstance().putInt(FRAME_RATE_KEY, frameRate);

                            updateParamText();
                            dialog.dismiss();
                        }
                    }));

                    // The label and the stored value both come from profile.videoFrameRate, so a
                    // profile reporting 30 shows "default(30)".
                    buttons.add(new PopupButton(String.format("default(%d)", profile.videoFrameRate), new PopupButton.ClickCallback() {
                        @Override
                        public void onClick() {
                            frameRate = profile.videoFrameRate;
                            
                            ConfigPref.getInstance().putInt(FRAME_RATE_KEY, frameRate);

                            updateParamText();
                            dialog.dismiss();
                        }
                    }));

                    // The returned dialog replaces the shared field, so opening another menu later
                    // changes what every dismiss call closes.
                    dialog = Dialogs.createPopupDialog(RecorderParamActivity.this, buttons);

                } else if (BIT_RATE_KEY.equals(key)) {
                    List<PopupButton> buttons = new ArrayList<>();
                    // Values are in bits per second: "200kbps" stores 200000 and "2Mbps" stores
                    // 2000000.
                    buttons.add(new PopupButton("200kbps", new PopupButton.ClickCallback() {
                        @Override
                        public void onClick() {
                            bitRate = 200000;

                            ConfigPref.getInstance().putInt(BIT_RATE_KEY, bitRate);

                            updateParamText();
                            dialog.dismiss();
                        }
                    }));
                    buttons.add(new PopupButton("500kbps", new PopupButton.ClickCallback() {
                        @Override
                        public void onClick() {
                            bitRate = 500000;

                            ConfigPref.getInstance().putInt(BIT_RATE_KEY, bitRate);

                            updateParamText();
                            dialog.dismiss();
                        }
                    }));
                    buttons.add(new PopupButton("1Mkbps", new PopupButton.ClickCallback() {
                        @Override
                        public void onClick() {
                            bitRate = 1000000;

                            ConfigPref.getInstance().putInt(BIT_RATE_KEY, bitRate);

                            updateParamText();
                            dialog.dismiss();
                        }
                    }));
                    buttons.add(new PopupButton("2Mbps", new PopupButton.ClickCallback() {
                        @Override
                        public void onClick() {
                            bitRate = 2000000;

                            ConfigPref.getInstance().putInt(BIT_RATE_KEY, bitRate);

                            updateParamText();
                            dialog.dismiss();
                        }
                    }));
                    buttons.add(new PopupButton("4Mbps", new PopupButton.ClickCallback() {
                        @Override
                        public void onClick() {
                            bitRate = 4000000;

                            ConfigPref.getInstance().putInt(BIT_RATE_KEY, bitRate);

                            updateParamText();
                            dialog.dismiss();
                        }
                    }));
                    buttons.add(new PopupButton("6Mbps", new PopupButton.ClickCallback() {
                        @Override
                        public void onClick() {
                            bitRate = 6000000;

                            ConfigPref.getInstance().putInt(BIT_RATE_KEY, bitRate);

                            updateParamText();
                            dialog.dismiss();
                        }
                    }));
                    buttons.add(new PopupButton("10Mbps", new PopupButton.ClickCallback() {
                        @Override
                        public void onClick() {
                            bitRate = 10000000;

                            ConfigPref.getInstance().putInt(BIT_RATE_KEY, bitRate);

                            updateParamText();
                            dialog.dismiss();
                        }
                    }));
                    buttons.add(new PopupButton("15Mbps", new PopupButton.ClickCallback() {
                        @Override
                        public void onClick() {
                            bitRate = 15000000;

                            ConfigPref.getInstance().putInt(BIT_RATE_KEY, bitRate);

                            updateParamText();
                            dialog.dismiss();
                        }
                    }));
                    buttons.add(new PopupButton("20Mbps", new PopupButton.ClickCallback() {
                        @Override
                        public void onClick() {
                            bitRate = 20000000;

                            ConfigPref.getInstance().putInt(BIT_RATE_KEY, bitRate);

                            updateParamText();
                            dialog.dismiss();
                        }
                    }));

                    // Stores whatever bit rate the QUALITY_HIGH profile reports for this camera.
                    buttons.add(new PopupButton(String.format("default(%d)", profile.videoBitRate), new PopupButton.ClickCallback() {
                        @Override
                        public void onClick() {
                            bitRate = profile.videoBitRate;

                            ConfigPref.getInstance().putInt(BIT_RATE_KEY, bitRate);

                            updateParamText();
                            dialog.dismiss();
                        }
                    }));

                    dialog = Dialogs.createPopupDialog(RecorderParamActivity.this, buttons);

                } else if (OUTPUT_SIZE_KEY.equals(key)) {
                    // The sizes come from the camera currently held open. When the helper returns
                    // null, the menu contains only the default entry.
                    List<Camera.Size> sizes = CameraUtils.getSupportedSizes(camera);
                    List<PopupButton> buttons = new ArrayList<>();
                    if (sizes != null) {
                        // The loop variable is final so each anonymous callback captures its own
                        // Camera.Size.
                        for (final Camera.Size size : sizes) {
                            buttons.add(new PopupButton(String.format("%d * %d", size.width, size.height), new PopupButton.ClickCallback() {
                                @Override
                                public void onClick() {
                                    outputWidth = size.width;
                                    outputHeight = size.height;

                                    // Written in the same "width-height" form that loadParams
                                    // splits, so 640 by 480 becomes "640-480".
                                    ConfigPref.getInstance().putString(OUTPUT_SIZE_KEY, String.format("%d-%d", outputWidth, outputHeight));

                                    updateParamText();
                                    dialog.dismiss();
                                }
                            }));
                        }
                    }

                    // The default entry uses the profile's frame width and height rather than one
                    // of the camera's listed sizes.
                    buttons.add(new PopupButton(String.format("default(%d * %d)", profile.videoFrameWidth, profile.videoFrameHeight), new PopupButton.ClickCallback() {
                        @Override
                        public void onClick() {
                            outputWidth = profile.videoFrameWidth;
                            outputHeight = profile.videoFrameHeight;

                            ConfigPref.getInstance().putString(OUTPUT_SIZE_KEY, String.format("%d-%d", outputWidth, outputHeight));

                            updateParamText();
                            dialog.dismiss();
                        }
                    }));

                    dialog = Dialogs.createPopupDialog(RecorderParamActivity.this, buttons);

                } else if (GLOBAL_QUALITY_KEY.equals(key)) {
                    List<PopupButton> buttons = new ArrayList<>();
                    // The three entries store 17, 23 and 28 in that order, and 23 matches the
                    // field's initial value.
                    buttons.add(new PopupButton("高", new PopupButton.ClickCallback() {
                        @Override
                        public void onClick() {
                            globalQuality = 17;

                            ConfigPref.getInstance().putInt(GLOBAL_QUALITY_KEY, globalQuality);

                            updateParamText();
                            dialog.dismiss();
                        }
                    }));
                    buttons.add(new PopupButton("中", new PopupButton.ClickCallback() {
                        @Override
                        public void onClick() {
                            globalQuality = 23;

                            ConfigPref.getInstance().putInt(GLOBAL_QUALITY_KEY, globalQuality);

                            updateParamText();
                            dialog.dismiss();
                        }
                    }));
                    buttons.add(new PopupButton("低", new PopupButton.ClickCallback() {
                        @Override
                        public void onClick() {
                            globalQuality = 28;

                            ConfigPref.getInstance().putInt(GLOBAL_QUALITY_KEY, globalQuality);

                            updateParamText();
                            dialog.dismiss();
                        }
                    }));

                    dialog = Dialogs.createPopupDialog(RecorderParamActivity.this, buttons);

                }
            }
        });

        // Runs once here so the summary shows the stored values before any menu is opened.
        updateParamText();
    }

    /**
     * Serves the rows from paramNames. No views are reused: each getView call inflates a new row,
     * whose root must be a TextView for the cast to hold.
     */
    private class ParamAdapter extends BaseAdapter {

        @Override
        public String getItem(int position) {
            return paramNames.get(position);
        }

        @Override
        public int getCount() {
            return paramNames.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) LayoutInflater.from(RecorderParamActivity.this).inflate(R.layout.item_recorder_param, null, false);
            textView.setText(paramNames.get(position));
            return textView;
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0, so the click handler identifies rows with getItem instead.
            return 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate. The null check stops that first call from
        // opening the camera a second time, and reopens it only after onPause has released it.
        if (this.camera == null) {
            this.camera = CameraUtils.openCamera(this.cameraId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (this.camera != null) {
            // Releasing in onPause gives the camera up while this screen is not in front, and
            // clearing the field tells onResume to reopen it.
            this.camera.release();
            this.camera = null;
        }
    }
}
