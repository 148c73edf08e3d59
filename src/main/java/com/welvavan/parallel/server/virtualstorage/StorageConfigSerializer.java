/*
 * Saves and restores VirtualStorageService's per-user package configs in the file from
 * OsHelper.getVsConfigFile(), built on FileHeaderHelper. It supplies a char-array magic header,
 * the version number and the body format. The body is a count followed, for each user id, by that
 * id and its package map. Both directions work on the service's live SparseArray rather than a
 * copy. canUpgrade answers false for any pair of versions.
 */
package com.welvavan.parallel.server.virtualstorage;

import android.os.Parcel;
import android.util.SparseArray;

import com.welvavan.parallel.helper.FileHeaderHelper;
import com.welvavan.parallel.os.OsHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class StorageConfigSerializer extends FileHeaderHelper {

    private final static char[] MAGIC = {'v', 's', 'a'};
    private final static int VERSION = 1;
    private final VirtualStorageService service;

    StorageConfigSerializer(VirtualStorageService context) {
        super(OsHelper.getVsConfigFile());
        service = context;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public void writeHeader(Parcel parcel) {
        parcel.writeCharArray(MAGIC);
    }

    @Override
    public boolean checkHeader(Parcel parcel) {
        // createCharArray reads back the array writeCharArray stored, length included, so a
        // shorter or longer array fails the equality check.
        char[] magic = parcel.createCharArray();
        return Arrays.equals(magic, MAGIC);
    }

    @Override
    public void writeConfigs(Parcel parcel) {
        SparseArray<HashMap<String, ParallelStorageConfig>> array = service.getConfigs();
        int N = array.size();
        parcel.writeInt(N);
        // Entries are written from the last index down. Example with users 0 and 10: the body is
        // 2, then 10 and its map, then 0 and its map. Order does not matter on read, because each
        // entry is put by its key.
        while (N-- > 0) {
            int key = array.keyAt(N);
            Map<String, ParallelStorageConfig> map = array.valueAt(N);
            parcel.writeInt(key);
            parcel.writeMap(map);
        }
    }

    @Override
    public void readConfigs(Parcel parcel) {
        SparseArray<HashMap<String, ParallelStorageConfig>> array = service.getConfigs();
        int N = parcel.readInt();
        while (N-- > 0) {
            int key = parcel.readInt();
            // The ParallelStorageConfig class loader is passed so the map's Parcelable values can
            // be recreated. An existing map for the same user id is replaced, not merged.
            HashMap<String, ParallelStorageConfig> map = parcel.readHashMap(ParallelStorageConfig.class.getClassLoader());
            array.put(key, map);
        }
    }

    @Override
    public void onUpgrade() {

    }

    @Override
    public boolean canUpgrade(int fileVersion, int currentVersion) {
        return false;
    }
}
