/*
 * Local file exception that records a size value, returned unchanged by getSize.
 */
package com.welvavan.framework.base.exception;

// 设备储存空间不足异常
public class NoAvailableDiskSpaceException extends LocalFileException
{
	private final long mSize;

	public NoAvailableDiskSpaceException(long size)
	{
		mSize = size;
	}

	public long getSize()
	{
		return mSize;
	}
}
