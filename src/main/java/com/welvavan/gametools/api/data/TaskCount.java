package com.welvavan.gametools.api.data;

/**
 * How many downloads are running and how many have finished.
 */
public class TaskCount {

	private int downloadingCount;
	private int finishedCount;

	public TaskCount(int downloadingCount, int finishedCount) {
		this.downloadingCount = downloadingCount;
		this.finishedCount = finishedCount;
	}

	public int getDownloadingCount() {
		return downloadingCount;
	}

	public void setDownloadingCount(int downloadingCount) {
		this.downloadingCount = downloadingCount;
	}

	public int getFinishedCount() {
		return finishedCount;
	}

	public void setFinishedCount(int finishedCount) {
		this.finishedCount = finishedCount;
	}
}
