package com.welvavan.db;

import com.welvavan.module.ResDbInfo;

import java.util.List;

/**
 * The download list of games under the names the game pages use; the same list as
 * ResDbManager.
 */
public class ResDbHelper extends ResDbManager {

    private static final ResDbHelper INSTANCE = new ResDbHelper();

    public static ResDbHelper getInstance() {
        return INSTANCE;
    }

    public List<ResDbInfo> getAllDownloads() {
        return getAll();
    }

    public ResDbInfo queryById(long appid) {
        return getDbInfo(appid);
    }

    public void insert(ResDbInfo info) {
        save(info);
    }

    public void deleteById(long appid) {
        deleteByAppId(appid);
    }

    public void deleteResDbInfo(long appid) {
        deleteByAppId(appid);
    }
}
