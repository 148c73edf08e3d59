/*
 * Shows one game's detail screen. The game id from the intent is sent through a GameDetailRequest,
 * and this activity, as its RequestListener, fills the header, the info page and the similar-games
 * page when the reply arrives. The pager and both pages are built before the request runs, so
 * onRequestSuccess can pass data straight to infoPage and secondPage. Both pages share the outer
 * ScrollViewExtend and the header view. The header's right button opens search.
 */
package com.welvavan.gametools.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.api.data.crack.GameDetailItem;
import com.welvavan.utils.ErrorMessages;
import com.welvavan.gametools.api.request.RequestListener;
import com.welvavan.gametools.api.request.RequestResult;
import com.welvavan.gametools.api.request.impl.game.GameDetailRequest;
import com.welvavan.gametools.ui.MainActivity.BaseActivity;
import com.welvavan.gametools.utils.DensityUtil;
import com.welvavan.gametools.widget.EmojiTextView;
import com.welvavan.gametools.widget.NetImageView;
import com.welvavan.gametools.widget.ScrollViewExtend;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;

public class GameDetailActivity extends BaseActivity implements View.OnClickListener, RequestListener
{
	private ImageButton headerRightButton;

	private ScrollViewExtend scrollView;
	
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private ArrayList<View>  pageViews;
	private GameInfoPage infoPage = null;
	private SimilarGamesPage secondPage = null;
	
	private long gameId;
	private String title;
	/**
	 * One request object serves the whole activity; requestDetail sets its id and listener before
	 * each execute.
	 */
	private GameDetailRequest detailRequest = new GameDetailRequest();
	private GameDetailItem gameDetail = null;
	
	private View headerView;
	
