package com.welvavan.gametools.ServiceBase;

import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.gametools.utils.UtilsSocketSession;
import com.welvavan.gametools.utils.UtilsString;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class HlxSocketClientGame extends UtilsSocketSession {

	ByteBuffer mSendBuffCache = null;
	private boolean mIsRemoteSo = false;
	private boolean mIsBinSucess = false;
	private int mGameProcId = 0;
	private String mGameProcName = null;
	
	@Override
	protected void OnRecvPack(ByteBuffer buff) {
		int nPackFlg = buff.getInt();
		switch (nPackFlg) {
		case 24117248: {
			String log = UtilsString.GetByteBufferUtf8(buff);
			BaseLibrary.ShowToastTh(log);
			break;
		}
		case 24117252: {
			int result = buff.getInt();
			BaseLibrary.sendMsgToEntry(nPackFlg, result, result);
			break;
		}
		case 24117249:
		case 24117250:{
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
		case 141557768:
			try {
				HexResultList.getInstance().RecvResultList(toStream(buff));
			} catch (IOException e) {
				BaseLibrary.ShowToastTh("result list: " + e);
			}
			break;
		case 141557769:
			try {
				HexMemoryList.getInstance().RecvHexMemory(toStream(buff));
			} catch (IOException e) {
				BaseLibrary.ShowToastTh("memory list: " + e);
			}
			break;
			
		case 141557795:
		{
			int type = buff.getInt();
			int pos1 = buff.getInt();
			int pos2 = buff.getInt();
			int pos3 = buff.getInt();
 			HlxSocketServer.getInstance().getBinOjbect().SendTouchScreen(type,pos1,pos2,pos3);
			break;
		}
		default:
			BaseLibrary.ShowToastTh("so recv len = " + buff.remaining());
			break;
		}
	}

	// The pack is a read-only view, so its rest is copied out for the list readers.
	private static DataInputStream toStream(ByteBuffer buff) {
		byte[] pack = new byte[buff.remaining()];
		buff.get(pack);
		return new DataInputStream(new ByteArrayInputStream(pack));
	}

	@Override
	protected void OnClose() {
		
		mIsBinSucess = false;
		mIsRemoteSo = false;
	}

	@Override
	protected void OnConnect() {
		
		mIsRemoteSo = false;
		mIsBinSucess = true;
		
		if (mSendBuffCache != null) {
			synchronized (mSendBuffCache) {
				if (mSendBuffCache.position() != 0) {
					mSendBuffCache.flip();
					SendPack(mSendBuffCache);
					mSendBuffCache.clear();
				}
			}
		}
	}
	
	private void GameSendPack(ByteBuffer packBuff)
	{
		if (mIsBinSucess == true) {
			SendPack(packBuff);
		} else {
			if (mSendBuffCache == null)
				mSendBuffCache = ByteBuffer.allocate(4096);
			
			synchronized (mSendBuffCache) {
				mSendBuffCache.put(packBuff);
			}

			if (!mIsRemoteSo) {
				mIsRemoteSo = true;
				HlxSocketServer.getInstance().getBinOjbect().SendRemoteModule(mGameProcId,mGameProcName);
			}
		}
	}
	
	public void SetProcInfo(int pid, String packName)
	{
		mGameProcId = pid;
		mGameProcName = packName;
	}
	
	public void SendSpeedValue(int value,int pid, String packName)
	{
		mGameProcId = pid;
		mGameProcName = packName;
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557792);
		packBuff.putInt(value);
		
		packBuff.putShort((short) packName.getBytes().length);
		packBuff.put(packName.getBytes());
		
		packBuff.flip();
		GameSendPack(packBuff);
	}
	
	public void SendUniteSearchInit(int step,int[] buff,int pid, String packName)
	{
		mGameProcId = pid;
		mGameProcName = packName;
		int memLess = (int) BaseLibrary.getMemoryLessSize();
		ByteBuffer packBuff = ByteBuffer.allocate(256);
		packBuff.putInt(141557773);
		packBuff.putInt(141557763);//UNITMODE
		packBuff.putInt(memLess / 2);
		packBuff.putShort((short) packName.getBytes().length);
		packBuff.put(packName.getBytes());
		
		packBuff.putInt(step);
		packBuff.putInt(buff.length);
		for (int n = 0; n < buff.length; n++)
			packBuff.putInt(buff[n]);
		
		packBuff.flip();
		GameSendPack(packBuff);
	}
	
	public void SendSearchInit(int nType, String value,int pid, String packName)
	{
		mGameProcId = pid;
		mGameProcName = packName;
		int memLess = (int) BaseLibrary.getMemoryLessSize();
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557773);
		packBuff.putInt(nType);
		packBuff.putInt(memLess / 2);
		packBuff.putShort((short) packName.getBytes().length);
		packBuff.put(packName.getBytes());
		
		packBuff.putShort((short) value.getBytes().length);
		packBuff.put(value.getBytes());
		
		packBuff.flip();
		GameSendPack(packBuff);
	}
	
	public void SendSearchAgein(String value)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557774);
		packBuff.putShort((short) value.getBytes().length);
		packBuff.put(value.getBytes());
		
		packBuff.flip();
		GameSendPack(packBuff);
	}
	
	public void SendSearchSetData(int bLock, String value)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557775);
		packBuff.putInt(bLock);
		
		packBuff.putShort((short) value.getBytes().length);
		packBuff.put(value.getBytes());
		
		packBuff.flip();
		GameSendPack(packBuff);
	}
	
	public void SendFuzzySearchAgein(int type,int min,int max)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557774);
		packBuff.putInt(type);
		packBuff.putInt(min);
		packBuff.putInt(max);
	
		packBuff.flip();
		GameSendPack(packBuff);
	}

	public void SendAutoHeart(int isStart,int  nType,
			int width,int height,int isTell)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557794);
		packBuff.putInt(isStart);
		packBuff.putInt(nType);
		
		packBuff.putInt(width);
		packBuff.putInt(height);
		packBuff.putInt(isTell);
		packBuff.flip();
		GameSendPack(packBuff);
	}
	
	// The sea battle game's plugin switches: attack on the test box, and the artifact test.
	public void SendHaidaoSetbox(int bCfg, int pid)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557799);
		packBuff.putInt(bCfg);
		packBuff.putInt(pid);
		packBuff.flip();
		GameSendPack(packBuff);
	}
	
	public void SendHaidaoTestArtifact(int bCfg, int pid)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557800);
		packBuff.putInt(bCfg);
		packBuff.putInt(pid);
		packBuff.flip();
		GameSendPack(packBuff);
	}
	
	public void SendSetRetHexList(int bLock, String value, List<Integer> buff)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(4096 + 4 * buff.size());
		packBuff.putInt(141557770);
		packBuff.putInt(bLock);
		
		packBuff.putShort((short) value.getBytes().length);
		packBuff.put(value.getBytes());
		
		packBuff.putInt(buff.size());
		for (int addr : buff)
			packBuff.putInt(addr);
		
		packBuff.flip();
		GameSendPack(packBuff);
	}
	
	public void SendShowRetHexList(List<Integer> buff)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(4096 + 4 * buff.size());
		packBuff.putInt(141557768);
		packBuff.putInt(buff.size());
		for (int addr : buff)
			packBuff.putInt(addr);
		
		packBuff.flip();
		GameSendPack(packBuff);
	}
	
	public void SendShowMemHexList(int address)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(128);
		packBuff.putInt(141557769);
		packBuff.putInt(address);
		
		packBuff.flip();
		GameSendPack(packBuff);
	}
	
	public void SendDeleteHexResult(List<Integer> lstDelete, List<Integer> lstSelf)
	{
		ByteBuffer packBuff = ByteBuffer.allocate(4096 + 4 * (lstDelete.size() + lstSelf.size()));
		packBuff.putInt(141557771);
		packBuff.putInt(lstDelete.size());
		for (int addr : lstDelete)
			packBuff.putInt(addr);
		
		packBuff.putInt(lstSelf.size());
		for (int addr : lstSelf)
			packBuff.putInt(addr);
		
		packBuff.flip();
		GameSendPack(packBuff);
	}
}
