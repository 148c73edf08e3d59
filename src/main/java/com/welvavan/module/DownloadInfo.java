package com.welvavan.module;

/**
 * The download record of a movie or ring as the download pages read it; the same record as
 * ResDbInfo.
 */
public class DownloadInfo extends ResDbInfo {
}
