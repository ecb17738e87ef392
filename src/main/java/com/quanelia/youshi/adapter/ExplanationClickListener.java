/*
 * Handles clicks on one question card, shared by the card, answer and share views of an
 * ExplanationViewHolder and told apart by view id. A card click opens the item detail screen. An
 * answer click stores the entry's subject and topic on the hosting screen and starts recording for
 * a result.
 */
package com.quanelia.youshi.adapter;

import android.app.Activity;
import android.view.View;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.micquestion.QuestionParser;
import com.quanelia.youshi.MicroClassRecordActivity;
import com.quanelia.youshi.MicroExplanationDetailActivity;
import com.quanelia.youshi.MicroExplanationItemDetailActivity;

class ExplanationClickListener implements View.OnClickListener {
    final ExplanationViewHolder holder;
    final QuestionParser.QuestionEntry entry;

    ExplanationClickListener(ExplanationViewHolder holder, QuestionParser.QuestionEntry entry) {
        this.holder = holder;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_view:
                // The best flag is passed as a boolean that is true only for the string "1".
                holder.adapter.context.startActivity(MicroExplanationItemDetailActivity.newIntent(holder.adapter.context,
                        holder.adapter.questionId,entry.sourceId,entry.questionId,entry.content, entry.answerCount, "1".equals(entry.isBest)));
                break;
            // Requires the adapter's context to be a MicroExplanationDetailActivity, or these
            // casts throw. The result returns to that activity under request code 1234.
            case R.id.action_answer:
                ((MicroExplanationDetailActivity)holder.adapter.context).setSubject(entry.questionId);
                ((MicroExplanationDetailActivity)holder.adapter.context).setTopic(entry.questionSequence);
                ((Activity)holder.adapter.context)
                        .startActivityForResult(MicroClassRecordActivity.createIntent(holder.adapter.context,
                        entry.questionId,"http://questions.example",entry.content),1234);
            break;
            default:
                break;
        }
    }
}
