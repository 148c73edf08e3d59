package com.welvavan.gametools.ServiceBase;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

import com.welvavan.gametools.SdkModule.BaseDefine;
import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.gametools.utils.UtilsSocketSession;
import com.welvavan.gametools.utils.UtilsString;
import com.welvavan.utils.UtilsSystem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class HlxSocketClientBin extends UtilsSocketSession {
	
	@Override
	protected void OnClose() {
		BaseLibrary.ShowToastTh("bin:close");
	}

	@Override
	protected void OnConnect() {
		BaseLibrary.ShowToastTh("bin:connect");
		BaseLibrary.sendMsgToEntry(261, 1, 1);
	}

	@Override
	protected void OnRecvPack(ByteBuffer buff) {
		int nPackFlg = buff.getInt();
		switch (nPackFlg) {
		case 24117248: {
			String log = UtilsString.GetByteBufferUtf8(buff);
			BaseLibrary.ShowToastTh(log);
			break;
		}
		case 141557780: {
			int result = buff.getInt();
			BaseLibrary.sendMsgToEntry(nPackFlg, result, result);
			break;
		}
		case 24117249:
		case 24117250: {
			int nRetCnt = buff.getInt();
			BaseLibrary.sendMsgToEntry(nPackFlg, nRetCnt, nRetCnt);
			break;
		}
		case 24117251: {
			int nCur = buff.getInt();
			int nMax = buff.getInt();
			BaseLibrary.sendMsgToEntry(nPackFlg, nCur, nMax);
			break;
		}
		default:
			BaseLibrary.ShowToastTh("bin recv len = " + buff.remaining());
			break;
		}
	}
	
	public void SendScreencap(String imgPath)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557780);
		packBuff.putShort((short)imgPath.getBytes().length);
		packBuff.put(imgPath.getBytes());
		
		packBuff.flip();
		SendPack(packBuff);
	}
	
	public void SendChangeProduct(String manName)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557779);
		packBuff.putShort((short) manName.getBytes().length);
		packBuff.put(manName.getBytes());
		
		packBuff.flip();
		SendPack(packBuff);
	}
	
	public void SendRemoteModule(int nPid, String proc)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557777);
		packBuff.putInt(nPid);
		packBuff.putShort((short) proc.getBytes().length);
		packBuff.put(proc.getBytes());
		
		packBuff.flip();
		SendPack(packBuff);
	}
	
	public void SendRandomTouch()
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557778);
		packBuff.putInt(0);
		packBuff.putInt(0);
		
		packBuff.flip();
		SendPack(packBuff);
	}
	public void SendPluginPaoku()
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557793);
		packBuff.putInt(0);
		packBuff.putInt(0);
		
		packBuff.flip();
		SendPack(packBuff);
	}
	
	// For type 0 on a display rotated by 270 degrees, the coordinates are mirrored
	public void SendTouchScreen(int type,int pos1,int pos2,int pos3)
	{
		WindowManager sysService = (WindowManager) BaseLibrary.getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		int roat = sysService.getDefaultDisplay().getRotation();
		if(roat == Surface.ROTATION_270 && type == 0)
		{
			int nWidth = sysService.getDefaultDisplay().getWidth();
			int nHeight = sysService.getDefaultDisplay().getHeight(); 
			pos1 = nHeight - pos1;
			pos2 = nHeight - pos2;
			pos3 = nWidth - pos3;
		}
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557795);
		packBuff.putInt(type);
		packBuff.putInt(pos1);
		packBuff.putInt(pos2);
		packBuff.putInt(pos3);
		
		packBuff.flip();
		SendPack(packBuff);
	}
	
	public void SendAutoInputText(String strText)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(Math.max(128, 10 + strText.getBytes().length));
		packBuff.putInt(141557796);
		packBuff.putShort((short) strText.getBytes().length);
		packBuff.put(strText.getBytes());
		packBuff.putInt(0);
		
		packBuff.flip();
		SendPack(packBuff);
	}
	
	// Searches, edits and process control for the game process pid, run by the binary as root. The
	// search packets are those the game module takes, with the pid after the search type.
	public void SendUniteSearchInit(int step, int[] buff, int pid, String packName)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(256);
		packBuff.putInt(141557773);
		packBuff.putInt(141557763);//UNITMODE
		packBuff.putInt(pid);
		packBuff.putShort((short) packName.getBytes().length);
		packBuff.put(packName.getBytes());
		
		packBuff.putInt(step);
		packBuff.putInt(buff.length);
		for (int n = 0; n < buff.length; n++)
			packBuff.putInt(buff[n]);
		
		packBuff.flip();
		SendPack(packBuff);
	}
	
	public void SendSearchInit(int nType, String value, int pid)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557773);
		packBuff.putInt(nType);
		packBuff.putInt(pid);
		packBuff.putShort((short) value.getBytes().length);
		packBuff.put(value.getBytes());
		
		packBuff.flip();
		SendPack(packBuff);
	}
	
	public void SendSearchAgein(String value)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557774);
		packBuff.putShort((short) value.getBytes().length);
		packBuff.put(value.getBytes());
		
		packBuff.flip();
		SendPack(packBuff);
	}
	
	public void SendFuzzySearchAgein(int type, int min, int max)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557774);
		packBuff.putInt(type);
		packBuff.putInt(min);
		packBuff.putInt(max);
		
		packBuff.flip();
		SendPack(packBuff);
	}
	
	public void SendSearchSetData(int bLock, String value)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557775);
		packBuff.putInt(bLock);
		packBuff.putShort((short) value.getBytes().length);
		packBuff.put(value.getBytes());
		
		packBuff.flip();
		SendPack(packBuff);
	}
	
	public void SendKillProcess(int pid)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557781);
		packBuff.putInt(pid);
		
		packBuff.flip();
		SendPack(packBuff);
	}
	
	public void SendHaidaoTestArtifact(int bCfg, int pid)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557800);
		packBuff.putInt(bCfg);
		packBuff.putInt(pid);
		
		packBuff.flip();
		SendPack(packBuff);
	}
	
	private static Runnable mRunGameToolRunnable = new Runnable() {
		
		@Override
		public void run() {
			// proc bin
			BaseDefine.IsIntelCpu = UtilsSystem.isIntelCpu();
			String binName = BaseDefine.IsIntelCpu ? "binx86": "binarm";

			Context context = BaseLibrary.getBaseContext();
			String binFilePath = context.getFilesDir().toString()+"/"+binName;	
			if (CreateBinFile(binFilePath, binName)) 
			{
				String[] commands = new String[4];
				int nCnt=0;
				commands[nCnt++] = "chmod 777 "+binFilePath;
				commands[nCnt++] = binFilePath +" "+binName;
				
				String strBinResult = RunExecuteAsRoot(commands);
				if (strBinResult.length() == 0)
				{
					BaseLibrary.sendMsgToEntry(261, 0, 0);
				}
			}
		}
	};
	
	public static void StartToolBin()
	{
		new Thread(mRunGameToolRunnable).start();
	}
	
	public static boolean CreateBinFile(String strFile, String strName)
	{
		try
		{			
			File file = new File(strFile);
			if (file.exists())
				file.delete();
			
			file.createNewFile();
			
			Context context = BaseLibrary.getBaseContext();
			BufferedInputStream file_in = new BufferedInputStream(context.getAssets().open(strName));
			BufferedOutputStream file_out = new BufferedOutputStream(new FileOutputStream(file));
			
			byte[] buf = new byte[1024];
			int nRead;
			while((nRead = file_in.read(buf)) != -1)
				file_out.write(buf, 0, nRead);
			
			file_in.close();
			file_out.close();
			
			return true;
		}
		catch (IOException ex)
		{
			return false;
		}
	}
	
	private static String RunExecuteAsRoot(String[] commands)
	{
		String result = "";
		try
		{
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream dos = new DataOutputStream(process.getOutputStream());
			DataInputStream dis = new DataInputStream(process.getInputStream());

			for (String single : commands)
			{
				if (single == null)
					break;
				dos.writeBytes(single + "\n");
				dos.flush();
			}
			
			dos.writeBytes("exit \n");
			dos.flush();
			process.waitFor();
			while (dis.available() > 0)
				result += dis.readLine() + "\n";
			
			dis.close();
			dos.close();
		} 
		catch (Exception e) 
		{
			result = "";
		}
		
		return result;
	}
}
