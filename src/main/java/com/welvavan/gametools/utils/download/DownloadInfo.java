/*
 * Downloads one URL on a background thread into the local path plus ".dl", renaming that file to
 * the local path once the byte count checks out. InitDownTask must be called before startDownload,
 * because it sets the URL, the paths and the manager handler that every progress message goes to.
 * The worker fetches the remote length with getNetFileSize, then streams with an HTTP Range
 * request from the current partial size, trying up to RETRY_COUNT times. Callers steer the worker
 * only by writing mDownState. The worker reads it between 2048-byte reads and turns it into a
 * final state. The manager gets throttled update notices, size changes and a finish message, and
 * the optional callback handler gets a copy of the finish message.
 */
package com.welvavan.gametools.utils.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welvavan.gametools.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadInfo
{
    /**
     * STOPING and DELETE are requests set from outside while the worker runs; the worker turns
     * them into STOP and ERROR when it exits.
     */
    public static final int DOWN_STOP       = 0x1001;
    public static final int DOWN_WORK       = 0x1002;
    public static final int DOWN_ERROR      = 0x1003;
    public static final int DOWN_FINISH      = 0x1004;
    public static final int DOWN_DELETE  = 0x1005;
    public static final int DOWN_STOPING  = 0x1006;
    
    public static final int DOWNMSG_SIZE    = 0x1010;
    public static final int DOWNMSG_UPDATED    = 0x1011;
    public static final int DOWNMSG_INSTALL = 0x1012;
    
    //---------------------------------------------------------------------------------
    
    public int mDownState = 0;
    public String mDownUrl = null;
    public String mDownLocal = null;
    private String mDownTmpFile;
    protected int mCurSize = 0;
    protected int mMaxSize = 0;

    // State of a DownloadTask, which downloads a url on its own (see DownloadManager.AddTask)
    protected String mStrRemoteUrl;
    protected String mStrBroadcast;
    protected String mStrCbText;
    protected int mState;
    protected int mSpeed;
    protected Handler mCbHandle;
    protected String mLocalPath;
    protected String mTmpLocalPath;
    private int mOldMaxSize = 0;
    
    // 下载回调接口
    private Handler mCbHandler = null;
    /**
     * Must be set before a download starts, since size, progress and finish messages are all sent
     * through it without a null check.
     */
    private Handler mManagerHandler = null; 
    
    // 是否改变了下载进度数据
    private boolean mIsChangedInfo = false;
    
    // 重试次数
    private static final int RETRY_COUNT = 5;
    
    //--------------------------------------------------------------------------------------------
    
    public int getCur()
    {
    	return mCurSize;
    }
    
    public int getMax()
    {
    	// Until a positive remote length is known, falls back to the size remembered from an
    	// earlier run, such as one restored from storage.
    	return mMaxSize>0 ? mMaxSize : mOldMaxSize;
    }
    
    public void setOldMaxSize(int s)
    {
    	mOldMaxSize = s;
    }

    public int getState()
    {
    	return mState;
    }

    public String getLocalFile()
    {
    	return mLocalPath;
    }

    public int getCurSize()
    {
    	return mCurSize;
    }

    public int getMaxSize()
    {
    	return mMaxSize;
    }

    /* 暂停下载 */
    public void puaseDownload()
    {
    	stopDownload();
    }
   
    /*
     * 初始化下载任务 参数 url - 下载的地址 local - 文件保存的本地路径 handler - 下载的异步通信接口
     * cbhandler - 下载完成后的回调处理接口 break - 是否是断点续传
     */
    public void InitDownTask(String url, String local, Handler handler, Handler cbhandler, boolean bBreak)
    {
		mCbHandler = cbhandler;
		mManagerHandler = handler;
	
		mDownState = DOWN_STOP;
		mDownUrl = url;
		mDownLocal = local;
		mDownTmpFile = local + ".dl";
		
		// Without resume, the leftover partial file is dropped so the transfer restarts at byte 0.
		if (bBreak == false)
		    FileUtils.deleteFile(mDownTmpFile);
		
		// Bytes already on disk become both the resume offset and the initial progress.
		mCurSize = (int) FileUtils.getFileSize(mDownTmpFile);
    }
    
    /* 自动停止或开始下载 */
    public void autoStartOrStop()
    {
    	// A running download is asked to stop; any other state tries to start, which startDownload
    	// refuses while a worker is still winding down.
    	switch(mDownState)
    	{
    	case DownloadInfo.DOWN_WORK:
    		stopDownload();
    		break;
    	default:
    		startDownload();
    		break;	
    	}
    }

    /* 停止下载 */
    public void stopDownload()
    {
		// Only a request: the worker notices it after its current read returns, so the thread may
		// run briefly afterwards.
		mDownState = DOWN_STOPING;
    }

    /* 开始下载 */
    public void startDownload()
    {
        if ((mDownUrl == null) || (mDownLocal == null)){
    	    return;
	    }
	    
	    // Keeps a second worker from starting while one is running or stopping.
	    if ((mDownState == DOWN_STOPING || mDownState == DOWN_WORK) && mDownloadThread!= null){
	    	return;
	    }
	    
		mDownloadThread = new Thread(mDownloadRunable);
		mDownloadThread.start();
		mDownState = DOWN_WORK;
    }

    /* 删除下载 */
    public void deleteDownload()
    {
		// With a worker alive the partial file is left to it, since the worker deletes the file
		// itself on seeing DOWN_DELETE.
		if (mDownState!= DOWN_STOPING && mDownState != DOWN_WORK)
		    FileUtils.deleteFile(mDownTmpFile);
		
		mDownState = DOWN_DELETE;
    }

    /* 后台下载的线程 */
    private Thread mDownloadThread = null;
    private Runnable mDownloadRunable = new Runnable()
	{
		public void run()
		{
		    // A file already at the local path counts as success without any network access.
		    boolean bSuccess = FileUtils.isExist(mDownLocal);
		    // A failed size query and a download that ends short each use up one attempt; a stop
		    // or delete request seen after a download ends the loop at once.
		    for (int n = 0; n < RETRY_COUNT && !bSuccess; n++)
		    {
				if (getNetFileSize()) {
				    bSuccess = doanloadFile();
				    if (mDownState != DOWN_WORK)
				    	break;
				}
		    }

		    if (bSuccess)
		    	mDownState = DOWN_FINISH;
		    
		    // Maps the exit reason to a final state. For example, a delete request becomes
		    // DOWN_ERROR with progress reset and the partial file removed.
		    switch (mDownState) {
		    case DOWN_FINISH:
				sendDownloadFinish();
				break;
		    case DOWN_DELETE:
				mCurSize = 0;
				mDownState = DOWN_ERROR;
				FileUtils.deleteFile(mDownTmpFile);
				break;
		    case DOWN_STOPING:
				mDownState = DOWN_STOP;
				break;
		    default:
				mDownState = DOWN_ERROR;
				break;
		    }
		    
		    // Sent without the 500 ms limit so the final state is not swallowed by throttling.
		    UpdateDownloadChanged(false);
		}
    };

    //
    // 是否下载信息发生改变
    public boolean IsDownloadChanged()
    {
    	// Reading clears the flag, so each change is reported to one poll only.
    	if(mIsChangedInfo)
    	{
    		mIsChangedInfo = false;
    		return true;
    	}
    	return false;
    }
    
    //
    // 更新下载信息
    private static long mLastSendChangedTime = 0;
    private void UpdateDownloadChanged(boolean isDelayed)
    {
    	// The flag is set even when the message is skipped, so a poller still sees the change.
    	mIsChangedInfo = true;
    	
    	if(isDelayed)
    	{
    		long CurTime = System.currentTimeMillis();
    		// For example, with the last send at 1000 ms, a chunk at 1300 ms sends nothing, and
    		// one at 1600 ms sends and moves the mark to 1600.
    		if(CurTime-mLastSendChangedTime < 500)
    			return;
    		mLastSendChangedTime = CurTime;
    	}
    	
    	Message msg = mManagerHandler.obtainMessage(DOWNMSG_UPDATED);
    	mManagerHandler.sendMessage(msg);
    }
    
    /* 下载文件 */
    private boolean doanloadFile()
    {
		boolean bSuccess = false;
		// Re-read because getNetFileSize may have just deleted the partial file.
		mCurSize = (int) FileUtils.getFileSize(mDownTmpFile);
	
		InputStream inStream = null;
		RandomAccessFile threadfile = null;
		boolean bEnd = false;
	
		try
		{
		    URL url = new URL(mDownUrl);
		    HttpURLConnection http = (HttpURLConnection) url.openConnection();
		    http.setConnectTimeout(5 * 1000);
		    http.setRequestProperty("Accept", "*/*");
		    http.setRequestProperty("Connection", "Keep-Alive");
		    // Asks only for the missing tail; for example, 4096 bytes on disk gives "bytes=4096-".
		    http.setRequestProperty("Range", "bytes=" + mCurSize + "-");
		    http.connect();
	
		    inStream = http.getInputStream();
		    threadfile = new RandomAccessFile(mDownTmpFile, "rwd");
	
		    if (mCurSize > 0)
		    	threadfile.seek(mCurSize);
	
		    byte buf[] = new byte[2048];
		    int num;
		    // Reads until the end of the stream, or until the state is no longer DOWN_WORK,
		    // checked after each chunk.
		    do {
				num = inStream.read(buf, 0, 2048);
				bEnd = (num == -1);
				if (bEnd)
		    		break;
		    
				threadfile.write(buf, 0, num);
				mCurSize += num;
				
				UpdateDownloadChanged(true);
		    } while (mDownState == DOWN_WORK);
	
		} catch (IOException e) {
		    // An I/O failure leaves bSuccess false, and the finally block still closes both
		    // streams.
		    e.printStackTrace();
		} finally {
		    try {
		    	if (inStream != null)
					inStream.close();
		    } catch (IOException e1) {
		    }
		    try {
		    	if (threadfile != null)
					threadfile.close();
		    } catch (IOException e2) {
		    }
		}
		
		// Too many bytes marks the partial file for deletion, ending the run as DOWN_ERROR.
		// Otherwise the file is complete when the count equals the remote length, or when the
		// length is unknown (negative) and the stream ended. Success then rests on the rename.
		if (mMaxSize > 0 && mCurSize > mMaxSize) {
		    mDownState = DOWN_DELETE;
		} else if (mCurSize == mMaxSize || (mMaxSize < 0 && bEnd)) {
		    bSuccess = FileUtils.rename(mDownTmpFile, mDownLocal);
		}
		return bSuccess;
    }

    /* 获取下载文件的尺寸 */
    private boolean getNetFileSize()
    {
		// The length is queried only when none is known yet or it differs from the remembered one.
		boolean bEmpty = (mMaxSize == 0);
		boolean bChanged = (mMaxSize) != mOldMaxSize;
		
		if (bEmpty || bChanged)
		{
		    try {
				URL url = new URL(mDownUrl);
				HttpURLConnection http = (HttpURLConnection) url.openConnection();
				http.setConnectTimeout(5 * 1000);
				http.setRequestProperty("Accept", "*/*");
				mMaxSize = http.getContentLength();
				http.disconnect();
				
				// A new length means the remote file may have changed, so the old partial bytes
				// are discarded. The manager is told the size in arg1 and arg2, with the URL in
				// the bundle.
				if (mMaxSize != mOldMaxSize) 
				{
				    mOldMaxSize = mMaxSize;
				    FileUtils.deleteFile(mDownTmpFile);
		
				    Bundle bundle = new Bundle();
				    bundle.putString("url", mDownUrl);
		
				    Message msg = mManagerHandler.obtainMessage(DOWNMSG_SIZE, mMaxSize, mMaxSize);
				    msg.setData(bundle);
				    mManagerHandler.sendMessage(msg);
				}
			    
		    } catch (IOException e) {
				// A connection failure here costs one attempt in the worker loop.
				return false;
		    }
		}
		return true;
    }

    /* 发送完成消息给用户 */
    private void sendDownloadFinish()
    {
		Bundle bundle = new Bundle();
		bundle.putString("url", mDownUrl);
		
		Message msg = mManagerHandler.obtainMessage(DownloadInfo.DOWN_FINISH);
		msg.setData(bundle);
		mManagerHandler.sendMessage(msg);
		// 已入队的消息不能再次发送, 需复制一份
		if (mCbHandler != null)
		    mCbHandler.sendMessage(Message.obtain(msg));
    }
	
}
