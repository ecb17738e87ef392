package com.quanelia.youshi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.velbetor.youshi.R;
import com.quanelia.zenolib.Globals;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.mmcuclient.MeetMemberT;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.provider.ZenoContract;
import com.quanelia.zenolib.rootclient.NewMeetingT;
import com.quanelia.zenolib.service.YoushiMsgService;
import com.quanelia.zenolib.util.MessageSender;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class InteractiveWhiteBoardActivity extends BaseWhiteBoardActivity implements android.view.View.OnClickListener {
    private static final String TAG = InteractiveWhiteBoardActivity.class.getSimpleName();
    private ListView memberListView;
    public DrawerLayout drawerLayout;
    Account2 account2;
    MemberAdapter memberAdapter;
    private BroadcastReceiver receiver;

    public static Intent createIntent(Context context, boolean isReceive, int dstId, int sessionId) {
        Intent intent = new Intent(context, InteractiveWhiteBoardActivity.class);
        intent.putExtra("com.quanelia.youshi.InteractiveWhiteBoardActivity.EXTRA_DSTID", dstId);
        intent.putExtra("com.quanelia.youshi.InteractiveWhiteBoardActivity.EXTRA_SESSIONID", sessionId);
        intent.putExtra("com.quanelia.youshi.InteractiveWhiteBoardActivity.EXTRA_ISRECEIVE", isReceive);
        return intent;
    }

    @Override
    protected void onIntent(Intent intent, Globals gloab, Bundle instanceBundle) {
        super.onIntent(intent, gloab, instanceBundle);
        getNavigator().setEnabled(true);
    }

    @Override
    public void onMemberAdded(MeetMemberT meetMember) {
        super.onMemberAdded(meetMember);
        runOnUiThread(new MemberAddedRunnable(this, meetMember));
    }

    @Override
    public void onMemberLeft(MeetMemberT meetMember) {
        super.onMemberLeft(meetMember);
        runOnUiThread(new MemberLeftRunnable(this, meetMember));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interactive_whiteboard;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long millis, String formatStr) {
        DateFormat TIME_FORMAT = new SimpleDateFormat(formatStr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return TIME_FORMAT.format(calendar.getTime());
    }

    @SuppressLint("SimpleDateFormat")
    private static String formatDuration(long millis, String formatStr) {
        DateFormat durationFormat = new SimpleDateFormat(formatStr);
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return durationFormat.format(new Date(millis));
    }

    @Override
    public void onMeetingFinished() {
        super.onMeetingFinished();
        if (meetType == NewMeetingT.MEET_TYPE.MEET_TYPE_PRIVATE) {
            String text = getString(R.string.interactive_finish_info,
                    formatDuration(System.currentTimeMillis() - startTime, getString(R.string.interactive_time)));
            String message = String.format("<text  id=\"%s\" ><![CDATA[%s%s]]></text>", UUID.randomUUID().toString(),
                    YoushiMsgService.textPrefix, text);
            MessageSender.insertMessage(getApplicationContext(), account2.getUserId(),
                    ZenoContract.MessageEntry.MSG_TYPE.CHATMSG, ZenoContract.MessageEntry.CHAT_TYPE.TEXT, dstId,
                    String.valueOf(dstId), false, text, message, UUID.randomUUID().toString(),
                    ZenoContract.MessageEntry.MSG_STATUS.SENDSUCCEED, System.currentTimeMillis());
        }
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_dialog_title)
                .setNegativeButton(R.string.Ok, new ExitDialogListener(this))
                .setPositiveButton(R.string.cancel, null).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addBtn:
                createPage(null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        account2 = AccountManager2.getInstance(getApplicationContext()).getUser();
        memberAdapter = new MemberAdapter(this);
        registerReceiver(receiver = new InviteReceiver(this), new IntentFilter(
                "com.velbetor.youshi.imServer.InviteRequestAction"));
        memberListView = (ListView) findViewById(R.id.member_listview);
        memberListView.setAdapter(memberAdapter);
        memberAdapter.getMembers().put(
                Integer.valueOf(account2.getUserId()),
                new MeetMemberT(Integer.parseInt(account2.getUserId()), isReceive ? MeetMemberT.USER_TYPE.USER_TYPE_MEMBER.getValue()
                        : MeetMemberT.USER_TYPE.USER_TYPE_MASTER.getValue(), 1, account2.getNickName(), 0, account2.getAvatar(),
                        "", ""));
        memberAdapter.notifyDataSetChanged();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_memberlist_btn:
                if (drawerLayout.f(5/* Gravity.RIGHT */)) {
                    drawerLayout.e(5);
                } else {
                    if (findViewById(R.id.menulist) != null) {
                        findViewById(R.id.menulist).setVisibility(View.GONE);
                    }
                    drawerLayout.d(5);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
