/*
 * Drives the navigation drawer: a header showing the current account's name, status message and
 * avatar, and a single-choice list of menu entries. onCreateView builds the views and the adapter.
 * onViewCreated then loads the account manager and avatar view, fills the header and selects CHAT.
 * updateHeader runs again after every account-sync broadcast and after the account-status request
 * returns. Each run also rebuilds menuItems, dropping the school entry when the account has no
 * website, so list positions and enum ordinals can differ. Item clicks either show
 * SideSettingFragment in the main container or hand the entry to MainActivity.
 */
package com.quanelia.youshi.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.google.common.base.Objects;
import com.quanelia.youshi.AccountSummaryActivity;
import com.quanelia.youshi.MainActivity;
import com.quanelia.youshi.util.DefaultAvatarResolver;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.drawable.AvatarDrawable;
import com.quanelia.zenolib.drawable.DrawableUtils;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.model.ZenoAccountKey;
import com.quanelia.zenolib.provider.ZenoContract$ContactEntry$TYPE;
import com.quanelia.zenolib.soap.Callback;
import com.quanelia.zenolib.soap.ZenoWebClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;

public class SideMenuFragment extends Fragment {

    private ListView listView;
    ImageView avatarImage;
    AvatarDrawable avatarDrawable;
    /**
     * Holds tinted menu icons, keyed by menu entry.
     */
    private final android.support.v4.e.a_2 drawableCache = new android.support.v4.e.a_2();
    SideMenuAdapter adapter;
    /**
     * Null until updateHeader finds a current account; selectItem does nothing while it is null.
     */
    ArrayList menuItems;

