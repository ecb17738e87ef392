package com.quanelia.youshi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageInvite;
import com.velbetor.youshi.lib.message.struct_v3.InviteMessage;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.request.common.UserType;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;
import com.velbetor.youshi.lib.util.ColorScheme;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.util.AvatarHelper;
import com.quanelia.youshi.util.PaletteGenerator;
import com.quanelia.youshi.view.MessagePopLayout;
import com.quanelia.youshi.widget.RippleBackground;
import com.quanelia.zenolib.drawable.TintedBitmapDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows one stored invite message, looked up by the "guid" extra. The sender of the invite gets
 * only the cancel card; the receiver gets the accept and refuse cards.
 */
public class InviteActivity extends AppCompatActivity implements View.OnClickListener {
    private CardView cancelCard;
    private CardView refuseCard;
    private CardView acceptCard;
    private View topLayout;
    TextView infoTextView;
    CircleImageView avatarView;
    private View requestLayout;
    private RippleBackground rippleBackground;

    private Handler handler = new Handler();
    boolean destroyed = false;

    String typeLabel = "";
    String displayName = "";
    InviteMessage message;

    int goalId;

    ZenoAccount account;
    InviteAvatarTarget avatarTarget;
    private BroadcastReceiver receiver = new InviteBroadcastReceiver(this);

    /**
     * The "guid" extra is required. Without it, onCreate finishes the activity straight away.
     */
    public static Intent newIntent(Context context, String guid) {
        Intent intent = new Intent(context, InviteActivity.class);
        intent.putExtra("guid", guid);
        return intent;
    }

