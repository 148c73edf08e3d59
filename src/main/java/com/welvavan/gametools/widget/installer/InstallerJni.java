/*
 * Wraps the native InstallMod library in one process-wide instance. A caller first runs
 * InitInstallerJni with an SD card path, then calls UnzipHpkFile to unpack a data package for a
 * game. The library reports back through the private static callbacks, which InstallTaskNotifier
 * receives tagged with the game ID of the most recent unpack request. That static instance and its
 * gameId field are the state shared between the calls and the callbacks.
 */
package com.welvavan.gametools.widget.installer;

import android.content.Context;
import android.os.Bundle;

import com.welvavan.gametools.service.InstallTaskNotifier;

import java.text.NumberFormat;

public class InstallerJni
{
    // 安装包文件名
    public static final String appName = "app.apk";
    // APP信息
    private static final String appInfo = "info.txt";

    /**
     * Created lazily by getInstance; the static callbacks read it to find the current game ID, and
     * drop events while it is null.
     */
    private static InstallerJni mInstance = null;
    private static Context mContext = null;

    // SDCard位置
    private String sdCard = null;
    // 游戏ID
    private String gameId = null;

    // JNI函数
    public native boolean GetPackageName(String strPkName, String strVerName);

    public native void InitInstaller(String strSdcard);

    public native boolean GetPackageIcon(String strSrc, String strDst);

    public native void UnInitInstaller();

    private native boolean InstallHpkFile(String strHpk, String strPackage, String strTempDir);

    /**
     * 唯一实例
     * 
     * @return
     */
    public static synchronized InstallerJni getInstance()
    {
        // The method is synchronized, so concurrent first calls still end up sharing one instance.
        if (null == mInstance)
        {
            mInstance = new InstallerJni();
        }
        return mInstance;
    }

    /**
     * 载入InstallMod库并初始化<br>
     * 
     * @param context
     * @return
     */
    public boolean InitInstallerJni(Context context, String strSdcard)
    {
        mContext = context;
        this.sdCard = strSdcard;
        // The library must be loaded before any native method is called, so this must run before
        // UnzipHpkFile; the method always returns true.
        System.loadLibrary("InstallMod");
        InitInstaller(this.sdCard);
        return true;
    }

    /**
     * 解压数据包（含有安装包）
     * 
     * @param strHpk
     * @param gameId
     * @param strPackage
     * @param strTempDir
     */
    public void UnzipHpkFile(String strHpk, String gameId, String strPackage, String strTempDir, String strSdcard)
    {
        // Reinitializes the library only when a different, non-null path is given; sdCard is
        // dereferenced here, so InitInstallerJni must have run first.
        if (null != strSdcard && !this.sdCard.equals(strSdcard))
        {
            this.sdCard = strSdcard;
            System.loadLibrary("InstallMod");
            InitInstaller(this.sdCard);
        }
        // Set before the native call so progress and finish callbacks made during the unpack are
        // reported under this game.
        this.gameId = gameId;
        InstallHpkFile(strHpk, strPackage, strTempDir);
    }

    /**
     * Jni回调函数
     * 
     * @param nFinish
     */
    private static void OnRecvZipFinish(int nFinish)
    {
        if (null != mInstance)
        {
            if (null != mInstance.gameId)
            {
                InstallTaskNotifier.notifyFinish(mInstance.gameId, nFinish);
            }
        }
    }

    /**
     * 获取进度
     * 
     * @param nPos
     * @param nMax
     * @return
     */
    private static String getPercent(int nPos, int nMax)
    {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(1);
        // Example: nPos 512 and nMax 2048 give 0.25, formatted as "25%"; 1 of 3 gives "33.3%",
        // since at most one fraction digit is kept, using the default locale's separators.
        float right = (float) nPos / (float) nMax;
        String result = nf.format(right * 100);
        result += "%";
        return result;
    }

    /**
     * Jni回调函数
     * 
     * @param nPos
     * @param nMax
     * @param nType
     */
    private static void OnRecvZipProgress(int nPos, int nMax, int nType)
    {
        String strText = "";
        // nType 0 means the data package and 1 the install package; any other value still sends a
        // notification, with empty text.
        if (0 == nType)
        {
            strText = "解压数据包进度：";
            strText += getPercent(nPos, nMax);
        }
        else if (1 == nType)
        {
            strText = "解压安装包进度：";
            strText += getPercent(nPos, nMax);
        }
        if (null != mInstance)
        {
            if (null != mInstance.gameId)
            {
                InstallTaskNotifier.notifyProgress(mInstance.gameId, strText, -1);
            }
        }
    }

    /**
     * Jni回调函数
     * 
     * @param str
     */
    private static void OnShowJniLog(String str)
    {
        Bundle data = new Bundle();
        data.putString("text", str);
    }
}
