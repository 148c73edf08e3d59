package com.welvavan.db;

/**
 * Event class of the database codes (the DbCodes family): messages notified under any class
 * of the family (DbCodes, DbEvent, DbEvents, DownloadEvents) reach the listeners of
 * all of them. Codes as in DbEvent: 1 save, 2 query, 3 delete, 4 status, 5 path, 6 size, 7 info;
 * 8 to 12 for rings.
 */
public class DbEvents extends DbCodes {
}
