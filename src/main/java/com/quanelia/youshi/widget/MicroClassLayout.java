/*
 * Card for one micro-lesson entry. bindEntry fills the name, creator and cover image, picks a
 * popup menu from the entry's owner flag and whether its path is on the web, and wires click
 * listeners for the card and the menu button. The cover loads through Picasso into one reused
 * target, and applyPalette tints the card, texts and icons from a bitmap. playEntry opens the
 * player for an entry, and the static share helpers build and show a share dialog. Child views are
 * looked up in onFinishInflate, so binding relies on that having run.
 */
package com.quanelia.youshi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.ColorScheme;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.share.MobShare;
import com.quanelia.youshi.MicroClassPlayerActivity;
import com.quanelia.youshi.util.PaletteGenerator;
import com.quanelia.zenolib.provider.ZenoContract;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class MicroClassLayout extends RelativeLayout {

    TextView nameText;

    TextView creatorText;

    ImageView icon;

    ImageButton menuButton;

    CardView baseCard;

    ImageView playButton;

    /**
     * There is one target per layout, so a new setImage can cancel a request still pending for an
     * earlier entry.
     */
    private Target imageTarget = new BitmapLoadTarget(this);

    ZenoAccount account;

    PopupMenu popupMenu;

    Picasso picasso;

    public MicroClassLayout(Context context) {
        this(context, null);
    }

    public MicroClassLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroClassLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        picasso = Picasso.with(context);
        inflate(context, R.layout.weike_grid_item, this);
        // The account is read once, when the layout is built.
        account = AccountStoreImpl.newInstance(getContext()).getDefaultAccountInfo();
    }

    public static void shareLesson(Context context, String title, String sharedUrl, String lessonName) {
        // The share text is a fixed prefix plus the lesson name (nothing when the name is empty),
        // then a space and the URL; the same URL is also passed as the link.
        String shareContent = "我分享了一段精彩的微课:" + (TextUtils.isEmpty(lessonName) ? "" : lessonName);
        showShareDialog(context, shareContent + " " + sharedUrl, sharedUrl, title);
    }

    void applyPalette(Bitmap coverImage) {
        // Builds a color scheme from the bitmap. Its background goes to the card, its title and
        // body colors to the name and creator texts, and its icon color tints both buttons.
        PaletteGenerator generator = new PaletteGenerator(coverImage);
        ColorScheme scheme = generator.getPalette();
        baseCard.setCardBackgroundColor(scheme.backgroundColor);
        nameText.setTextColor(scheme.titleTextColor);
        creatorText.setTextColor(scheme.bodyTextColor);
        playButton.setColorFilter(scheme.iconColor);
        menuButton.setColorFilter(scheme.iconColor);
    }

    /**
     * Show the share dialog.
     */
    public static void showShareDialog(Context context, String sharetext, String sharedUrl, String title) {
        MobShare share = new MobShare();
        share.disableSso();
        share.setNotification(R.drawable.ic_launcher, context.getResources().getString(R.string.app_name));
        share.setDialogTitle(context.getResources().getString(R.string.share));
        // The shared URL serves as both the title link and the content link.
        share.setTitleUrl(sharedUrl);
        share.setText(sharetext);
        share.setTitle(title);
        share.setUrl(sharedUrl);
        share.setComment("我分享了一段精彩的微课");
        share.setAppName(context.getResources().getString(R.string.app_name));
        share.setSite(context.getResources().getString(R.string.app_name));
        share.setSiteUrl("http://www.lessons.example");
        share.setDialogMode();
        share.disableSso();
        share.show(context);
    }

    public void bindEntry(final ZenoContract.MicroClassEntry entry) {
        // A new menu is made on each bind, so inflating does not add to the items of an earlier
        // entry.
        popupMenu = new PopupMenu(getContext(), menuButton);

        setImage(entry.coverImage);
        setFullName(entry.fullName);
        setFileName(entry.fileName);
        Uri weikeUri = Uri.parse(entry.weikePath);
        // startsWith("http") matches both http and https schemes.
        boolean isOnWeb = weikeUri.getScheme().startsWith("http");
        // MINE picks the uploaded menu for a web path and the local menu otherwise; RECOMMEND,
        // UPLOADED and a null flag all get the web menu.
        if (entry.flag != null) {
            switch (entry.flag) {
                case MINE:
                    if (isOnWeb) {
                        popupMenu.inflate(R.menu.microclass_uploaded_action_menu);
                    } else {
                        popupMenu.inflate(R.menu.microclass_local_action_menu);
                    }
                    break;
                case RECOMMEND:
                    popupMenu.inflate(R.menu.microclass_web_action_menu);
                    break;
                case UPLOADED:
                    popupMenu.inflate(R.menu.microclass_web_action_menu);
                    break;
            }
        } else {
            popupMenu.inflate(R.menu.microclass_web_action_menu);
        }
        popupMenu.setOnMenuItemClickListener(new MicroClassMenuListener(this, entry));
        this.findViewById(R.id.weike_base_layout).setOnClickListener(new MicroClassItemClickListener(this, entry));
        this.findViewById(R.id.weike_menu_btn).setOnClickListener(new MoreButtonClickListener(this));

    }

    public void playEntry(ZenoContract.MicroClassEntry entry) {

        String weiketopic = null;
        // A web path gets a topic from its last segment without the extension, so a path ending in
        // /a/lesson01.mp4 gives lesson01. When the last dot comes before the last slash, for
        // example a dot only in the host, the topic runs to the end of the path. A local path
        // passes a null topic.
        if (Uri.parse(entry.weikePath).getScheme().contains("http")) {
            int topicStart = entry.weikePath.lastIndexOf("/") + 1;
            int topicEnd = entry.weikePath.lastIndexOf(".");
            weiketopic = entry.weikePath.substring(topicStart, topicEnd < topicStart ? entry.weikePath.length() : topicEnd);
        }
        getContext().startActivity(MicroClassPlayerActivity.newIntent(getContext(), MicroClassPlayerActivity.FLAG.NORMAL
                , entry.fileName, Uri.parse(entry.weikePath), weiketopic, entry.coverImage));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up here; until then, the setters and bindEntry would find these
        // fields null.
        icon = (ImageView) findViewById(R.id.weike_icon);
        nameText = (TextView) findViewById(R.id.weike_name);
        creatorText = (TextView) findViewById(R.id.weike_creater_name);
        menuButton = (ImageButton) findViewById(R.id.weike_menu_btn);
        playButton = (ImageView) findViewById(R.id.weike_play_button);
        baseCard = (CardView) findViewById(R.id.weike_base_layout);
    }

    public void setFileName(String name) {
        nameText.setText(name);
    }

    public void setFullName(String name) {
        creatorText.setText(name);
    }

    public void setImage(String imageUrl) {
        // The previous request on the shared target is cancelled first, so a slower earlier load
        // cannot land after this one. The placeholder shows while loading, and the error image
        // shows on failure.
        picasso.cancelRequest(imageTarget);
        picasso.load(imageUrl)
                .error(R.drawable.default_error_image)
                .placeholder(R.drawable.default_image)
                .into(imageTarget);
    }

}
