package com.welvavan.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.HashUtils;
import com.welvavan.framework.base.utils.UtilsMD5;
import com.welvavan.logger.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the native video library package (a zip of .so files) named by a URL, checks its md5,
 * unpacks it into the app's files and loads it into the process.
 * States: 0 the package still has to be downloaded, 1 it is on disk but not loaded, 2 it is
 * loaded and usable.
 */
public class VideoLibLoader {
    private static final String TAG = "VideoLibLoader";

    public static final int STATE_NOT_DOWNLOADED = 0;
    public static final int STATE_DOWNLOADED = 1;
    public static final int STATE_LOADED = 2;

    private static final String DONE_MARK = ".unpacked";

    public interface LoadCallback {
        /**
         * @param restarted true when another package is already loaded in this process, so the
         *                  new one only takes effect after a restart
         */
        void onLoadFinished(boolean succ, boolean restarted);
    }

    private static final VideoLibLoader INSTANCE = new VideoLibLoader();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String loadedUrl;

    public static VideoLibLoader getInstance() {
        return INSTANCE;
    }

    private VideoLibLoader() {
    }

    public boolean isLoaded() {
        return loadedUrl != null;
    }

    private File getLibDir(String url) {
        Context context = AppContext.getInstance().getContext();
        return new File(new File(context.getFilesDir(), "video-lib"), HashUtils.hash(url));
    }

    public int getState(String url) {
        if (url == null) {
            return STATE_NOT_DOWNLOADED;
        }
        if (url.equals(loadedUrl)) {
            return STATE_LOADED;
        }
        return new File(getLibDir(url), DONE_MARK).exists() ? STATE_DOWNLOADED : STATE_NOT_DOWNLOADED;
    }

    public int checkSoState(String url) {
        return getState(url);
    }

    public void load(final String url, final String md5, final LoadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean succ = false;
                boolean restarted = false;
                try {
                    if (url != null && url.equals(loadedUrl)) {
                        succ = true;
                    } else {
                        File dir = getLibDir(url);
                        if (!new File(dir, DONE_MARK).exists()) {
                            download(url, md5, dir);
                        }
                        if (loadedUrl != null) {
                            // A process cannot unload a native library; the new one is used after
                            // a restart.
                            succ = true;
                            restarted = true;
                        } else {
                            succ = loadLibs(dir);
                            if (succ) {
                                loadedUrl = url;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "load video lib failed: " + e);
                }
                final boolean result = succ;
                final boolean restart = restarted;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoadFinished(result, restart);
                        }
                    }
                });
            }
        });
    }

    private void download(String url, String md5, File dir) throws IOException {
        File zip = new File(dir.getParentFile(), dir.getName() + ".zip");
        zip.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        InputStream in = null;
        OutputStream out = null;
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode());
            }
            in = new BufferedInputStream(conn.getInputStream());
            out = new FileOutputStream(zip);
            copy(in, out);
        } finally {
            close(in);
            close(out);
            conn.disconnect();
        }
        if (md5 != null && md5.length() > 0 && !md5.equalsIgnoreCase(UtilsMD5.getFileMd5String(zip.getAbsolutePath()))) {
            zip.delete();
            throw new IOException("md5 mismatch");
        }
        unzip(zip, dir);
        zip.delete();
        new File(dir, DONE_MARK).createNewFile();
    }

    private static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        String root = dir.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new java.io.FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                if (entry.isDirectory() || !entry.getName().endsWith(".so")) {
                    continue;
                }
                File out = new File(dir, new File(entry.getName()).getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    copy(zin, os);
                } finally {
                    close(os);
                }
            }
        } finally {
            close(zin);
        }
    }

    /**
     * Loads every library of the package. One that needs another not yet loaded is retried after
     * the others, until a round loads nothing more.
     */
    private static boolean loadLibs(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        List<File> pending = new ArrayList<>();
        for (File f : files) {
            if (f.getName().endsWith(".so")) {
                pending.add(f);
            }
        }
        if (pending.isEmpty()) {
            return false;
        }
        boolean progress = true;
        while (!pending.isEmpty() && progress) {
            progress = false;
            for (int i = pending.size() - 1; i >= 0; i--) {
                try {
                    System.load(pending.get(i).getAbsolutePath());
                    pending.remove(i);
                    progress = true;
                } catch (UnsatisfiedLinkError e) {
                    Logger.w(TAG, "load " + pending.get(i).getName() + " deferred: " + e.getMessage());
                }
            }
        }
        return pending.isEmpty();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignore) {
            }
        }
    }
}
