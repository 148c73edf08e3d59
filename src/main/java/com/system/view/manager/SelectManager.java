package com.system.view.manager;

import com.system.translate.dao.SelectRecode;
import com.system.view.dao.FileMsg;
import com.system.view.dao.VideoMsg;
import com.system.view.service.VideoLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The transfer tabs' picked files and the file lists they pick from. The picks are the one
 * selection of ShareDataManager, keyed by storage path; the lists come from VideoLoader's scan.
 * The ...List getters return the lists as scanned, the plain getters check first that the files
 * still exist.
 */
public class SelectManager {

    private static SelectManager instance;

    public static synchronized SelectManager getInstance() {
        if (instance == null) {
            instance = new SelectManager();
        }
        return instance;
    }

    public LinkedHashMap<String, SelectRecode> getSelectedMap() {
        return ShareDataManager.getInstance().getSelectRecords();
    }

    public LinkedHashMap<String, SelectRecode> getSelectedFiles() {
        return getSelectedMap();
    }

    public void clearAll() {
        ShareDataManager.getInstance().clearAll();
    }

    /**
     * Starts a new scan of videos and files.
     */
    public void loadVideos() {
        VideoLoader.getInstance().loadVideos();
    }

    public List<VideoMsg> getVideos() {
        return VideoLoader.getInstance().getAllVideos();
    }

    public ArrayList<FileMsg> getInstallPackageList() {
        return VideoLoader.getInstance().getApks();
    }

    public ArrayList<FileMsg> getCompressPackageList() {
        return VideoLoader.getInstance().getZips();
    }

    public ArrayList<FileMsg> getMusicAudioList() {
        return VideoLoader.getInstance().getMusic();
    }

    public ArrayList<FileMsg> getDocumentList() {
        return VideoLoader.getInstance().getDocs();
    }

    public ArrayList<FileMsg> getEbookList() {
        return VideoLoader.getInstance().getEbooks();
    }

    public ArrayList<FileMsg> getInstallPackages() {
        return VideoLoader.getInstance().loadApks(true);
    }

    public ArrayList<FileMsg> getCompressPackages() {
        return VideoLoader.getInstance().loadZips(true);
    }

    public ArrayList<FileMsg> getAudioFiles() {
        return VideoLoader.getInstance().loadMusic(true);
    }

    public ArrayList<FileMsg> getDocuments() {
        return VideoLoader.getInstance().loadDocs(true);
    }

    public ArrayList<FileMsg> getEbooks() {
        return VideoLoader.getInstance().loadEbooks(true);
    }
}
