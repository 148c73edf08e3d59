package com.welvavan.ui.itemadapter.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvavan.HTApplication;
import com.welvavan.IntentRouter;
import com.welvavan.bbs.R;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.service.ServiceHelper;
import com.welvavan.widget.NetImageView;

import java.util.List;

public class ClassItemAdapter extends ArrayAdapter<TopicCategory>
{
    private Context ctx;

    /**
     * These are compared against TopicCategory.getType(). Any other value renders as a normal
     * category row, and the negative types are blank spacer rows.
     */
    public final static int TYPE_HEADER = 1;
    public final static int TYPE_SUB_HEADER = 2;
    public final static int TYPE_EMPTY_TOP = -2;
    public final static int TYPE_EMPTY_BOTTOM = -3;

    public ClassItemAdapter(Context context, List<TopicCategory> objects)
    {
        super(context, R.layout.item_class, R.id.title, objects);

        ctx = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = super.getView(position, convertView, parent);

        final TopicCategory data = getItem(position);

        FrameLayout fly_logo = (FrameLayout) v.findViewById(R.id.fl_logo);
        NetImageView logoView = (NetImageView) v.findViewById(R.id.logo);
        TextView titleView = (TextView) v.findViewById(R.id.title);
        final TextView msgView = (TextView) v.findViewById(R.id.msg);
        TextView titleHeader = (TextView) v.findViewById(R.id.typeName);
        View splitView = v.findViewById(R.id.split);
        // A recycled row may still show a badge, so it is hidden first. It is shown again only for
        // a normal row with a positive tip count.
        msgView.setVisibility(View.GONE);

        if(data.getType() == TYPE_HEADER)
        {
            splitView.setVisibility(View.GONE);

            titleHeader.setVisibility(View.VISIBLE);
            titleHeader.setText(data.getTitle());
            fly_logo.setVisibility(View.GONE);
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            // Header and spacer rows get no click listener here and are made non-clickable.
            v.findViewById(R.id.rl_cate).setClickable(false);
            v.findViewById(R.id.rl_cate).setBackgroundResource(R.color.background_tag);
            
        }else if(data.getType() == TYPE_EMPTY_TOP){
        	splitView.setVisibility(View.GONE);
        	titleHeader.setVisibility(View.INVISIBLE);
        	fly_logo.setVisibility(View.GONE);
        	logoView.setVisibility(View.GONE);
        	titleView.setVisibility(View.GONE);
        	v.findViewById(R.id.rl_cate).setClickable(false);
       	 	v.findViewById(R.id.rl_cate).setBackgroundResource(R.color.background_tag);
        }else if(data.getType() == TYPE_EMPTY_BOTTOM){
        	splitView.setVisibility(View.INVISIBLE);
        	titleHeader.setVisibility(View.INVISIBLE);
        	fly_logo.setVisibility(View.INVISIBLE);
        	logoView.setVisibility(View.GONE);
        	titleView.setVisibility(View.GONE);
        	v.findViewById(R.id.rl_cate).setClickable(false);
       	 	v.findViewById(R.id.rl_cate).setBackgroundResource(R.color.background_normal);
        } 
        else
        {
            // Rows at even positions show the divider; odd ones hide it.
            if (position % 2 == 0)
                splitView.setVisibility(View.VISIBLE);
            else
                splitView.setVisibility(View.INVISIBLE);
            titleHeader.setVisibility(View.GONE);
            logoView.setPlaceholder(R.drawable.discover_pic);
            logoView.loadCategoryIcon(data.getIcon());
            titleView.setText(data.getTitle());
            // Counts above 99 are capped, so 150 shows "99+". A count of 0 sets "0", but the badge
            // stays hidden.
            if (data.getTipMsg() > 99)
                msgView.setText("99+");
            else
                msgView.setText(String.valueOf(data.getTipMsg()));
            
            if (data.getTipMsg() > 0){
            	msgView.setVisibility(View.VISIBLE);
            }

            v.findViewById(R.id.rl_cate).setBackgroundResource(R.drawable.bglistitem_selector_topic);
            v.findViewById(R.id.rl_cate).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // Clearing the count on the item keeps the badge hidden when this row is bound
                    // again. The global tip count is also reset to 0 before the category opens.
                    data.setTipMsg(0);
                    v.findViewById(R.id.msg).setVisibility(View.GONE);

                    ServiceHelper.refreshTips();
                    HTApplication.setTipCount(0);

                    IntentRouter.startCategory(ctx, data);
                }
            });
        }

        return v;
    }
}
