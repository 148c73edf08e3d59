/*
 * Downloads files offered by a connected peer into local storage and handles what follows each
 * finished file. startDownload derives the local file from the URL, registers a DownloadTask in
 * activeDownloads keyed by the download URL, and writes progress into the FileRecode. Completion
 * goes to onDownloadFinished and errors to onDownloadFailed. After a successful download the file
 * is registered with the media store by type, or, for type 1 ".hpk" files and for types 7 and 8,
 * unpacked on a background thread whose progress is also written into the same record. Listeners
 * follow each stage through TranslateEventCodes events.
 */
package com.system.translate.download.client;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.welvavan.compressor.utils.ProgressDetector;
import com.welvavan.compressor.utils.hpk.HpkDecompressTask;
import com.welvavan.compressor.utils.hpk.HpkDecompressorFactory;
import com.welvavan.compressor.utils.hpk.HpkFileDecompressor;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CheckUtils;
import com.welvavan.logger.Logger;
import com.system.translate.TranslateEventCodes;
import com.system.translate.dao.FileRecode;
import com.system.translate.manager.ConnectionActions;
import com.system.translate.manager.socket.ConnectManager;
import com.system.util.ExternalFileWriter;
import com.system.util.ShareHelper;
import com.system.util.compressor.CompressorFiles;
import com.system.util.compressor.zip.ZipDecompressContext;
import com.system.util.compressor.zip.ZipDecompressorFactory;
import com.system.util.compressor.zip.ZipFileDecompressor;
import com.system.util.compressor.zip.ZipMetadata;
import com.system.view.manager.ApkGroups;
import com.system.view.manager.ShareDataManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 下载管理器
 */
public class DownloadManager {

	private static String TAG = DownloadManager.class.getSimpleName();
	private static DownloadManager instance;

	/**
	 * Maps each download URL string to its running task. startDownload uses it to refuse a URL
	 * already in flight, and cancelDownload looks tasks up by the same key.
	 */
	private Map<String, DownloadTask> activeDownloads = new ConcurrentHashMap<>();

	private DownloadManager() {

	}

