package com.quanelia.youshi;

import com.android.volley.Response;
import com.velbetor.youshi.lib.request.micquestion.MicEntry;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the answers of the question into the three rows: type "1" is a best answer, type "2"
 * one of the user's own, anything else another user's.
 */
class QuestionSuccessListener implements Response.Listener {
    final MicroExplanationItemDetailActivity activity;

    QuestionSuccessListener(MicroExplanationItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        List<MicEntry> best = new ArrayList<>();
        List<MicEntry> mine = new ArrayList<>();
        List<MicEntry> other = new ArrayList<>();
        if (response != null) {
            for (Object item : (List) response) {
                MicEntry entry = (MicEntry) item;
                if ("1".equals(entry.type)) {
                    best.add(entry);
                } else if ("2".equals(entry.type)) {
                    mine.add(entry);
                } else {
                    other.add(entry);
                }
            }
        }
        ((AnswerAdapter) activity.bestRecyclerView.getAdapter()).setItems(best);
        ((AnswerAdapter) activity.mineRecyclerView.getAdapter()).setItems(mine);
        ((AnswerAdapter) activity.otherRecyclerView.getAdapter()).setItems(other);
        activity.setContentType(ContentType.Normal);
    }
}
