package com.welvavan.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welvavan.module.GameDownloadUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sites a game can be fetched from (the "urls" extra). Picking one opens it in the web
 * page, with the wide view setting this page was started with.
 */
public class WapFakeActivity extends HTBaseActivity {

    private List<GameDownloadUrl> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getParcelableArrayListExtra("urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        final boolean useWideView = getIntent().getBooleanExtra(WapActivity.WIDE_VIEW_KEY, true);

        List<String> names = new ArrayList<>();
        for (GameDownloadUrl url : urls) {
            names.add(url.name == null ? url.url : url.name);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GameDownloadUrl item = urls.get(position);
                Intent intent = new Intent(WapFakeActivity.this, WapActivity.class);
                intent.putExtra(WapActivity.URL_KEY, item.url);
                intent.putExtra(WapActivity.TITLE_KEY, item.name);
                intent.putExtra(WapActivity.WIDE_VIEW_KEY, useWideView);
                startActivity(intent);
            }
        });
        setContentView(listView);
    }
}
