package com.welvavan.db;

/**
 * Event class of the game download record as the game detail page follows it: code 1 with the
 * saved record as a DownloadGameInfo, code 3 with the appid of a deleted record (sent by DataDb).
 * It is a family of its own, so its listeners get only these records.
 */
public class DownloadDbEvent {
}
