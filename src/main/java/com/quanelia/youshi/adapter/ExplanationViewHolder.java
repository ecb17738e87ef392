/*
 * Shows one question entry as a card with its HTML content in a WebView, an answer count, a
 * finished marker and a horizontal list of best answers. Each bind creates one click listener that
 * covers the card, answer and share views. The entry's isBest string drives the state: "1" shows
 * the best answers and the marker, and "0" enables answering.
 */
package com.quanelia.youshi.adapter;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.micquestion.QuestionParser;

class ExplanationViewHolder extends RecyclerView.ViewHolder {
     FrameLayout answerAction, shareAction, cardView;
     WebView contentView;
     RecyclerView recyclerView;
     TextView answerCountView;
     ImageView finishImage;
    final ExplanationAdapter adapter;

    public ExplanationViewHolder(ExplanationAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        cardView = (FrameLayout) itemView.findViewById(R.id.card_view);
        contentView = (WebView) itemView.findViewById(R.id.question_content);
        answerAction = (FrameLayout) itemView.findViewById(R.id.action_answer);
        shareAction = (FrameLayout) itemView.findViewById(R.id.action_share);
        answerCountView = (TextView) itemView.findViewById(R.id.answer_count);
        finishImage = (ImageView) itemView.findViewById(R.id.isFinishImage);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        // The nested list scrolls horizontally and gets its BestAnswerAdapter once, here; bind
        // only replaces that adapter's items.
        recyclerView.setLayoutManager(new LinearLayoutManager(adapter.context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new BestAnswerAdapter(adapter));
        contentView.setBackgroundColor(Color.TRANSPARENT);
        contentView.getSettings().setJavaScriptEnabled(true);
    }

    public void bind(QuestionParser.QuestionEntry data) {
        // Any value other than "0", including null, disables the answer button.
        answerAction.setEnabled("0".equals(data.isBest));
        // Loading a blank page first clears the HTML left from the entry this recycled holder
        // showed before. The height is then set back to wrap content so the view sizes itself to
        // the new page rather than keeping the old page's height.
        contentView.loadUrl("about:blank");
        contentView.getLayoutParams().height = 0;
        contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView.loadDataWithBaseURL("http://questions.example", data.content, "text/html", "utf-8", null);
        ExplanationClickListener listener = new ExplanationClickListener(this,data);
        cardView.setOnClickListener(listener);
        shareAction.setOnClickListener(listener);
        answerAction.setOnClickListener(listener);
        recyclerView.setVisibility("1".equals(data.isBest) ? View.VISIBLE : View.GONE);
        if ("1".equals(data.isBest))
            ((BestAnswerAdapter) recyclerView.getAdapter()).setItems(data.bestAnswers);
        finishImage.setVisibility("1".equals(data.isBest) ? View.VISIBLE : View.GONE);
        answerCountView.setText(String.format("有%s个人回答", data.answerCount));
    }
}
