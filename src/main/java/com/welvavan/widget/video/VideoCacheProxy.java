/*
 * Lazily builds one shared HttpProxyCacheServer whose cache limit depends on free external
 * storage, and exposes static helpers around it. The constructor sizes the cache, prepares the
 * cache directory, then builds the server. getProxyUrl routes a URL through the proxy only when
 * the computed size is positive; otherwise the caller gets the original URL back. Listener
 * registration and removal go straight to the shared server.
 */
package com.welvavan.widget.video;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.welvavan.StoragePaths;
import com.welvavan.framework.AppContext;
import com.welvavan.logger.Logger;

import java.io.File;

/**
 * 视频缓存
 */
public final class VideoCacheProxy {

	private static final String TAG = "VideoCache";

	// Constants
	private static final long ONE_GIGABYTE=1024*1024*1024L ;
	private static final long TWO_GIGABYTES=2*ONE_GIGABYTE ;
	private static final long FIFTY_GIGABYTES=50*ONE_GIGABYTE ;

	private final long cacheSize ; //retain cache max size
	private final HttpProxyCacheServer proxyServer ;   //cache

	//缓存最大为1G,最小为512MB,可用空间小于2G不缓存
	private VideoCacheProxy(){
		HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(AppContext.getInstance().getAppContext()) ;

		// Zero means caching is off: no limit is passed to the builder, and getProxyUrl returns
		// URLs unchanged.
		cacheSize = calculateCacheSize() ;
		if (cacheSize>0){
			builder.maxCacheSize(cacheSize) ;
		}

		//创建目录（如果存在同名文件，则删除）
		File dir = new File(StoragePaths.getVideoCachePath()) ;
		// A plain file at the cache path would make mkdir fail, so it is deleted first; failures
		// are only logged.
		if (dir.exists() && dir.isFile() && !dir.delete()){
			Logger.e(TAG, "delete file which have the same name with video cache dir failed!") ;
		}
		if (!dir.exists() && !dir.mkdir()){
			Logger.e(TAG,"cannot make video cache dir!") ;
		}
		// If the directory still could not be made, the builder is not given one.
		if (dir.exists() && dir.isDirectory()){
			builder.cacheDirectory(dir) ;
		}

		proxyServer = builder.build() ;
	}

	//缓存空间大小
	private long calculateCacheSize(){
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath()) ;

		// Uses free bytes; on older APIs the cast to long comes before the multiply, so 1,000,000
		// blocks of 4096 bytes cannot overflow int.
		long totalSize=Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getAvailableBytes()
			:(long)stat.getAvailableBlocks()*stat.getBlockSize() ;
		// Example: 1.5 GB free gives 0 (no cache), 10 GB gives 512 MB, 60 GB gives 1 GB.
		if (totalSize < TWO_GIGABYTES){
			return 0l ;
		}
		if (totalSize < FIFTY_GIGABYTES){
			return ONE_GIGABYTE/2 ;
		}
		return ONE_GIGABYTE ;
	}

	/**
	 * Holder idiom: the JVM creates INSTANCE once, on first use of getProxy or getProxyUrl, under
	 * class-initialisation locking.
	 */
	private static final class InstanceHolder{
		private static final VideoCacheProxy INSTANCE=new VideoCacheProxy() ;
	}

	//cache model instance API
	public static HttpProxyCacheServer getProxy(){
		return InstanceHolder.INSTANCE.proxyServer ;
	}

	public static String getProxyUrl(String url){
		VideoCacheProxy entity = InstanceHolder.INSTANCE;
		// A zero size means too little free space, so the direct URL is kept.
		if (entity.cacheSize>0l){
			url = entity.proxyServer.getProxyUrl(url);
		}
		return url ;
	}

	public static void registerCacheListener(CacheListener listener , String url){
		getProxy().registerCacheListener(listener, url);
	}

	public static void unregisterCacheListener(CacheListener listener){
		getProxy().unregisterCacheListener(listener) ;
	}

	public static void unregisterCacheListener(CacheListener listener, String url){
		getProxy().unregisterCacheListener(listener, url);
	}

}
