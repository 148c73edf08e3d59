/*
 * Shows a full-screen overlay that lists memory values around one address of a game process, and
 * lets the user add rows to the result list or overwrite their values. ShowHexMemory stores the
 * pid, process and centre address, sets the title and asks the game object for nearby memory.
 * RecvHexMemory parses the reply into a new list and posts a message, so the handler scrolls the
 * list, adds the window and refreshes the adapter. Edits go through the shared ChildViewInput
 * view, which answers through the same handler. The adapter, click handlers and receive path all
 * share mItemResultata.
 */
package com.welvavan.gametools.ServiceBase;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.gametools.ServiceUi.ChildViewInput;
import com.welvavan.gametools.utils.StringUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance owns a single overlay view, which is created on the first show and reused
 * afterwards.
 */
public class HexMemoryList {
    private static HexMemoryList mInstance = null;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized HexMemoryList getInstance() {
        if (mInstance == null) {
            mInstance = new HexMemoryList();
        }
        return mInstance;
    }

    private int mCurrentPid;
    private String mCurrentProc;
    private int mCurrentAddress = 0;
    private WindowManager mWindowManager = null;
    private View mSelfView = null;
    private WindowManager.LayoutParams mSelfParams;
    private ListView mListView = null;
    private TextView mTextView = null;

