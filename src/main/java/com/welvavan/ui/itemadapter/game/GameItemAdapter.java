/*
 * Binds a mixed list of game entries and forum posts into list rows and keeps each game row's
 * download button up to date. getViewTypeInfo groups items into view types: game items by app
 * type, posts by class. getView inflates a layout for the item and fills it through setPic,
 * setCrack or setForumInfo. A Handler loop, started by the constructors that take a list view,
 * re-reads the visible rows every 1500 ms and relabels their buttons from the download manager
 * while the list is not scrolling. A button tap runs AddOrSetupOrOpenApk, which opens, installs or
 * plays an existing download, or runs openDialog's checks before download chooses an external
 * page, the browser or the download queue.
 */
package com.welvavan.ui.itemadapter.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.HTApplication;
import com.welvavan.StatisticsApp;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.HTMsgRemind;
import com.welvavan.data.Session;
import com.welvavan.data.game.GameAdvPost;
import com.welvavan.data.game.GameDownUrl;
import com.welvavan.data.game.GameInfo;
import com.welvavan.data.game.GameItem;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.volley.toolbox.NetworkImageView;
import com.welvavan.framework.http.HttpMgr;
import com.welvavan.http.game.DownCountRequest;
import com.welvavan.ui.base.ActivityStack;
import com.welvavan.ui.game.DownloadDialog;
import com.welvavan.utils.PpssppIniResolver;
import com.welvavan.utils.UtilsDrawable;
import com.welvavan.utils.UtilsEnumBiz;
import com.welvavan.utils.UtilsFile;
import com.welvavan.utils.UtilsFileSuffix;
import com.welvavan.utils.UtilsLocalStore;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.UtilsScreen;
import com.welvavan.utils.UtilsShare;
import com.welvavan.utils.UtilsString;
import com.welvavan.utils.UtilsSystem;
import com.welvavan.widget.NetImageView;
import com.welvavan.widget.dialog.GlobalDialog;
import com.welvavan.widget.dialog.GlobalOverlayDialog;
import com.welvavan.widget.dialog.MenuDialog;
import com.welvavan.widget.dialog.MenuItem;
import com.welvavan.widget.downloadmanager.OperationSession;
import com.welvavan.widget.downloadmanager.OperationSession.OperationStatus;
import com.welvavan.widget.downloadmanager.XMDownloadManager;
import com.welvavan.widget.pulltorefresh.PullToRefreshListView;
import com.welvavan.widget.textview.EmojiTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameItemAdapter extends BaseAdapter
{
	/**
	 * Every constructor assigns the same Activity to both activity and context, so the two fields
	 * are interchangeable; only ShareCallback reads activity.
	 */
	private Activity activity;
	
	private LayoutInflater mInflater = null;
	private Activity context = null;
	/**
	 * Stays null when the adapter is built with the two-argument constructor, and notifyDown then
	 * does nothing.
	 */
	private PullToRefreshListView thisView = null;
	private List<Object> objects = new ArrayList<Object>();
	/**
	 * Maps an app ID, as text, to the last position setCrack bound it to, so notifyDown can get
	 * from a visible row back to its GameItem.
	 */
	private HashMap<String, Integer> mapID2Pos=new HashMap<String, Integer>();
	/**
	 * Set by ActionCallback from the list's scroll state; notifyDown skips its refresh while this
	 * is true.
	 */
	private boolean isScrolling=false;
	/**
	 * A single request object is reused for every download count; download sets its app ID and
	 * then posts it.
	 */
	private DownCountRequest downCountRequest=new DownCountRequest();
	/**
	 * 模块位置
	 */
	private String mClickPos = null;

	private GameItem gameItem=null;//保存当前选中数据用于分享提示
	private Map<Integer,List<Object>> itemTypeData = new HashMap<Integer, List<Object>>(); //按ViewType分开的数据结构
	private Map<Integer,Integer> gameItemViewType = new HashMap<Integer, Integer>(); //appType对应的viewType
	private Map<Integer,Integer> postionViewType  = new HashMap<Integer, Integer>(); //每个position对应的viewType
    
	/**
	 * Starts with the field's empty list and does not compute view types; they are first computed
	 * when setObjects calls notifyDataSetChanged.
	 */
	public GameItemAdapter(Activity activity,PullToRefreshListView view,String pos)
    {
        this.context=activity;
        
        this.activity = activity;
        
        mInflater = LayoutInflater.from(this.context);
        thisView=view;
        thisView.setScrollStateCallback(new ActionCallback());
        this.mClickPos = pos;
        
        // Posts the first message 1, which starts the self-reposting refresh loop in mMsgHandler.
        mMsgHandler.sendMessage(mMsgHandler.obtainMessage(1));
    }
    
    /**
     * Holds the caller's list directly and registers no scroll callback or refresh loop, so
     * download labels are set only when rows are bound.
     */
    public GameItemAdapter(Activity context, List<Object> objects) {
		this.context = context;
		
		this.activity = context;
        
		this.mInflater = LayoutInflater.from(this.context);
		this.objects = objects;
		getViewTypeInfo();
		this.thisView=null;
	}


	public GameItemAdapter(Activity context, List<Object> objects, PullToRefreshListView thisView,String pos) {
		this.context = context;
		
		this.activity = context;
        
		this.mInflater = LayoutInflater.from(this.context);
		this.objects = objects;
		// View types must be computed before the list first asks for rows, because getItemViewType
		// reads postionViewType.
		getViewTypeInfo();
		this.thisView=thisView;
		this.thisView.setScrollStateCallback(new ActionCallback());
		this.mClickPos = pos;
		
        mMsgHandler.sendMessage(mMsgHandler.obtainMessage(1));
	}
	
	/**
	 * 统计viewtype类型数量信息信息
	 */
	private void getViewTypeInfo(){
        // Numbers view types in order of first appearance. For example, [GameItem appType 2,
        // GameAdvPost, GameItem appType 1, GameItem appType 2] gives appType 2 type 0 and the post
        // type 1, since its class differs from group 0's first item. appType 1 gets type 2, and
        // the last item reuses 0, so postionViewType becomes {0:0, 1:1, 2:2, 3:0}. The maps are
        // not cleared between calls, so an appType keeps the number it first received.
        int m = 0;
        for (Object o : objects) {      
        	// The next free type number is the current count of groups, so numbers stay
        	// consecutive from 0.
        	int type = itemTypeData.keySet().size();
        	if(o instanceof GameItem){
        		GameItem item = (GameItem) o;
        		Integer appType = item.getAppType();
        		if (!gameItemViewType.keySet().contains(appType)) {
        			m = type;
        			gameItemViewType.put(appType, m);      	
        			List<Object> infos = new ArrayList<Object>();
        			infos.add(o);
        			itemTypeData.put(m, infos);
        		} else {
        			m = gameItemViewType.get(appType);
        			itemTypeData.get(m).add(o);
        		}
        		// indexOf returns the first position of an equal object, so the key is the first
        		// matching position rather than the loop's own count.
        		postionViewType.put(objects.indexOf(o), m);
        		
        	} else if (o instanceof GameAdvPost) {
        		boolean flag = false;
        		// A post joins the first existing group whose first element has exactly the same
        		// class name; otherwise it opens a new group.
        		for(int i = 0 ;i < type ;i++) {
        			List<Object> infos = itemTypeData.get(i);       			
        			if(o.getClass().getName().equals(infos.get(0).getClass().getName())){
        				infos.add(o);
        				m = i;
        				flag = true;
        				break;
        			} 
        		}
        		if(!flag) {
        			m = type;
        			List<Object> infos = new ArrayList<Object>();
        			infos.add(o);
        			itemTypeData.put(m,infos);        			
        		}
        		postionViewType.put(objects.indexOf(o), m);
        	}
        }		
	}
	
	@Override
	public int getItemViewType(int position) {
		// Positions with no recorded type, such as items that are neither GameItem nor
		// GameAdvPost, fall back to type 0.
		Integer type = postionViewType.get(position);
		if (type == null){
			type = new Integer(0);
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// ListView hands a recycled view only to a position of the same type number, and types are
		// numbered from 0 by getViewTypeInfo.
		return 4;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
		getItemViewType(position);
	    Object data = getItem(position);

		if(data instanceof GameItem){
			// A recycled convertView already has the right layout, because recycling is by view
			// type and each app type has its own type number.
			if(convertView == null) {
				GameItem gi = (GameItem)data;
				if (gi.getAppType() == 1) {
					convertView = mInflater.inflate(R.layout.listitem_home_pic, null);
					
				}
				else if (gi.getAppType() == 2) {
					convertView = mInflater.inflate(R.layout.listitem_home_game, null);
				}
				else {
					// Rows of any other app type are inflated from the default layout but receive
					// no data below.
					convertView = mInflater.inflate(R.layout.listitem_home_default, null);
				}						
			}
			
			// App type 1 is a banner picture and app type 2 is a downloadable game row; the other
			// types are left as inflated.
			if (((GameItem)data).getAppType() == 1) {
				setPic(convertView,(GameItem)data);
			}
			else if (((GameItem)data).getAppType() == 2) {
				setCrack(convertView,(GameItem)data, position);
			}			
		} else {
			if(data instanceof GameAdvPost) {
				
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.listitem_forum_topic, null);
				}
			
				setForumInfo(convertView, (GameAdvPost)data);
			}
		}
		
	    return convertView;
    }
	
	/**
	 * Fills a forum row from the post's image URL, titles and description, and makes the whole
	 * container open the post's topic detail.
	 */
	private void setForumInfo(View convertView, final GameAdvPost data) {
		TextView forumTitle = (TextView)convertView.findViewById(R.id.forum_name);
		TextView topicName = (TextView)convertView.findViewById(R.id.topic_name);
		TextView topicDesc = (TextView)convertView.findViewById(R.id.topic_desc);
		NetworkImageView imageView = (NetworkImageView)convertView.findViewById(R.id.image);
		imageView.setImageUrl(data.imgurl, HttpMgr.getInstance().getImageLoader());
		
		forumTitle.setText(data.posttitle);
		topicName.setText(data.catetitle);
		topicDesc.setText(data.desc);
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.startTopicDetail(context, data.postid, false);
			}
		};
		
		convertView.findViewById(R.id.container).setOnClickListener(listener);
	}
	
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setCrack(View v, final GameItem data, int index)
	{
		//appID信息
		TextView tv_appid = (TextView)v.findViewById(R.id.appID);
		// The ID written here is read back by notifyDown to find this row's item through
		// mapID2Pos.
		tv_appid.setText(String.valueOf(data.getAppID()));
		mapID2Pos.put(String.valueOf(data.getAppID()), index);
		
		//logo
		NetImageView logo=(NetImageView)v.findViewById(R.id.avatar);
		logo.setDefaultRes(R.drawable.discover_pic);
		logo.load160X160Image(data.getAppLogo());
		
		//名字
		EmojiTextView title=(EmojiTextView)v.findViewById(R.id.nick);
		title.setText(UtilsString.getLimitString(data.getAppTitle(),12));
		
		//cate
		if (data.getCategoryname() != null && data.getCategoryname().trim().length() > 0)
		{
			TextView tv=(TextView)v.findViewById(R.id.tv_cate);
			tv.setVisibility(View.VISIBLE);
			String cateName="";
			// A category equal to the PSP label is cut with a limit of 3 instead of 2; the cut
			// text also picks the badge drawable.
			if(data.getCategoryname().equalsIgnoreCase("PSP游戏")){
				cateName=UtilsString.getLimitStringNoEnd(data.getCategoryname(),3);
			}else{
				cateName=UtilsString.getLimitStringNoEnd(data.getCategoryname(),2);
			}
			tv.setText(cateName);	
			
			View rly=v.findViewById(R.id.rly_cate);
			rly.setVisibility(View.VISIBLE);

			// View.setBackground exists only from API 16, so older systems use the deprecated
			// setBackgroundDrawable.
			if(Build.VERSION.SDK_INT<16){
				rly.setBackgroundDrawable(UtilsDrawable.getCateDrawable(cateName));
			}else{
				rly.setBackground(UtilsDrawable.getCateDrawable(cateName));
			}
		}
		
		//tag
		v.findViewById(R.id.rly_tag0).setVisibility(View.INVISIBLE);
		v.findViewById(R.id.rly_tag1).setVisibility(View.INVISIBLE);
		v.findViewById(R.id.rly_tag2).setVisibility(View.INVISIBLE);
		v.findViewById(R.id.rly_tag3).setVisibility(View.INVISIBLE);
		v.findViewById(R.id.rly_tag4).setVisibility(View.INVISIBLE);
		
		if(data.getTagList()!=null&&!data.getTagList().isEmpty())
		{
			// Tag i goes to slot i, so tags past the fifth are not shown, and a null or empty tag
			// leaves its slot hidden without moving later tags forward.
			for(int i=0;i<data.getTagList().size();i++)
			{
				String tag=data.getTagList().get(i);
				if(tag==null || tag.length() == 0){
					continue;
				}
				
				tag=UtilsString.getLimitStringNoEnd(tag, 2);
				if(i==0)
				{
					RelativeLayout rly=(RelativeLayout)v.findViewById(R.id.rly_tag0);
					rly.setVisibility(View.VISIBLE);
					
					TextView tv=(TextView)v.findViewById(R.id.tv_tag0);
					tv.setVisibility(View.VISIBLE);
					rly.setBackgroundDrawable(UtilsDrawable.getTagDrawable(tag));
					tv.setText(tag);				
				}
				else if(1==i)
				{
					RelativeLayout rly=(RelativeLayout)v.findViewById(R.id.rly_tag1);
					rly.setVisibility(View.VISIBLE);
					
					TextView tv=(TextView)v.findViewById(R.id.tv_tag1);
					tv.setVisibility(View.VISIBLE);
					rly.setBackgroundDrawable(UtilsDrawable.getTagDrawable(tag));
					tv.setText(tag);				
				}
				else if(2==i)
				{
					RelativeLayout rly=(RelativeLayout)v.findViewById(R.id.rly_tag2);
					rly.setVisibility(View.VISIBLE);
					
					TextView tv=(TextView)v.findViewById(R.id.tv_tag2);
					tv.setVisibility(View.VISIBLE);
					rly.setBackgroundDrawable(UtilsDrawable.getTagDrawable(tag));
					tv.setText(tag);					
				}	
				else if(3==i)
				{
					RelativeLayout rly=(RelativeLayout)v.findViewById(R.id.rly_tag3);
					rly.setVisibility(View.VISIBLE);
					
					TextView tv=(TextView)v.findViewById(R.id.tv_tag3);
					tv.setVisibility(View.VISIBLE);
					rly.setBackgroundDrawable(UtilsDrawable.getTagDrawable(tag));
					tv.setText(tag);					
				}
				else if(4==i)
				{
					RelativeLayout rly=(RelativeLayout)v.findViewById(R.id.rly_tag4);
					rly.setVisibility(View.VISIBLE);
					
					TextView tv=(TextView)v.findViewById(R.id.tv_tag4);
					tv.setVisibility(View.VISIBLE);
					rly.setBackgroundDrawable(UtilsDrawable.getTagDrawable(tag));
					tv.setText(tag);					
				}
			}
		}
		
		//点击事件
		Button btn_download=(Button)v.findViewById(R.id.btn_download);
		btn_download.setVisibility(View.VISIBLE);
		btn_download.setOnClickListener(new DownloadClikListener(data));
		
		v.findViewById(R.id.ly_game).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				UIHelper.startResourceDetail(context,data.getAppID());
			}
		});
		
		//其他
        String extract360 = UtilsString.getExtract360(data.getAppCrackDesc().trim());
        if (extract360 != null) {
            data.setExtract360(extract360);
        }
        
		refreshDownloadState(v, data);
	}
	

	/**
	 * Sizes a banner to the screen width minus 5dp on each side, at a 4:1 ratio. For example, on a
	 * 1080px screen where dipToPx returns 15, the image is 1050px wide and 262px high after
	 * integer division. The shadow is given the same size.
	 */
	public void setPic(View v,final GameItem data)
	{
		int w_spacing=UtilsScreen.dipToPx(context, 5);
		int w_screen=UtilsScreen.getScreenPixWidth(context);
        
		int w_pic=w_screen - w_spacing * 2;//左右各5dp间隔
		
		NetImageView logo=(NetImageView)v.findViewById(R.id.pic);
		logo.loadImage(data.getAppLogo());
		
		android.widget.FrameLayout.LayoutParams lp_img=(android.widget.FrameLayout.LayoutParams)logo.getLayoutParams();
		lp_img.width=w_pic;
		lp_img.height=w_pic/4;
        
		ImageView shadow=(ImageView)v.findViewById(R.id.shadow);
		android.widget.FrameLayout.LayoutParams lp_shadow=(android.widget.FrameLayout.LayoutParams)shadow.getLayoutParams();
		lp_shadow.width=lp_img.width;
		lp_shadow.height=lp_img.height;
		
		v.findViewById(R.id.ly_pic).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
                // 跳转
                switch (data.getOpenType()) {
                case 0:
                    UIHelper.startResourceCateList(context, 0L, data.getAppID(),
                            "分类名称");
                    break;

                case 1:
                    UIHelper.startResourceCateList(context, 1L, data.getAppID(),
                            "分类名称");
                    break;

                case 2: // Cracker详情页
                    UIHelper.startCrackDetail(context, data.getAppID());
                    break;

                case 3:
                    UIHelper.startCrackTopicDetail(context, data.getAppID(),
                            "专题名称");
                    break;

                case 4: // 话题页
                    UIHelper.startGameTopicList(context, data.getAppID());
                    break;
                }
            }
        });		
    }
	
    /**
     * Replaces the contents of the held list rather than the reference, then notifies, which
     * recomputes view types before the redraw.
     */
    public void setObjects(List<Object> objects)
    {
        this.objects.clear();
    	this.objects.addAll(objects);
    	this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        return objects.size();
    }

    @Override
    public Object getItem(int position)
    {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every position reports id 0.
        return 0;
    }
    
    @Override
    public void notifyDataSetChanged() {
    	// View types are recomputed before the base class notifies observers, so the list reads
    	// up-to-date types when it redraws.
    	getViewTypeInfo();
    	super.notifyDataSetChanged();
    }
    
    private class ActionCallback implements PullToRefreshListView.ScrollStateCallback
    {
		@Override
		public void onScrollStateUpdate(int scrollState) {
			// Touch scrolling and fling both count as scrolling; only the idle state clears the
			// flag, and other state values leave it unchanged.
			if(scrollState==OnScrollListener.SCROLL_STATE_TOUCH_SCROLL||scrollState==OnScrollListener.SCROLL_STATE_FLING)
			{
				setScrolling(true);
			}
			else if(scrollState==OnScrollListener.SCROLL_STATE_IDLE)
			{
				setScrolling(false);
			}
		}
    }
    
    private Handler mMsgHandler = new Handler(){
    	//不推荐使用inner class（可能发生内存泄漏）: 非静态内部类的实例会持有外部的引用
    	@Override
    	public void handleMessage(Message msg) {
    		// Only message 1 is handled. The constructors that take a list view send it once, and
    		// each run posts the next one.
    		switch(msg.what){
    		case 1:
    			// This reposts itself every 1500 ms, even when the list is empty, until the
    			// Activity is finishing.
    			if(context.isFinishing()){
    				break;
    			}
    			if(getCount()>0){
    				notifyDown();
    			}
    			mMsgHandler.sendMessageDelayed(mMsgHandler.obtainMessage(1), 1500);
    			break;
    		}
    	}
    };
    /**
     * Walks child views of the list from index 0 to the last visible position. It reads each
     * child's appID text, looks up the position that setCrack recorded for that ID, and refreshes
     * the button from that position's item. Children without an ID view, with ID "0", or with an
     * ID that is not mapped are skipped. If the mapped item is not a GameItem, the whole scan
     * stops.
     */
    private void notifyDown()
    {
    	if(thisView!=null&&!isScrolling())
    	{
    		int lastVisibleItemPos = thisView.getLastVisiblePosition();
    		int firstVisibleItemPos = 0;
    		for(int i=firstVisibleItemPos;i<=lastVisibleItemPos;i++)
    		{
    			View v=thisView.getChildAt(i);
    			if(null==v)
    			{
    				continue;
    			}
    			
    			//获取ID
    			TextView tv_appid = (TextView)v.findViewById(R.id.appID);
    			if (null == tv_appid){
    				continue;
    			}
    			if (null == tv_appid.getText()) {
    				continue;
    			}
    			String strAppID = tv_appid.getText().toString();
    			if(strAppID.equals("0")){
    				continue;
    			}
    			
    			if(!mapID2Pos.containsKey(strAppID)){
    				continue;
    			}
    			
    			//获取position
    			int pos=mapID2Pos.get(tv_appid.getText());
    			if(!(getItem(pos) instanceof GameItem)){
    				return;
    			}
    			GameItem data=(GameItem)getItem(pos);
    			refreshDownloadState(v, data);
    		}
    	}
    }
    
    /**
     * Chooses the button label in a set order. An installed package with the item's version
     * (isPackInstalled returns 1) shows the open label regardless of any download session. No
     * session shows the download label. Otherwise the session status picks the label, and a status
     * not listed keeps the button's current text.
     */
    private void refreshDownloadState(View v, GameItem data) {
    	if(v == null || data == null){
    		return ;
    	}
    	
    	
    	long appID = data.getAppID();
    	Button btn_download = (Button)v.findViewById(R.id.btn_download);
		if(btn_download==null){
			return ;
		}
		if(btn_download.getText()==null){
			return ;
		}
		String txt=btn_download.getText().toString();
		
		OperationSession ops = null;
		OperationStatus status = null;
		ops=XMDownloadManager.getInstance().getOperationSession(String.valueOf(appID));
		
		int isInsatlled = UtilsFile.isPackInstalled(data.getPackName(), data.getAppVersion());
		if (isInsatlled == 1) {
			txt = "打开";
		}
		else {
			
			if(ops==null){
				txt="下载";
			}
			else {
				status= ops.getStatus();
				if (status == OperationStatus.DownloadQueue) {
					txt ="排队中";
				}
				else if (status == OperationStatus.Downloading) {
		            int percent = 0;
		            // Percent is received bytes times 100 divided by total, for example 250 of
		            // 1000 gives 25%. It stays 0 unless the total is positive and still greater
		            // than the bytes received.
		            if (ops.getTotal() > ops.getRecv() && ops.getTotal() > 0)
		            {
		                percent = (int) (ops.getRecv() * 100 / ops.getTotal());
		            }
		            
		            txt = "" + String.valueOf(percent) + "%";
					
				}
				else if (status == OperationStatus.DownloadPause) {
					txt = "已经暂停";
				}
				else if (status == OperationStatus.DownloadFail) {
					txt = "下载失败";
				}
				else if (status == OperationStatus.DownloadSuccess || status == OperationStatus.Installing) {
					txt = "安装";
				}
				else if (status == OperationStatus.InstallQueue) {
					txt = "等待安装";
				}
				else if (status == OperationStatus.Unzipping) {
					txt = "正在解压";
				}
				else if (status == OperationStatus.UnzippFail) {
					txt = "解压失败";
				}
				else if (status == OperationStatus.InstallFail) {
					txt = "安装失败";
				}
				else if (status == OperationStatus.Success) {
					txt = "打开";
				}
			}
		}

		btn_download.setText(txt);
		// Only labels ending in the download, install or open text leave the button clickable. The
		// install-queue label also ends in the install text, so it is clickable too.
		if(txt.endsWith("下载")||txt.endsWith("安装")||txt.endsWith("打开"))
		{
			btn_download.setClickable(true);
			btn_download.setTextColor(context.getResources().getColor(R.color.black));
			btn_download.setBackgroundResource(R.drawable.style_button_gray_rect_5p);
		}
		else
		{
			btn_download.setClickable(false);
			btn_download.setBackgroundResource(context.getResources().getColor(R.color.transparent));
			btn_download.setTextColor(context.getResources().getColor(R.color.game_desc));
		}
    }
    
    /**
     * Holds the item the row was bound with, so a tap acts on that item even after the row is
     * reused.
     */
    private class DownloadClikListener implements View.OnClickListener
    {
    	GameItem item;
    	DownloadClikListener(GameItem item)
		{
    		this.item=item;
		}
		@Override
		public void onClick(View arg0)
		{	
			//判断Apk的下载状态
			AddOrSetupOrOpenApk(item);
		}
    }
    
    private class OpenDmCallback implements GlobalOverlayDialog.DialogCallback
	{
		@Override
		public void OnNotip()
		{
		}

		@Override
		public void OnCancle()
		{
		}

		@Override
		public void OnOther()
		{
		}

		/**
		 * Opens the system download manager settings, then closes every activity on the app's
		 * stack.
		 */
		@Override
		public void OnConfirm()
		{
			UIHelper.OpenDmSetting(context);
			ActivityStack.getInstance().finishAllActivity();
		}
	}
    
	private class OpenSettingCallback implements GlobalDialog.GlobalDialogListener
	{
		private GameItem itemData=null;
		public OpenSettingCallback(GameItem data)
		{
			itemData=data;
		}
		
		@Override
		public void onTipChecked()
		{
		}

		@Override
		public void onCancel()
		{
		}

		@Override
		public void onOther()
		{
		}

		@Override
		public void onConfirm2()
		{
			HTMsgRemind msgRemind = HTApplication.getMsgRemind();
			msgRemind.setBrowser(false);
			UtilsLocalStore.shareInstance().setMsgRemind(msgRemind);
			openDialog(itemData);
		}
	}
	
	private class ShareCallback implements GlobalDialog.GlobalDialogListener
	{
		@Override
		public void onTipChecked()
		{
		}

		@Override
		public void onCancel()
		{
		}

		@Override
		public void onOther()
		{
		}

		@Override
		public void onConfirm2()
		{
			// Shares gameItem, which openDialog sets just before showing this dialog.
			UtilsShare.shareCrack(activity,gameItem,true,true,true);
		}
	}
	
	/**
	 * Decides what a download-button tap does. An installed package with the item's version is
	 * launched. With no download session, openDialog starts the download flow. DownloadSuccess or
	 * Installing starts installation. Success plays a video, opens the package, or handles an
	 * ISO/CSO file. Every other status does nothing.
	 */
	private void AddOrSetupOrOpenApk(GameItem item) {
		
		int isInstalled = UtilsFile.isPackInstalled(item.getPackName(), item.getAppVersion());
		if (isInstalled == 1) {
			UIHelper.RunNewAppProc(item.getPackName(), UtilsEnumBiz.getBiz(item.getBiz()));
			return;
		}
		
		OperationSession ops = XMDownloadManager.
				getInstance().getOperationSession(String.valueOf(item.getAppID()));
		if(ops == null){
			//从下载地址 点击进入选择下载地址页。
			openDialog(item);
		}
		else if(ops != null){
			OperationStatus status = ops.getStatus();
			if (status == OperationStatus.DownloadSuccess || status == OperationStatus.Installing) {
				XMDownloadManager.getInstance().installGame(ops.getGameId());
				return;
			}
			else if(status == OperationStatus.Success) {
			    // Video detection relies on enum order: any suffix whose ordinal lies between rmvb
			    // and mp4, inclusive, is treated as a video and played in-app.
			    if (ops.getFileSuffix().ordinal() >= UtilsFileSuffix.FileSuffix.rmvb.ordinal() && ops.getFileSuffix().ordinal() <= UtilsFileSuffix.FileSuffix.mp4.ordinal()) {
					UIHelper.startPlayVideoActivity(context, ops.getPath(), ops.getFileSuffix());
				} else {
					if (ops.isPackNameValid() && UtilsFile.isPackInstalled(ops.getPackageName())) {
						UIHelper.RunNewAppProc(ops.getPackageName(), ops.getBiz());
					}
					else if (ops.getFileSuffix().ordinal() == UtilsFileSuffix.FileSuffix.iso.ordinal() || ops.getFileSuffix().ordinal() == UtilsFileSuffix.FileSuffix.cso.ordinal()) {
						HLog.verbose("", "this is iso file");
						
						// The ini is written with the downloaded file's path before the external
						// package is launched.
						PpssppIniResolver.setIni(context, ops.getPath());
						if (UtilsFile.isPackInstalled("org.ppsspp.ppsspp3kqq")) {
							StatisticsApp.This().sendOpenPspGame();
							
							// Stops any running instance of that package before launching it, so
							// the launch starts a new process after the ini has been written.
							UtilsSystem.kill(context, "org.ppsspp.ppsspp3kqq");
							Intent intent = HTApplication.getAppContext().getPackageManager()  
									.getLaunchIntentForPackage("org.ppsspp.ppsspp3kqq");  
							HTApplication.getAppContext().startActivity(intent); 
						}
						else {
							// When the package is missing, a DownloadDialog for the item's biz is
							// shown instead; this cast requires the adapter's Activity to be a
							// FragmentActivity.
							DownloadDialog.newInstance(item.getBiz(), null).show(((FragmentActivity)this.context).getSupportFragmentManager(), null);
						}
						
					}
					else {
						XMDownloadManager.getInstance().installGame(ops.getGameId());
					}
				}
				return;
			}
			
		}
	}
    
    /**
     * Runs the checks in order, and each failed one shows a prompt and returns. First a login when
     * the item needs it, then a non-empty URL list. For HPK or ISO/CSO items it checks that the
     * system download manager is present and enabled and that the browser preference is off. Then
     * it checks the share requirement. Only then does it start download, directly for a single URL
     * or through a menu for several.
     */
    private void openDialog(final GameItem item)
    {
		if(item.isLoginFlag())
        {
            if(!Session.sharedSession().isLogin())
            {
            	UIHelper.startLogin(context);
                return;
            }
        }
		
		if(item.getDownUrlList().isEmpty())
		{
			UIHelper.ToastMessage(context,"该资源因版权问题已经下架");
			return;
		}
		
		if(UtilsEnumBiz.isGameHpk(item.getBiz()) || UtilsEnumBiz.isISOorCSO(item.getBiz()))
		{
			// The validity and state checks run only when the download manager is not already
			// reported as running.
			if(!XMDownloadManager.getInstance().isSysDMRunning())
			{
				if(!XMDownloadManager.checkDmValid())
				{
					GlobalDialog dia=new GlobalDialog(context,null);
					dia.setTitleAndMessageText("提示",context.getResources().getString(R.string.download_manager_dminvalid));
					dia.setButtons(null,null,"确定");
					dia.showIfAlive();
					return;
				}
				else if(!XMDownloadManager.checkDmState())
				{
					GlobalOverlayDialog dia=new GlobalOverlayDialog(context, new OpenDmCallback());
					dia.setContent("提示",Html.fromHtml("系统的【下载管理程序】没有启用。到【设置->应用】里<font color='#D62841'>开启【下载管理程序】</font>，然后<font color='#D62841'>重启手机</font>。点击【确定】进入设置界面。"));
					dia.setButton("取消",null,"确定");
					dia.showDialog();
					return;
				}
			}
			
			if(HTApplication.getMsgRemind().isBrowser())
			{
				GlobalDialog dia=new GlobalDialog(context, new OpenSettingCallback(item));
				dia.setTitleAndMessageText("提示","该资源器必须使用下载管理器下载。是否启用下载管理器？");
				dia.setButtons("取消",null,"确定");
				dia.showIfAlive();
				return;
			}
		}
		
		// Sharing is required only when the flag is set, the share URL is longer than seven
		// characters, and this app ID has not been shared before.
		if(item.isShareFlag() && item.getShareUrl()!=null && item.getShareUrl().length()>7 && !UtilsShare.isShared(String.valueOf(item.getAppID()))){
			gameItem = item;
			GlobalDialog dia=new GlobalDialog(context, new ShareCallback());
			dia.setTitleAndMessageText(null, "该资源需要分享后才能下载。开始分享?");
			dia.setButtons("取消", null, "确定");
			dia.showIfAlive();
			return;
		}
		
		
		if(item.getDownUrlList().size()==1)
		{
			// A single URL is downloaded at once, while several are offered in a menu whose item
			// tags carry the URLs.
			GameDownUrl downUrl=(GameDownUrl)item.getDownUrlList().get(0);
			String url=downUrl.getUrl();
			download(item,url);
		}
		else
		{
			final MenuDialog dialogMenu = UtilsMenu.getDownloadMenu(context, item.getDownUrlList());
			dialogMenu.show();
			dialogMenu.setOnMenuItemClick(new MenuDialog.OnMenuItemClick()
			{
				@Override
				public void onItemClick(MenuItem m)
				{
					dialogMenu.dismiss();
					String url = (String)m.getTag();
					download(item, url);
				}
			});
		}
	}
    
    /**
     * Builds a GameInfo from the item and the chosen URL. URLs matching three fixed host prefixes
     * open a separate activity with a provider label. Any other URL is counted in statistics and
     * posted to the server, then opened in the browser or added to the download queue.
     */
    private void download(GameItem data, String url)
    {
    	// The app size string is parsed as a double and rounded, for example "12.6" becomes 13; a
    	// non-numeric size makes Double.valueOf throw NumberFormatException.
    	GameInfo gameInfo=new GameInfo(String.valueOf(data.getAppID()),
				Math.round(Double.valueOf(data.getAppSize())),
				data.getAppVersion(),data.getVerCode(),data.getPackName(),
				data.getAppTitle(),data.getAppLogo(),null,
				data.getSd(),data.getBiz(),data.getExtract360(),
				data.isShareFlag(),data.isLoginFlag(),data.getShareUrl(),data.getAppDesc(),data.getDownUrlList());
    	gameInfo.setUrl(url);
    	
    	if(gameInfo.getUrl().startsWith("http://pan.baidu.com/"))
		{
    		UIHelper.startNetPanActivity(context,gameInfo,"baidu",false,mClickPos);
		}
		else if(gameInfo.getUrl().contains("http://dl.vmall.com/"))
		{
			UIHelper.startNetPanActivity(context,gameInfo,"huawei",false,mClickPos);
		}
		else if(gameInfo.getUrl().startsWith("http://yunpan.cn/"))
		{
			UIHelper.startNetPanActivity(context,gameInfo,"360",false,mClickPos);
		}
		else
		{
			//数据统计
			StatisticsApp.This().SendDownClick(gameInfo.getAppId());
			StatisticsApp.This().AddDownTongji(gameInfo.getAppId(), gameInfo.getBiz(),mClickPos,false);
			
			//统计下载次数
			downCountRequest.setApp_id(Long.parseLong(gameInfo.getAppId()));
			downCountRequest.executePostDefault();
			
			// Movies, and every item while the browser preference is on, open the URL outside the
			// app instead of queuing it.
			if(UtilsEnumBiz.isMovie(gameInfo.getBiz()) || HTApplication.getMsgRemind().isBrowser())
			{
				UIHelper.openUrl(context,gameInfo.getUrl());
			}
			else
			{
				XMDownloadManager.getInstance().appendDownloadTask(gameInfo);
			}
		}
    }
    
    private boolean isScrolling(){
		return isScrolling;
	}
	
	public void setScrolling(boolean isScrolling){
		this.isScrolling=isScrolling;
	}
	
	/**
     * 检测包是否安装 
     */
    public boolean isPackExist(String name) {
    	// Null or empty names return false without querying the package manager.
    	if(name == null || name.length() == 0){
    		return false;
    	}
        PackageManager pm = HTApplication.getAppContext().getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false.
            PackageInfo info = pm.getPackageInfo(name, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }
}
