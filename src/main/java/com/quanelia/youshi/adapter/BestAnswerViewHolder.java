/*
 * Caches the avatar image and answer-time text of one best-answer row. bind loads the avatar with
 * Picasso and sets the time text, using the ExplanationAdapter's context, which it reaches through
 * the owning BestAnswerAdapter.
 */
package com.quanelia.youshi.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.micquestion.QuestionParser;
import com.squareup.picasso.Picasso;

class BestAnswerViewHolder extends RecyclerView.ViewHolder {

    ImageView headImage;
    TextView answerTime;

    final BestAnswerAdapter adapter;

    public BestAnswerViewHolder(BestAnswerAdapter parent, View itemView) {
        super(itemView);
        this.adapter = parent;
        headImage = (ImageView) itemView.findViewById(R.id.head_image);
        answerTime = (TextView) itemView.findViewById(R.id.answer_time);
    }

    public void bind(QuestionParser.QuestionBestAnswerEntry item) {

        // The same default image is both the placeholder and the error image, so a recycled row
        // drops the previous avatar while loading and shows the default if loading fails.
        Picasso.with(adapter.parent.context)
                .load(item.avatarUrl)
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(headImage);
        answerTime.setText(item.answerTime);
    }

}
