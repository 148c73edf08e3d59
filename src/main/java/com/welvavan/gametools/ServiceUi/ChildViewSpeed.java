/*
 * Builds a speed-control panel whose seekbar picks one of 17 entries, 0 to 16, from either a
 * coarse or a fine table, depending on a checkbox. Buttons, the checkbox and the end of a drag all
 * go through updateTimeSpeedByOffset, which clamps the position and sends a step code and table
 * value through BaseLibrary.sendMsgToEntry. SetSpeedShow decodes the same step code back into
 * checkbox and seekbar state. InitChildView must run first, because every other instance method
 * reads the views and tables it fills.
 */
package com.welvavan.gametools.ServiceUi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.SdkModule.BaseLibrary;

public class ChildViewSpeed implements View.OnClickListener{
    
    /**
     * Created lazily by the synchronized getInstance, so only one panel object exists, and all
     * callers share its view and tables.
     */
    private static ChildViewSpeed mInstance = null; 
    private View mSelfView;
    
    private SeekBar mTimerSpeedSeekBar;
    private TextView mTimerMessageTitle;
    private CheckBox mTimerCheckboxWnd;
    
    /**
     * These are parallel arrays indexed by seekbar position. The Norm pair serves the coarse mode
     * and the Mini pair the fine mode. Position 8 is the normal entry in both, with value 20000,
     * so switching modes at position 8 sends the same value.
     */
    private int[] mNormTimeSeekData     = new int[17];
    private String[] mNormTimeSeekText  = new String[17];
    private int[] mMiniTimeSeekData     = new int[17];
    private String[] mMiniTimeSeekText  = new String[17];
    
    public static synchronized ChildViewSpeed getInstance() {
        if (mInstance == null) {
            mInstance = new ChildViewSpeed();
        }
        return mInstance;
    }
        
    public View GetView() {
        return mSelfView;
    }
    
    /**
     * Calling this again inflates a new view and rebinds the fields, replacing what GetView
     * returns.
     */
    public void InitChildView(Context context) {
        mSelfView = LayoutInflater.from(context).inflate(R.layout.layout_childspeed, null);
        mSelfView.findViewById(R.id.ChildSpeedBtnUpTimer).setOnClickListener(this);
        mSelfView.findViewById(R.id.ChildSpeedBtnDownTimer).setOnClickListener(this);
        mSelfView.findViewById(R.id.ChildSpeedBtnResetTimer).setOnClickListener(this);
        
        mTimerSpeedSeekBar  = (SeekBar) mSelfView.findViewById(R.id.ChildSpeedSeekBar);
        mTimerMessageTitle  = (TextView) mSelfView.findViewById(R.id.ChildSpeedMessageText);
        mTimerCheckboxWnd   = (CheckBox) mSelfView.findViewById(R.id.ChildSpeedCheckboxWnd);
        
        mNormTimeSeekText[0 ] = "-100X";    mNormTimeSeekData[0 ] = 1000;
        mNormTimeSeekText[1 ] =  "-50X";    mNormTimeSeekData[1 ] = 1000;
        mNormTimeSeekText[2 ] =  "-32X";    mNormTimeSeekData[2 ] = 2000;
        mNormTimeSeekText[3 ] =  "-16X";    mNormTimeSeekData[3 ] = 3000;
        mNormTimeSeekText[4 ] =   "-8X";    mNormTimeSeekData[4 ] = 4000;
        mNormTimeSeekText[5 ] =   "-4X";    mNormTimeSeekData[5 ] = 5000;
        mNormTimeSeekText[6 ] =   "-2X";    mNormTimeSeekData[6 ] =10000;
        mNormTimeSeekText[7 ] =   "-1X";    mNormTimeSeekData[7 ] =15000;
        mNormTimeSeekText[8 ] = "正常";      mNormTimeSeekData[8 ] =20000;
        mNormTimeSeekText[9 ] =   "+1X";    mNormTimeSeekData[9 ] =30000;
        mNormTimeSeekText[10] =   "+2X";    mNormTimeSeekData[10] =40000;
        mNormTimeSeekText[11] =   "+4X";    mNormTimeSeekData[11] =60000;
        mNormTimeSeekText[12] =   "+8X";    mNormTimeSeekData[12] =80000;
        mNormTimeSeekText[13] =  "+16X";    mNormTimeSeekData[13] =160000;
        mNormTimeSeekText[14] =  "+32X";    mNormTimeSeekData[14] =320000;
        mNormTimeSeekText[15] =  "+50X";    mNormTimeSeekData[15] =500000;
        mNormTimeSeekText[16] = "+100X";    mNormTimeSeekData[16] =1000000;
        
        mMiniTimeSeekText[0 ] =  "-2.0X";   mMiniTimeSeekData[0 ] =11000;
        mMiniTimeSeekText[1 ] =  "-1.5X";   mMiniTimeSeekData[1 ] =12000;
        mMiniTimeSeekText[2 ] =  "-1.0X";   mMiniTimeSeekData[2 ] =13000;
        mMiniTimeSeekText[3 ] =  "-0.8X";   mMiniTimeSeekData[3 ] =14000;
        mMiniTimeSeekText[4 ] =  "-0.6X";   mMiniTimeSeekData[4 ] =15000;
        mMiniTimeSeekText[5 ] =  "-0.4X";   mMiniTimeSeekData[5 ] =16000;
        mMiniTimeSeekText[6 ] =  "-0.2X";   mMiniTimeSeekData[6 ] =18000;
        mMiniTimeSeekText[7 ] =  "-0.1X";   mMiniTimeSeekData[7 ] =19000;
        mMiniTimeSeekText[8 ] = "正常";      mMiniTimeSeekData[8 ] =20000;
        mMiniTimeSeekText[9 ] =  "+0.1X";   mMiniTimeSeekData[9 ] =21000;
        mMiniTimeSeekText[10] =  "+0.2X";   mMiniTimeSeekData[10] =22000;
        mMiniTimeSeekText[11] =  "+0.4X";   mMiniTimeSeekData[11] =24000;
        mMiniTimeSeekText[12] =  "+0.6X";   mMiniTimeSeekData[12] =26000;
        mMiniTimeSeekText[13] =  "+0.8X";   mMiniTimeSeekData[13] =28000;
        mMiniTimeSeekText[14] =  "+1.0X";   mMiniTimeSeekData[14] =30000;
        mMiniTimeSeekText[15] =  "+1.5X";   mMiniTimeSeekData[15] =35000;
        mMiniTimeSeekText[16] =  "+2.0X";   mMiniTimeSeekData[16] =40000;
        
        // The max is 16, taken from the table length, so progress always indexes inside the
        // 17-entry arrays. Listeners are attached last, so they cannot fire before the tables are
        // filled.
        mTimerSpeedSeekBar.setMax(mNormTimeSeekText.length - 1);
        mTimerCheckboxWnd.setOnCheckedChangeListener(mCheckboxListener);
        mTimerSpeedSeekBar.setOnSeekBarChangeListener(mSpeedChangeListener);
    }
    
