package com.quanelia.youshi;

import android.net.Uri;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.micquestion.MicEntry;

/**
 * Cover and score of one answer; a tap plays its micro class.
 */
class AnswerViewHolder extends ViewHolder implements View.OnClickListener {

  private final AnswerAdapter adapter;
  final ImageView coverImage;
  final TextView scoreText;
  private MicEntry entry;

  AnswerViewHolder(AnswerAdapter adapter, View itemView) {
    super(itemView);
    this.adapter = adapter;
    coverImage = (ImageView) itemView.findViewById(R.id.image);
    scoreText = (TextView) itemView.findViewById(R.id.descTv);
    itemView.setOnClickListener(this);
  }

  void bind(MicEntry entry) {
    this.entry = entry;
    scoreText.setText(adapter.activity.getString(R.string.user_center_mic_format, entry.plays, entry.score, entry.praises));
    if (TextUtils.isEmpty(entry.micImg)) {
      coverImage.setImageResource(R.drawable.default_image);
    } else {
      Picasso.with(adapter.activity).load(entry.micImg).placeholder(R.drawable.default_image)
          .error(R.drawable.default_error_image).into(coverImage);
    }
  }

  @Override
  public void onClick(View v) {
    if (entry != null && !TextUtils.isEmpty(entry.weikePath)) {
      adapter.activity.startActivity(MicroClassPlayerActivity.newIntent(adapter.activity,
          MicroClassPlayerActivity.FLAG.NORMAL, entry.sourceName, Uri.parse(entry.weikePath), "", entry.micImg));
    }
  }
}