    /**
     * The list is reset to null here, so the adapter reports zero rows until the reply arrives;
     * the window is only added when that reply is handled.
     */
    public void ShowHexMemory(int pid, String proc, int addr) {
        // mWindowManager is set inside CreateSelfView, so the view is built only on the first
        // call.
        if (mWindowManager == null) {
            CreateSelfView();
        }
        mCurrentPid = pid;
        mCurrentProc = proc;
        mCurrentAddress = addr;
        // %08X pads to eight uppercase hex digits, so 0x1A2B becomes 00001A2B.
        String strAddr = String.format("%08X", addr);
        strAddr = StringUtils.GetColorString("black", strAddr);
        String strTitle = String.format("查看地址  %s 附近的内存", strAddr);
        mTextView.setText(Html.fromHtml(strTitle));
        mItemResultata = null;
        // 请求该地址附近的内存数据
        GameBaseObj.GetGameBaseObject(pid, proc).SendShowMemHexList(addr);
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that first creates the
     * instance, and messages run on that thread.
     */
    private Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x00000001:
                    // arg1 is the row index computed in RecvHexMemory; the selection is set before
                    // the window is added.
                    mListView.setSelection(msg.arg1);
                    mWindowManager.addView(mSelfView, mSelfParams);
                    mHexListAdapter.notifyDataSetInvalidated();
                    break;
                case 0x00000302:
                    // Only a nonzero arg1 applies the edit and hides the input view; otherwise the
                    // message changes nothing.
                    if (msg.arg1 != 0) {
                        OnChangeItemData(msg.getData());
                        ChildViewInput.getInstance().ShowViewNotParent(false, null);
                    }
                    break;
            }
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ChildMemListCloseBtn:
                    CloseHexMemoryView(true);
                    break;
                case R.id.ListItemMemChildAddImage:
                    // The tag holds the row position that getView stored on this image.
                    AddHexAddrToResult((Integer) v.getTag());
                    break;
                case R.id.ListItemMemChildEditImage:
                    EditHexAddrValue((Integer) v.getTag());
                    break;
            }
        }
    };

    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int arg1, KeyEvent event) {
            int key = event.getKeyCode();
            int act = event.getAction();
            // Back on key down closes without reopening the result list; returning false leaves
            // the event unconsumed.
            if (act == KeyEvent.ACTION_DOWN && key == KeyEvent.KEYCODE_BACK) {
                CloseHexMemoryView(false);
            }
            return false;
        }
    };

    /**
     * Reply layout: an int count, then for each row an int address, an int flag, and a value read
     * as an int when the flag is 0 and as a float otherwise.
     */
    public void RecvHexMemory(DataInputStream buff) throws IOException {
        Message msg = new Message();
        msg.what = 0x00000001;
        ArrayList<HexListObject> tmpList = new ArrayList<HexListObject>();
        int retCount = buff.readInt();
        for (int n = 0; n < retCount; n++) {
            int addr = buff.readInt();
            String text;
            int isFloat = buff.readInt();
            if (isFloat == 0)
                text = "" + buff.readInt();
            else
                text = "" + buff.readFloat();
            tmpList.add(new HexListObject(addr, text));
            if (addr == mCurrentAddress) {
                // This scrolls so the centre row sits about nine rows down: centre at row 15 gives
                // arg1 6, centre at row 4 gives 4, and a missing centre address leaves arg1 at 0.
                msg.arg1 = (n > 9) ? (n - 9) : n;
            }
        }
        // The list is replaced as a whole before the message is posted, so the handler and adapter
        // see the complete reply.
        mItemResultata = tmpList;
        mMsgHandler.sendMessage(msg);
    }

    private void CreateSelfView()  // 创建主界面窗口
    {
        Context context = BaseLibrary.getBaseContext();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mSelfView = LayoutInflater.from(context).inflate(R.layout.activity_childmemlist,
                null);
        mSelfParams = new WindowManager.LayoutParams();
        mSelfParams.format = 1;
        mSelfParams.gravity = 17;
        // The overlay is sized to the full display.
        mSelfParams.width = mWindowManager.getDefaultDisplay().getWidth();
        mSelfParams.height = mWindowManager.getDefaultDisplay().getHeight();
        mSelfParams.type = 2003;
        mSelfParams.flags = 4194304;
        // Touch-mode focus lets the view receive the back key through mOnKeyListener.
        mSelfView.setFocusableInTouchMode(true);
        mSelfView.setOnKeyListener(mOnKeyListener);
        mTextView = (TextView) mSelfView.findViewById(R.id.ChildMemListTitleText);
        View btnClose = mSelfView.findViewById(R.id.ChildMemListCloseBtn);
        btnClose.setOnClickListener(mClickListener);
        mListView = (ListView) mSelfView.findViewById(R.id.ChildMemListView);
        mListView.setAdapter(mHexListAdapter);
    }

    /**
     * posation is the row index taken from the tag; the row is marked so its add icon is replaced
     * by text on the next redraw.
     */
    private void AddHexAddrToResult(int posation) {
        HexListObject obj = mItemResultata.get(posation);
        if (obj != null) {
            obj.isAddResult = true;
            HexResultList.getInstance().RecvAddHexAddress(obj.address);
            mHexListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Remembers which row the input view is editing, because its reply carries only the text and
     * checkbox state.
     */
    private int mEditPosation = 0;

    private void EditHexAddrValue(int posation) {
        HexListObject obj = mItemResultata.get(posation);
        if (obj != null) {
            mEditPosation = posation;
            String strAddr = String.format("%08X", obj.address);
            strAddr = StringUtils.GetColorString("black", strAddr);
            String strText = "修改地址" + strAddr + "的值:";
            // The shared input view is reconfigured on every edit and then shown, with this
            // class's handler as its reply target.
            ChildViewInput.getInstance().SetCheckboxShow("锁定", false);
            ChildViewInput.getInstance().SetSingeInputShow(true, false, "", "");
            ChildViewInput.getInstance().SetRangeInputShow(false, "", "");
            ChildViewInput.getInstance().SetInputWndInfo(strText, "修改");
            ChildViewInput.getInstance().ShowViewNotParent(true, mMsgHandler);
        }
    }

    /**
     * Edits always target the row stored in mEditPosation, so a later tap on another row's edit
     * icon changes which row receives the reply.
     */
    private void OnChangeItemData(Bundle bundle) {
        HexListObject obj = mItemResultata.get(mEditPosation);
        if (obj != null) {
            List<Integer> userList = new ArrayList<Integer>();
            userList.add(obj.address);
            String strValue = bundle.getString("text");
            boolean bFreeze = bundle.getBoolean("chk");
            // The checkbox state is sent as 1 or 0 with a one-address list, and the value goes out
            // as the entered string, not parsed.
            int nFreeze = bFreeze ? 1 : 0;
            GameBaseObj.GetGameBaseObject(mCurrentPid, mCurrentProc).SendSetRetHexList(nFreeze, strValue, userList);
            // The row shows the entered text straight away instead of waiting for a fresh read.
            obj.value = strValue;
            mHexListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * bShowRet is true from the close button, which reopens the result list; the back key passes
     * false.
     */
    private void CloseHexMemoryView(boolean bShowRet) {
        mItemResultata.clear(); // 地址结果列表项目
        mWindowManager.removeView(mSelfView);
        if (bShowRet)
            HexResultList.getInstance().ShowHexList(mCurrentPid, mCurrentProc);
    }

    /**
     * Row model; isAddResult chooses between the add icon and the added label.
     */
    private class HexListObject {
        HexListObject(int addr, String val) {
            address = addr;
            value = val;
        }

        boolean isAddResult = false;
        int address;
        String value;
    }

    private BaseAdapter mHexListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // A null list gives zero rows, so the list is empty before the first reply.
            return mItemResultata == null ? 0 : mItemResultata.size();
        }

        @Override
        public Object getItem(int posation) {
            return mItemResultata == null ? null : mItemResultata.get(posation);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HexListObject obj = (HexListObject) getItem(position);
            if (obj == null)
                return null;
            if (convertView == null) {
                convertView = LayoutInflater.from(BaseLibrary.getBaseContext()).
                        inflate(R.layout.item_listview_hexmem, null);
            }
            String strOffset = "偏移";
            int nTextColor = 0xFF333333;  // 灰色字体
            // The centre row is drawn red and marked as added, which hides its add icon.
            if (obj.address == mCurrentAddress) {
                nTextColor = 0xFFCC3333;
                obj.isAddResult = true;
            }
            // Offsets are decimal address differences: with centre 0x1000, row 0xFF8 shows -8 and
            // row 0x1004 shows +4, while the centre keeps the label text.
            if (obj.address < mCurrentAddress)
                strOffset = "-" + (mCurrentAddress - obj.address);
            if (obj.address > mCurrentAddress)
                strOffset = "+" + (obj.address - mCurrentAddress);
            TextView textView;
            textView = (TextView) convertView.findViewById(R.id.ListItemMemChildOffset);
            textView.setText(strOffset);
            textView.setTextColor(nTextColor);
            textView = (TextView) convertView.findViewById(R.id.ListItemMemChildAddrVal);
            String str = String.format("%08X : %s", obj.address, obj.value);
            textView.setText(str);
            textView.setTextColor(nTextColor);
            textView = (TextView) convertView.findViewById(R.id.ListItemMemChildAddText);
            ImageView imgView = (ImageView) convertView.findViewById(R.id.ListItemMemChildAddImage);
            // The label and the add image are always shown in opposite states.
            textView.setVisibility(obj.isAddResult ? View.VISIBLE : View.GONE);
            imgView.setVisibility(obj.isAddResult ? View.GONE : View.VISIBLE);
            imgView.setOnClickListener(mClickListener);
            // Positions are set again on each bind because recycled row views would otherwise keep
            // an old row's index.
            imgView.setTag(position);
            imgView = (ImageView) convertView.findViewById(R.id.ListItemMemChildEditImage);
            imgView.setOnClickListener(mClickListener);
            imgView.setTag(position);
            return convertView;
        }
    };

    /**
     * Stays null until the first reply and is emptied when the window closes.
     */
    private List<HexListObject> mItemResultata = null;
}
