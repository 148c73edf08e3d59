/*
 * Shows the chat room name and latest message in a small overlay window that is added straight to
 * the WindowManager, so it is not part of any activity's layout. init builds the window params,
 * inflates the layout into a RelativeLayout root, wires the exit button to ChatModule.exitRoom and
 * attaches a touch listener that drags the window. showRoot and hideRoot use the showFloat flag so
 * that addView and removeView are each called once per visible period.
 */
package com.welvavan.ui.chat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.welvavan.bbs.R;
import com.welvavan.module.chat.ChatModule;
import com.welvavan.widget.textview.EmojiTextView;

public class ChatFloat
{
    private static ChatFloat instance;
    private Context context;
    private WindowManager mWindowManager;
    /**
     * One params object is shared by init, the drag listener and showRoot, so a position set by
     * dragging is kept after hideRoot and used again by the next showRoot.
     */
    private WindowManager.LayoutParams mFloatParams;
    private RelativeLayout rootView;
    private View container;
    private View exit;
    private EmojiTextView chatname;
    private EmojiTextView msg;
    /**
     * Guards addView and removeView, because adding a view that is already in the window manager,
     * or removing one that is not, fails.
     */
    boolean showFloat = false;

    private OnTouchListener floatRootTouch = new OnTouchListener()
    {
        public float fLastX;
        public float fLastY;
        public float fDownX;
        public float fDownY;

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            float fCurX = event.getRawX();
            float fCurY = event.getRawY();
            switch (event.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                    fLastX = fCurX;
                    fDownX = fCurX;
                    fLastY = fCurY;
                    fDownY = fCurY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // With Gravity.CENTER, x and y are offsets from the screen centre. Example:
                    // last x 100, current x 130, so x grows by 30. The float delta is narrowed to
                    // int by the compound assignment.
                    mFloatParams.x += fCurX - fLastX;
                    mFloatParams.y += fCurY - fLastY;
                    // The changed params only take effect once they are pushed back to the window
                    // here.
                    mWindowManager.updateViewLayout(rootView, mFloatParams);
                    fLastX = fCurX;
                    fLastY = fCurY;
                    break;
            }

            // The touch is consumed here so the following move events keep arriving and the move
            // branch can update the window position.
            return true;
        }
    };

    public ChatFloat(Context context)
    {
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        // "window" is the value of Context.WINDOW_SERVICE, so this returns the WindowManager.
        mWindowManager = (WindowManager) context.getSystemService("window");
        mFloatParams = new WindowManager.LayoutParams();
        mFloatParams.format = PixelFormat.RGBA_8888;
        mFloatParams.width = LayoutParams.WRAP_CONTENT;
        mFloatParams.height = LayoutParams.WRAP_CONTENT;
        mFloatParams.gravity = Gravity.CENTER;
        // A system-level window type, so the overlay can stay on screen above other windows.
        mFloatParams.type = LayoutParams.TYPE_PHONE;
        // NOT_FOCUSABLE keeps key input with the window beneath it. NOT_TOUCH_MODAL passes touches
        // outside the overlay on to the windows behind it.
        mFloatParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        rootView = new RelativeLayout(context);
        // attachToRoot true puts the inflated layout inside rootView. rootView is the view that is
        // added to the window and dragged.
        LayoutInflater.from(context).inflate(R.layout.layout_chat_float, rootView, true);
        container = rootView.findViewById(R.id.container);
        exit = rootView.findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ChatModule.getInstance().exitRoom();

            }
        });
        chatname = (EmojiTextView) rootView.findViewById(R.id.chat_room_name);
        chatname.setText("已加入：xxxxx");
        msg = (EmojiTextView) rootView.findViewById(R.id.chat_room_msg);
        msg.setText("demo_user:xxxxxxxxxx");
        rootView.setOnTouchListener(floatRootTouch);
    }

    public void showRoot()
    {
        if (!showFloat)
        {
            showFloat = true;
            mWindowManager.addView(rootView, mFloatParams);
        }
    }

    public void hideRoot()
    {
        if (showFloat)
        {
            showFloat = false;
            mWindowManager.removeView(rootView);
        }
    }

}
