package com.welvavan.db;

/**
 * Event class of the download list database codes; one family with DbCodes (see DbEvents).
 */
public class DownloadEvents extends DbCodes {
}
