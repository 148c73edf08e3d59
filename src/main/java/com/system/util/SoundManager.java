/*
 * Holds a SoundPool with one named sound and plays it on request. init builds the pool and the
 * name-to-id map once, guarded by the loaded flag. clear releases them and resets the flag so init
 * can run again. All three methods hold the same lock, and playSound rebuilds the pool when there
 * is no map or the name is unknown.
 */
package com.system.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.welvavan.logger.Logger;
import com.shareapp.ishare.R;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {
	private static final String TAG = "SoundManger";
	
	public static final String ENTER_SUCCESS_SOUND = "enter_success";
	
	private SoundPool soundPool;
	private Map<String, Integer> soundIds;
	private byte[] lock = new byte[0];
	private boolean loaded = false; 
	
	/**
	 * 初始化
	 */
	public void init(){
		synchronized (lock) {
			if(loaded){
				return;
			}
			loaded = true;
			
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
			soundIds = new HashMap<String, Integer>();
			
			// -1 stays stored when the load throws, and playSound returns early for that id.
			int id = -1;
			
			try{
				id = soundPool.load(ShareHelper.getInstance().getApplicationContext(), R.raw.enter_succ, 0);
			}catch (Exception e) {
				Logger.exception(TAG, "sound pool load error", e);
			}
			
			soundIds.put(ENTER_SUCCESS_SOUND, id);
		}
	}
	
	/**
	 * 播放音乐
	 * @param sound
	 */
	public void playSound(String sound){
		synchronized (lock) {
			
			// Before the first init, loaded is false, so clear returns at once and init does the
			// building.
			if(soundIds == null){ // 未初始化时重新加载
				clear();
				init();
			}
			// An unknown name only rebuilds the pool; nothing is played on this call.
			if(!soundIds.containsKey(sound)){
				clear();
				init();	
			} else {
				int id = soundIds.get(sound);
				if(soundPool == null || id == -1){
					return;
				}
				
				Context context = ShareHelper.getInstance().getApplicationContext();
				AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				float volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Left and right volume 1, priority 1, no loop, normal rate.
				int streamId = soundPool.play(id, 1, 1, 1, 0, 1f);
				soundPool.setVolume(streamId, volume, volume);
			}
		}
	}
	
	/**
	 * 清除
	 */
	public void clear(){
		synchronized (lock) {
			if(!loaded){
				return;
			}
			loaded = false;
			
			soundIds.clear();
			soundPool.release();
			soundPool = null;
		}
	}
}
