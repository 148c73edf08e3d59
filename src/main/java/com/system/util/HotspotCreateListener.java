package com.system.util;

/**
 * Outcome of creating a hotspot room or of joining one.
 */
public interface HotspotCreateListener {
	void onSuccess();

	void onFailed();
}
