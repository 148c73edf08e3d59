package com.welvavan.module;

/**
 * The download record of a game as the game pages read it; the same record as ResDbInfo.
 */
public class DownloadGameInfo extends ResDbInfo {
}
