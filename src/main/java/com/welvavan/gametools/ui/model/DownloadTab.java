package com.welvavan.gametools.ui.model;

/**
 * The two lists of the download manager.
 */
public enum DownloadTab {
	download,
	finish
}
