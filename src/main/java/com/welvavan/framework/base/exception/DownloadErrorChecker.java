package com.welvavan.framework.base.exception;

/**
 * Kinds of download error codes: those of DownloadErrorUtils.
 */
public class DownloadErrorChecker extends DownloadErrorUtils
{
}
