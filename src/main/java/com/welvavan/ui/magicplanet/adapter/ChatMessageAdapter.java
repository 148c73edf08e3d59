package com.welvavan.ui.magicplanet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtil;
import com.welvavan.ui.magicplanet.data.ChatBotMessage;
import com.welvavan.ui.magicplanet.data.ChatBotOptionData;
import com.welvavan.utils.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表，位置 0 是最新消息。更新按 messageId 做差分，新消息插入位置 0 时会触发
 * onItemRangeInserted(0, n)。
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.Holder> {

    /**
     * 气泡与文字的颜色
     */
    public static class Config {
        public int userBubbleColor = Color.parseColor("#79E279");
        public int botBubbleColor = Color.parseColor("#B2181819");
        public int userTextColor = Color.BLACK;
        public int botTextColor = Color.WHITE;
        public int optionColor = Color.parseColor("#22282F");
    }

    public interface OnMessageActionListener {
        void onOptionClick(String messageId, String optionId);

        void onOptionLongClick(String messageId, String option);

        void onOptionSelected(String messageId, String optionId, ChatBotOptionData.Option option);
    }

    private final Config config;
    private List<ChatBotMessage> messages = new ArrayList<>();
    private OnMessageActionListener listener;

    public ChatMessageAdapter(Config config) {
        this.config = config;
    }

    public void setOnMessageActionListener(OnMessageActionListener listener) {
        this.listener = listener;
    }

    public void setMessages(final List<ChatBotMessage> newMessages) {
        final List<ChatBotMessage> oldMessages = messages;
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldMessages.size();
            }

            @Override
            public int getNewListSize() {
                return newMessages.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return oldMessages.get(oldItemPosition).getMessageId()
                        .equals(newMessages.get(newItemPosition).getMessageId());
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return oldMessages.get(oldItemPosition).equals(newMessages.get(newItemPosition));
            }
        });
        messages = newMessages;
        diff.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final ChatBotMessage message = messages.get(position);
        boolean fromUser = message.isFromUser();
        holder.root.setGravity(fromUser ? Gravity.END : Gravity.START);
        holder.avatar.setVisibility(fromUser ? View.GONE : View.VISIBLE);
        if (!fromUser && !TextUtils.isEmpty(message.getAvatarUrl())) {
            holder.avatar.setImageUri(UriUtil.toUri(message.getAvatarUrl()))
                    .setPlaceholderResId(R.drawable.place_holder_normal)
                    .roundAsCircle()
                    .loadImage();
        }

        ChatBotMessage.Content content = message.getContent();
        if (content == null) {
            holder.textView.setVisibility(View.GONE);
        } else {
            holder.textView.setVisibility(View.VISIBLE);
            final ChatBotMessage.Audio audio = content.getAudio();
            String text = content.getText() == null ? "" : content.getText();
            if (audio != null) {
                text = (message.isPlaying() ? "■ " : "▶ ") + audio.getDuration() + "\"  " + text;
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The message's own voice goes through the same path as an option,
                        // with no option id.
                        if (listener != null) {
                            listener.onOptionSelected(message.getMessageId(), null,
                                    new ChatBotOptionData.Option("", message.getContent().getText(),
                                            audio.getAudioUrl(), message.isPlaying()));
                        }
                    }
                });
            } else {
                holder.textView.setOnClickListener(null);
                holder.textView.setClickable(false);
            }
            holder.textView.setText(text);
            holder.textView.setTextColor(fromUser ? config.userTextColor : config.botTextColor);
            holder.textView.setBackground(DrawableUtil.createRoundRect(holder.itemView.getContext(),
                    fromUser ? config.userBubbleColor : config.botBubbleColor, 12));
        }

        holder.optionLayout.removeAllViews();
        ChatBotOptionData optionData = message.getOptions();
        if (optionData == null) {
            holder.optionLayout.setVisibility(View.GONE);
            return;
        }
        holder.optionLayout.setVisibility(View.VISIBLE);
        for (final ChatBotOptionData.Option option : optionData.getOptions()) {
            holder.optionLayout.addView(createOptionView(holder.itemView.getContext(), message, option));
        }
    }

    private View createOptionView(Context context, final ChatBotMessage message, final ChatBotOptionData.Option option) {
        int padding = DisplayUtils.dp2px(context, 10);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setBackground(DrawableUtil.createRoundRect(context, config.optionColor, 12));
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = DisplayUtils.dp2px(context, 6);
        row.setLayoutParams(rowParams);

        TextView textView = new TextView(context);
        textView.setTextColor(config.botTextColor);
        textView.setText(option.getText());
        row.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionClick(message.getMessageId(), option.getOptionId());
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && option.getText() != null) {
                    listener.onOptionLongClick(message.getMessageId(), option.getText());
                }
                return true;
            }
        });

        if (!TextUtils.isEmpty(option.getAudioUrl())) {
            TextView playView = new TextView(context);
            playView.setTextColor(config.botTextColor);
            playView.setPadding(padding, 0, 0, 0);
            playView.setText(option.isPlaying() ? "■" : "▶");
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOptionSelected(message.getMessageId(), option.getOptionId(), option);
                    }
                }
            });
            row.addView(playView);
        }
        return row;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final LinearLayout root;
        final PaintView avatar;
        final TextView textView;
        final LinearLayout optionLayout;

        Holder(Context context) {
            super(new LinearLayout(context));
            root = (LinearLayout) itemView;
            int padding = DisplayUtils.dp2px(context, 8);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setPadding(padding, padding, padding, padding);
            root.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            int avatarSize = DisplayUtils.dp2px(context, 36);
            avatar = new PaintView(context);
            avatar.applyScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            avatarParams.rightMargin = padding;
            root.addView(avatar, avatarParams);

            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            root.addView(body, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            textView = new TextView(context);
            textView.setPadding(padding + padding / 2, padding, padding + padding / 2, padding);
            textView.setTextSize(15);
            body.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            optionLayout = new LinearLayout(context);
            optionLayout.setOrientation(LinearLayout.VERTICAL);
            body.addView(optionLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
