/*
 * Opens the micro-class player for one MicEntry when its card is clicked. The intent is started
 * from the adapter's fragment.
 */
package com.quanelia.youshi;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velbetor.youshi.lib.request.micquestion.MicEntry;

class MicQuestionClickListener implements View.OnClickListener {

  private final MicQuestionViewHolder holder;
  final MicEntry question;

  MicQuestionClickListener(MicQuestionViewHolder holder, MicEntry question) {
    super();
    this.holder = holder;
    this.question = question;
  }

  @Override
  public void onClick(View v) {
    // Only the entry's weikePath is used, parsed as a Uri under the NORMAL flag. The other string
    // arguments are empty.
    Intent intent = MicroClassPlayerActivity.newIntent(v.getContext(), MicroClassPlayerActivity.FLAG.NORMAL, "",
        Uri.parse(question.weikePath), "", "");
    holder.adapter.fragment.startActivity(intent);
  }
}
