/*
 * Works out the ResourceState to show for a game, a ring, a version or a plain download URL. For
 * the first three, it builds an Order, merged with the stored entry when one exists, and asks
 * OrderStateHub for the live run state. Only when the hub has nothing does it fall back to the
 * first DownloadRecord found among the order's links. The record path checks whether the
 * downloaded file is still on disk and, for games, whether an unpacked result exists. Each
 * get…ResourceState method returns a fresh empty ResourceState rather than null when neither
 * source knows the resource.
 */
package com.welvavan.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.compressor.utils.xapk.XapkFileUtils;
import com.welvavan.compressor.utils.zip.ZipTempPaths;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.cache.DownloadCache;
import com.welvavan.controller.stream.channel.HpkPaths;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderRunState;
import com.welvavan.controller.stream.order.OrderStateHub;
import com.welvavan.db.ResDbManager;
import com.welvavan.db.ResInfoMemCache;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.logger.Logger;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.version.VersionDbInfo;
import com.welvavan.version.VersionInfo;
import com.welvavan.version.VersionMemCache;

import java.io.File;
import java.io.FilenameFilter;

public class ResourceStateSupplier {
	private static final String RESOURCE_STATE_TAG = "ResourceStateSupplier";
	
	public static int BUFFER_SIZE = 30 * 1024;
	
	@NonNull
	static ResourceState getGameResourceState(@NonNull final GameInfo info) {
		Preconditions.checkNotNull(info);
		
		// A stored entry for the appid makes the order a merged one. Either way, the same lookup
		// chain follows.
		ResDbInfo db = ResDbManager.getInstance().getResDbInfo(info.appid);
		Order order;
		if (db == null) {
			order = OrderFactory.createGameOrder(info);
		} else {
			order = OrderFactory.createMergedGameOrder(info, db);
		}
		
		ResourceState state = null;
		// The hub's run state is consulted first. The record lookup runs only when the hub has no
		// state for this order.
		if (order != null) {
			state = getStateFromOrder(order);
			
			if (state == null) {
				state = getRecordStateFromOrder(info, order);
			}
		}
		
		// With neither source known, the caller still gets a non-null empty state.
		if (state == null) {
			state = new ResourceState();
		}

		return state;
	}
	
	@NonNull
	static ResourceState getRingResourceState(@NonNull final RingInfo info) {
		Preconditions.checkNotNull(info);
		
		// Ring entries come from the in-memory cache by id, not from the database manager used for
		// games.
		RingDbInfo db = ResInfoMemCache.getInstance().getRingInfoById(info.id);
		Order order;
		if (db == null) {
			order = OrderFactory.createRingOrder(info);
		} else {
			order = OrderFactory.createMergedRingOrder(info, db);
		}
		
		ResourceState state = null;
		if (order != null) {
			state = getStateFromOrder(order);
			
			if (state == null) {
				// Rings use the plain record mapping, without the unpack checks that games get.
				state = getRingStateFromOrder(info, order);
			}
		}
		
		if (state == null) {
			state = new ResourceState();
		}

		return state;
	}
	
	@NonNull
	static ResourceState getVersionResourceState(@Nullable final VersionInfo info) {
		Preconditions.checkNotNull(info);
		
		// VersionMemCache matches on the whole VersionInfo, and a hit yields a merged order.
		VersionDbInfo db = VersionMemCache.getInstance().findVersion(info);
		Order order;
		if (db == null) {
			order = OrderFactory.createVersionOrder(info);
		} else {
			order = OrderFactory.createMergedVersionOrder(info, db);
		}
		
		ResourceState state = null;
		if (order != null) {
			state = getStateFromOrder(order);
			
			if (state == null) {
				state = getVersionStateFromOrder(info, order);
			}
		}
		
		if (state == null) {
			state = new ResourceState();
		}

		return state;
	}
	
	@NonNull
	static ResourceState getDownloadResourceState(@NonNull final String url) {
		Preconditions.checkNotNull(url);
		
		// A bare URL has no order, so only the download cache is consulted. A missing record
		// yields an empty state.
		DownloadRecord record = DownloadCache.getInstance().getRecord(url);
		ResourceState state = null;
		if (record != null) {
			state = getStateFromRecord(record);
		}
		
		if (state == null) {
			state = new ResourceState();
		}
		
		return state;
	}

