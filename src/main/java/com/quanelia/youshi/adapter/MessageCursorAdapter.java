/*
 * Renders chat messages from a cursor into send or receive bubble layouts, chosen per row by
 * comparing its fromId with the current user's id. newView inflates the layout and stores its
 * child views in a MessageViewHolder tag. bindView reads the row's columns, parses the message
 * JSON, hides the optional views, then fills the bubble by entry type and attaches long-click,
 * click, resend and avatar listeners. Voice playback lives in static fields, so one clip plays at
 * a time across all instances. The constructor starts a speech synthesizer and a handler thread
 * that release() must tear down.
 */
package com.quanelia.youshi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.message.struct_v3.FileEntry;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.ImageEntry;
import com.velbetor.youshi.lib.message.struct_v3.MessageEntry;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.MicroClassEntry;
import com.velbetor.youshi.lib.message.struct_v3.TextEntry;
import com.velbetor.youshi.lib.message.struct_v3.VoiceEntry;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.util.ColorScheme;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.google.common.base.Objects;
import com.iflytek.cloud.SpeechSynthesizer;
import com.quanelia.youshi.util.DateUtil;
import com.quanelia.youshi.view.ChatVoiceImageView;
import com.quanelia.youshi.view.MessagePopLayout;
import com.quanelia.zenolib.drawable.ChatItemDrawable;
import com.quanelia.zenolib.drawable.TintedBitmapDrawable;
import com.quanelia.zenolib.util.BitmapCache;
import com.quanelia.zenolib.util.DensityUtil;
import com.quanelia.zenolib.util.DownloadTask;
import com.quanelia.zenolib.util.HttpCache;
import com.quanelia.zenolib.util.UrlUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class MessageCursorAdapter extends CursorAdapter {
    Fragment fragment;
    String         logTag         = "MessageCursorAdapter";
    /**
     * Shared by every instance; togglePlayback creates it, and stops, releases and nulls it.
     */
    public static MediaPlayer mediaPlayer;
    ArrayList<String> extraItems  = new ArrayList<String>();
    /**
     * Holds only the most recent voice download started by playVoice.
     */
    public static DownloadTask loadingTask = null;
    Bitmap defaultAvatar;
    /**
     * Null means default colors: the colorPrimary resource for bubbles and white for text and
     * voice icons.
     */
    private ColorScheme colorTheme   = null;
    SpeechSynthesizer speechSynthesizer;
    Handler ttsHandler;
    /**
     * Last speech job posted to ttsHandler; release() removes it before quitting the looper.
     */
    SpeechPlayer pendingRunnable;
    /**
     * Read once here; getItemViewType parses its user id as an int for every row.
     */
    ZenoAccount currentUser;
    // the context, visible to this package's click listeners (CursorAdapter's is protected)
    Context mContext;

    /**
     * Starts with no cursor and auto-requery on, so rows appear only once a cursor is swapped in.
     */
    public MessageCursorAdapter(Fragment f) {
        super(f.getActivity(), null, true);
        this.mContext = f.getActivity();
        this.currentUser = AccountStoreImpl.newInstance(f.getActivity()).getDefaultAccountInfo();
        this.defaultAvatar = BitmapFactory.decodeResource(f.getResources(), R.drawable.default_source_pic);
        this.fragment = f;
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(f.getActivity(), new SpeechInitListener(this));

        // Speech work runs on this thread's looper, which lives until release() quits it.
        HandlerThread thread = new HandlerThread("tts");
        thread.start();
        ttsHandler = new Handler(thread.getLooper());
    }

    /**
     * Rebinds a possibly recycled row, so text, content, voice and icon views are hidden first to
     * keep a previous message's content from showing.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public void bindView(View paramView, Context paramContext, Cursor cursor) {
        MessageCursorAdapter paramContext1 = this;
        MessageViewHolder holder = (MessageViewHolder) paramView.getTag();
        AQuery mQuery = new AQuery(paramView);

                int messageId = cursor.getInt(cursor.getColumnIndex("_id"));
        int messageTypeValue = cursor.getInt(
                cursor.getColumnIndex("messageType"));
        MessageType messageType = MessageType.fromOrdinal(messageTypeValue);
        boolean isGroupMessage = messageType == MessageType.group;
        int messageStatus = cursor.getInt(cursor.getColumnIndex("messageStatus"));
        MessageTable.Status sendingStatus = MessageTable.Status
                .fromOrdinal(messageStatus);

        // Direction comes from getItemViewType, which moves the cursor to the position it already
        // holds.
        boolean isMsgFrom = false;
        if(ViewType.fromOrdinal(getItemViewType(cursor.getPosition())) == ViewType.RECEIVE)
            isMsgFrom = true;
        
        // A gender value of 1 marks the sender as male; it is only passed on to the long-click
        // listener.
        boolean isMale = cursor.getInt(cursor.getColumnIndex("gender")) == 1;

        String messageJson = cursor.getString(cursor
                .getColumnIndex("message"));
        FormatMessage formatMessage = new FormatMessage();
        formatMessage.parse(messageJson);
        String userId = cursor.getString(cursor.getColumnIndex("goalId"));

        final String guid = cursor.getString(cursor.getColumnIndex("guid"));

        // With a theme, received bubbles use the primary color and sent ones the secondary color,
        // while text and voice icons take the other one so they contrast with the bubble.
        final int colorPrimary;
        if (colorTheme == null) {
            colorPrimary = paramContext.getResources().getColor(R.color.colorPrimary);
        } else {
            if (isMsgFrom)
                colorPrimary = colorTheme.primaryColor;
            else
                colorPrimary = colorTheme.secondaryColor;
        }

        // Stored in seconds; multiplied by 1000 below for the formatter.
        long timeSeconds = cursor.getLong(cursor.getColumnIndex("messageTime"));
        holder.timeText.setAutoLinkMask(0xf);
        holder.timeText.setVisibility(View.GONE);
        holder.contentText.setVisibility(View.GONE);
        holder.voiceImage.setVisibility(View.GONE);
        mQuery.id(R.id.message_icon).visibility(View.GONE);

        holder.infoText.setVisibility(View.VISIBLE);
        holder.infoText.setText(DateUtil.formatRelativeTime(
                (long) timeSeconds * 1000,
                mContext.getString(R.string.same_day_format),
                mContext.getString(R.string.same_month_format),
                mContext.getString(R.string.same_year_format),
                mContext.getString(R.string.default_format)));

        // Reset because the voice case widens this view, which a recycled row would otherwise
        // keep.
        holder.voiceImage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Listeners are created fresh on each bind so they capture this row's message, guid and
        // direction.
        View.OnLongClickListener longClickListener = new MessageLongClickListener(paramContext1, formatMessage, guid, isMsgFrom, isGroupMessage, isMale, paramContext);
        holder.popLayout.setOnLongClickListener(longClickListener);
        holder.timeText.setOnLongClickListener(longClickListener);
        holder.popLayout.setOnClickListener(new ImageMessageClickListener(paramContext1, formatMessage, holder, guid, userId, messageType));
        switch (formatMessage.getEntry().type) {
            case image:
                ImageEntry imageEntry = (ImageEntry) formatMessage.getEntry();
                // Local file URIs are decoded directly; remote images try AQuery's memory cache,
                // then its disk cache file, and only then a Picasso load whose target is given
                // that cache file.
                Uri url = Uri.parse(UrlUtil.resolveUrl(imageEntry.url));
                if (Objects.equal(url.getScheme(), "file")) {
                    holder.popLayout.setBitmap(BitmapFactory.decodeFile(url.getPath()));
                } else {
                    if (mQuery.getCachedImage(UrlUtil.cacheUrl(imageEntry.url)) != null) {
                        holder.popLayout.setBitmap(mQuery.getCachedImage(UrlUtil.cacheUrl(imageEntry.url)));
                    } else {
                        File f = com.androidquery.util.AQUtility.getCacheFile(com.androidquery.util.AQUtility.getCacheDir(paramContext), url.toString());
                        if (f != null && f.exists()){
                            holder.popLayout.setBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
                        } else
                        Picasso.with(paramContext).load(url).into(new ChatAvatarTarget(paramContext1, holder, paramContext, f));
                    }
                }
                break;
            case text:
                int textColor;
                TextEntry tmpMember = (TextEntry) formatMessage.getEntry();
                holder.timeText.setEnabled(true);
                holder.popLayout.setColor(colorPrimary);
                if (colorTheme == null)
                    textColor = Color.WHITE;
                else if (isMsgFrom)
                    textColor = colorTheme.secondaryColor;
                else
                    textColor = colorTheme.primaryColor;

                ((AQuery)((AQuery)((AQuery) mQuery.id(holder.timeText)).textColor(textColor)).text((CharSequence)tmpMember.text)).visible();
                break;
            case file:
                FileEntry fileEntry = (FileEntry) formatMessage.getEntry();
                mQuery.id(R.id.message_icon).visibility(View.VISIBLE);
                mQuery.id(R.id.message_icon).getImageView().setImageDrawable(TintedBitmapDrawable.fromColor(mContext.getResources(), R.drawable.ic_action_assignment, Color.BLACK));
                String name = FilenameUtils.getBaseName(fileEntry.name);
                // An empty name gives an empty type and so the generic icon; the extension is
                // lower-cased first, so "Report.PDF" gets the pdf icon.
                String type = TextUtils.isEmpty(fileEntry.name) ? "" : FilenameUtils.getExtension(fileEntry.name).toLowerCase();
                    if ("pdf".equals(type)) {
                        mQuery.id(R.id.message_icon).image(R.drawable.pdf);
                    } else if ("doc".equals(type) || "docx".equals(type)) {
                        mQuery.id(R.id.message_icon).image(R.drawable.doc);
                    } else if ("ppt".equals(type) || "pptx".equals(type)) {
                        mQuery.id(R.id.message_icon).image(R.drawable.ppt);
                    } else if ("xls".equals(type) || "xlsx".equals(type)) {
                        mQuery.id(R.id.message_icon).image(R.drawable.xls);
                    } else if ("zip".equals(type)) {
                        mQuery.id(R.id.message_icon).image(R.drawable.zip);
                    } else if ("txt".equals(type)) {
                        mQuery.id(R.id.message_icon).image(R.drawable.txt);
                    } else if("mp3".equals(type)){
                        mQuery.id(R.id.message_icon).image(R.drawable.audio);
                    } else if("wav".equals(type)){
                        mQuery.id(R.id.message_icon).image(R.drawable.audio);
                    } else if("aac".equals(type)){
                        mQuery.id(R.id.message_icon).image(R.drawable.audio);
                    } else if("mp4".equals(type)){
                        mQuery.id(R.id.message_icon).image(R.drawable.video);
                    } else if("wxr".equals(type)) {
                        mQuery.id(R.id.message_icon).image(R.drawable.wxr);
                    } else if("jpeg".equals(type)){
                        mQuery.id(R.id.message_icon).image(R.drawable.image);
                    } else if("jpg".equals(type)){
                        mQuery.id(R.id.message_icon).image(R.drawable.image);
                    } else if("png".equals(type)){
                        mQuery.id(R.id.message_icon).image(R.drawable.image);
                    }  else {
                        mQuery.id(R.id.message_icon).image(R.drawable.other);
                    }
                    // Auto-linking is turned off so the file name shows as plain text.
                    mQuery.id(holder.timeText).getTextView().setAutoLinkMask(0);
                    ((AQuery)((AQuery)((AQuery)mQuery.id(holder.timeText)).
                            textColor(Color.BLACK)).text(TextUtils.isEmpty(fileEntry.name) ? (CharSequence) (TextUtils.isEmpty(type) ? name : name + "." + type) : (CharSequence) fileEntry.name)).visible();
                // File bubbles always use the chrome background color, whatever the theme.
                holder.popLayout.setColor(paramContext.getResources().getColor(R.color.chrome_background));
                break;
            case microClass:
                mQuery.id(R.id.message_icon).visibility(View.VISIBLE);
                mQuery.id(R.id.message_icon).image(R.drawable.ic_weike_play_over_video);
                // Micro-class covers follow the same file, memory-cache, disk-cache, then Picasso
                // order as images, with a play overlay icon.
                MicroClassEntry microClassEntry = (MicroClassEntry) formatMessage.getEntry();
                Uri microClassUrl = Uri.parse(UrlUtil.resolveUrl(microClassEntry.coverUrl));
                if (Objects.equal(microClassUrl.getScheme(), "file")) {
                    holder.popLayout.setBitmap(BitmapFactory.decodeFile(microClassUrl.getPath()));
                } else {
                    if (mQuery.getCachedImage(UrlUtil.cacheUrl(microClassEntry.coverUrl)) != null) {
                        holder.popLayout.setBitmap(mQuery.getCachedImage(UrlUtil.cacheUrl(microClassEntry.coverUrl)));
                    } else {
                        File f = com.androidquery.util.AQUtility.getCacheFile(com.androidquery.util.AQUtility.getCacheDir(paramContext), microClassUrl.toString());
                        if (f != null && f.exists()){
                            holder.popLayout.setBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
                        } else
                        Picasso.with(paramContext).load(microClassUrl).into(new ChatImageTarget(paramContext1, holder, paramContext, f));
                    }
                }
                break;
            case voice:
                VoiceEntry voiceEntry = (VoiceEntry) formatMessage.getEntry();
                holder.popLayout.setColor(colorPrimary);
                int audioColor;
                if (colorTheme == null)
                    audioColor = Color.WHITE;
                else if (isMsgFrom)
                    audioColor = colorTheme.secondaryColor;
                else
                    audioColor = colorTheme.primaryColor;

                // bubble width grows with the duration, capped at 150dp
                if (!TextUtils.isEmpty(voiceEntry.duration)) {
                    // Example: duration "4" gives 35 + 15 × 4 = 95dp; "0" counts as 1 and gives
                    // 50dp; "8" or more reaches the cap. A non-numeric duration throws
                    // NumberFormatException.
                    holder.voiceImage.getLayoutParams().width = Math.min(
                            (int) DensityUtil.dpToPx(mContext,
                                    35 + 15 * Math.max(Integer.parseInt(voiceEntry.duration), 1)),
                            (int) DensityUtil.dpToPx(mContext, 150));
                }
                holder.voiceImage.setMsgType(isMsgFrom);
                holder.voiceImage.setColor(audioColor);
                // The label below shows the duration followed by a double-quote mark, so 12
                // seconds reads 12".
                holder.voiceImage.setVisibility(View.VISIBLE);

                ((AQuery)((AQuery)mQuery.id(holder.contentText)).visible()).text((CharSequence)
                        String.format("%s\"", voiceEntry.duration));
                break;
            default:

                break;
        }

        // Status views exist only on sent messages: the retry icon shows for sendFailed, the
        // spinner for preSend or sending.
        if (!isMsgFrom) {
            ResendClickListener resendClickListener = new ResendClickListener(paramContext1, paramContext, isGroupMessage, guid);
            ((AQuery) mQuery.id(R.id.chat_status_icon).clicked(resendClickListener))
                    .visibility(sendingStatus == MessageTable.Status.sendFailed ? View.VISIBLE : View.GONE);
            mQuery.id(R.id.chat_status_progress).visibility(
                    sendingStatus == MessageTable.Status.sending || sendingStatus == MessageTable.Status.preSend ? View.VISIBLE : View.GONE);
        }

        // Group rows take the sender's name from the groupUserId and name columns when present,
        // otherwise from the entry's from field, or unknowName when that is empty.
        if (isGroupMessage) {
            MessageEntry messageEntry = formatMessage.getEntry();
            String groupUserId = cursor.getString(cursor
                    .getColumnIndex("groupUserId"));
            String groupUserName = cursor.getString(cursor
                    .getColumnIndex("name"));
            if (!TextUtils.isEmpty(groupUserId)) {
                holder.nameText.setText(groupUserName);
                holder.avatar.setOnClickListener(new DstInfoClickListener(paramContext1, userId, groupUserId));
            } else
                holder.nameText
                        .setText(TextUtils.isEmpty(messageEntry.from) ? paramContext
                                .getString(R.string.unknowName)
                                : messageEntry.from);
            // Cancels a pending avatar load so a recycled view doesn't receive a late image from
            // an earlier row.
            Picasso.with(paramContext).cancelRequest(holder.avatar);
            // The avatar is fetched by the sender's email, URI-encoded into the query string, with
            // ic_boy as placeholder, error image and fallback.
            if (TextUtils.isEmpty(messageEntry.email)) {
                holder.avatar.setImageResource(R.drawable.ic_boy);
            } else
                Picasso.with(paramContext).load(String.format("http://ws.chatapp.example/pages/userhead.aspx?email=%s&quality=1", Uri.encode(messageEntry.email))).
                        error(R.drawable.ic_boy).placeholder(R.drawable.ic_boy).into(holder.avatar);
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the position rather than the _id column, so an item's id changes when rows shift.
        return position;
    }

    // messages sent by the current user use the send layout (1), all others the receive layout (0)
    @Override
    public int getItemViewType(int position) {
        // Moves the shared cursor; bindView and newView pass the position it already holds, so
        // their reads stay on the same row.
        if (getCursor().moveToPosition(position)) {
            int fromId =
                    getCursor().getInt(
                            getCursor().getColumnIndex("fromId"));
            // The current user's id must parse as an int; if the cursor can't reach the position,
            // the base type is returned.
            return (Integer.parseInt(currentUser.getUserId()) == fromId)
                    ? 1 : 0;
        } else
            return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, 0 and 1, so only layouts of the same
        // direction are recycled into each other.
        return 2;
    }

    @Override
    public View newView(Context paramContext, Cursor paramCursor,
                        ViewGroup paramViewGroup) {
        MessageViewHolder mh = new MessageViewHolder();
        int messageType = paramCursor.getInt(paramCursor
                .getColumnIndex("messageType"));
        MessageType mt = MessageType.fromOrdinal(messageType);
        ViewType ventryType = ViewType.fromOrdinal(getItemViewType(paramCursor.getPosition()));
        View cView = LayoutInflater.from(paramContext).inflate(
                ventryType == ViewType.RECEIVE ? R.layout.list_chatmsg_itembase_receive
                        : R.layout.list_chatmsg_itembase_send, paramViewGroup, false);
        // Group messages also show the avatar header and the sender name.
        if (mt == MessageType.group) {
            cView.findViewById(R.id.user_head_layout).setVisibility(
                    View.VISIBLE);
            cView.findViewById(R.id.contact_name).setVisibility(View.VISIBLE);
        }
        mh.statusIcon = new ImageView(mContext);
        mh.avatar = (ImageView) cView.findViewById(R.id.contact_avater);
        mh.nameText = (TextView) cView.findViewById(R.id.contact_name);
        mh.popLayout = (MessagePopLayout) cView.findViewById(R.id.chatContainer);
        mh.contentText = (TextView) cView.findViewById(R.id.duration_text);
        // The bubble's flag follows the row's direction, SEND or RECEIVE.
        mh.popLayout.setFlag(ventryType == ViewType.RECEIVE ?
                ChatItemDrawable.ITEM_FLAS.RECEIVE : ChatItemDrawable.ITEM_FLAS.SEND);
        mh.timeText = (TextView) cView.findViewById(R.id.chatText);
        mh.voiceImage = (ChatVoiceImageView) cView.findViewById(R.id.chat_voice);
        mh.infoText = (TextView) cView.findViewById(R.id.createTimeText);
        // bindView reads this holder back from the tag instead of looking the views up again.
        cView.setTag(mh);
        return cView;
    }

    static ChatVoiceImageView playingVoiceView = null;

    // plays a cached voice file, or downloads it first
    public static void playVoice(final ChatVoiceImageView view, String guid, String url) {
        final BitmapCache cache = BitmapCache.getInstance(view.getContext());
        // Voice files are cached by message guid; on a miss the file is downloaded to that guid's
        // cache path and the view is handed to VoiceDownloadListener.
        if (cache.getFile(guid) != null) {
            togglePlayback(cache.getFile(guid), view);
        } else {
            // A second download replaces this reference, so only the newest task is kept.
            loadingTask = HttpCache.getInstance(view.getContext()).fetchToFile(url,
                    new File(cache.getFilePath(guid)), new VoiceDownloadListener(view));
        }
    }

    // stops the running playback if there is one, otherwise starts playing the given file
    static void togglePlayback(File audio, ChatVoiceImageView view) {
        try {
            // A tap while any clip plays only stops it, even when another message's view was
            // tapped; that tap does not start the new clip.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                playingVoiceView.stopVoiceAnimation();
            } else {
                playingVoiceView = view;
                mediaPlayer = new MediaPlayer();
                // The stream is needed only while setDataSource reads its descriptor, so it is
                // closed straight after.
                FileInputStream fis = new FileInputStream(audio);
                try {
                    mediaPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
                mediaPlayer.prepare();
                mediaPlayer.start();
                view.startVoiceAnimation();
                // Set after start, so completion is handled by VoicePlaybackCompletionListener.
                mediaPlayer.setOnCompletionListener(new VoicePlaybackCompletionListener());
            }
        } catch (Exception e) {
            // A failure while opening or preparing releases the player, clears the shared field
            // and stops playingVoiceView's animation.
            e.printStackTrace();
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = null;
            playingVoiceView.stopVoiceAnimation();
        }
    }

    /**
     * Call once the adapter is no longer used: it drops the pending speech job, quits the tts
     * thread and stops and destroys the synthesizer.
     */
    public void release() {
        if (pendingRunnable != null)
            ttsHandler.removeCallbacks(pendingRunnable);
        ttsHandler.getLooper().quit();
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
        }
    }

    /**
     * Null restores the default colors; notifyDataSetChanged rebinds the visible rows with the new
     * theme.
     */
    public void setColorTheme(ColorScheme c) {
        this.colorTheme = c;
        notifyDataSetChanged();
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        return super.swapCursor(newCursor);
    }

    /**
     * Ordinals match getItemViewType's values, RECEIVE 0 and SEND 1; fromOrdinal returns null for
     * any other code.
     */
    enum ViewType {
        RECEIVE,
        SEND;
        public static ViewType fromOrdinal(
                int code) {
            for (ViewType item : values()) {
                if (item.ordinal() == code)
                    return item;
            }
            return null;
        }
    }
}