	public static DownloadManager getInstance() {

		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void startDownload(final FileRecode recode) {
		String name = "";
		try {
			name = DownloadUrls.getFileName(URLDecoder.decode(recode.getDownLoadPath(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String filename = name;
		// The target directory depends on the record's file type.
		String path = ConnectionActions.getStorageDir(recode.getFileType());
		final ExternalFileWriter file = new ExternalFileWriter(path, filename);

		if (file != null && file.getFile() != null) {
			// The record's storage path is set before any transfer starts, so later handlers read
			// the local path from the record.
			recode.setStoragePath(file.getFileName());//设置SD卡保存路径
			Logger.d("downloadGet", "文件地址" + recode.getDownLoadPath());

			DownloadTask handle = activeDownloads.get(recode.getDownLoadPath());
			// A second request for a URL that is already in activeDownloads stops here without
			// starting another task.
			if (handle != null) {
				// 已经在下载了
				Logger.w("download get", "the request is exist --- " + recode.getDownLoadPath());
				return;
			}
			Uri uri = Uri.parse(recode.getDownLoadPath());
			final DownloadTask download = new DownloadTask(uri, file.getFile());
			ProgressCallback callback = new ProgressCallback(1500L, TimeUnit.MILLISECONDS) {
				@Override
				void onProgressUpdate(long currentProgress, long totalProgress) {
					// computeRatio gives a fraction, which is scaled to a percent. For example,
					// 3,000,000 of 12,000,000 bytes gives 0.25, which becomes 25.
					int process = (int)(computeRatio(currentProgress, totalProgress) * 100);
					recode.setDownloadProcess(process);
					EventNotifyCenter.notifyEvent(TranslateEventCodes.class, 1280);
				}

				@Override
				public void onComplete() {
					onDownloadFinished(file, recode, true);
				}

				@Override
				public void onError(Throwable e) {
					Logger.e(TAG, "transfer failed", e);
					onDownloadFailed(file.getFile(), recode);
				}
			};
			// The task is registered before start, so a repeated request arriving during the
			// transfer is rejected by the check above.
			activeDownloads.put(recode.getDownLoadPath(), download);
			download.start(callback);
		} else {
			// No writable file could be made, so the record is marked failed and event 1282
			// reports false without a record.
			recode.setDownLoadState(ConnectionActions.STATE_FAILED);
			Logger.d("fail...", "file is null");
			EventNotifyCenter.notifyEvent(TranslateEventCodes.class, 1282, false, null);
		}
	}

	/**
	 * Inserts a row carrying only the file path into the image collection; the video and audio
	 * versions below do the same for their collections.
	 */
	private void insertImageToMediaStore(String path) {
		ContentResolver mContentResolver = ShareHelper.getInstance().getApplicationContext().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private void insertVideoToMediaStore(String path) {
		ContentResolver mContentResolver = ShareHelper.getInstance().getApplicationContext().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DATA, path);
		mContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
	}

	private void insertAudioToMediaStore(String path) {
		ContentResolver mContentResolver = ShareHelper.getInstance().getApplicationContext().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.DATA, path);
		mContentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Cancels the task and drops it from the map. An unknown URL does nothing, and the record's
	 * state is not changed here.
	 */
	public void cancelDownload(String path) {
		DownloadTask handle = activeDownloads.get(path);
		if (handle != null) {
			handle.cancel();
			activeDownloads.remove(path);
		}
	}

	private void onDownloadFinished(final ExternalFileWriter file, final FileRecode recode, boolean isSucess) {

		// Only records not yet FAILED or FINISHED are processed. A record already FAILED goes
		// through onDownloadFailed again, and one already FINISHED is left untouched, so repeated
		// completion calls do no extra work.
		if (recode.getDownLoadState() != ConnectionActions.STATE_FAILED &&
				recode.getDownLoadState() != ConnectionActions.STATE_FINISHED) {
			if (isSucess) {
				recode.setDownloadProcess(100);
				recode.setDownLoadState(ConnectionActions.STATE_FINISHED);
				EventNotifyCenter.notifyEvent(TranslateEventCodes.class, 768, recode);
				// File type codes pick the follow-up step: 2 image, 4 video, 3 audio, 1 app
				// package, 7 and 8 archives.
				if (recode.getFileType() == 2) {
					insertImageToMediaStore(recode.getStoragePath());
				} else if (recode.getFileType() == 4) {
					insertVideoToMediaStore(recode.getStoragePath());
				} else if (recode.getFileType() == 3) {
					insertAudioToMediaStore(recode.getStoragePath());
				} else if (recode.getFileType() == 1) {
					if (recode.getFileName().endsWith(".hpk")) {
						final String path = new File(recode.getStoragePath()).getAbsolutePath();
						final String desPath = CompressorFiles.getHpkDir(recode.getFileName());
						File desFile = new File(desPath);
						// Deletion of an existing destination is attempted, then mkdirs creates
						// the directory that the decompressor writes into.
						if (desFile.exists()) {
							desFile.delete();
						}
						desFile.mkdirs();
						// Unpacking runs through AsyncTaskCenter. Its callbacks update this same
						// record and post UI-thread events 1028 for progress, 1029 when done and
						// 1030 on failure.
						AsyncTaskCenter.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								HpkDecompressTask context = new HpkDecompressTask(new File(path), desPath);
								HpkFileDecompressor decompressor = HpkDecompressorFactory.create();
								ProgressDetector detector = new ProgressDetector(1500L, TimeUnit.MILLISECONDS) {
									@Override
									protected void onReport(String entry, long size, long progress, long total) {
										Logger.d(TAG, "hpk unzip progress:" + progress + "/" + total);
										// Computed in long arithmetic before the cast. For
										// example, 30 of 120 gives 25.
										int unzipProgress = (int) (progress * 100 / total);
										recode.setUnZipProgress(unzipProgress);
										recode.setIsUnzip(true);
										recode.setUnzipFail(false);
										EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1028);
									}

									@Override
									public void onComplete() {
										Logger.d(TAG, "hpk unzip finish");
										recode.setIsUnzip(false);
										recode.setUnzipFail(false);
										// The apk path is derived from the original ".hpk" file
										// name, so it must be read before setFileName replaces
										// that name with the apk label.
										File apkFile = new File(CompressorFiles.getAppApkPath(recode.getFileName()));
										if (apkFile.exists()) {
											recode.setFilesize(apkFile.length());
											String apkName = ApkGroups.getApkLabel(AppContext.getInstance().getAppContext(), apkFile.getAbsolutePath());
											recode.setFileName(apkName);
											recode.setApkPkgName(ApkGroups.getApkPackageName(
													AppContext.getInstance().getAppContext(),
													apkFile.getAbsolutePath()));
											recode.setStoragePath(apkFile.getAbsolutePath());
											ConnectManager.getInstance().refreshApkState(recode);
										}
										EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1029, recode);
									}

									@Override
									public void onFailure(Throwable throwable) {
										Logger.e(TAG, "hpk decompress err ", throwable);
										recode.setUnzipFail(true);
										EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1030, throwable);
									}
								};
								decompressor.decompress(detector, context);
							}
						});

					} else {
						// A plain package needs no unpacking, only an apk-state refresh.
						ConnectManager.getInstance().refreshApkState(recode);
					}
				} else if (recode.getFileType() == 7
						|| recode.getFileType() == 8) {
					AsyncTaskCenter.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							final ZipDecompressContext context = new ZipDecompressContext(new File(recode.getStoragePath()), null);
							ZipFileDecompressor decompressor = ZipDecompressorFactory.createDecompressor();
							ProgressDetector detector = new ProgressDetector(1000L, TimeUnit.MILLISECONDS) {
								@Override
								protected void onReport(String entry, long size, long progress, long total) {
									Logger.d(TAG, String.format("%s file unzip progress：%d, total：%d", recode.getFileName(), progress, total));
									int zipProgress = (int) (progress * 100 / total);
									recode.setUnZipProgress(zipProgress);
									recode.setIsUnzip(true);
									recode.setUnzipFail(false);
									EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1026);
								}

								@Override
								public void onComplete() {
									Logger.d(TAG, "file unzip finish :" + recode.getFileName());
									recode.setIsUnzip(false);
									recode.setUnzipFail(false);
									// Type 7 reports the share directory as the destination, with
									// true.
									if (recode.getFileType() == 7) {
										String destinationPath = ShareDataManager.getInstance().getSharePath();
										EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1027, destinationPath, recode, true);
									}
									if (recode.getFileType() == 8) {
										// Type 8 looks for base.apk under the desPath of the last
										// metadata entry. For example, desPath "foo/bar" gives
										// <external storage>/foo/bar/base.apk; an empty desPath or
										// "welvavan/downloads" gives the default downloads path.
										List<ZipMetadata> metadatas = context.getZipInfo().zipMetadatas;
										if (!CheckUtils.isEmptyCollection(metadatas)) {
											ZipMetadata metadata = metadatas.get(metadatas.size() - 1);
											File apkFile;
											if (!CheckUtils.isEmptyString(metadata.desPath) && !metadata.desPath.equals("welvavan/downloads")) {
												apkFile = new File(Environment.getExternalStorageDirectory(), metadata.desPath + "/base.apk");
											} else {
												apkFile = new File(Environment.getExternalStorageDirectory(), "welvavan/downloads/base.apk");
											}
											// The canonical-path check keeps the record from
											// pointing outside external storage. A desPath such as
											// "../../data" fails it, and the record keeps its
											// archive path.
											if (apkFile.exists() && isInsideDir(Environment.getExternalStorageDirectory(), apkFile)) {
												recode.setFilesize(apkFile.length());
												recode.setStoragePath(apkFile.getAbsolutePath());
												Logger.i(TAG, "Apk path is " + apkFile.getAbsolutePath());
											}
										}
										// The type becomes 1 whether or not base.apk was found, so
										// the record is then treated as an app entry.
										recode.setFileType(1);
										ConnectManager.getInstance().refreshApkState(recode);
										Logger.i(TAG, "Reset the state of " + recode.getFileName() + ", isUnzip() is " + recode.isUnzip());
										EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1027, null, recode, false);
									}
								}

								@Override
								public void onFailure(Throwable throwable) {
									Logger.e(TAG, "file unzip error, ", throwable);
									recode.setUnzipFail(true);
									EventNotifyCenter.notifyEventUiThread(TranslateEventCodes.class, 1026);
								}
							};
							decompressor.dispatch(detector, context);
						}
					});
				}

				// These steps run right after the background unpacking is started, not after it
				// ends. Removing the map entry here lets the same URL be downloaded again.
				EventNotifyCenter.notifyEvent(TranslateEventCodes.class, 1282, true, recode);
				// Asks the media scanner to index the file at the record's current storage path.
				ShareHelper.getInstance().getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(recode.getStoragePath()))));
				ShareHelper.getInstance().onFileSelected(file.getFileName(), recode.getFileType());
				activeDownloads.remove(recode.getDownLoadPath());
			} else {
				onDownloadFailed(file.getFile(), recode);
			}
		} else if (recode.getDownLoadState() != ConnectionActions.STATE_FINISHED) {
			onDownloadFailed(file.getFile(), recode);
		}
	}

	/**
	 * Deletes the partial file, marks the record failed, reports event 1282 with false and frees
	 * the URL for another attempt.
	 */
	private void onDownloadFailed(File file, FileRecode recode) {
		file.delete();
		recode.setDownLoadState(ConnectionActions.STATE_FAILED);
		EventNotifyCenter.notifyEvent(TranslateEventCodes.class, 1282, false, null);
		activeDownloads.remove(recode.getDownLoadPath());//下载失败
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// Canonical paths resolve ".." and symbolic links. The trailing separator keeps
			// "/sdcard2/x" from counting as inside "/sdcard".
			return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private static float computeRatio(long current, long total) {
		// With a known total the result is a plain fraction, for example 250 of 1000 gives 0.25.
		// With a total of 0 or less, the curve 1 - e^(-current/50000) rises toward 1 without
		// reaching it; 50,000 bytes gives about 0.63.
		return total > 0 ? (float)current / total : 1.0f - (float)Math.exp(-current / 50000.0);
	}
}
