/*
 * Supplies the icon-and-label cells of the chat bottom pop-up. The isGroup flag, fixed when the
 * adapter is built, chooses the five-entry friend set or the four-entry group set. getCount,
 * getItem and getView all index the same icon array that isGroup picks. Labels come from the
 * string array at the same index, so each icon array must match its string array in order and
 * length.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.youshi.R;

public class ChatBottomPopAdapter extends BaseAdapter {

    private boolean isGroup;

    private Context context;

    public ChatBottomPopAdapter(Context context, boolean isGroup) {
        this.context = context;
        this.isGroup = isGroup;
    }

    /**
     * Friend-chat entries; the board item comes first.
     */
    private static int[] boardIcons = new int[]{
            R.drawable.chat_pop_board_item_back,
            R.drawable.chat_pop_record_item_back,
            R.drawable.chat_pop_camera_item_back,
            R.drawable.chat_pop_photo_item_back,
            R.drawable.chat_pop_file_item_back

    };

    /**
     * Group chats omit the board item, so position 0 means record here but board in friend mode;
     * click handlers must map positions by mode.
     */
    private static int[] groupIcons = new int[]{
            R.drawable.chat_pop_record_item_back,
            R.drawable.chat_pop_camera_item_back,
            R.drawable.chat_pop_photo_item_back,
            R.drawable.chat_pop_file_item_back
    };

    /**
     * A position outside the chosen array throws ArrayIndexOutOfBoundsException.
     */
    public Integer getIcon(int pos) {
        return isGroup ? groupIcons[pos] : boardIcons[pos];
    }

    @Override
    public int getCount() {
        return isGroup ? groupIcons.length : boardIcons.length;
    }

    @Override
    public Object getItem(int position) {
        return getIcon(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused cell is kept, but its icon and label are set again every time, so a recycled
        // cell never shows another entry.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_bottom_pop_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.item_icon)).setImageResource(getIcon(position));

        ((TextView) convertView.findViewById(R.id.item_name))
                .setText(context.getResources().getStringArray(isGroup ? R.array.chat_bottom_group_group_array : R.array.chat_bottom_pop_friend_array)[position]);
        return convertView;
    }
}
