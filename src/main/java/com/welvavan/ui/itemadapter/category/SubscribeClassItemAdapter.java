/*
 * Lists TopicCategory rows, each with a subscribe toggle. getView fills the title, description and
 * icon, sends taps on the row body to the category screen, and sends taps on the subscribe area to
 * SubscribeClickListener. It also picks a check or an add icon from getIsSubscribe. When a
 * signed-out user taps subscribe, a ConfirmDialog appears whose confirm button opens login. For a
 * signed-in user, the category's flag is flipped in memory, the one shared
 * CategorySubscribeRequest is set up and executed, and notifyDataSetChanged redraws the rows from
 * the new flag.
 */
package com.welvavan.ui.itemadapter.category;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.IntentRouter;
import com.welvavan.bbs.R;
import com.welvavan.data.AccountManager;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.http.bbs.category.CategorySubscribeRequest;
import com.welvavan.widget.NetImageView;
import com.welvavan.widget.dialog.ConfirmDialog;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;

public class SubscribeClassItemAdapter extends ArrayAdapter<Object> implements GroupThemeable
{
    /**
     * This is the same object passed to super, so getContext() and activity refer to one Activity,
     * which the dialog and the login route need.
     */
    private Activity activity;

    /**
     * Every row uses this single request object, and each tap overwrites its flag, source and
     * category id before execute. Its fields therefore always hold the latest tap.
     */
    private CategorySubscribeRequest subscribeRequest = new CategorySubscribeRequest();

    /**
     * All login dialogs created by this adapter share this listener, and only confirm acts.
     */
    private ConfirmDialog.ConfirmDialogListener dialogListener = new ConfirmDialog.ConfirmDialogListener() {

        @Override
        public void onCancel() {
            /* no-op */
        }

        @Override
        public void onConfirm() {
            IntentRouter.startLogin(activity);
        }

        @Override
        public void onNeutral() {
            /* no-op */
        }

        @Override
        public void onDismiss() {
            /* no-op */
        }

    };

    public SubscribeClassItemAdapter(final Activity context, final ArrayList<Object> objects)
    {
        super(context, R.layout.listitem_class_subscribe, R.id.title, objects);

        activity = context;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        final View v = super.getView(position, convertView, parent);
        // Every element must be a TopicCategory, or this cast throws ClassCastException.
        final TopicCategory data = (TopicCategory) getItem(position);

        TextView titleView = (TextView) v.findViewById(R.id.title);
        titleView.setText(data.getTitle());

        TextView descriptionView = (TextView) v.findViewById(R.id.description);
        descriptionView.setText(data.getDescription());

        NetImageView logoView = (NetImageView) v.findViewById(R.id.icon);
        logoView.setPlaceholder(R.drawable.discover_pic);
        logoView.loadImage(data.getIcon());

        RelativeLayout rly = (RelativeLayout) v.findViewById(R.id.layout_class);
        // A new listener on each bind captures this position's category, so a recycled row never
        // acts on the item it showed before.
        rly.setOnClickListener(new CategoryClickListener(data));

        RelativeLayout rl_subscribe = (RelativeLayout) v.findViewById(R.id.rl_subscribe);
        rl_subscribe.setOnClickListener(new SubscribeClickListener(data));

        ImageView img_subscribe = (ImageView) v.findViewById(R.id.img_subscribe);
        // This is set visible on every bind, whatever state a reused row view had before.
        img_subscribe.setVisibility(View.VISIBLE);

        // Only the value 1 counts as subscribed, so 0 or any other value shows the add icon.
        if (data.getIsSubscribe() == 1)
        {
            img_subscribe.setImageResource(R.drawable.ic_common_check);
        }
        else
        {
            img_subscribe.setImageResource(R.drawable.ic_common_add);
        }
        return v;
    }

    private class CategoryClickListener implements View.OnClickListener
    {
        private TopicCategory category = null;

        public CategoryClickListener(TopicCategory categroy)
        {
            category = categroy;
        }

        @Override
        public void onClick(View v)
        {
            IntentRouter.startCategory(getContext(), category);
        }
    }

    /**
     * Toggles the subscription of the category captured at bind time.
     */
    private class SubscribeClickListener implements View.OnClickListener
    {
        private TopicCategory category;

        public SubscribeClickListener(TopicCategory categroy)
        {
            category = categroy;
        }

        @Override
        public void onClick(View v)
        {
            // A signed-out user changes nothing here and is only offered the login dialog.
            if (!AccountManager.getInstance().isLoggedIn())
            {
                ConfirmDialog dialog = new ConfirmDialog(activity, dialogListener);
                dialog.setButtons("取消", null, "登陆");
                dialog.setTitleAndMessage(null, "登录后才能进行该操作。点击确认进行登录。");
            }
            else
            {
                // The flag flips before the request runs and does not wait for its result. For
                // example, a category at 1 sends an unsubscribe and shows the add icon at once.
                if (1 == category.getIsSubscribe())
                {
                    subscribeRequest.setSubscibe(false);
                    category.setIsSubscribe(0);
                }
                else
                {
                    subscribeRequest.setSubscibe(true);
                    category.setIsSubscribe(1);
                }
                subscribeRequest.setSource("CategorySubscribeActivity");
                // The category id is set on each tap because the shared request may still hold the
                // previous row's id.
                subscribeRequest.setCat_id(category.getCategoryID());
                subscribeRequest.execute();
                // Redraws every row, so getView reads the flipped flag and swaps the icon.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void populateSetter(GroupThemeSetter skinBuilder) {
        // The two clickable areas, layout_class and rl_subscribe, each get the list selector
        // background.
        skinBuilder.backgroundColor(R.id.split_item, R.attr.splitColor)
                .background(R.id.layout_class, R.attr.listSelector)
                .background(R.id.rl_subscribe, R.attr.listSelector)
                .textColor(R.id.title, android.R.attr.textColorPrimary)
                .textColor(R.id.description, android.R.attr.textColorSecondary);
    }
}
