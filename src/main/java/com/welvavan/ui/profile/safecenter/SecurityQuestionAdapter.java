/*
 * Shows each security question title in a RecyclerView row and reports a tapped row's position
 * through the inherited swipeListener's onItemChanged. It stores the list passed in, so the item
 * count and titles follow later changes to that list.
 */
package com.welvavan.ui.profile.safecenter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.data.profile.safecenter.SecurityQuestion;
import com.welvavan.widget.listview.BaseRecyclerAdapter;
import com.simple.colorful.ThemeUtils;

import java.util.List;

public class SecurityQuestionAdapter extends BaseRecyclerAdapter<SecurityQuestionAdapter.SecurityQuestionViewHolder> {
    private List<SecurityQuestion> questions;

    static class SecurityQuestionViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;

        public SecurityQuestionViewHolder(View itemView) {
            super(itemView);

            questionText = (TextView) itemView.findViewById(R.id.tv_question);
        }
    }

    public SecurityQuestionAdapter(List<SecurityQuestion> questions) {
        this.questions = questions;
    }

    @Override
    public SecurityQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SecurityQuestionViewHolder(inflateItem(R.layout.item_security_question, parent));
    }

    @Override
    public void onBindViewHolder(final SecurityQuestionViewHolder holder, final int position) {
        holder.questionText.setText(questions.get(position).title);

        // Night mode changes only the text colour; in day mode the layout colour stays.
        if (ThemeUtils.isNightMode()) {
            holder.questionText.setTextColor(Color.parseColor("#969696"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the reported index is the holder's
                // current position rather than the one it had when it was bound.
                swipeListener.onItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

}