	/**
	 * Maps a DownloadRecord to a state. File absence is checked first, so a finished record whose
	 * file was removed reports FILE_DELETE_DOWNLOAD_COMPLETE instead of success. With the file
	 * present, error beats pause, and pause beats the state code: a record with error 3 that is
	 * also paused gives DOWNLOAD_ERROR with errCode 3. A state code outside INIT, DOWNLOADING and
	 * COMPLETION leaves st.state at its default.
	 */
	@NonNull
	private static ResourceState getStateFromRecord(@NonNull final DownloadRecord record) {
		Preconditions.checkNotNull(record);
		
		ResourceState st = new ResourceState();
		st.downloadProgress = record.progress;
		st.downloadTotal = record.total;
		
		if (!new File(record.dir, record.name).exists()) {
			if (record.state == DownloadRecord.State.COMPLETION.state) {
				st.state = ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE;
			} else {
				st.state = ResourceState.State.FILE_DELETE;
			}
			
		} else {
			if (record.error > 0) {
				st.state = ResourceState.State.DOWNLOAD_ERROR;
				st.errCode = record.error;
			} else if (record.pause) {
				st.state = ResourceState.State.DOWNLOAD_PAUSE;
			} else if (record.state == DownloadRecord.State.INIT.state) {
				st.state = ResourceState.State.DOWNLOAD_START;
			} else if (record.state == DownloadRecord.State.DOWNLOADING.state) {
				st.state = ResourceState.State.READING;
			} else if (record.state == DownloadRecord.State.COMPLETION.state) {
				st.state = ResourceState.State.READ_SUCCESS;
			}
		}
		
		// READ_SUCCESS is only an intermediate value here. It is promoted to SUCCESS with the
		// downloaded file attached.
		if (st.state == ResourceState.State.READ_SUCCESS) {
			st.completedFile = new File(record.dir, record.name);
			st.state = ResourceState.State.SUCCESS;
		}
		
		return st;
	}

