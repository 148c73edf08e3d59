package com.welvavan.gametools.ServiceBase;

/**
 * The connection to the tool module injected into a game process, set to that process.
 */
public class GameBaseObj {

	public static HlxSocketClientGame GetGameBaseObject(int pid, String procName) {
		HlxSocketClientGame game = HlxSocketServer.getInstance().GetGameObject(pid);
		game.SetProcInfo(pid, procName);
		return game;
	}
}
