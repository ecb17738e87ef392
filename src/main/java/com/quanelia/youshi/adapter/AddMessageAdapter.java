/*
 * Shows add-contact messages from a database cursor, and builds the content values that store a
 * friend profile under an alphabet index key. newView inflates a row once and caches its child
 * views in a RequestViewHolder set as the view's tag. bindView reads the guid, goalId, message and
 * hasProcessed columns and parses the message text into an AddMessage. It then picks the title and
 * the visible parts from the message type. Each bind gives both the accept and refuse buttons a
 * new MessageActionClickListener carrying that row's guid and goalId, so a recycled row never
 * keeps the previous row's ids.
 */
package com.quanelia.youshi.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.message.struct_v3.AddMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageAdd;
import com.velbetor.youshi.lib.root.struct_v3.FriendProfile;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.widget.UserAvatarView;
import com.quanelia.zenolib.util.PinyinIndexer;

public class AddMessageAdapter extends CursorAdapter {

    final ZenoAccount account;
    // the context, visible to this package's click listeners (CursorAdapter's is protected)
    Context mContext;

    public AddMessageAdapter(Context context) {
        // The cursor starts as null with autoRequery on, so no rows appear until a cursor is
        // handed to the adapter later.
        super(context, null, true);
        this.mContext = context;
        // The default account is read once, when the adapter is built, not on each bind.
        account = AccountStoreImpl.newInstance(context).getDefaultAccountInfo();
    }

    /**
     * Takes the uppercased index text of the nickname as bookLabel and its first letter as
     * sortKey. For index text "ZHANG", sortKey is "Z" and bookLabel is "ZHANG". For "3D",
     * bookLabel becomes "#3D" and sortKey "#". An empty index text gives "#" for both.
     */
    public static ContentValues buildContentValues(FriendProfile profile) {

        ContentValues values = new ContentValues();

        String displayName = profile.nickName;

        String s = PinyinIndexer.getInstance().toIndexText(displayName, 3).toUpperCase();
        String sortKey = TextUtils.isEmpty(s) ? String.valueOf("#") : String.valueOf(s.charAt(0)).toUpperCase();
        char sortChar = sortKey.charAt(0);
        // names that do not start with a latin letter are grouped under "#"
        if (!(sortChar >= 'A' && sortChar <= 'Z' || sortChar >= 'a' && sortChar <= 'z')) {
            s = "#" + s;
            sortKey = "#";
        }

        // The user id goes under _id, the column name Android cursor adapters read row ids from;
        // the profile flag is stored in the mirror column, and displayName repeats the nickname.
        values.put("_id", profile.userId);
        values.put("nickName", profile.nickName);
        values.put("mirror", profile.flag);
        values.put("catName", profile.catName);
        values.put("displayName", displayName);
        values.put("bookLabel", s);
        values.put("sortKey", sortKey);

        return values;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The holder was attached by newView, so every view passed in here must come from newView.
        RequestViewHolder holder = (RequestViewHolder) view.getTag();

        String guid = cursor.getString(cursor.getColumnIndex("guid"));
        int goalId = cursor.getInt(cursor.getColumnIndex("goalId"));
        String message = cursor.getString(cursor.getColumnIndex("message"));
        // The column is stored as an integer; only the value 1 counts as processed, and any other
        // value counts as pending.
        boolean hasProcessed = cursor.getInt(cursor.getColumnIndex("hasProcessed")) == 1;

        FormatMessageAdd formatMessage = new FormatMessageAdd();
        formatMessage.parse(message);

        AddMessage addMessage = formatMessage.getEntry();

        // Uri.encode escapes characters such as @ and + in the email, so the address stays a
        // single query value.
        String avatarUrl = String.format("http://avatar.example/pages/userhead.aspx?email=%s&quality=1", Uri.encode(addMessage.email));
        holder.avatarView.setAvatarImage(avatarUrl, R.drawable.ic_boy);

        // msg and ack rows show only the title line. A request row shows the handle layout until
        // it is processed, and the status text after that. A del row never shows the handle layout
        // and shows the status only once processed. The message line is hidden for all four types.
        switch (addMessage.type) {
            case msg:
                holder.nameView.setText(addMessage.content);
                holder.rootLayout.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.GONE);
                break;
            case ack:
                holder.nameView.setText(context.getString(
                        addMessage.accept ? R.string.add_msg_accept_title : R.string.add_msg_refuse_title
                        , addMessage.from));
                holder.rootLayout.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.GONE);
                break;
            case request:
                holder.nameView.setText(context.getString(R.string.add_msg_request_title, addMessage.from));
                holder.messageView.setVisibility(View.GONE);
                holder.statusView.setVisibility(hasProcessed ? View.VISIBLE : View.GONE);
                holder.rootLayout.setVisibility(!hasProcessed ? View.VISIBLE : View.GONE);
                break;
            case del:
                holder.nameView.setText(context.getString(R.string.add_msg_del_title, addMessage.from));
                holder.rootLayout.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.GONE);
                holder.statusView.setVisibility(hasProcessed ? View.VISIBLE : View.GONE);
                break;
        }

        MessageActionClickListener listener = new MessageActionClickListener(this, holder, context, guid, goalId);

        holder.acceptButton.setOnClickListener(listener);
        holder.refuseButton.setOnClickListener(listener);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the row; the list attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_addmsg_item, parent, false);

        RequestViewHolder holder = new RequestViewHolder(this);
        holder.avatarView = (UserAvatarView) view.findViewById(R.id.userAvatarView);
        // Set only here, because bindView never changes it, so a recycled row keeps this setting.
        holder.avatarView.showTypeOrStatus(false);
        holder.rootLayout = (LinearLayout) view.findViewById(R.id.handle_layout);
        holder.statusView = (TextView) view.findViewById(R.id.add_msg_processed);

        holder.acceptButton = (Button) view.findViewById(R.id.accept_btn);
        holder.refuseButton = (Button) view.findViewById(R.id.refuse_btn);
        holder.nameView = (TextView) view.findViewById(R.id.contact_name);
        holder.messageView = (TextView) view.findViewById(R.id.contact_msg);

        view.setTag(holder);

        return view;
    }
}