	/**
	 * Uses the same mapping as getStateFromRecord, but a finished download counts as SUCCESS only
	 * once the result for the game's downFileType is found. Otherwise it becomes UNZIP_NOT_START,
	 * and completedFile then stays unset.
	 */
	private static ResourceState getGameStateFromRecord(@NonNull final DownloadRecord record, @NonNull final GameInfo info) {
		Preconditions.checkNotNull(record);
		Preconditions.checkNotNull(info);
		
		ResourceState st = new ResourceState();
		st.downloadProgress = record.progress;
		st.downloadTotal = record.total;
		
		if (!new File(record.dir, record.name).exists()) {
			if (record.state == DownloadRecord.State.COMPLETION.state) {
				st.state = ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE;
			} else {
				st.state = ResourceState.State.FILE_DELETE;
			}
			
		} else {
			if (record.error > 0) {
				st.state = ResourceState.State.DOWNLOAD_ERROR;
				st.errCode = record.error;
			} else if (record.pause) {
				st.state = ResourceState.State.DOWNLOAD_PAUSE;
			} else if (record.state == DownloadRecord.State.INIT.state) {
				st.state = ResourceState.State.DOWNLOAD_START;
			} else if (record.state == DownloadRecord.State.DOWNLOADING.state) {
				st.state = ResourceState.State.READING;
			} else if (record.state == DownloadRecord.State.COMPLETION.state) {
				st.state = ResourceState.State.READ_SUCCESS;
			}
		}
		
		if (st.state == ResourceState.State.READ_SUCCESS) {
			if (info.downFileType == 19) {
				// the xapk counts as unpacked once its folder holds an apk
				File xapkFile = new File(XapkFileUtils.getTmpXapkDir(record.url));
				// A missing folder and a folder without any .apk file both give UNZIP_NOT_START.
				if (xapkFile.exists()) {
					File[] fs = xapkFile.listFiles(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String name) {
							return name.endsWith(".apk");
						}
					});

					if (CollectionUtils.isEmptyArray(fs)) {
						st.state = ResourceState.State.UNZIP_NOT_START;
					} else {
						st.completedFile = xapkFile;
						st.state = ResourceState.State.SUCCESS;
					}

				} else {
					st.state = ResourceState.State.UNZIP_NOT_START;
				}

			} else if (info.downFileType == 100) {
				Logger.info(RESOURCE_STATE_TAG, "zip download complete, but not unzip...");
				
				// For this type, success needs the file at the temp path derived from the URL. The
				// record's own file is not checked.
				File zipFile = new File(ZipTempPaths.appFilePath(record.url));
				if (zipFile.exists()) {
					st.completedFile = zipFile;
					st.state = ResourceState.State.SUCCESS;
				} else {
					st.state = ResourceState.State.UNZIP_NOT_START;
				}
				
			} else if (info.downFileType == 5) {
				Logger.info(RESOURCE_STATE_TAG, "hpk download complete, but not unzip...");
				
				File apk = new File(HpkPaths.getApkPath(record.url));
				if (!apk.exists()) {
					st.state = ResourceState.State.UNZIP_NOT_START;
					
				} else {
					// When the device skips apk checks, the extracted apk's existence alone is
					// enough.
					if (DeviceUtils.isApkCheckSkipped()) {
						st.completedFile = apk;
						st.state = ResourceState.State.SUCCESS;
					} else {
						// Otherwise the apk counts as done if it is already installed or if
						// HpkUnzipHistory records the URL as unzipped. Both checks run only after
						// the apk file is found.
						if (AndroidApkPackage.isApkInstalled(AppContext.getInstance().getContext(), apk)) {
							st.completedFile = apk;
							st.state = ResourceState.State.SUCCESS;
						} else if (HpkUnzipHistory.getInstance().isUnzipped(record.url)) {
							st.completedFile = apk;
							st.state = ResourceState.State.SUCCESS;
						} else {
							st.state = ResourceState.State.UNZIP_NOT_START;
						}
					}
				}
				
			} else {
				// Any other type uses the downloaded file itself as the result.
				st.completedFile = new File(record.dir, record.name);
				st.state = ResourceState.State.SUCCESS;
			}
		}
		
		return st;
	}
	
	/**
	 * Returns null only when OrderStateHub holds no state for the order, and callers use that null
	 * to choose the record fallback. Otherwise a state is always returned. An unmatched run state
	 * is logged and comes back with only default fields.
	 */
	@Nullable
	static ResourceState getStateFromOrder(@NonNull final Order order) {
		Preconditions.checkNotNull(order);
		
		OrderRunState orderState = OrderStateHub.getInstance().getOrderState(order);
		
		if (orderState != null) {
			ResourceState st = new ResourceState();

			// The predicates are tested in this order and the first true one decides. Progress is
			// copied only in the branches that set it, and only the unpacking branch fills
			// unzipProgress and unzipTotal.
			if (orderState.isInitial()) {
				st.state = ResourceState.State.WAITING;
				st.downloadProgress = orderState.getProgressCurrent();
				st.downloadTotal = orderState.getProgressTotal();
				
			} else if (orderState.isActive()) {
				st.state = ResourceState.State.PREPARE;
				st.downloadProgress = orderState.getProgressCurrent();
				st.downloadTotal = orderState.getProgressTotal();
				
			} else if (orderState.isDownloading()) {
				st.state = ResourceState.State.CONNECTING;
				st.downloadProgress = orderState.getProgressCurrent();
				st.downloadTotal = orderState.getProgressTotal();
				
			} else if (orderState.isPaused()) {
				st.state = ResourceState.State.READING;
				st.downloadProgress = orderState.getProgressCurrent();
				st.downloadTotal = orderState.getProgressTotal();
				st.speed = orderState.getProgressSpeed();
				
			} else if (orderState.isFinished()) {
				st.state = ResourceState.State.CONNECTING_FAILURE;
				
			} else if (orderState.isStopped()) {
				st.state = ResourceState.State.CONNECTING_FAILURE;
				
			} else if (orderState.isFailed()) {
				st.state = ResourceState.State.READ_SUCCESS;
				st.downloadProgress = orderState.getProgressCurrent();
				st.downloadTotal = orderState.getProgressTotal();
				st.speed = orderState.getProgressSpeed();
				
			} else if (orderState.isUnpacking()) {
				st.state = ResourceState.State.UNZIP_PROGRESSING;
				st.unzipProgress = orderState.getUnpackCurrent();
				st.unzipTotal = orderState.getUnpackTotal();

			} else if (orderState.isRetryable()) {
				st.state = ResourceState.State.POST_HANDLE;
				
			} else {
				Logger.error(RESOURCE_STATE_TAG, "order state unexpected " + orderState);
			}
			
			return st;

		} else {
			return null;
		}
	}
	
	/**
	 * Returns the state of the first link whose URL has a cached record; later links are not
	 * looked at. If the order has no links, or none of them is cached, the result is null.
	 */
	@Nullable
	private static ResourceState getRecordStateFromOrder(
			@NonNull final GameInfo info, 
			@NonNull final Order order
	) {
		Preconditions.checkNotNull(info);
		Preconditions.checkNotNull(order);
		
		DownloadRecord r = null;
		for (Link link : order.getLinks()) {
			r = DownloadCache.getInstance().getRecord(link.getUrl());
			if (r != null) {
				break;
			}
		}
		
		if (r != null) {
			return getGameStateFromRecord(r, info);
		} else {
			return null;
		}
	}

	/**
	 * Uses the same first-cached-link search as for games, mapped without the game unpack checks.
	 */
	@Nullable
	private static ResourceState getRingStateFromOrder(
			@NonNull final RingInfo info, 
			@NonNull final Order order
	) {
		Preconditions.checkNotNull(info);
		Preconditions.checkNotNull(order);
		
		DownloadRecord r = null;
		for (Link link : order.getLinks()) {
			r = DownloadCache.getInstance().getRecord(link.getUrl());
			if (r != null) {
				break;
			}
		}
		
		if (r != null) {
			return getStateFromRecord(r);
		} else {
			return null;
		}
	}

	/**
	 * Works like the ring variant. A null result sends the caller on to the empty default state.
	 */
	private static ResourceState getVersionStateFromOrder(
			@Nullable final VersionInfo info, 
			@Nullable final Order order
	) {
		Preconditions.checkNotNull(info);
		Preconditions.checkNotNull(order);
		
		DownloadRecord r = null;
		for (Link link : order.getLinks()) {
			r = DownloadCache.getInstance().getRecord(link.getUrl());
			if (r != null) {
				break;
			}
		}
		
		if (r != null) {
			return getStateFromRecord(r);
		} else {
			return null;
		}
	}

	/**
	 * True exactly when the hub holds a run state for the order. A mapped state is built and then
	 * discarded to find this out.
	 */
	static boolean isOrderStateAvailable(@NonNull final Order order) {
		Preconditions.checkNotNull(order);
		return getStateFromOrder(order) != null;
	}
}
