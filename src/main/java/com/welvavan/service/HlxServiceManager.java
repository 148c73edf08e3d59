package com.welvavan.service;

import android.content.Context;
import android.os.Build;

import com.welvavan.bintool.BinaryServer;
import com.welvavan.logger.Logger;
import com.welvavan.ui.tools.uimgr.ToolWindowManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts and stops the game tool's back end: the local server the helpers connect to, and the
 * root binary (shipped as an asset for the device's cpu) run through su.
 */
public class HlxServiceManager {

    private static final String TAG = "HlxServiceManager";

    private static ToolWindowManager toolWindow;

    public void start(Context context) {
        startBackend(context.getApplicationContext());
    }

    public void startManager(Context context) {
        startBackend(context.getApplicationContext());
    }

    public void StartBackService(Context context) {
        startBackend(context.getApplicationContext());
    }

    public static void stopManager(Context context) {
        BinaryServer.getInstance().stop();
        closeToolWindow();
    }

    public static void StopBackService(Context context) {
        BinaryServer.getInstance().stop();
        closeToolWindow();
    }

    private static void closeToolWindow() {
        if (toolWindow != null) {
            toolWindow.unregister();
            toolWindow = null;
        }
    }

    private static void startBackend(final Context context) {
        BinaryServer.getInstance().start2(BinaryServer.PORT);
        // The floating tool window, driven by what the root binary sends.
        if (toolWindow == null) {
            toolWindow = new ToolWindowManager(context);
            toolWindow.register();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String binName = isIntelCpu() ? "binx86" : "binarm";
                File binFile = new File(context.getFilesDir(), binName);
                if (!copyAsset(context, binName, binFile) || !runAsRoot(binFile, binName)) {
                    Logger.w(TAG, "tool binary not started");
                }
            }
        }).start();
    }

    private static boolean isIntelCpu() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }

    private static boolean copyAsset(Context context, String name, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(name);
            out = new FileOutputStream(target);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.w(TAG, "no tool binary " + name);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static boolean runAsRoot(File binFile, String binName) {
        try {
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream dos = new DataOutputStream(process.getOutputStream());
            dos.writeBytes("chmod 777 " + binFile.getAbsolutePath() + "\n");
            dos.writeBytes(binFile.getAbsolutePath() + " " + binName + "\n");
            dos.writeBytes("exit\n");
            dos.flush();
            return true;
        } catch (IOException e) {
            Logger.w(TAG, "su not available");
            return false;
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
