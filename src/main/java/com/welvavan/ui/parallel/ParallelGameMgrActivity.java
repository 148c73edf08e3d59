/*
 * Lists the games installed in the parallel environment. onCreate shows a loading state, then
 * loads games from ParallelGameRepository on a background thread and posts the result to the main
 * handler. There, updateList either shows an empty message or fills the list. The first non-empty
 * result creates the adapter and plays the list animation; later results only replace the
 * adapter's data.
 */
package com.welvavan.ui.parallel;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.FrameworkHolder;
import com.welvavan.framework.base.async.AsyncExecutor;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.parallel.ParallelGameInfo;
import com.welvavan.module.parallel.ParallelGameRepository;
import com.welvavan.ui.util.ListAnimator;
import com.welvavan.widget.ActivityThemeHelper;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

public class ParallelGameMgrActivity extends Activity {

    private TextView titleView;
    private ListView gameListView;

    private ParallelApkListAdapter apkListAdapter;

    private LinearLayout noDataLayout;
    private TextView noDataText;
    private ImageView noDataImage;
    private ProgressBar loadProgressBar;
    /**
     * Created in onCreate before the load starts, so it is ready when the first filled list
     * arrives.
     */
    private ListAnimator listAnimator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parallel_game_mgr);

        ActivityThemeHelper.apply(this);

        listAnimator = new ListAnimator();
        bindViews();
        showLoading();

        // The repository is read off the main thread; views are touched only after the result is
        // posted back to the main handler.
        AsyncExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final List<ParallelGameInfo> dataList = ParallelGameRepository.loadGames();
                FrameworkHolder.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateList(dataList);
                    }
                });
            }
        });
    }

    private void bindViews() {
        // An optional "title" extra replaces the layout's title; when CollectionUtils.isEmpty
        // reports it empty, the layout title stays.
        String title = getIntent().getStringExtra("title");
        titleView = (TextView) findViewById(R.id.tv_title);
        if (!CollectionUtils.isEmpty(title))
            titleView.setText(title);

        noDataText = (TextView) findViewById(R.id.no_data_text);
        loadProgressBar = (ProgressBar) findViewById(R.id.load_progress_bar);
        noDataImage = (ImageView) findViewById(R.id.no_data_image);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);

        gameListView = (ListView) findViewById(R.id.game_listview);
    }

    /**
     * Loading and empty states share noDataLayout. Loading shows the progress bar and hides the
     * image, and showNoDataMessage does the reverse; both hide the list.
     */
    private void showLoading() {
        noDataLayout.setVisibility(View.VISIBLE);
        loadProgressBar.setVisibility(View.VISIBLE);
        noDataImage.setVisibility(View.GONE);
        gameListView.setVisibility(View.GONE);
        noDataText.setText(getString(R.string.item_loading));
    }

    public void showNoDataMessage(String info) {
        noDataLayout.setVisibility(View.VISIBLE);
        loadProgressBar.setVisibility(View.GONE);
        gameListView.setVisibility(View.GONE);
        noDataImage.setVisibility(View.VISIBLE);
        noDataText.setText(info);
    }

    private void updateList(List<ParallelGameInfo> dataList) {
        // When CollectionUtils.isEmptyList reports the result empty, the empty message replaces
        // the loading state and the list stays hidden.
        if (CollectionUtils.isEmptyList(dataList)) {
            showNoDataMessage(getString(R.string.file_no_content));
            return;
        }

        noDataLayout.setVisibility(View.GONE);
        gameListView.setVisibility(View.VISIBLE);

        // Only the first non-empty result creates the adapter and runs the list animation; later
        // results go to setData without animating.
        if (apkListAdapter == null) {
            apkListAdapter = new ParallelApkListAdapter(this, dataList);
            gameListView.setAdapter(apkListAdapter);

            if (listAnimator != null)
                listAnimator.animate(gameListView, 500, 0);
        } else {
            apkListAdapter.setData(dataList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