    /**
     * A null bitmap leaves the default colors in place. The navigation icon is re-tinted so it
     * stays readable on the new background.
     */
    final void applyColors(Bitmap bitmap) {
        if (bitmap != null) {
            PaletteGenerator generator = new PaletteGenerator(bitmap);
            ColorScheme scheme = generator.getPalette();
            topLayout.setBackgroundColor(scheme.backgroundColor);

            infoTextView.setTextColor(scheme.foregroundColor);
            avatarView.setBorderColor(scheme.foregroundColor);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(
                    TintedBitmapDrawable.fromColor(getResources(), R.drawable.ic_action_hardware_keyboard_arrow_left, scheme.foregroundColor));
            int color = MessagePopLayout.darkenColor(scheme.backgroundColor);
            // setStatusBarColor exists only from API 21, so older devices keep their default
            // status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(color);
            }
        }
    }

    /**
     * An empty path sets the fallback image directly and never starts a Picasso request. This
     * class assigns the message field only here, and onClick ignores taps while it is null.
     */
    final void loadAvatar(String originPath, int errorRes, InviteMessage message) {
        if (TextUtils.isEmpty(originPath)) {
            avatarView.setImageResource(errorRes);
        } else {
            RequestCreator creator = Picasso.with(this).load(originPath).error(errorRes).placeholder(errorRes);
            creator.into(avatarTarget = new InviteAvatarTarget(this, errorRes));
        }
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until loadAvatar has stored the message, so the buttons do nothing
        // before the contact lookup completes.
        if (message != null) {
            switch (v.getId()) {
                case R.id.cancelButton:
                    message.type = FormatMessageInvite.InviteMessageEntryType.cancel;
                    // Integer.parseInt throws NumberFormatException if the stored user id is not
                    // numeric.
                    MessageCleanup.sendInviteMessage(this, Integer.parseInt(account.getUserId()), goalId, message);
                    this.finish();
                    break;
                case R.id.refuseButton:
                    message.type = FormatMessageInvite.InviteMessageEntryType.ack;
                    // A refusal and an acceptance are both sent as ack entries; only result tells
                    // them apart, with 0 for refuse and 1 for accept.
                    message.result = 0;
                    MessageCleanup.sendInviteMessage(this, Integer.parseInt(account.getUserId()), goalId, message);
                    this.finish();
                    break;
                case R.id.acceptButton:
                    message.type = FormatMessageInvite.InviteMessageEntryType.ack;
                    message.result = 1;
                    MessageCleanup.sendInviteMessage(this, Integer.parseInt(account.getUserId()), goalId, message);
                    // The class screen is started before finish() so this activity's task is not
                    // left empty.
                    startActivity(InteractiveClassActivity.createIntent(this, message.inviteId));
                    this.finish();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set content view
        setContentView(R.layout.fragment_invite);

        account = AccountStoreImpl.newInstance(this).getDefaultAccountInfo();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_hardware_keyboard_arrow_left);
        toolbar.setNavigationOnClickListener(new InviteCloseClickListener(this));

        topLayout = findViewById(R.id.top_layout);

        avatarView = (CircleImageView) findViewById(R.id.userAvatarView);

        cancelCard = (CardView) findViewById(R.id.cancelButton);
        cancelCard.setOnClickListener(this);
        refuseCard = (CardView) findViewById(R.id.refuseButton);
        refuseCard.setOnClickListener(this);
        acceptCard = (CardView) findViewById(R.id.acceptButton);
        acceptCard.setOnClickListener(this);

        infoTextView = (TextView) findViewById(R.id.infoTextView);
        requestLayout = findViewById(R.id.requestLayout);

        rippleBackground = (RippleBackground) findViewById(R.id.rippleBackground);
        rippleBackground.startRipple();

        // Even when this branch finishes early, execution still reaches registerReceiver below.
        // That keeps the unregisterReceiver call in onDestroy balanced; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        if (getIntent().hasExtra("guid")) {
            String guid = getIntent().getStringExtra("guid");
            Cursor cursor = getContentResolver().query(MessageTable.messagesUri, null,
                    "guid=?", new String[]{guid}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int fromId = cursor.getInt(cursor.getColumnIndex("fromId"));
                    goalId = cursor.getInt(cursor.getColumnIndex("goalId"));
                    // fromGoal is true when the message came from the other party rather than from
                    // this account.
                    boolean fromGoal = fromId == goalId;
                    long messageTime = cursor.getLong(cursor.getColumnIndex("messageTime"));
                    String string = cursor.getString(cursor.getColumnIndex("message"));

                    // Resolve invite message content
                    FormatMessageInvite formatUtil = new FormatMessageInvite();
                    formatUtil.parse(string);
                    InviteMessage message = formatUtil.getEntry();

                    // An unparseable body finishes the activity, but the cursor is still closed
                    // after this branch.
                    if (message == null) {
                        this.finish();
                    } else {

                        // The sender is recognised by comparing fromId with the signed-in
                        // account's id.
                        if (fromId == Integer.parseInt(account.getUserId())) {
                            requestLayout.setVisibility(View.GONE);
                            cancelCard.setVisibility(View.VISIBLE);
                        } else {
                            requestLayout.setVisibility(View.VISIBLE);
                            cancelCard.setVisibility(View.GONE);
                        }


                        // meet and whiteBoard share one label. Any other type leaves typeLabel as
                        // the empty string.
                        switch (message.inviteType) {
                            case meet:
                            case whiteBoard:
                                typeLabel = getString(R.string.interactive);
                                break;
                            case video:
                                typeLabel = getString(R.string.vedio_Conversation);
                                break;
                            case voice:
                                typeLabel = getString(R.string.voice_Conversation);
                                break;
                        }
                        // Posting defers the countdown until the view is attached and the current
                        // layout pass is done.
                        infoTextView.post(new InviteCountdownTask(this, messageTime, fromGoal));

                        // The contact lookup and loadAvatar run only for request entries. For any
                        // other entry type the message field stays null and the buttons stay
                        // inert.
                        if (message.type == FormatMessageInvite.InviteMessageEntryType.request) {
                            Cursor userCursor = getContentResolver().query(ContactTable.contactsUri, null,
                                    "belong=" + account.getUserId() + " and _id=" + goalId, null, null);
                            if (userCursor != null) {
                                if (userCursor.moveToFirst()) {
                                    // A gender value of 1 means male, matching the "1" check in
                                    // MainActivity.
                                    boolean isMale = userCursor.getInt(userCursor.getColumnIndex("gender")) == 1;
                                    displayName = userCursor.getString(userCursor.getColumnIndex("displayName"));
                                    loadAvatar(
                                            userCursor.getString(userCursor.getColumnIndex("originAvatarPath")),
                                            AvatarHelper.getDefaultAvatarRes(UserType.fromCode(
                                                    userCursor.getInt(userCursor.getColumnIndex("contactType")))
                                                    , isMale),
                                            message
                                    );

                                } else {
                                    // No local contact row exists, so the head data is loaded by a
                                    // background task instead.
                                    new InviteUserHeadLoadTask(this, message).execute();
                                }
                                userCursor.close();
                            }
                        }
                    }
                }
                cursor.close();
            }
        } else {
            finish();
        }

        IntentFilter intentFilter = new IntentFilter();
        // Registered receivers with higher priority get ordered broadcasts first. 999 is just
        // below the 1000 maximum.
        intentFilter.setPriority(999);
        intentFilter.addAction("com.quanelia.youshi.CreateInviteActivity.JoinMeetAction");
        intentFilter.addAction("com.quanelia.youshi.InviteRequestAction");
        intentFilter.addAction("com.quanelia.youshi.InviteAckAction");
        intentFilter.addAction("com.quanelia.youshi.InviteProcessedAction");
        intentFilter.addAction("com.quanelia.youshi.InviteCancelAction");

        this.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // This must pair with the registerReceiver call that onCreate always makes.
        this.unregisterReceiver(receiver);

        destroyed = true;
        if (rippleBackground != null) {
            rippleBackground.stopRipple();
        }
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