    private AccountManager2 accountManager;
    /**
     * Needs accountManager and avatarImage, which are set in onViewCreated before the first call,
     * and returns early with no view or no current account.
     */
    private void updateHeader(View v)
    {
        if (v == null)
            return;
        TextView heander = (TextView)v.findViewById(R.id.contact_name);
        Account2 account2 = accountManager.getCurrentAccount();
        if (account2 == null)
        {
            return;
        }
        heander.setText(account2.getName());
        TextView subHeader = (TextView)v.findViewById(R.id.contact_msg);
        subHeader.setText(account2.getStatusMessage());
        // The account counts as active only when its active state is exactly the string "1"; null
        // or any other value gives the inactive default avatar.
        boolean isActive = Objects.equal("1", account2.getActiveState());
        if (!TextUtils.isEmpty(account2.getAvatarUrl()))
        {
            // A remote avatar is sized to the drawer dimensions and center-cropped, then delivered
            // asynchronously through avatarTarget.
            Picasso.with(getActivity())
                    .load(account2.getAvatarUrl())
                    .resizeDimen(R.dimen.drawer_account_avatar_width, R.dimen.drawer_account_avatar_height)
                    .centerCrop().into(avatarTarget);
        }
        else if (TextUtils.isEmpty(account2.getType()))
            avatarImage.setImageDrawable(
                    new AvatarDrawable(BitmapFactory.decodeResource(getResources(),
                            DefaultAvatarResolver.getAvatarResId(ZenoContract$ContactEntry$TYPE.NORMAL, isActive)))
            );
        else
        {
            // The stored type must be a numeric string, because Integer.valueOf throws
            // NumberFormatException on anything else.
            ZenoContract$ContactEntry$TYPE type = ZenoContract$ContactEntry$TYPE.fromInt(Integer.valueOf(account2.getType()));
            avatarImage.setImageDrawable(
                    new AvatarDrawable(BitmapFactory.decodeResource(getResources(),
                            DefaultAvatarResolver.getAvatarResId(type, isActive)))
            );
        }
        // Starts again from all seven entries in declaration order on every refresh, so the school
        // entry returns if the account gains a website.
        menuItems = new ArrayList(Arrays.asList(SideMenuFragment$SideMenuItem.values()));

        // The school entry is kept only when the account extras hold a non-empty WEBSITE value.
        boolean needRemoveSchollItem = TextUtils.isEmpty(account2.getExtras()
                .getString(ZenoAccountKey.WEBSITE.getKeyName()));
        if (needRemoveSchollItem)
        {
            menuItems.remove(SideMenuFragment$SideMenuItem.URSERSCHOOL);
        }
        // The adapter must be told of the new list before positions are checked below.
        adapter.notifyDataSetChanged();
        // the list index of SETTING moves up by one when the school item was removed
        if (getFragmentManager().findFragmentById(R.id.fragment_main) instanceof SideSettingFragment && listView.getCheckedItemPosition()!=SideMenuFragment$SideMenuItem.SETTING.ordinal()){
            // This keeps the settings row highlighted while the main container already shows
            // SideSettingFragment. With all seven entries SETTING is at 6. Without URSERSCHOOL the
            // list is QUESTIONBAR, MICROCLASS, CHAT, CONTACTS, DISCOVERIES, SETTING, so the row is
            // 6 - 1 = 5.
            listView.setItemChecked(SideMenuFragment$SideMenuItem.SETTING.ordinal() - (needRemoveSchollItem ? 1 : 0), true);
        }


    }
    /**
     * Kept in a field so the target stays strongly reachable while Picasso loads, since Picasso
     * holds targets weakly.
     */
    private Target avatarTarget = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap != null)
                avatarImage.setImageDrawable(new AvatarDrawable(bitmap));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed download always falls back to the active NORMAL default avatar, whatever
            // the account's type or state.
            avatarImage.setImageDrawable(
                    new AvatarDrawable(BitmapFactory.decodeResource(getResources(),
                            DefaultAvatarResolver.getAvatarResId(ZenoContract$ContactEntry$TYPE.NORMAL, true))));
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it only refreshes while
     * the view exists.
     */
    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quanelia.zenolib.accounts.ACCOUNT_USERINFO_SYNC_CARRY_OUT".equals(intent.getAction()))
            {
                // getView() may be null here, in which case updateHeader returns without doing
                // anything.
                updateHeader(getView());
            }
        }
    };

    /**
     * Picks the icon for each of the seven entries, tints it with the side-menu text color, and
     * stores the result in drawableCache under that entry.
     */
    private Drawable getItemDrawable(SideMenuFragment$SideMenuItem sideMenuItem)
    {
        Drawable drawable = (Drawable) drawableCache.get(sideMenuItem);
        switch (sideMenuItem)
        {
            case QUESTIONBAR:
                drawable = DrawableUtils.getTintedDrawable(getResources(), R.drawable.ic_idea, R.color.side_menu_text_color);
                break;
            case MICROCLASS:
                drawable = DrawableUtils.getTintedDrawable(getResources(), R.drawable.ic_action_microclass, R.color.side_menu_text_color);
                break;
            case CHAT:
                drawable = DrawableUtils.getTintedDrawable(getResources(), R.drawable.ic_side_chat_message, R.color.side_menu_text_color);
                break;
            case CONTACTS:
                drawable = DrawableUtils.getTintedDrawable(getResources(), R.drawable.ic_action_contacts, R.color.side_menu_text_color);
                break;
            case SETTING:
                drawable = DrawableUtils.getTintedDrawable(getResources(), R.drawable.ic_action_settings, R.color.side_menu_text_color);
                break;
            case DISCOVERIES:
                drawable = DrawableUtils.getTintedDrawable(getResources(), R.drawable.ic_action_social_group, R.color.side_menu_text_color);
                break;
            case URSERSCHOOL:
                drawable = DrawableUtils.getTintedDrawable(getResources(), R.drawable.ic_school, R.color.side_menu_text_color);
                break;


        }
        drawableCache.put(sideMenuItem, drawable);
        return drawable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_drawer, container, false);

        v.findViewById(R.id.top_layout).setBackgroundColor(Color.WHITE);

        v.findViewById(R.id.user_info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the account header opens the account summary screen.
                AccountSummaryActivity.launch(getActivity());
            }
        });
        listView = (ListView)v.findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the current menuItems, not the enum ordinal. With the
                // school entry removed, position 5 is SETTING.
                SideMenuFragment$SideMenuItem sideMenuItem = (SideMenuFragment$SideMenuItem) menuItems.get(position);
                switch (sideMenuItem)
                {
                    case SETTING:
                        Fragment sideSettingFragment = getFragmentManager().findFragmentById(R.id.fragment_main);
                        // A new SideSettingFragment is put into the main container only when it
                        // does not already hold one, so repeated taps do not stack instances.
                        if (!(sideSettingFragment instanceof SideSettingFragment))
                            getFragmentManager().beginTransaction().b(R.id.fragment_main, SideSettingFragment.newInstance()).b();
                        break;

                    default:
                        Activity activity = getActivity();
                        // Any other entry goes to MainActivity. Nothing happens when the fragment
                        // is detached or hosted by another activity.
                        if (activity != null && (activity instanceof MainActivity))
                        {
                            ((MainActivity)activity).replaceFragment(sideMenuItem);
                        }

                        break;
                }
            }
        });
        // Single-choice mode lets setItemChecked highlight exactly one row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new SideMenuAdapter(this);
        listView.setAdapter(adapter);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The broadcast fires when the account's user-info sync finishes.
        getActivity().registerReceiver(accountReceiver,
                new IntentFilter("com.quanelia.zenolib.accounts.ACCOUNT_USERINFO_SYNC_CARRY_OUT"));
        // Must come before updateHeader below, which reads the current account through this
        // manager.
        accountManager = AccountManager2.getInstance(getActivity());
        avatarDrawable  = new AvatarDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_contact_icon));
        avatarImage = (ImageView)view.findViewById(R.id.contact_avater_image);
        updateHeader(view);
        // Runs after updateHeader so menuItems exists. If there is no account yet, nothing is
        // selected.
        selectItem(SideMenuFragment$SideMenuItem.CHAT);
        // The callback may run after the view is gone; getView() then returns null and
        // updateHeader ignores it.
        new ZenoWebClient().setCallback(new Callback() {
            public void OnApiCalled(Object... data)
            {
                updateHeader(getView());
            }
        }).requestAccountStatus();
    }

    /**
     * Matches by identity against the current list, so the index reflects a removed school entry.
     * An entry not in the list leaves the selection unchanged.
     */
    public void selectItem(SideMenuFragment$SideMenuItem sideMenuItem)
    {
        if (menuItems == null || sideMenuItem == null)
            return;
        for (int i =0; i < menuItems.size(); i++)
            if (menuItems.get(i) == sideMenuItem)
            {
                listView.setItemChecked(i, true);
                break;
            }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated. Without it the receiver would outlive the
        // view and keep calling updateHeader.
        getActivity().unregisterReceiver(accountReceiver);
        super.onDestroyView();
    }

}
