/*
 * Downloads one remote URL into an app cache file, resuming from a partial ".tmp" file and
 * renaming it to the final path once complete. startDownload sets the running state (4098) and
 * starts one worker thread. That thread waits while paused, fetches the remote size once, and then
 * calls doanloadFile in up to RETRY_COUNT attempts. Progress and the final result go to the
 * caller's Handler, and success also sends an optional broadcast. puaseDownload and deleteDownload
 * only change mState, which the worker polls between chunks.
 */
package com.welvavan.gametools.utils.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.gametools.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载任务对象*/
class DownloadTask extends DownloadInfo
{
	/**
	 * Bytes dropped from the end of a partial .tmp file before resuming, so a possibly bad tail is
	 * fetched again.
	 */
	private static final int RELOAD_SIZE = 1024 * 4;
	private static final int RETRY_COUNT = 5;					// 如果下载失败,重新尝试下载次数

	/**
	 * Used by sendDownloadSize to send progress at most once every 500 ms.
	 */
	private long mLastSendSizeTime = 0;		// 上次发送已下载大小时间

	private Thread mDownloadThread = null;
	
	private Runnable mDownloadRunable = new Runnable()
	{
		@Override
		public void run()
		{
			boolean isFinish = false;
			
			for(int i = 0; i < RETRY_COUNT && mState != 4103; ++i)
			{
				try
				{
					// 未处于下载状态时等待
					while(mState != 4098 && mState != 4103)
					{
						Thread.sleep(1000);
						
						// Resetting the counter means time spent paused never uses up retry
						// attempts.
						i = 0;
					}
					
					if(mState == 4103)
					{
						break;
					}
				}
				catch(InterruptedException e)
				{
				
				}
				
				// The size is fetched only once; a result of 0 skips this attempt without
				// downloading.
				if(mMaxSize == 0)
				{
					mMaxSize = getNetFileSize();
				}
				
				if(0 != mMaxSize)	// 网络文件存在
				{
					isFinish = doanloadFile();
	
					if(isFinish)
					{
						break;
					}
				}
			}
			
			// After deleteDownload's state 4103, files are removed instead of reporting a result.
			if(mState == 4103)
			{
				deleteDownload();
			}
			else
			{
				sendDownloadFinish(isFinish);
			}
		};
	};
	
	/** 初始化下载任务对象*/
	DownloadTask(String url, Handler setHandle ,String broadCast,String strCbText)
	{
		mStrRemoteUrl = url;
		mStrBroadcast = broadCast;
		mStrCbText = strCbText;
		mState = 4099;		// 默认下载初始化
		mMaxSize = 0;
		mCurSize = 0;
		mSpeed = 0;
		mCbHandle = setHandle;
		mLocalPath = FileUtils.getCacheFilePathByUrl(url);
		mTmpLocalPath = mLocalPath + ".tmp";
		
		// An existing final file needs no transfer, so the task starts in the 4101 state with both
		// sizes equal to its length.
		if(FileUtils.isExist(mLocalPath))			// 下载文件已存在
		{
			mMaxSize = mCurSize = (int)FileUtils.getFileSize(mLocalPath);
			mState = 4101;
		}
		else
		{
			// A 10000-byte .tmp gives 5904; a .tmp of 4096 bytes or less restarts from 0.
			if((mCurSize = (int)FileUtils.getFileSize(mTmpLocalPath)) <= RELOAD_SIZE)
			{
				mCurSize = 0;
			}
			
			if(mCurSize >= RELOAD_SIZE)
			{
				mCurSize -= RELOAD_SIZE;
			}
		}
	}
	
	/** 暂停下载文件*/
	@Override
	public void puaseDownload()
	{
		mState = 4099;
	}
	
	/** 启动下载任务*/
	@Override
	public void startDownload()
	{
		mState = 4098;
		
		if(null == mDownloadThread)
		{
			// Only one worker thread is ever created, so later calls just set the state back to
			// running.
			mDownloadThread = new Thread(mDownloadRunable);
			mDownloadThread.start();
		}
	}
	
	/** 删除下载*/
	public void deleteDownload()
	{
		// While running, the files are left alone; the worker then sees 4103, calls this method
		// again and deletes them.
		if(4098 != mState)
		{
			FileUtils.deleteFile(mLocalPath);
			FileUtils.deleteFile(mTmpLocalPath);
		}
		
		mState = 4103;
	}
	
