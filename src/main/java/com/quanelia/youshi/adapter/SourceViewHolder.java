/*
 * Holds the three text views of one source row and fills them from a SourceEntry: the source name,
 * the subject's Chinese label and a ratio of best answers to questions.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.micquestion.SourceEntry;

class SourceViewHolder extends RecyclerView.ViewHolder {
    Context context;
    TextView nameView, sourceView, answerCountView;
    final SourceAdapter adapter;

    public SourceViewHolder(SourceAdapter adapter, Context context, View view) {
        super(view);
        this.adapter = adapter;
        this.context = context;
        nameView = (TextView) view.findViewById(R.id.name);
        sourceView = (TextView) view.findViewById(R.id.source_name);
        answerCountView = (TextView) view.findViewById(R.id.answer_count);
    }

    public void bind(SourceEntry data) {
        nameView.setText(data.sourceName);
        sourceView.setText(data.subjectChinese);
        // Both counts are formatted with %s; for example, isBests 3 and questions 10 show "3/10",
        // and a null value shows as "null".
        answerCountView.setText(String.format("%s/%s", data.isBests, data.questions));
    }
}
