/*
 * Lets the user browse folders under one storage root and return the chosen path to the caller.
 * The starting path comes from an intent extra or from saved state. Every navigation step (row
 * tap, header tap, back press) first replaces currentPath. Then refreshPathLabel re-derives the
 * label and storage root, and the adapter's notifyDataSetChanged relists the readable subfolders
 * of that path. The save button returns the path under the "path" extra with result code 513.
 */
package com.welvavan.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DateUtils;
import com.welvavan.framework.base.utils.StorageUtils;
import com.welvavan.framework.base.utils.StorageUtils.StorageInfo;
import com.welvavan.ui.base.HTBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderSelectActivity extends HTBaseActivity
{
    /** IN path */
    public static final String CURRENT_PATH_KEY = "current_path";

    private ListView listView;
    private FolderAdapter folderAdapter;
    private TextView currentFolderLabel;
    /**
     * Storage root that contains currentPath, set only by refreshPathLabel; upward navigation
     * stops at it.
     */
    private StorageInfo selectedRoot;
    private String currentPath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_folder_select);
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        setBackTitle("路径选择");

        listView = (ListView) findViewById(R.id.listview);
        currentFolderLabel = (TextView) findViewById(R.id.current_folder);

        // A fresh launch takes the intent's path, while a recreated activity resumes the folder
        // the user had reached, as stored by onSaveInstanceState.
        if (savedInstanceState == null)
        {
            currentPath = getIntent().getStringExtra(CURRENT_PATH_KEY);
        }
        else
        {
            currentPath = savedInstanceState.getString(CURRENT_PATH_KEY);
        }
        // Must run before any upward navigation, since it is what sets selectedRoot.
        refreshPathLabel();

        View header = LayoutInflater.from(this).inflate(R.layout.item_folder_select_header, null, false);
        header.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The header row acts as a parent-folder button with the same stop rules as
                // navigateUp: nothing happens at the storage root or at a path with no parent.
                File current = new File(currentPath);
                if (current.equals(new File(selectedRoot.path)))
                {
                    return;
                }
                File parent = current.getParentFile();
                if (parent == null)
                {
                    return;
                }
                currentPath = parent.getAbsolutePath();
                refreshPathLabel();
                folderAdapter.notifyDataSetChanged();
            }
        });
        // The header is added before setAdapter, which older Android releases require for header
        // views.
        listView.addHeaderView(header);

        folderAdapter = new FolderAdapter();
        listView.setAdapter(folderAdapter);
        // Loads the first listing; the overridden notifyDataSetChanged reads currentPath instead
        // of keeping state of its own.
        folderAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position 0 is the header view
                String folder = folderAdapter.getItem(position - 1);
                // Tapping a subfolder descends into it; the label and root are refreshed before
                // the list is rebuilt from the new path.
                currentPath = folder;
                refreshPathLabel();
                folderAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.save_container).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent data = new Intent();
                data.putExtra("path", currentPath);
                setResult(513, data);
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putString(CURRENT_PATH_KEY, currentPath);
    }

    private void refreshPathLabel()
    {
        List<StorageInfo> storages = AppContext.getInstance().getStorages();
        File current = new File(currentPath);
        File internalRoot = new File(StorageUtils.getBaseDir(this));

        String hint = null;
        // indexOf matches the root anywhere in the path, not just as a prefix, and the internal
        // root is checked first. For example, with root /storage/emulated/0 and path
        // /storage/emulated/0/DCIM the label becomes /内置存储卡/DCIM. Otherwise the first storage
        // whose path occurs in currentPath wins, and its path is replaced by the external-card
        // label.
        if (current.getAbsolutePath().indexOf(internalRoot.getAbsolutePath()) >= 0) // internal
        {
            hint = current.getAbsolutePath().replace(internalRoot.getAbsolutePath(), "/内置存储卡");
            selectedRoot = new StorageInfo(internalRoot.getAbsolutePath(), true, true);
        }
        else
        {
            for (StorageInfo info : storages)
            {
                if (current.getAbsolutePath().indexOf(info.path) >= 0)
                {
                    hint = current.getAbsolutePath().replace(info.path, "/外部存储卡");
                    selectedRoot = info;
                    break;
                }
            }
        }

        // If no root matches, hint stays null and selectedRoot keeps its previous value.
        currentFolderLabel.setText(hint);
    }

    /**
     * Moves currentPath one level up and reloads. Returns false without any change when already at
     * selectedRoot or at a filesystem root, and onBackPressed uses that result to close the screen
     * instead.
     */
    private boolean navigateUp()
    {
        File current = new File(currentPath);
        if (current.equals(new File(selectedRoot.path)))
        {
            return false;
        }
        File up = current.getParentFile();
        if (up == null)
        {
            return false;
        }
        currentPath = up.getAbsolutePath();
        refreshPathLabel();
        folderAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onBackPressed()
    {
        if (!navigateUp())
        {
            // At the root, back closes the screen without calling setResult, so no path is
            // returned.
            finish();
        }
    }

    /**
     * Rows are absolute folder paths, rebuilt from disk on every notifyDataSetChanged.
     */
    private class FolderAdapter extends BaseAdapter
    {
        private List<String> entries;

        public FolderAdapter()
        {
            entries = new ArrayList<>();
        }

        @Override
        public int getCount()
        {
            return entries.size();
        }

        @Override
        public String getItem(int position)
        {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder from the tag, so findViewById runs only once
            // per inflated row.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(FolderSelectActivity.this).inflate(R.layout.item_folder_select, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.folder_name);
                holder.modifiedView = (TextView) convertView.findViewById(R.id.folder_last_modified);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            File folder = new File(getItem(position));
            holder.nameView.setText(folder.getName());
            // Each row shows the folder's last path segment and its modification time from
            // File.lastModified.
            holder.modifiedView.setText(DateUtils.formatDate(folder.lastModified(), "year-mon-day hour:min:sec"));

            return convertView;
        }

        private class ViewHolder
        {
            TextView nameView;
            TextView modifiedView;
        }

        // reloads the readable subfolders of the current path, sorted by path
        @Override
        public void notifyDataSetChanged()
        {
            entries.clear();
            File dir = new File(currentPath);
            // Only directories the app can read are listed, so unreadable folders cannot be
            // entered; plain files are skipped.
            if (!CollectionUtils.isEmptyArray(dir.listFiles()))
            {
                for (File file : dir.listFiles())
                {
                    if (file.isDirectory() && file.canRead())
                    {
                        entries.add(file.getAbsolutePath());
                    }
                }
            }
            // Sorting is lexicographic on full path strings, so uppercase names come before
            // lowercase ones.
            Collections.sort(entries);
            // The super call comes last so the ListView redraws with the rebuilt entries.
            super.notifyDataSetChanged();
        }

    }

}
