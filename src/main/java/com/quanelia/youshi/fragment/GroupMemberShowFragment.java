/*
 * Shows one group member's profile as labelled rows: full name, name in the group, inner id,
 * gender, grade, class and school. newInstance stores the group id and the member id under two
 * keys that a(View, Bundle) requires before it reads them and the current account. Each call to
 * w() queries the member provider for that member in that group and rebuilds the rows from the
 * first result.
 */
package com.quanelia.youshi.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.google.common.base.Preconditions;
import com.quanelia.youshi.model.InfoListItem;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.provider.GroupMemberUri;

public class GroupMemberShowFragment extends Fragment {
    private LinearLayout infoContainer;
    private com.quanelia.zenolib.model.Account2 currentUser;
    private String groupId;
    private String dstId;
    public static GroupMemberShowFragment newInstance(String groupId,String dstId){
        GroupMemberShowFragment f = new GroupMemberShowFragment();
        Bundle bundle=new Bundle();
        bundle.putString("com.quanelia.youshi.fragment.GroupMemberShowFragment\u3002EXTRA_GROUPID",groupId);
        bundle.putString("com.quanelia.youshi.fragment.GroupMemberShowFragment\u3002EXTRA_DSTID",dstId);
        f.g(bundle);
        return f;
    }

    /**
     * Inflates one row with its action button hidden and fills in the title and text. No text
     * watcher is attached, so anything typed into these rows is not stored.
     */
    private View createInfoItemView(ViewGroup parent,InfoListItem infoItem)
    {
        LayoutInflater inflater= LayoutInflater.from(k());
        View infoItemView=inflater.inflate(R.layout.list_contactinfo_editable_item,parent,false);
        TextView infoDesc=(TextView)infoItemView.findViewById(R.id.info_desc);
        EditText infoContentEdt=(EditText)infoItemView.findViewById(R.id.info_content);
        ImageButton actionButton=(ImageButton)infoItemView.findViewById(R.id.action_edit_btn);
        actionButton.setVisibility(View.GONE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        infoContentEdt.setText(infoItem.content);
        infoDesc.setText(b(infoItem.type.titleResId));
        return infoItemView;
    }
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.simple_linearlayout,container,false);
    }
    /**
     * Only reads and checks the arguments; rows are built later, in w().
     */
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        Bundle args=j();
        Preconditions.checkNotNull(args);
        Preconditions.checkArgument(args.containsKey("com.quanelia.youshi.fragment.GroupMemberShowFragment\u3002EXTRA_GROUPID"));
        Preconditions.checkArgument(args.containsKey("com.quanelia.youshi.fragment.GroupMemberShowFragment\u3002EXTRA_DSTID"));
        currentUser= AccountManager2.getInstance(k()).getCurrentAccount();
        Preconditions.checkNotNull(currentUser);
        infoContainer=(LinearLayout)view.findViewById(R.id.base_linearlayout);
        groupId=args.getString("com.quanelia.youshi.fragment.GroupMemberShowFragment\u3002EXTRA_GROUPID");
        dstId=args.getString("com.quanelia.youshi.fragment.GroupMemberShowFragment\u3002EXTRA_DSTID");
    }
    /**
     * Rows are built only when the query returns a row; otherwise the container keeps its current
     * views. The member id comes from the dstId field, not from a parameter.
     */
    private void loadMemberInfo(String myZenoNumber,String groupId)
    {
        ContentResolver contentResolver=k().getContentResolver();
        Uri destUri=GroupMemberUri.getContentUri(myZenoNumber).buildUpon().appendPath(groupId).appendPath(dstId).build();
        Cursor resultCursor=contentResolver.query(destUri,null,null,null,null);
        if(resultCursor.moveToFirst())
        {
            String fullname=resultCursor.getString(resultCursor.getColumnIndex("fullname"));
            String nickname=resultCursor.getString(resultCursor.getColumnIndex("showname"));
            String znumber=resultCursor.getString(resultCursor.getColumnIndex("innerid"));
            String schoolname=resultCursor.getString(resultCursor.getColumnIndex("schoolname"));
            String gender=resultCursor.getString(resultCursor.getColumnIndex("gender"));
            String gradeValue=resultCursor.getString(resultCursor.getColumnIndex("gradeid"));
            String classValue=resultCursor.getString(resultCursor.getColumnIndex("classid"));
            // Clearing first keeps repeated calls from stacking duplicate rows.
            infoContainer.removeAllViews();
            infoContainer.addView(createInfoItemView(infoContainer,InfoListItem.create(InfoListItem.InfoType.fullname,fullname)));
            InfoListItem infoItem=InfoListItem.create(InfoListItem.InfoType.membershowname, nickname);
            infoContainer.addView(createInfoItemView(infoContainer,infoItem));
            infoContainer.addView(createInfoItemView(infoContainer, InfoListItem.create(InfoListItem.InfoType.innerid, znumber)));
            // Gender "1" shows the man label; any other value, including null, shows the woman
            // label.
            infoContainer.addView(createInfoItemView(infoContainer,InfoListItem.create(InfoListItem.InfoType.gender, b(TextUtils.equals("1",gender)?R.string.gender_man:R.string.gender_woman))));
            // Grades are 1-based: "3" shows entry 2 of the grades array. An empty value or "0"
            // shows an empty grade row, and a non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            if(!TextUtils.isEmpty(gradeValue)&& Integer.parseInt(gradeValue)!=0)
                infoContainer.addView(createInfoItemView(infoContainer,InfoListItem.create(InfoListItem.InfoType.grade,l().getStringArray(R.array.grades)[Integer.parseInt(gradeValue)-1])));
            else
                infoContainer.addView(createInfoItemView(infoContainer,InfoListItem.create(InfoListItem.InfoType.grade,new String())));
            //class show
            if(!TextUtils.isEmpty(classValue)&&Integer.parseInt(classValue)!=0)
                infoContainer.addView(createInfoItemView(infoContainer,InfoListItem.create(InfoListItem.InfoType.classt,a(R.string.class_format,Integer.parseInt(classValue)))));
            else
                infoContainer.addView(createInfoItemView(infoContainer,InfoListItem.create(InfoListItem.InfoType.classt,new String())));
            infoContainer.addView(createInfoItemView(infoContainer,InfoListItem.create(InfoListItem.InfoType.schoolname, schoolname)));
        }
        resultCursor.close();
    }
    /**
     * Reloads the profile on every call, so changes made in the provider appear the next time this
     * runs.
     */
    @Override
    public void w() {
        super.w();
        // Relies on currentUser and groupId having been set in a(View, Bundle).
        loadMemberInfo(currentUser.getUserId(),groupId);
    }
}
