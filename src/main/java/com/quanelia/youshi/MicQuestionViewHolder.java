/*
 * Holds the views of one row and fills them from a MicEntry in one of two shapes, chosen by the
 * adapter's LQType. LQ_TYPE rows have title, score and time texts and can also act as the bold
 * header row. Other rows show an image loaded with Picasso, a formatted summary and the time, plus
 * a card that opens the player when clicked.
 */
package com.quanelia.youshi;

import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.micquestion.MicEntry;
import com.velbetor.youshi.lib.request.micquestion.MicQuestionClient.LQType;
import com.squareup.picasso.Picasso;

/**
 * 微课问题列表的holder
 */
class MicQuestionViewHolder extends ViewHolder {

  final MicQuestionAdapter adapter;
  TextView titleText;//title
  TextView scoreText;//分数
  TextView timeText;//时间
  ImageView imageView;//image
  CardView cardView;

  public MicQuestionViewHolder(MicQuestionAdapter adapter, View itemView) {
    super(itemView);
    this.adapter = adapter;

    // Only the views for this type are looked up and the rest stay null. showHeader and the LQ
    // branch of bind therefore rely on the adapter being LQ_TYPE.
    if (adapter.type == LQType.LQ_TYPE) {
      titleText = (TextView) itemView.findViewById(R.id.info_title);
      scoreText = (TextView) itemView.findViewById(R.id.scroe_title);
      timeText = (TextView) itemView.findViewById(R.id.time_title);
    } else {
      titleText = (TextView) itemView.findViewById(R.id.descTv);
      timeText = (TextView) itemView.findViewById(R.id.timeTv);
      imageView = (ImageView) itemView.findViewById(R.id.image);
      cardView = (CardView) itemView.findViewById(R.id.card_view);
    }
  }

  /**
   * 显示表头
   */
  public void showHeader() {
    titleText.setText("详情");
    titleText.setTypeface(Typeface.DEFAULT_BOLD);

    scoreText.setText("LQ值");
    scoreText.setTypeface(Typeface.DEFAULT_BOLD);

    timeText.setText("时间");
    timeText.setTypeface(Typeface.DEFAULT_BOLD);
  }

  /**
   * 绑定数据
   */
  public void bind(MicEntry entry) {
    if (adapter.type == LQType.LQ_TYPE) {
      titleText.setText(entry.type);
      // Typefaces are reset to normal because a recycled view may have shown the bold header
      // before.
      titleText.setTypeface(Typeface.DEFAULT);

      scoreText.setText(entry.score);
      scoreText.setTypeface(Typeface.DEFAULT);

      timeText.setText(entry.createTime);
      timeText.setTypeface(Typeface.DEFAULT);
    } else {
      Picasso.with(
          adapter.fragment.getActivity())
          .load(entry.micImg)
          .error(R.drawable.default_error_image)
          .placeholder(R.drawable.default_image)
          .into(imageView);
      // The summary is filled from a format resource with plays, score and praises, in that order.
      titleText.setText(adapter.fragment.getString(R.string.user_center_mic_format, entry.plays, entry.score, entry.praises));
      timeText.setText(entry.createTime);
      // A new listener is set on every bind, so a recycled card opens the entry it now shows.
      cardView.setOnClickListener(new MicQuestionClickListener(this, entry));
    }
  }
}