    /**
     * 描述：更新 SeekBar 显示
     *
     * @param nSeekProg 进度值，>= 100 表示微调模式
     */
    public void SetSpeedShow(int nSeekProg) {
        // For example, 103 checks the box and sets progress 103 % 100 = 3. If the checked state
        // actually changes, the checkbox listener first resets the position to 8 and sends a
        // message, and then progress 3 is applied.
        boolean checked = ( nSeekProg >= 100) ? true : false;
        mTimerCheckboxWnd.setChecked(checked);
        mTimerSpeedSeekBar.setProgress(nSeekProg % 100);
    }
    
    @Override
    public void onClick(View v) {
        // Each id maps to a fixed offset: up is +1, down is -1, and reset is 0, which jumps to
        // position 8.
        if (v.getId() == R.id.ChildSpeedBtnUpTimer) {
            updateTimeSpeedByOffset(1);
        }
        if (v.getId() == R.id.ChildSpeedBtnDownTimer) {
            updateTimeSpeedByOffset(-1);
        }
        if (v.getId() == R.id.ChildSpeedBtnResetTimer) {
            updateTimeSpeedByOffset(0);
        }
    }
    
    
    /**
     * 描述：更新时间速度，并更新 SeekBar 的显示
     *
     * @param nStepOffset -1 减一档，1 加一档，0 恢复正常，其他值保持当前档位
     */
    private void updateTimeSpeedByOffset(int nStepOffset) {
        int     nNewProg;
        // Reading the current progress here keeps the buttons relative to wherever a drag left the
        // bar.
        int     nOldProg    = mTimerSpeedSeekBar.getProgress();
        switch (nStepOffset) {
            case 0:     nNewProg = 8;            break;
            case 1:     nNewProg = nOldProg + 1; break;
            case -1:    nNewProg = nOldProg - 1; break;
            default:    nNewProg = nOldProg;     break;
        }
        // Clamping to 0..16 keeps the index valid. Pressing down at 0 stays at 0 but still sends
        // the message again.
        if (nNewProg < 0) {
            nNewProg = 0;
        }
        if (nNewProg > 16) {
            nNewProg = 16;
        }
        // Calling setProgress triggers onProgressChanged, which refreshes the label before the
        // message is sent.
        if (nNewProg != nOldProg) {
            mTimerSpeedSeekBar.setProgress(nNewProg);
        }
        
        
        boolean     bMini           = mTimerCheckboxWnd.isChecked();
        int         nSpeedData      = bMini ? mMiniTimeSeekData[nNewProg] : mNormTimeSeekData[nNewProg];
        // Fine mode adds 100 to the step. For example, fine position 3 sends step 103 with data
        // 14000, and SetSpeedShow(103) restores that same state.
        int         nSpeedStep      = bMini ? (nNewProg + 100) : nNewProg;
        BaseLibrary.sendMsgToEntry(775, nSpeedStep, nSpeedData);
    }
    
    private CompoundButton.OnCheckedChangeListener mCheckboxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Every mode toggle resets to position 8 and sends the entry from the newly chosen
            // table.
            updateTimeSpeedByOffset(0);
        }
    };
    
    private SeekBar.OnSeekBarChangeListener mSpeedChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override  public void onStartTrackingTouch(SeekBar seekBar) { }
        @Override  public void onStopTrackingTouch (SeekBar seekBar) {
            // The value 999 hits the default branch, keeping the dragged position. The message
            // goes out only when the drag ends; while dragging, only the label changes.
            updateTimeSpeedByOffset(999);
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            String strText = "速度：";
            boolean bMini = mTimerCheckboxWnd.isChecked();
            // The label uses whichever table the checkbox currently selects, so it matches the
            // value that updateTimeSpeedByOffset will send for this position.
            strText += ( bMini ? mMiniTimeSeekText[progress] : mNormTimeSeekText[progress]);
            mTimerMessageTitle.setText(strText);
        }
    };
}
