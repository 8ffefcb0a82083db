/*
 * Download phases with fixed numbers; code above treats any value above STARTED as no longer
 * active.
 */
package com.evlavio.aixuexi.ui.book.download;

public enum DownloadState {
	WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4),DOWN(5);

	private final int value;

	private DownloadState(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}

	/**
	 * Overloads the built-in valueOf(String); any unknown number maps to STOPPED.
	 */
	public static DownloadState valueOf(int value) {
		switch (value) {
			case 0:
				return WAITING;
			case 1:
				return STARTED;
			case 2:
				return FINISHED;
			case 3:
				return STOPPED;
			case 4:
				return ERROR;
			case 5:
				return DOWN;
			default:
				return STOPPED;
		}
	}
}
