/*
 * Keeps a ParallelStorageConfig for each user id and package name and serves get and set calls for
 * its path and enable flag over StorageServiceDef. A single instance is built at class load, and
 * its constructor loads saved configs into the SparseArray through the serializer. Each call
 * checks the user id, then, under the configsByUser lock, finds or creates the config. Setters
 * then save the whole table. Getters also create missing entries, so an unknown package gains an
 * enabled entry with a null path, which is stored only on a later save.
 */
package com.welvavan.parallel.server.virtualstorage;

import android.os.RemoteException;
import android.util.SparseArray;

import com.welvavan.parallel.server.StorageServiceDef;
import com.welvavan.parallel.server.pm.UserManagerService;

import java.util.HashMap;

/**
 * virtual storage service
 */
public class VirtualStorageService extends StorageServiceDef.Stub {
    private static final VirtualStorageService INSTANCE = new VirtualStorageService();

    private final StorageConfigSerializer storage = new StorageConfigSerializer(this);
    private final SparseArray<HashMap<String, ParallelStorageConfig>> configsByUser = new SparseArray<>();

    private VirtualStorageService() {
        // Runs after both field initializers, so readConfigs finds configsByUser already created.
        storage.load();
    }

    public static VirtualStorageService getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live map, not a copy. The serializer reads and fills it directly.
     */
    SparseArray<HashMap<String, ParallelStorageConfig>> getConfigs() {
        return this.configsByUser;
    }

    @Override
    public void setStoragePath(String packageName, int userId, String vsPath) throws RemoteException {
        // Throws IllegalStateException for an unknown user before any entry is created.
        checkUserId(userId);
        synchronized (configsByUser) {
            ParallelStorageConfig config = getOrCreateConfig(packageName, userId);
            config.path = vsPath;
            // Saves while still holding the lock, so no other call of this service changes the map
            // during the write.
            storage.save();
        }
    }

    /**
     * Expects the caller to hold configsByUser. It creates the user's map and the package entry on
     * demand, and a new entry starts enabled with a null path.
     */
    private ParallelStorageConfig getOrCreateConfig(String packageName, int userId) {
        HashMap<String, ParallelStorageConfig> packageMap = configsByUser.get(userId);
        if (packageMap == null) {
            packageMap = new HashMap<>();
            configsByUser.put(userId, packageMap);
        }

        ParallelStorageConfig config = packageMap.get(packageName);
        if (config == null) {
            config = new ParallelStorageConfig();
            config.enable = true;
            packageMap.put(packageName, config);
        }
        return config;
    }

    @Override
    public String getStoragePath(String packageName, int userId) throws RemoteException {
        checkUserId(userId);
        synchronized (configsByUser) {
            // For a package never set, this returns null after adding an unsaved entry.
            ParallelStorageConfig config = getOrCreateConfig(packageName, userId);
            return config.path;
        }
    }

    @Override
    public void setEnabled(String packageName, int userId, boolean enable) throws RemoteException {
        checkUserId(userId);
        synchronized (configsByUser) {
            ParallelStorageConfig config = getOrCreateConfig(packageName, userId);
            config.enable = enable;
            storage.save();
        }
    }

    @Override
    public boolean isEnabled(String packageName, int userId) throws RemoteException {
        checkUserId(userId);
        synchronized (configsByUser) {
            ParallelStorageConfig config = getOrCreateConfig(packageName, userId);
            return config.enable;
        }
    }

    /**
     * Every public call goes through this check first, so calls for unknown users leave the map
     * untouched.
     */
    private void checkUserId(int userId) {
        if (!UserManagerService.get().exists(userId)) {
            throw new IllegalStateException("Invalid userId " + userId);
        }
    }
}
