package com.welvavan.ui.game;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welvavan.ActivityLauncher;
import com.welvavan.data.game.GameSimilar;
import com.welvavan.widget.listview.InnerListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "similar games" page of the game detail screen: the games' titles; tapping one opens its
 * detail. The list scrolls inside the detail page's scroll view under its header.
 */
public class GameSimilarLayout extends LinearLayout {

    private final Activity activity;
    private final InnerListView listView;
    private final List<GameSimilar> games = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public GameSimilarLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        listView = new InnerListView(activity, null);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityLauncher.openGameResourceTongji(GameSimilarLayout.this.activity,
                        games.get(position).getAppID(), "gdetail_similar");
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setParentView(ScrollView parent) {
        listView.setParentScrollView(parent);
    }

    public void setParentHeader(View header) {
        listView.setHeaderView(header);
    }

    public void loadData(List<GameSimilar> similarGames) {
        games.clear();
        adapter.clear();
        if (similarGames != null) {
            games.addAll(similarGames);
            for (GameSimilar game : similarGames) {
                adapter.add(game.getAppTitle());
            }
        }
    }
}
