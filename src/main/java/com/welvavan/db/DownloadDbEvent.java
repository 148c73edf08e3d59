package com.welvavan.db;

/**
 * Event class of the game download record codes; one family with DbCodes (see DbEvents).
 */
public class DownloadDbEvent extends DbCodes {
}
