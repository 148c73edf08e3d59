package com.welvavan.widget.video;

import android.support.annotation.FloatRange;

/**
 * 用于监听并处理视频的回放、状态的反应<br>
 */
public interface PlaybackListener {

	/**
	 * Called while the media player on preparing
	 */
	void onPreparing();

	/**
	 * Called while the media player is prepared.
	 */
	void onPrepared2();

	/**
	 * Called when playback completes.
	 */
	void onCompletion();

	//完成调整时触发
	void onSeekComplete();

	void onRenderStart();

	/**
	 * Called when playback loops.
	 */
	void onLooping();

	/**
	 * Called when the media player size changed.
	 */
	void onVideoSizeChanged();

	/**
	 * Called when entry IDLE.
	 */
	void onIdle();

	/**
	 * Called when entry RELEASED.
	 */
	void onReleased();

	//Mute、Unmute 是变化
	void onMuteChanged(boolean mute);

	// 播放进度变化
	void onProgressChanged(@FloatRange(from = 0.0, to = 1.0) float progress);

	// 缓存变化
	void onBufferingUpdate(@FloatRange(from = 0.0, to = 1.0) float bufferProgress);

	/**
	 * 播放出错
	 */
	void onError() ;

	/**
	 * 播放暂停
	 */
	void onPaused();

	/**
	 * 播放恢复
	 */
	void onResumed();

	/**
	 * 播放开始
	 */
	void onStarted();

	/**
	 * 播放停止
	 */
	void onStopped();

}
