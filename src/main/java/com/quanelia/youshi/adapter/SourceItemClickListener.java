/*
 * Opens the micro explanation detail screen for one question source, passing its name, id and
 * subject and launching from the adapter's context. The entry is captured at bind time, so a click
 * uses that row's data.
 */
package com.quanelia.youshi.adapter;

import android.view.View;

import com.velbetor.youshi.lib.request.micquestion.SourceEntry;
import com.quanelia.youshi.MicroExplanationDetailActivity;

class SourceItemClickListener implements View.OnClickListener {
    final SourceAdapter adapter;
    final SourceEntry question;

    SourceItemClickListener(SourceAdapter adapter, SourceEntry question) {
        this.adapter = adapter;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        adapter.context.startActivity(MicroExplanationDetailActivity.createIntent(adapter.context,question.sourceName,question.sourceId,question.subject));
    }
}
