/*
 * Backs the teacher list in FindTeacherFragment. The first page replaces the items and later pages
 * are appended, and each change notifies the list to redraw. Rows are reused through a
 * TeacherViewHolder kept in each row view's tag. A row's position serves as its id.
 */
package com.quanelia.youshi.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.UserInfo;
import com.quanelia.youshi.widget.UserAvatarView;

import java.util.ArrayList;

class TeacherListAdapter extends BaseAdapter {

    final FindTeacherFragment fragment;

    ArrayList<UserInfo> items = new ArrayList<>();

    public TeacherListAdapter(FindTeacherFragment findTeacherFragment) {
        fragment = findTeacherFragment;
    }

    /**
     * The position must be within the list, or ArrayList.get throws IndexOutOfBoundsException.
     */
    public UserInfo getItemAt(int position) {
        return items == null ? null : items.get(position);
    }

    /**
     * The items are copied into this adapter's own list, so the listener's list is not kept.
     */
    public void replaceItems(ArrayList<UserInfo> items) {
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    public void appendItems(ArrayList<UserInfo> items) {
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeacherViewHolder viewHolder;
        // Only new rows are inflated and have their views looked up; recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            viewHolder = new TeacherViewHolder(this);

            convertView = LayoutInflater
                    .from(fragment.getActivity())
                    .inflate(R.layout.list_item_find_teacher, parent, false);

            viewHolder.avatarView = (UserAvatarView) convertView.findViewById(R.id.userAvatarView);
            viewHolder.avatarView.showTypeOrStatus(false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
            viewHolder.messageView = (TextView) convertView.findViewById(R.id.contact_msg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TeacherViewHolder) convertView.getTag();
        }

        UserInfo currentItem = getItemAt(position);

        viewHolder.nameView.setText(currentItem.fullName);
        // Visibility is set in both branches because a recycled row may still be hidden from an
        // earlier item with no message.
        if(TextUtils.isEmpty(currentItem.personMsg)){
            viewHolder.messageView.setVisibility(View.GONE);
        }else {
            viewHolder.messageView.setVisibility(View.VISIBLE);
            viewHolder.messageView.setText(currentItem.personMsg);
        }

        //头像
        if(TextUtils.isEmpty(currentItem.smallHeadPicPath)){
            viewHolder.avatarView.setAvatarImage(R.drawable.ic_boy);
        }else {
            viewHolder.avatarView.setAvatarImage(
                    currentItem.smallHeadPicPath, R.drawable.ic_boy
            );
        }

        return convertView;
    }
}