	boolean firstLoad = true;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_game_detail);
        // If the extra is missing the id is 0, and that 0 is still sent as the request id.
        gameId = getIntent().getLongExtra("id", 0);
        title = getIntent().getStringExtra("title");
        initHeader(title);
        initPager();
        requestDetail();
        super.initBaseViews();
    }
	
	/**
	 * Fills the header from a loaded detail and shows up to five tag rows. Tags at indexes 0 to 4
	 * map to tv_0/detail_0 through tv_4th/detail_4th, and further tags are ignored, so seven tags
	 * show five rows. With a null or empty tag list the method returns before the tags section is
	 * made visible and before the expand arrow gets a click listener.
	 */
	private void showDetail(GameDetailItem detail)
	{
		NetImageView ficon = (NetImageView)findViewById(R.id.avatar);
		ficon.setDefaultRes(R.drawable.discover_pic);
		ficon.loadThumbnail(detail.getLogo());
		((EmojiTextView)findViewById(R.id.nick)).setText(detail.getTitle());
		((TextView)findViewById(R.id.size)).setText(detail.getSize()+"MB");
		
		FrameLayout fly_downarrow=(FrameLayout)findViewById(R.id.fly_downarrow);
		// Kept in the downArrow field, which the click listener below reads.
		downArrow=(ImageView)findViewById(R.id.img_downarrow);
		final LinearLayout tag_detail=(LinearLayout)findViewById(R.id.tag_detail);
		if (detail.getTagList() == null || detail.getTagList().isEmpty())
		{
			return;
		}
		
		findViewById(R.id.tags).setVisibility(View.VISIBLE);	//说明
		
		// Each pass shows one label and one detail line. With three tags only rows 0, 1 and 2
		// become visible, and the other rows keep the visibility the layout gives them.
		for(int i=0;i<detail.getTagList().size();i++){
			if(i==0){
				//判断第一个标签
				TextView tvOne=(TextView)findViewById(R.id.tv_0);
				tvOne.setVisibility(View.VISIBLE);
				String str=detail.getTagList().get(i);
				tvOne.setText(str);
				//设置第一个标签对应的内容
				TextView detailOne=(TextView)findViewById(R.id.detail_0);
				detailOne.setVisibility(View.VISIBLE);
				detailOne.setText(detail.getTagList().get(i));
			}else if(1==i){
				//判断第二个标签
				TextView tvTwo=(TextView)findViewById(R.id.tv_1st);
				tvTwo.setVisibility(View.VISIBLE);
				String str2=detail.getTagList().get(i);
				tvTwo.setText(str2);
				//设置第二个标签对应的内容
				TextView detailTwo=(TextView)findViewById(R.id.detail_1st);
				detailTwo.setVisibility(View.VISIBLE);
				detailTwo.setText(detail.getTagList().get(i));
				
			}else if(2==i){
				//判断第三个标签
				TextView tvThree=(TextView)findViewById(R.id.tv_2nd);
				tvThree.setVisibility(View.VISIBLE);
				String str3=detail.getTagList().get(i);
				tvThree.setText(str3);
				//设置第三个标签对应内容
				TextView detailThree=(TextView)findViewById(R.id.detail_2nd);
				detailThree.setVisibility(View.VISIBLE);
				detailThree.setText(detail.getTagList().get(i));
				
			}else if(3==i){
				//判断第四个标签
				TextView tvFour=(TextView)findViewById(R.id.tv_3rd);
				tvFour.setVisibility(View.VISIBLE);
				String str4=detail.getTagList().get(i);
				tvFour.setText(str4);
				//设置第四个标签对应的内容
				TextView detailFour=(TextView)findViewById(R.id.detail_3rd);
				detailFour.setVisibility(View.VISIBLE);
				detailFour.setText(detail.getTagList().get(i));
				
			}else if(4==i){
				//判断第五个标签
				TextView tvFive=(TextView)findViewById(R.id.tv_4th);
				tvFive.setVisibility(View.VISIBLE);
				String str5=detail.getTagList().get(i);
				tvFive.setText(str5);
				//设置第五个标签对应内容
				TextView detailFive=(TextView)findViewById(R.id.detail_4th);
				detailFive.setVisibility(View.VISIBLE);
				detailFive.setText(detail.getTagList().get(i));
				
			}
			
		}
		// Toggles the tag detail panel: if it is shown, it is hidden and the arrow gets the
		// forward drawable; otherwise it is shown and the arrow gets the down drawable.
		fly_downarrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tag_detail.isShown()==true){
					tag_detail.setVisibility(View.GONE);
					downArrow.setBackgroundResource(R.drawable.forward);
				}else{
					tag_detail.setVisibility(View.VISIBLE);
					downArrow.setBackgroundResource(R.drawable.down);
				}
				
			}
		});
	}
	
	private void initHeader(String title)
	{
		// The header shows a fixed label; the title parameter is not used here.
		this.titleView.setText("详情");
		headerRightButton = (ImageButton)findViewById(R.id.sys_header_flright_img);
		headerRightButton.setImageResource(R.drawable.btn_main_search_selector);
		headerRightButton.setVisibility(View.VISIBLE);
		headerRightButton.setOnClickListener(this);
	}
	
	private void requestDetail()
	{
		detailRequest.setId(gameId);
		detailRequest.setListener(this);
		detailRequest.execute();
	}
	
	/**
	 * Builds both tab pages before any data exists; onRequestSuccess fills them later.
	 */
	private void initPager()
	{
		this.viewPager = (ViewPager)this.findViewById(R.id.vpListView);
		
		this.tabStrip = (PagerSlidingTabStrip)this.findViewById(R.id.crackDetailTabs);	
		tabStrip.setTextColorResource(R.color.text_color);
		tabStrip.setTextSize(DensityUtil.dipToPx(this, 15));
		tabStrip.setIndicatorColor(this.getResources().getColor(R.color.text_color_green));
		tabStrip.setIndicatorTextColor(true);
		tabStrip.setDividerColor(this.getResources().getColor(R.color.background_normal));
		tabStrip.setShouldExpand(true);
		this.pageViews =  new ArrayList<View>();
		
		this.infoPage = new GameInfoPage(this);
		this.secondPage = new SimilarGamesPage(this);
		
		scrollView = (ScrollViewExtend)this.findViewById(R.id.scollDetail);
		infoPage.setParentView(scrollView);
		secondPage.setParentView(scrollView);
		
		headerView = this.findViewById(R.id.detailHeader);
		infoPage.setParentHeader(headerView);
		secondPage.setParentHeader(headerView);
		this.pageViews.add(this.infoPage);
		this.pageViews.add(this.secondPage);
		
		GameDetailPagerAdapter carouseAdapter = new GameDetailPagerAdapter(this, this.pageViews);
		this.viewPager.setAdapter(carouseAdapter);
		tabStrip.setViewPager(this.viewPager);
		this.viewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.sys_header_flright_img:
			DensityUtil.openSearch(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestStart(RequestResult response) 
	{
		// The dialog is shown only while the activity is not finishing.
		if (!isFinishing()) {
            progressDialog.show();
        }
	}

	@Override
	public void onRequestError(RequestResult response)
	{
		progressDialog.dismiss();
		// Only request type 0 gets an error toast; any other type just closes the dialog.
		switch(response.getRequestType())
		{
		case 0:
			DensityUtil.showErrorToast(this, "访问错误\n网络问题");
			break;
		}
	}

	@Override
	public void onRequestSuccess(RequestResult response)
	{
		progressDialog.dismiss();
		// Status 1 is treated as success. Any other status shows a toast that ErrorMessages builds
		// from the error code and error message.
		if(response.getStatus() == 1)
		{
			if(response.getRequestType() == 0)
			{
				// The same GameDetailItem feeds the header, the info page and the similar-games
				// page, and its title replaces the intent title stored in the field.
				gameDetail = (GameDetailItem)response.getData();
				showDetail(gameDetail);
				infoPage.setData(gameDetail);
				this.title = this.gameDetail.getTitle();
				secondPage.setGames(gameDetail.getSimilarGames());
			}
		}else
		{
			DensityUtil.showErrorToast(this, ErrorMessages.getMessage(response.getErrorCode(), response.getErrorMsg()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	/**
	 * Set in showDetail and read by the tag toggle listener.
	 */
	ImageView downArrow;

}
