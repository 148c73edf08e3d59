package com.welvavan.gametools.ServiceBase;

import android.os.Handler;

import com.welvavan.gametools.utils.UtilsSocketChannel;
import com.welvavan.gametools.utils.UtilsSocketSession;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;

public class HlxSocketServer extends UtilsSocketChannel {
	private static HlxSocketServer mInstance = null;

	public final int SOCK_FLG_CONNECT = 0x05000000;
	public final int SOCK_FLG_CLIENTBIN = 0x05000001;
	public final int SOCK_FLG_CLIENTGAME = 0x05000002;

	private HlxSocketClientBin mClientBin = null;
	private Map<Integer, HlxSocketClientGame> mGameMap = null;
	private Handler mHandlerCallback = null;

	public HlxSocketServer() {
	}

	public synchronized static HlxSocketServer getInstance() {
		if(null == mInstance) {
			mInstance = new HlxSocketServer();
		}

		return mInstance;
	}

	@Override
	protected void OnError(String error) {
	}

	@Override
	protected void OnClose(SocketChannel sc) {
	}

	// The tool window's handler: gets the packets' messages.
	public void SetHandlerCallback(Handler handler) {
		mHandlerCallback = handler;
	}

	public HlxSocketClientBin getBinOjbect() {
		return mClientBin;
	}

	public HlxSocketClientGame GetGameObject(int pid) {
		if(null == mGameMap) {
			mGameMap = new HashMap<Integer, HlxSocketClientGame>();
		}

		synchronized(mGameMap) {
			HlxSocketClientGame pGame = mGameMap.get(pid);
			if(null != pGame) {
				return pGame;
			}

			pGame = new HlxSocketClientGame();
			mGameMap.put(pid, pGame);
			return pGame;
		}
	}

	@Override
	protected UtilsSocketSession OnCreateSession(ByteBuffer buff) throws IOException {
		// Handshake header: magic, header length, connect flag, client type, client data
		if(buff.remaining() < 20 ||
				buff.getInt() != 0x75321458 ||
				buff.getInt() != 12 ||
				buff.getInt() != SOCK_FLG_CONNECT) {
			return null;
		}

		UtilsSocketSession objSession = null;
		int clientFlg = buff.getInt();
		int clientData = buff.getInt();
		switch(clientFlg) {
		case SOCK_FLG_CLIENTBIN:
			mClientBin = new HlxSocketClientBin();
			objSession = mClientBin;
			break;
		case SOCK_FLG_CLIENTGAME:
			objSession = GetGameObject(clientData);
			break;
		}

		return objSession;
	}
}
