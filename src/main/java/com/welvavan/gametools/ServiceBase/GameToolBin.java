package com.welvavan.gametools.ServiceBase;

import java.nio.ByteBuffer;

/**
 * Commands for the root tool binary: copying its module packages out of the assets and asking it
 * to swap a game's model package. The result comes back as pack 141557798.
 */
public class GameToolBin {

	private static GameToolBin mInstance = null;

	public static synchronized GameToolBin getInstance() {
		if (mInstance == null) {
			mInstance = new GameToolBin();
		}
		return mInstance;
	}

	public boolean CreateBinFile(String strFile, String strName) {
		return HlxSocketClientBin.CreateBinFile(strFile, strName);
	}

	/**
	 * @param module   the game module (1 the runner game, 9 the single player game)
	 * @param selected the chosen model, 0 restores the backup
	 * @param file     the model package, "" when restoring
	 */
	public void SendChengeModule(int module, int selected, String file) {
		HlxSocketClientBin bin = HlxSocketServer.getInstance().getBinOjbect();
		if (bin == null) {
			return;
		}
		ByteBuffer packBuff = ByteBuffer.allocate(512);
		packBuff.putInt(141557797);
		packBuff.putInt(module);
		packBuff.putInt(selected);
		packBuff.putShort((short) file.getBytes().length);
		packBuff.put(file.getBytes());
		packBuff.flip();
		bin.SendPack(packBuff);
	}
}
