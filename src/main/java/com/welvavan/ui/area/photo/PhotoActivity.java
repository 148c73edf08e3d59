/*
 * Shows the photos of one album, chosen from a list of albums, as swipeable full-screen pages and
 * lets the user step to a neighbouring album. onCreate picks the current album from the launching
 * intent and sets up the pager. It then either requests the album's image URLs or restores them
 * from saved state. The reply arrives through an event handler that swaps in the URL list and
 * refreshes the adapter. The adapter, the page listener and the arrow buttons all read the shared
 * imageUrls, wallItems and folderIndex fields, and moving to another album launches a fresh
 * instance with a shifted index and finishes this one.
 */
package com.welvavan.ui.area.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.area.photo.PhotoInfo;
import com.welvavan.module.area.photo.PhotoManager;
import com.welvavan.module.area.photo.PhotoWallInfo;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.photoView.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity
{
    public final static String EXTRA_PHOTO_INFOS = "photo_infos";
    public final static String EXTRA_PHOTO_FOLDER_ID = "photo_folder_id";
    public final static String EXTRA_PHOTO_WALL_INFO = "photo_wall_info";

    /**
     * Replaced as a whole by the loaded or restored list and never edited in place; the adapter's
     * page count reads it directly.
     */
    private List<String> imageUrls = new ArrayList<String>();
    private List<PhotoWallInfo.PhotoWallItemInfo> wallItems = new ArrayList<PhotoWallInfo.PhotoWallItemInfo>();
    /**
     * Position of the shown album within wallItems; onCreate only finishes setup when it lies in
     * 0..size-1.
     */
    private int folderIndex = 0;
    private TitleBar titleBar;
    TextView titleView;
    TextView pageIndexView;
    PhotoWallInfo.PhotoWallItemInfo currentItem;
    private int currentPosition;
    private ViewPager mPager;
    private ImageAdapter adapter;

    /**
     * Registered in onCreate and removed in onDestroy, so results are only handled while this
     * screen exists.
     */
    private CallbackHandler photoInfoHandler = new CallbackHandler()
    {
        @EventNotifyCenter.MessageHandler(message = 531)
        public void onRecvPhotoInfo(PhotoInfo info)
        {
            Logger.info(PhotoActivity.this, "onRecvPhotoInfo info = " + info);
            // A failed or missing result leaves the current pages, title and counter untouched.
            if (info != null && info.isSucc())
            {
                imageUrls = info.imagelist;

                adapter.notifyDataSetChanged();
                titleView.setText(StringUtils.ellipsize(info.title, 20));
                // The counter restarts at 1 whenever a new list arrives, matching the pager's
                // first page.
                pageIndexView.setText("1/" + String.valueOf(imageUrls.size()));
                if (imageUrls.size() > 0)
                {
                    if (folderIndex > 0)
                    {
                        findViewById(R.id.img_left).setVisibility(View.VISIBLE);
                    }
                    // With a single image the first page is also the last, and onPageSelected does
                    // not report it, so the right arrow is shown here when a later album exists.
                    if (imageUrls.size() == 1 && folderIndex < wallItems.size() - 1)
                    {
                        findViewById(R.id.img_right).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered before the request below is sent, so its reply cannot arrive before the
        // handler is in place.
        EventNotifyCenter.add(EventCodes.class, photoInfoHandler);

        setContentView(R.layout.activity_photo);
        Intent intent = getIntent();
        wallItems = intent.getParcelableArrayListExtra(EXTRA_PHOTO_WALL_INFO);
        // Without wall items, or with an index outside them, setup stops before the pager is built
        // and no request is made.
        if (wallItems == null)
        {
            return;
        }
        folderIndex = intent.getIntExtra(EXTRA_PHOTO_FOLDER_ID, 0);
        if (folderIndex < 0 || folderIndex >= wallItems.size())
        {
            return;
        }
        currentItem = wallItems.get(folderIndex);

        findViewById(R.id.img_left).setOnClickListener(arrowClickListener);
        findViewById(R.id.img_right).setOnClickListener(arrowClickListener);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_game_spec);
        titleView = (TextView) titleBar.findViewById(R.id.header_title);
        pageIndexView = (TextView) findViewById(R.id.tv_index);
        View container = titleBar.findViewById(R.id.rl_header_back);
        container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new ImageAdapter();
        mPager.setAdapter(adapter);
        // A fresh start fetches the album; after recreation the saved URL list is reused instead
        // of asking again.
        if (savedInstanceState == null)
        {
            PhotoManager.getInstance().requestPhotos(currentItem.folderId, currentItem.name, 0, Integer.MAX_VALUE);
        }
        else
        {
            imageUrls = savedInstanceState.getStringArrayList(EXTRA_PHOTO_INFOS);
            adapter.notifyDataSetChanged();
        }
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                pageIndexView.setText(String.valueOf(position + 1) + "/" + String.valueOf(imageUrls.size()));
                currentPosition = position;

                // The last page takes priority over the first. For example, with 5 images and
                // album 2 of 4, page 4 shows only the right arrow, page 0 shows only the left
                // arrow, and pages 1 to 3 hide both.
                if (position == imageUrls.size() - 1 && folderIndex < wallItems.size() - 1)
                {
                    findViewById(R.id.img_left).setVisibility(View.INVISIBLE);
                    findViewById(R.id.img_right).setVisibility(View.VISIBLE);
                }
                else if (position == 0 && folderIndex > 0)
                {
                    findViewById(R.id.img_left).setVisibility(View.VISIBLE);
                    findViewById(R.id.img_right).setVisibility(View.INVISIBLE);
                }
                else
                {
                    findViewById(R.id.img_left).setVisibility(View.INVISIBLE);
                    findViewById(R.id.img_right).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        EventNotifyCenter.remove(photoInfoHandler);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Copied into an ArrayList because the Bundle stores only that type, while imageUrls may
        // be any List implementation.
        outState.putStringArrayList(EXTRA_PHOTO_INFOS, new ArrayList<String>(imageUrls));
    }

    private class ImageAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the page view itself as its key, so a comparison by identity
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            PhotoView photoView = new PhotoView(PhotoActivity.this);

            container.addView(photoView);
            // The stored URL is decoded before the size suffix is appended, so "img/a" becomes
            // "img/a_480x0.jpeg".
            String url = Uri.decode(imageUrls.get(position));
            photoView.setImageUri(ImageUrlUtils.parseUri(buildThumbnailUrl(url)), Config.defaultConfig(), null);

            return photoView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // object is the view added in instantiateItem, so removing it here undoes that add.
            ImageView view = (ImageView) object;
            container.removeView(view);
        }
    }

    /**
     * Appends the size suffix and the jpeg extension to whatever string it receives, without
     * looking at any extension already there.
     */
    public String buildThumbnailUrl(String urlString)
    {
        return String.format("%s_480x0.jpeg", urlString);
    }

    /* 以下为切换图集逻辑 */

    private View.OnClickListener arrowClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Each arrow opens a new screen for the adjacent album with the same wall list and
            // then finishes this one. The visibility rules above show an arrow only when that
            // neighbouring album exists, and the new instance checks the index range again in its
            // onCreate.
            int id = v.getId();
            if (id == R.id.img_left)
            {
                folderIndex--;
                ActivityLauncher.openPhotoAlbum(PhotoActivity.this, wallItems, folderIndex);
                finish();
            }
            else if (id == R.id.img_right)
            {
                folderIndex++;
                ActivityLauncher.openPhotoAlbum(PhotoActivity.this, wallItems, folderIndex);
                finish();
            }
        }
    };
}
