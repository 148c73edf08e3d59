/*
 * Finds a channel's existing download record through the recorder's cached lookup, keyed by the
 * URL of the link in the channel's order.
 */
package com.welvavan.controller.stream.recorder;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.Channel;
import com.welvavan.controller.stream.order.Order;

public class RecordLookup {

	public static <P extends Channel>DownloadRecord findRecord(DownloadRecorder recorder, P channel) {
		Order order = channel.getOrder();
		// Because findCached declares no DbUpdateException, this method throws none either, and
		// whatever it returns, null included, is passed back unchanged.
		DownloadRecord preRcrd = recorder.findCached(order.getLink().getUrl());
		return preRcrd;
	}
}
