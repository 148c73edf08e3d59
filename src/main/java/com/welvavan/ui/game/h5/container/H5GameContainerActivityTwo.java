/*
 * The second of three container activities for concurrently running H5 games. It registers under
 * its own class in ActivityCollector after base creation and unregisters on destroy, which marks
 * its slot busy or free.
 */
package com.welvavan.ui.game.h5.container;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.welvavan.ui.game.h5.H5BaseGameActivity;
import com.welvavan.ui.game.h5.collector.ActivityCollector;

/**
 * @description 同时运行的H5游戏第二个容器
 */
public final class H5GameContainerActivityTwo extends H5BaseGameActivity {


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.register(this,H5GameContainerActivityTwo.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.unregister(this);
	}
}
