/*
 * Hosts the overlay content in its own window attached to the activity's token, and keeps the
 * content in step with the set of running H5 games. FloatWindowManager configures it through the
 * PopupView calls and then calls init(), which adds it to the WindowManager; later position
 * updates rewrite the same LayoutParams. The constructor subscribes to H5GameManager game changes
 * and theme notifications, and onDetachedFromWindow drops those subscriptions.
 * onInterceptTouchEvent takes vertical drags away from the list so the manager's touch listener
 * can move the window, and an empty games list dismisses the whole overlay.
 */
package com.welvavan.ui.game.h5.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.pref.PrefMode;
import com.welvavan.ui.game.h5.dialog.GameListDialog;
import com.welvavan.ui.game.h5.manager.H5GameManager;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class GameMinimizeGestureLayout extends FrameLayout implements PopupView, H5GameManager.GameListener {

    private final WindowManager.LayoutParams layoutParams;
    private final WindowManager windowManager;
    private View contentView;
    private int posX;
    private int posY;
    /**
     * Set by dismiss(). The update methods check it and stop touching the window once it has been
     * removed.
     */
    private boolean dismissed = false;
    private FloatWindowManager controller;
    /**
     * Opened from the detail icon. It is created in the constructor with the games running at that
     * time and closed together with the layout.
     */
    private GameListDialog detailDialog;
    private ListView gameListView;
    private GameListAdapter listAdapter;
    /**
     * The finger's y inside this view at ACTION_DOWN. The manager's touch listener reads it to
     * keep the grab point under the finger and to measure the drag.
     */
    public float touchStartY;
    /**
     * Integer copy of the down y, used for the 5 px intercept threshold.
     */
    int touchStartYInt = 0;
    @SuppressLint("HandlerLeak")
    private final CallbackHandler themeCallbackHandler = new CallbackHandler() {
        // Receives message 0 from EventNotifyCenter for PrefMode, carrying the new theme value.
        @EventNotifyCenter.MessageHandler(message = 0)
        public void onRecvThemeChanged(int theme) {
            applyTheme(theme);
        }
    };

    private void applyTheme(int theme) {
        if (contentView == null) {
            return;
        }
        Resources resources = getResources();
        // Theme 1 selects the night background and every other value selects the day one.
        if (theme == 1) {
            contentView.setBackground(resources.getDrawable(R.drawable.bg_h5_popup_night));
        } else {
            contentView.setBackground(resources.getDrawable(R.drawable.bg_h5_popup_day));
        }
    }

    public GameMinimizeGestureLayout(FloatWindowManager controller, final Activity activity,
            IBinder token) {
        super(activity);
        this.controller = controller;

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        // A pixel format with alpha lets transparent parts of the content show what lies beneath
        // the window.
        layoutParams.format = PixelFormat.RGBA_8888;
        // The activity's window token attaches this window to that activity, as the
        // attached-dialog type set in init() requires.
        layoutParams.token = token;
        layoutParams.windowAnimations = android.R.style.Animation_Translucent;
        // NOT_TOUCH_MODAL passes touches outside the window on to the activity, NOT_FOCUSABLE
        // keeps key input with the activity, and NO_LIMITS lets the window extend past the screen
        // edges.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        detailDialog = new GameListDialog(activity, H5GameManager.getInstance().getRunningGames());
        // The listener and theme registrations made here are undone in onDetachedFromWindow.
        H5GameManager.getInstance().addListener(this);

        EventNotifyCenter.add(PrefMode.class, themeCallbackHandler);
    }

    @Override public void setDimAmount(Float dimAmount) {
        layoutParams.dimAmount = dimAmount;
    }

    @Override public void onGamesStarted(List<GameInfo> list) {
        if (listAdapter != null) {
            listAdapter.setItems(list);
        }
    }

    @Override public void onGamesStopped(List<GameInfo> list) {
        if (listAdapter != null) {
            listAdapter.setItems(list);
        }
        // When the last game stops, the whole overlay closes through the controller, which also
        // unregisters its lifecycle callbacks.
        if (list.size() == 0) {
            controller.dismiss();
        }
    }

    /**
     * The position is kept both in posX and posY for the getters and in the LayoutParams. Nothing
     * reaches the window until init() adds it.
     */
    @Override
    public void setGravityAndPosition(int gravity, int posX, int posY) {
        layoutParams.gravity = gravity;
        this.posX = posX;
        layoutParams.x = this.posX;
        this.posY = posY;
        layoutParams.y = this.posY;
    }

    /**
     * Marks the layout dismissed before removing it, so position updates from a running animation
     * are ignored afterwards.
     */
    @Override public void dismiss() {
        dismissed = true;
        windowManager.removeView(this);
        detailDialog.dismiss();
    }

    @Override
    public void updatePosition(int x, int y) {
        if (dismissed) {
            return;
        }
        posX = x;
        layoutParams.x = posX;
        posY = y;
        layoutParams.y = posY;
        windowManager.updateViewLayout(this, layoutParams);
    }

    @Override public void setSize(int width, int height) {
        layoutParams.width = width;
        layoutParams.height = height;
    }

    @Override public int getPosY() {
        return posY;
    }

    @Override public int getPosX() {
        return posX;
    }

    @Override
    public void updatePosX(int x) {
        if (dismissed) {
            return;
        }
        posX = x;
        layoutParams.x = posX;
        windowManager.updateViewLayout(this, layoutParams);
    }

    @Override public void init() {
        try {
            // A view can have only one parent, so contentView is detached from any previous one,
            // such as a layout built earlier for another activity.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            addView(contentView);
            // The attached-dialog type makes the window use the token set in the constructor. If
            // adding fails, the view removes itself when it did get a parent.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
            if (getParent() != null) {
                windowManager.removeView(this);
            }
        }
    }

    @Override
    public void updatePosY(int y) {
        if (dismissed) {
            return;
        }
        posY = y;
        layoutParams.y = posY;
        windowManager.updateViewLayout(this, layoutParams);
    }

    @Override public void setContentView(View view) {
        // With no running games the overlay dismisses itself and contentView stays unset, which
        // applyTheme checks for.
        if (H5GameManager.getInstance().getRunningGames().size() == 0) {
            controller.dismiss();
            return;
        }
        contentView = view;
        gameListView = contentView.findViewById(R.id.lv_h5_game_list);
        ImageView ivH5GameDetail = contentView.findViewById(R.id.iv_open_game_detail_list);

        // The initial background follows the current theme, and later changes arrive through
        // themeCallbackHandler.
        contentView.setBackground(ThemeUtils.isDayTheme() ? getResources().getDrawable(
                R.drawable.bg_h5_popup_day) : getResources().getDrawable(
                R.drawable.bg_h5_popup_night));

        // The adapter copies the running games into its own list, and onGamesStarted and
        // onGamesStopped refresh it.
        listAdapter = new GameListAdapter(view.getContext());
        listAdapter.setItems(H5GameManager.getInstance().getRunningGames());
        gameListView.setAdapter(listAdapter);

        // The detail icon opens the game list dialog only if it is not already showing.
        ivH5GameDetail.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (!detailDialog.isShowing()) {
                    detailDialog.show();
                }
            }
        });
    }

    /**
     * removeViewImmediate removes the window synchronously and, unlike dismiss(), leaves the
     * dismissed flag and the dialog untouched.
     */
    public void removeFromWindowImmediately() {
        windowManager.removeViewImmediate(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the theme handler and both game listeners, this view and its dialog.
        EventNotifyCenter.remove(themeCallbackHandler);
        H5GameManager.getInstance().removeListener(detailDialog);
        H5GameManager.getInstance().removeListener(this);
    }

    /**
     * Records the down point, then claims the gesture once the finger moves more than 5 px
     * vertically. Vertical drags thus reach the listener FloatWindowManager set on this view,
     * while taps and small moves stay with the list items.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartYInt = (int) event.getY();
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = Math.abs(event.getY() - touchStartYInt);
                if (diff > 5) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            default:
                break;
        }
        return result;
    }

    private static class GameListAdapter extends BaseAdapter {
        private final List<GameInfo> items;
        private Context context;

        public GameListAdapter(Context ctx) {
            items = new ArrayList<>();
            this.context = ctx;
        }

        @Override public GameInfo getItem(int i) {
            return items.get(i);
        }

        @Override public long getItemId(int i) {
            return i;
        }

        /**
         * Clears first, adds updates only when CollectionUtils reports them non-empty, and then
         * redraws the list.
         */
        public void setItems(List<GameInfo> updates) {
            items.clear();
            if (CollectionUtils.isNotEmptyCollection(updates)) {
                items.addAll(updates);
            }
            notifyDataSetChanged();
        }

        @Override public int getCount() {
            return items.size();
        }

        /**
         * Reuses convertView with its tagged holder, so findViewById runs only for newly inflated
         * rows.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(context).inflate(R.layout.layout_h5_game_logo_item,
                                parent, false);
                viewHolder = new ItemViewHolder();
                viewHolder.logoView = convertView.findViewById(R.id.pv_h5_game_logo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            bindItem(convertView, viewHolder, getItem(position));
            return convertView;
        }

        private void bindItem(View convertView, ItemViewHolder viewHolder, final GameInfo item) {
            // The logo loads in the 160 format with a placeholder matching the theme and an 8 dp
            // corner radius.
            viewHolder.logoView.setImageUriAndFormat(UriUtils.parse(item.applogo), Config.NetFormat.FORMAT_160)
                    .setPlaceholderResId(ThemeUtils.isDayTheme() ? R.drawable.place_holder_normal
                            : R.drawable.place_holder_night_normal)
                    .setRadius(DisplayUtils.dpToPx(context, 8))
                    .loadImage();
            // Tapping a logo asks H5GameManager to reopen that running game.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    H5GameManager.getInstance().openRunningGame(view.getContext(), item);
                }
            });
        }

        private static class ItemViewHolder {
            PaintView logoView;
        }
    }

}