	/** 获取网络文件大小*/
	private int getNetFileSize()
	{
		int filesize = 0;
		try 
		{
			URL url = new URL(mStrRemoteUrl);
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setConnectTimeout(5 * 1000);
			http.setRequestProperty(
					"Accept",
					"*/*");
			// 获取文件大小
			filesize = http.getContentLength();
			// 断开网络连接
			http.disconnect();
		} 
		catch (IOException e)
		{
			filesize = 0;
		}
		
		return filesize;
	}
	
	/** 发送当前下载大小*/
	private void sendDownloadSize()
	{
		long curTime = System.currentTimeMillis();
		
		if(curTime - mLastSendSizeTime >= 500)
		{
			mLastSendSizeTime = curTime;
			
			// arg1 carries the bytes so far and arg2 the total size.
			Message msg = mCbHandle.obtainMessage(
					4097, 
					mCurSize,
					mMaxSize);
			
			mCbHandle.sendMessage(msg);
		}
	}
	
	/** 下载完成发送完成*/
	private void sendDownloadFinish(boolean isFinish)
	{
		int downladMsg = 0;
		
		if(isFinish)
		{
			downladMsg = 4101;
		}
		else
		{
			downladMsg = 4100;
		}
		
		if(null != mCbHandle)
		{
			Bundle data = new Bundle();
			data.putString("local", mLocalPath);
			
			Message msg = mCbHandle.obtainMessage(downladMsg);
			msg.setData(data);
			
			mCbHandle.sendMessage(msg);
		}
		
		// The broadcast action is the caller's string, sent only on success.
		if(isFinish && mStrBroadcast != null)
		{
			Intent intent = new Intent(mStrBroadcast);
			intent.putExtra("local", mLocalPath);
			intent.putExtra("text",mStrCbText);
			
			BaseLibrary.getBaseContext().sendBroadcast(intent);
		}
	}
	
	/** 下载文件*/
	private boolean doanloadFile()
	{
		// A partial file larger than the remote size cannot be resumed, so it starts over.
		if(mCurSize > mMaxSize)		// 临时文件比最大文件还大,则删除重新下载
		{
			FileUtils.deleteFile(mTmpLocalPath);
			mCurSize = 0;
		}
		
	    InputStream inStream = null;
	    RandomAccessFile threadfile = null;
	    boolean ended = false;
	    
		try 
		{
			URL url = new URL(mStrRemoteUrl);
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setConnectTimeout(5 * 1000);
			http.setRequestProperty(
					"Accept",
					"*/*");
			http.setRequestProperty("Connection", "Keep-Alive");
			// 请求的数据范围,从已下载位置续传
			http.setRequestProperty(
					"Range",
					"bytes=" + mCurSize + "-" + (mMaxSize > 0 ? mMaxSize : ""));
			
		    // 连接网络
		    http.connect();

		    inStream = http.getInputStream();
		    

		    // 创建本地文件
			threadfile = new RandomAccessFile(mTmpLocalPath, "rwd");
			
			threadfile.seek(mCurSize);
			byte[] buff = new byte[1024 * 2];
			int offset = 0;
			
			while((offset = inStream.read(buff, 0, buff.length)) != -1)
			{
				threadfile.write(buff, 0, offset);
				
				mCurSize += offset;
				
				// State is checked after each chunk is written and counted, so a pause keeps the
				// saved bytes consistent with mCurSize.
				if(mState != 4098)
				{
					break;
				}
				
				if(null != mCbHandle)
				{
					sendDownloadSize();
				}
			}
			// Stays false when the loop exits through a pause or delete, so an unknown-size file
			// is not finalized early.
			ended = (offset == -1);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != inStream)
			{
				try 
				{
					inStream.close();
				} 
				catch (IOException e) 
				{
				}
			}
			
			if(null != threadfile)
			{
				try 
				{
					threadfile.close();
				} 
				catch (IOException e) 
				{
				}
			}
		}
		
		// The .tmp file becomes the final file only when exactly the full size has arrived, or, when
		// the server gave no size (-1), when the stream has ended.
		if(mCurSize == mMaxSize || (mMaxSize < 0 && ended))
		{
			return FileUtils.rename(mTmpLocalPath, mLocalPath);
		}

		return false;
	}
}
