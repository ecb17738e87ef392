/*
 * Shows a details screen for one of four subjects: the signed-in user, a stored contact, a group,
 * or a group member. The static factories put ids into the arguments. onViewCreated reads those
 * ids to pick a DetailType. It then either binds the current account directly and listens for
 * account-sync broadcasts, or starts a cursor loader whose first row fills the header and builds
 * the tab pages. A palette taken from the avatar bitmap colours the header, tabs, action bar,
 * status bar and menu icons. The isFriend flag set while binding decides which menu actions
 * appear. Network requests are tagged with this class so onStop can cancel them together.
 */
package com.quanelia.youshi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.provider.table.GroupUserTable;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.request.common.UserType;
import com.velbetor.youshi.lib.util.ColorScheme;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.google.common.base.Objects;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.quanelia.youshi.MessageActivity;
import com.quanelia.youshi.PhotoBrowserActivity;
import com.quanelia.youshi.adapter.FragmentPageAdapter;
import com.quanelia.youshi.util.AvatarHelper;
import com.quanelia.youshi.util.PaletteGenerator;
import com.quanelia.youshi.view.MessagePopLayout;
import com.quanelia.youshi.widget.UserAvatarView;
import com.quanelia.zenolib.drawable.TintedBitmapDrawable;
import com.quanelia.zenolib.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * One fragment serves all four modes, and detailType decides which loader, tabs and avatar-click
 * behaviour apply. The helper listeners, targets and tasks are each constructed with this fragment
 * so they can call back into its views and fields.
 */
public class ContactDetailsFragment extends Fragment implements LoaderManager.LoaderCallbacks,
        View.OnClickListener, ImageChooserListener {

    /**
     * readArguments checks the contact key first, then the member key, and treats anything else as
     * a group, so the presence of a key, not its value, selects the mode.
     */
    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    private static final String EXTRA_GROUP_MEMBER_ID = "EXTRA_GROUP_MEMBER_ID";
    private static final String EXTRA_CONTACT_ID = "EXTRA_CONTACT_ID";
    /**
     * When a result with this request code returns RESULT_OK, onActivityResult starts
     * AvatarUploadTask, provided photoFile exists on disk.
     */
    private static final int REFRESH_AVATAR_REQUEST_CODE = 778;
    private DetailType detailType;
    /**
     * Tri-state: it stays null until a CONTACT row is bound, and while null onCreateOptionsMenu
     * hides both the chat and add-friend actions.
     */
    Boolean isFriend = null;
    private String groupId;
    /**
     * Used unquoted in the loader selection and parsed with Integer.parseInt when starting a chat,
     * so it has to hold a numeric id for those paths.
     */
    String contactId;
    /**
     * Filled only from a CONTACT row; onClick opens the photo browser only when this is non-empty.
     */
    String originAvatarPath;
    /**
     * Registered only in USER mode in onViewCreated, and unregistered under the same condition in
     * onDetach, so the two calls stay paired.
     */
    private BroadcastReceiver accountSyncReceiver = new AccountChangeReceiver(this);
    /**
     * Stores both ids; with no contact key present, readArguments finds the member key and selects
     * GROUP_MEMBER.
     */
    public static ContactDetailsFragment newGroupMemberInstance(String groupId, String contactId) {
        ContactDetailsFragment instance = new ContactDetailsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_GROUP_ID, groupId);
        args.putString(EXTRA_GROUP_MEMBER_ID, contactId);
        instance.setArguments(args);
        return instance;
    }

    UserAvatarView avatarView;
    private RelativeLayout detailTopLayout;
    private TextView nameView;
    private TextView descView;
    private TextView expPointView;
    public TabLayout tabLayout;
    private Toolbar toolbar;
    /**
     * Null until applyPalette runs with a bitmap; onCreateOptionsMenu uses null to fall back to
     * untinted icons.
     */
    private ColorScheme palette;
    /** Picasso holds its target weakly: the field keeps the avatar's target while it loads. */
    private AvatarTarget avatarTarget;
    /**
     * A null bitmap changes nothing, so earlier colours stay. Otherwise the header and tab
     * background take the palette background, the name and tab indicator take the title colour,
     * and the description, experience line and unselected tab text take the body colour.
     */
    void applyPalette(Bitmap bitmap) {
        if (bitmap != null) {
            palette = new PaletteGenerator(bitmap).getPalette();
            detailTopLayout.setBackgroundColor(palette.backgroundColor);
            nameView.setTextColor(palette.titleTextColor);
            descView.setTextColor(palette.bodyTextColor);
            expPointView.setTextColor(palette.bodyTextColor);
            tabLayout.setBackgroundColor(palette.backgroundColor);
            tabLayout.setSelectedTabIndicatorColor(palette.titleTextColor);
            tabLayout.setTabTextColors(palette.bodyTextColor, palette.titleTextColor);

            if (getActivity() instanceof AppCompatActivity) {
                ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (bar != null) {
                    bar.setBackgroundDrawable(new ColorDrawable(palette.backgroundColor));
                    bar.setHomeAsUpIndicator(TintedBitmapDrawable.fromColor(getResources(),
                                    R.drawable.ic_action_hardware_keyboard_arrow_left,
                                    palette.titleTextColor)
                    );
                    // Rebuilds the menu so onCreateOptionsMenu re-tints its icons with the palette
                    // just set.
                    bar.invalidateOptionsMenu();
                }
                // The status bar gets a darker shade of the header background; setStatusBarColor
                // exists only from API 21, so older devices keep their default.
                int darkenColor = MessagePopLayout.darkenColor(palette.backgroundColor);
                if (Build.VERSION.SDK_INT >= 21) {
                    getActivity().getWindow().
                            setStatusBarColor(darkenColor);
                }
            }
        }
    }
    /**
     * A contact id equal to the signed-in user's id switches to USER mode, so opening one's own
     * entry shows the editable profile. currentUser must already be set, which onViewCreated
     * ensures by assigning it first. TextUtils.equals treats two nulls as equal and one null as
     * unequal.
     */
    private void readArguments(Bundle arguments) {
        if (arguments.containsKey(EXTRA_CONTACT_ID)) {
            String contactId = arguments.getString(EXTRA_CONTACT_ID);
            if (TextUtils.equals(currentUser.getUserId(), contactId)) {
                detailType = DetailType.USER;
            } else {
                detailType = DetailType.CONTACT;
            }
            this.contactId = contactId;
        } else if (arguments.containsKey(EXTRA_GROUP_MEMBER_ID)) {
            detailType = DetailType.GROUP_MEMBER;
            contactId = arguments.getString(EXTRA_GROUP_MEMBER_ID);
            groupId = arguments.getString(EXTRA_GROUP_ID);
        } else {
            detailType = DetailType.GROUP;
            groupId = arguments.getString(EXTRA_GROUP_ID);
        }

    }
    private ZenoAccount currentUser;
    ViewPager viewPager;
    /**
     * Only looks up views here; data binding waits for onViewCreated. The cast requires the host
     * to be an AppCompatActivity, and the toolbar installed here is the action bar that
     * applyPalette later colours.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_details, container, false);
        avatarView = (UserAvatarView) view.findViewById(R.id.userAvatarView);
        nameView = (TextView) view.findViewById(R.id.nameFTV);
        descView = (TextView) view.findViewById(R.id.descFTV);
        expPointView = (TextView) view.findViewById(R.id.exp_point_tv);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        avatarView.setOnClickListener(this);
        detailTopLayout = (RelativeLayout) view.findViewById(R.id.detailTopLayout);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentUser = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo();
        readArguments(getArguments());
        if (detailType == DetailType.USER) {
            IntentFilter filter = new IntentFilter("ACCOUNT_USER_INFO_SYNC_CARRY_OUT");
            getActivity().registerReceiver(accountSyncReceiver, filter);
            bindUser(currentUser);
        } else {
            getLoaderManager().initLoader(0, null, this);
        }

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Only the group id is stored, which readArguments maps to GROUP.
     */
    public static ContactDetailsFragment newGroupInstance(String groupId) {
        ContactDetailsFragment instance = new ContactDetailsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_GROUP_ID, groupId);

        instance.setArguments(args);
        return instance;
    }
    /**
     * readArguments later turns this into USER or CONTACT depending on whether the id matches the
     * signed-in account.
     */
    public static ContactDetailsFragment newContactInstance(String contactId) {
        ContactDetailsFragment instance = new ContactDetailsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_CONTACT_ID, contactId);

        instance.setArguments(args);
        return instance;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        switch (detailType) {
            case CONTACT:
                loader = new CursorLoader(getActivity(), ContactTable.contactsUri,
                        null, "belong=" + currentUser.getUserId() + " and _id=" + contactId, null, null);
                break;
            case GROUP:
                loader = new CursorLoader(getActivity(), GroupTable.groupsUri,
                        null, "belong=" + currentUser.getUserId() + " and _id=" + groupId, null, null);
                break;
            case GROUP_MEMBER:
                loader = new CursorLoader(getActivity(), GroupUserTable.groupUsersUri,
                        null, "belong=" + currentUser.getUserId() + " and _id=" + contactId + " and groupId=" + groupId, null, null);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindCursor(loader, (Cursor) data);
    }


    @Override
    public void onLoaderReset(Loader loader) {

    }
    /**
     * A null cursor is ignored and only the first row is read. An empty cursor triggers a server
     * lookup in CONTACT mode only; group and member screens stay blank.
     */
    public void bindCursor(Loader loader, Cursor cursor) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                switch (detailType) {
                    case CONTACT:
                        avatarView.showTypeOrStatus(true);

                        // This local shadows the field but holds the same _id that the query
                        // matched.
                        String contactId = cursor.getString(cursor.getColumnIndex("_id"));

                        String nickName = cursor.getString(cursor.getColumnIndex("displayName"));
                        String personMessage = cursor.getString(cursor.getColumnIndex("personMessage"));
                        String avatarPath = cursor.getString(cursor.getColumnIndex("smallAvatarPath"));
                        String exp = cursor.getString(cursor.getColumnIndex("exp"));
                        String point = cursor.getString(cursor.getColumnIndex("point"));
                        String levelType = cursor.getString(cursor.getColumnIndex("level"));
                        String levelName = cursor.getString(cursor.getColumnIndex("levelName"));
                        originAvatarPath = cursor.getString(cursor.getColumnIndex("originAvatarPath"));
                        int userType = cursor.getInt(cursor.getColumnIndex("contactType"));
                        // Objects.equal is null-safe, so a null or any value other than "1" gives
                        // false for gender and for isFriend. After this line isFriend is never
                        // null, so the menu shows exactly one of its two actions.
                        boolean isMale = Objects.equal("1", cursor.getString(cursor.getColumnIndex("gender")));
                        isFriend = Objects.equal("1", cursor.getString(cursor.getColumnIndex("isFriend")));
                        UserType ut = UserType.fromCode(userType);
                        // Any positive isOnline value counts as online; zero or a negative value
                        // counts as offline.
                        boolean isOnline = 0 < cursor.getInt(cursor.getColumnIndex("isOnline"));
                        avatarView.setOnLine(isOnline);
                        // bindUserInfo sets the palette now when there is no avatar path, or later
                        // through AvatarTarget once Picasso delivers.
                        bindUserInfo(nickName, personMessage, avatarPath, ut, isMale, exp, point, levelType, levelName);

                        // Titles and fragments are built in parallel so index i of each list
                        // describes the same tab. A teacher gets three tabs (info, self-intro,
                        // micro classes); everyone else gets two.
                        ArrayList<Integer> titleIds = new ArrayList<>();
                        ArrayList<Fragment> fragments = new ArrayList<>();
                        titleIds.add(R.string.contact_info);
                        fragments.add(ContactInfoFragment.newInstance(contactId));
                        if (ut == UserType.teacher) {
                            titleIds.add(R.string.selfintro);
                            fragments.add(TeacherSummaryFragment.newInstance(contactId));
                        }
                        titleIds.add(R.string.contact_micro_class);
                        fragments.add(MicroClassListFragment.newInstance(contactId));
                        FragmentPageAdapter adapter = new FragmentPageAdapter(
                                getActivity(), getChildFragmentManager());
                        adapter.setFragments(fragments, titleIds);
                        viewPager.setAdapter(adapter);
                        // The limit equals the tab count, so every page stays alive when the user
                        // swipes between them.
                        viewPager.setOffscreenPageLimit(titleIds.size());
                        tabLayout.setupWithViewPager(viewPager);
                        // Rebuilds the menu now that isFriend is known, which reveals chat or
                        // add-friend.
                        getActivity().supportInvalidateOptionsMenu();
                        break;
                    case GROUP:
                        avatarView.showTypeOrStatus(false);
                        String groupId = cursor.getString(cursor.getColumnIndex("_id"));
                        String groupName = cursor.getString(cursor.getColumnIndex("name"));
                        String groupDesc = cursor.getString(cursor.getColumnIndex("description"));
                        nameView.setText(groupName);
                        descView.setText(groupDesc);
                        descView.setVisibility(TextUtils.isEmpty(groupDesc) ? View.GONE : View.VISIBLE);
                        expPointView.setVisibility(View.GONE);
                        // The decoded bitmap only feeds the palette; the avatar view shows the
                        // same resource by id.
                        Bitmap groupAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.ic_group_default);
                        avatarView.setAvatarImage(R.drawable.ic_group_default);
                        applyPalette(groupAvatar);

                        ArrayList<Integer> titleIds4Group = new ArrayList<>();
                        ArrayList<Fragment> fragments4Group = new ArrayList<>();
                        titleIds4Group.add(R.string.group_member);
                        fragments4Group.add(GroupMemberListFragment.newInstance(groupId));
                        titleIds4Group.add(R.string.group_info);
                        fragments4Group.add(GroupInfoFragment.newInstance(groupId));
                        FragmentPageAdapter adapterGroup = new FragmentPageAdapter(
                                getActivity(), getChildFragmentManager());
                        adapterGroup.setFragments(fragments4Group, titleIds4Group);
                        viewPager.setAdapter(adapterGroup);
                        viewPager.setOffscreenPageLimit(2);
                        tabLayout.setupWithViewPager(viewPager);
                        break;
                    case GROUP_MEMBER:
                        avatarView.showTypeOrStatus(false);
                        // The member's id comes from the field, not the row; the row supplies only
                        // the group id and the display name.
                        String belongGroupId = cursor.getString(cursor.getColumnIndex("groupId"));
                        String memberName = cursor.getString(cursor.getColumnIndex("name"));
                        nameView.setText(memberName);
                        descView.setVisibility(View.GONE);
                        expPointView.setVisibility(View.GONE);
                        Bitmap memnerAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.ic_boy);
                        avatarView.setAvatarImage(R.drawable.ic_boy);
                        applyPalette(memnerAvatar);

                        ArrayList<Integer> titleIds4Member = new ArrayList<>();
                        ArrayList<Fragment> fragments4Member = new ArrayList<>();
                        titleIds4Member.add(R.string.group_card);
                        // The info tab needs both the group and the member id, while the
                        // micro-class tab needs only the member id.
                        fragments4Member.add(InfoListFragment.newInstance(belongGroupId, this.contactId));
                        titleIds4Member.add(R.string.contact_micro_class);
                        fragments4Member.add(MicroClassListFragment.newInstance(this.contactId));
                        FragmentPageAdapter adapterGroupMember = new FragmentPageAdapter(
                                getActivity(), getChildFragmentManager());
                        adapterGroupMember.setFragments(fragments4Member, titleIds4Member);
                        viewPager.setAdapter(adapterGroupMember);
                        viewPager.setOffscreenPageLimit(2);
                        tabLayout.setupWithViewPager(viewPager);
                        // isFriend is never set in this mode, so after this rebuild both friend
                        // actions stay hidden.
                        getActivity().supportInvalidateOptionsMenu();
                        break;
                }
            } else {
                // contact not stored locally: fetch it from the server
                if (detailType == DetailType.CONTACT) {
                    // The response goes to FriendInfoListener and no error listener is passed. The
                    // class tag lets onStop cancel the request if it is still pending.
                    Request getRequest = CommonWebClient.getUserInfoByUserId(currentUser.getUserId(),
                            contactId, new FriendInfoListener(this), null);
                    getRequest.setTag(ContactDetailsFragment.class);
                    RequestManager.getInstance(getContext()).addToRequestQueue(
                            getRequest
                    );
                }
            }
        }

    }

    /**
     * The level icon is looked up by name: a levelType of "3" looks for a drawable called level3.
     * getIdentifier returns 0 when no such drawable exists, and then the experience line is
     * hidden. A missing or unknown level therefore removes the whole line, not just the icon.
     */
    final void bindUserInfo(String displayedName,
                            String personMessage, String avatarPath, UserType userType, boolean isMale,
                            String exp, String point, String levelType,
                            String levelName) {
        nameView.setText(displayedName);
        int resId = getResources().
                getIdentifier("level" + levelType, "drawable", getActivity().getPackageName());
        if (resId > 0) {
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to a
            // 20dp square first; without setBounds the icon would have empty bounds.
            Drawable d = getResources().getDrawable(resId);
            int dimen = (int) DensityUtil.dpToPx(getActivity(), 20);
            d.setBounds(0, 0, dimen, dimen);
            nameView.setCompoundDrawables(d, null, null, null);
            expPointView.setText(
                    getString(R.string.exp_point_format, exp, point));
        } else {
            expPointView.setVisibility(View.GONE);
        }
        descView.setText(personMessage);
        descView.setVisibility(TextUtils.isEmpty(personMessage) ? View.GONE : View.VISIBLE);
        // Normal users get no badge, while teachers and admins get a visible badge with their
        // certification label.
        switch (userType) {
            case normal:
                avatarView.getUserTypeView().setVisibility(View.GONE);
                break;
            case teacher:
                avatarView.getUserTypeView().setVisibility(View.VISIBLE);
                avatarView.setUserType(getString(R.string.certification_teacher));
                break;
            case admin:
                avatarView.getUserTypeView().setVisibility(View.VISIBLE);
                avatarView.setUserType(getString(R.string.certification_admin));
                break;
        }
        // The default avatar depends on user type and gender. It serves as Picasso's placeholder
        // and error image and as the palette source when no path is given.
        int resAvatar = AvatarHelper.getDefaultAvatarRes(userType, isMale);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resAvatar);
        if (TextUtils.isEmpty(avatarPath)) {
            avatarView.setAvatarImage(resAvatar);
            applyPalette(BitmapFactory.decodeResource(getResources(), resAvatar));
        } else {
            // AvatarTarget receives the default bitmap and resource id so it can fall back to
            // them.
            Picasso.with(getActivity())
                    .load(avatarPath)
                    .placeholder(resAvatar)
                    .error(resAvatar)
                    .into(avatarTarget = new AvatarTarget(this, bitmap, resAvatar));
        }
    }
    /**
     * The display name falls back to the account name when the full name is empty. An empty type
     * string maps to code 0, and a non-numeric one makes Integer.valueOf throw
     * NumberFormatException.
     */
    public void bindUser(ZenoAccount user) {
        bindUserInfo(TextUtils.isEmpty(user.getFullName()) ?
                        user.getAccountName() : user.getFullName(),
                user.getPersonMessage(),
                user.getSmallHeadPicPath(),
                UserType.fromCode(TextUtils.isEmpty(user.getUserType()) ? 0 : Integer.valueOf(user.getUserType())),
                "1".equals(user.getGender()), user.getExp(), user.getPoint(), user.getLevel(), user.getLevelName());
        avatarView.setOnLine(user.isOnline());
        FragmentPageAdapter adapter = new FragmentPageAdapter(getActivity(), getChildFragmentManager());
        // For type "30" the tab bar is hidden and the pager starts with a single profile page.
        // Certification results are then requested, and TabSetupListener receives the user and the
        // adapter already attached to the pager. Failures go to ErrorToastListener.
        if ("30".equals(user.getUserType())) {
            tabLayout.setVisibility(View.GONE);
            ArrayList<Fragment> fragments = new ArrayList<>();
            fragments.add(new ProfileContainerFragment());
            adapter.setFragmentsAndTitles(fragments, new int[] {
                    R.string.user_info });
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(1);
            // Linking the hidden tab layout keeps it tied to the pager for any later change to the
            // pages.
            tabLayout.setupWithViewPager(viewPager);
            Request request = CommonWebClient.getCertificationResults(user.getUserId(),
                    new TabSetupListener(this, user, adapter),
                    new ErrorToastListener(this));
            request.setTag(ContactDetailsFragment.class);
            RequestManager.getInstance(getContext()).addToRequestQueue(request);

        } else if ("50".equals(user.getUserType())) {
            // For type "50" there are four pages, whose titles must stay in the same order as the
            // fragments. Any other type string sets no adapter, leaving the pager empty.
            ArrayList<Fragment> fragments = new ArrayList<>();
            fragments.add(new ProfileContainerFragment());
            fragments.add(TeacherSummaryFragment.newInstance(user.getUserId()));
            fragments.add(AuthenPicsFragment.newInstance(user.getUserId()));
            fragments.add(TeachClassesFragment.newInstance(user.getUserId()));
            adapter.setFragmentsAndTitles(fragments, new int[] {
                    R.string.preference_userinfo, R.string.selfintro,
                    R.string.mine_authen, R.string.mine_teach_courses, });

            viewPager.setAdapter(adapter);

            // A limit of four keeps every page alive.
            viewPager.setOffscreenPageLimit(4);
            tabLayout.setupWithViewPager(viewPager);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_contact_details, menu);
        MenuItem chatItem = menu.findItem(R.id.action_create_chat);
        chatItem.setVisible(isFriend != null && isFriend );
        if (palette == null) {
            chatItem.setIcon(getResources().getDrawable(
                    R.drawable.ic_side_chat_message));
        } else {
            chatItem.setIcon(TintedBitmapDrawable.fromColor(getResources(),
                    R.drawable.ic_side_chat_message, palette.titleTextColor));
        }
        MenuItem addFriendItem = menu.findItem(R.id.action_add_newfriend);
        addFriendItem.setVisible(isFriend != null && !isFriend );
        if (palette == null) {
            addFriendItem.setIcon(getResources().getDrawable(
                    R.drawable.ic_content_new_page));
        } else {
            addFriendItem.setIcon(TintedBitmapDrawable.fromColor(getResources(),
                    R.drawable.ic_content_new_page, palette.titleTextColor));
        }
    }
    int state = 0;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                ret = true;
                break;
            case R.id.action_create_chat:
                startActivity(MessageActivity.createContactIntent(getActivity(),
                        Integer.parseInt(contactId)));
                getActivity().finish();
                ret = true;
                break;
            case R.id.action_add_newfriend:
                View view = LayoutInflater.from(getActivity()).
                        inflate(R.layout.alert_dialog_addfriend, null);
                EditText addFriendEdit = (EditText) view.findViewById(R.id.add_friend_descEdit);
                ZenoAccount user = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo();
                addFriendEdit.setText(
                        getString(R.string.add_friend_request_validation_base, user.getFullName()));
                new AlertDialog.Builder(getActivity()).setTitle(R.string.add_friend_request_title)
                        .setView(view)
                        .setPositiveButton(R.string.action_send, new SendMessageClickListener(this, user, addFriendEdit))
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
    /**
     * Must exist on disk when a REFRESH_AVATAR_REQUEST_CODE result arrives, otherwise no upload
     * starts.
     */
    File photoFile;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userAvatarView:
                if (detailType == DetailType.USER)
                    showPhotoPickerDialog(v);
                else if (detailType == DetailType.CONTACT && !TextUtils.isEmpty(originAvatarPath)) {
                    // The browser receives a one-entry array holding the original path under key
                    // 1.
                    SparseArray<String> array = new SparseArray<String>(1);
                    array.put(1, originAvatarPath);
                    startActivity(PhotoBrowserActivity.createIntent(getActivity(),
                            array, 1));
                }
                break;
            // Each of these ids opens the same picker dialog, passing along the view that was
            // clicked.
            case R.id.btn_pic:
            case R.id.iv:
            case R.id.btn_back_card:
            case R.id.btn_for_card:
            case R.id.btn_with_card:
                showPhotoPickerDialog(v);
                break;
        }

    }

    /**
     * The choice list comes from an array resource, and ImageChooserClickListener gets the
     * fragment and the clicked view. The dialog closes on back or on a touch outside it.
     */
    private void showPhotoPickerDialog(View v) {
        Dialog dialog = new AlertDialog.Builder(v.getContext()).setCancelable(true).setItems(
                R.array.take_pic_array, new ImageChooserClickListener(this, v)).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * onActivityResult calls submit on this for request codes 291 and 294, so it must be set
     * before such a result returns.
     */
    ImageChooserManager imageChooser;
    @Override
    public void onImageChosen(final ChosenImage chosenImage) {

        getActivity().runOnUiThread(new ImageChooserCallback(this, chosenImage));
    }

    @Override
    public void onError(String reason) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // results handed back to the image chooser
                case 291:
                case 294:
                    imageChooser.submit(requestCode, data);
                    break;
                // The upload task runs only if the captured or picked file is actually present.
                case REFRESH_AVATAR_REQUEST_CODE: {
                    if (null != photoFile && photoFile.exists()) {
                        new AvatarUploadTask(this).execute();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        RequestManager.getInstance(getContext()).getRequestQueue().cancelAll(ContactDetailsFragment.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (detailType == DetailType.USER)
            getActivity().unregisterReceiver(accountSyncReceiver);
    }

    /**
     * USER is picked when the contact id matches the signed-in account, CONTACT for any other
     * contact id, GROUP_MEMBER when a member id is given, and GROUP otherwise.
     */
    enum DetailType {
        USER,
        CONTACT,
        GROUP,
        GROUP_MEMBER
    }

}
