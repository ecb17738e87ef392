/*
 * Runs one two-player PK match session. onSetup reads the opponent and session from intent extras
 * or from a VIEW link, adds the FighteFragment, binds MmcuClientService and starts the countdown.
 * Meeting callbacks from MeetListener are turned into tasks on the main-thread handler, which show
 * PKAlertFragment dialogs or drive the rounds. Only one alert is tracked in alertFragment at a
 * time, and each show method decides whether to close the previous one first. A round moves on
 * only when both selfReady and opponentReady are set, and stopFight clears both flags for the next
 * round.
 */
package com.velbetor.microlectureworkshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.velbetor.microlectureworkshop.fragment.FighteFragment;
import com.velbetor.youshi.R;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.quanelia.youshi.BaseActivity;
import com.quanelia.youshi.fragment.PKAlertFragment;
import com.quanelia.zenolib.ZenoSession;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.mmcuclient.BinaryData2T;
import com.quanelia.zenolib.mmcuclient.MeetChangedT;
import com.quanelia.zenolib.mmcuclient.MeetMemberT;
import com.quanelia.zenolib.mmcuclient.MeetMessageT;
import com.quanelia.zenolib.mmcuclient.PkObjectT;
import com.quanelia.zenolib.mmcuclient.PkStartupT;
import com.quanelia.zenolib.rootclient.MeetingInfo;
import com.quanelia.zenolib.service.MeetListener;
import com.quanelia.zenolib.service.MmcuClientService;
import com.quanelia.zenolib.soap.ZenoWebClient;

public class FightActivity extends BaseActivity implements MeetListener {
    private ServiceConnection serviceConnection;
    public boolean selfReady;
    public boolean opponentReady;
    public boolean fightStopped;
    protected boolean bound;
    public MmcuClientService service;

    public int dstId;
    public boolean isReceive;
    public int sessionId;
    Handler handler;
    PKAlertFragment alertFragment;
    boolean zeroPending;
    int countdownSeconds;
    public Runnable countdownTask;
    private BroadcastReceiver inviteReceiver;


    /**
     * The Handler is created here, so it posts to the thread that builds the activity. The
     * countdown starts at 30 and is restored to 30 in restartRound.
     */
    public FightActivity() {
        handler = new Handler();
        alertFragment = null;
        serviceConnection = new FightServiceConnection(this);
        selfReady = false;
        fightStopped = false;
        this.zeroPending = false;
        this.countdownSeconds = 30;
        this.countdownTask = new CountdownTask(this);
    }

    /**
     * The extra keys must match the ones onSetup checks and reads.
     */
    public static Intent createIntent(Context context, boolean receive, int dstId, int sessionId, int subject)
    {
        Intent intent = new Intent(context, FightActivity.class);
        intent.putExtra("FightActivity.EXTRA_DSTID", dstId);
        intent.putExtra("FightActivity.EXTRA_SESSIONID", sessionId);
        intent.putExtra("FightActivity.EXTRA_ISRECEIVE", receive);
        intent.putExtra("FightActivity.EXTRA_SUBJECT", subject);
        return intent;
    }

    /**
     * Sends the answer as its decimal string, for example 3 becomes "3", to the opponent. It
     * dereferences service, so the service must be set before this runs.
     */
    public void sendAnswer(int answer)
    {
        this.service.sendPkObject(this.dstId, String.valueOf(answer));
    }

    /**
     * The previous alert is closed and dropped first, so only the game-over alert stays tracked.
     * The countdown is removed so it cannot keep running behind the result dialog.
     */
    public void showGameOver(int result, String nickName, int[] luckyTime, int[] powerUp) {
        if (this.alertFragment != null) {
            this.alertFragment.a();
            this.alertFragment = null;
        }
        this.fightStopped = false;
        this.handler.removeCallbacks(this.countdownTask);
        this.alertFragment = PKAlertFragment.newInstance(result, nickName, luckyTime, powerUp);
        this.alertFragment.show(getSupportFragmentManager(), "gameover");
    }

    @Override
    protected void onSetup(Intent intent, ZenoSession session, Bundle bundle) {
        super.onSetup(intent, session, bundle);
        // Two ways in: explicit extras from createIntent, or a VIEW intent whose data link carries
        // the session id.
        if (!Objects.equal(intent.getAction(), "android.intent.action.VIEW")) {
            // Each missing extra makes checkArgument throw IllegalArgumentException, so a bad
            // intent fails at once instead of running with the default 0.
            Preconditions.checkArgument(intent.hasExtra("FightActivity.EXTRA_DSTID"));
            Preconditions.checkArgument(intent.hasExtra("FightActivity.EXTRA_SESSIONID"));
            Preconditions.checkArgument(intent.hasExtra("FightActivity.EXTRA_ISRECEIVE"));
            this.dstId = intent.getIntExtra("FightActivity.EXTRA_DSTID", 0);
            this.sessionId = intent.getIntExtra("FightActivity.EXTRA_SESSIONID", 0);
            this.isReceive = intent.getBooleanExtra("FightActivity.EXTRA_ISRECEIVE", false);
        } else {
            String s = intent.getData().toString();
            // lastIndexOf must be above 0, so a link that starts with "confid=" is refused as
            // well.
            if (!TextUtils.isEmpty(s) && s.lastIndexOf("confid=") > 0) {
                Log.e("figthactivity", s.substring(s.lastIndexOf("confid=")+7));
                // When entered from a link, the opponent id is set to the signed-in account's own
                // user id.
                this.dstId = Integer.valueOf(AccountManager2.getInstance(this).getAccount().getUserId());
                try {
                    // The offset 7 is the length of "confid=". For example, "…?confid=123&x=1"
                    // gives "123&x=1", which is cut at '&' to "123", so sessionId becomes 123.
                    String confId = s.substring(s.lastIndexOf("confid=")+7);
                    if (confId.indexOf('&') >= 0) confId = confId.substring(0, confId.indexOf('&'));
                    this.sessionId = Integer.valueOf(confId);
                    this.isReceive = true;
                } catch (NumberFormatException e) {
                    // finish() only schedules closing, so onSetup returns here before the
                    // fragment is added and the service is bound.
                    finish();
                    return;
                }
            } else {
                finish();
                return;
            }

        }


        FighteFragment fighteFragment = (FighteFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        // The fragment is added only when none is present, so a recreated activity reuses the
        // existing fragment.
        if (fighteFragment == null) {
            fighteFragment = FighteFragment.newInstance();
            getSupportFragmentManager().a().b(R.id.fragment_main, fighteFragment, "fighterfragment").b();
        }
        // The service is bound and the countdown starts only after dstId and sessionId are set.
        bindService(new Intent(this, MmcuClientService.class), this.serviceConnection, 1);
        this.handler.post(this.countdownTask);
    }


    @Override
    public void onBinaryData(BinaryData2T.BinaryDataType dataType, String data)
    {
    }

    @Override
    public void onMeetChanged(MeetChangedT meetChanged)
    {
    }


    @Override
    public void onMemberJoined(MeetMemberT member)
    {
        // Unlike the other callbacks, this one uses runOnUiThread instead of the handler.
        runOnUiThread(new MemberUpdateTask(this));
    }

    @Override
    public void onMeetMessage(MeetMessageT message)
    {
    }

    @Override
    public void onPkObject(PkObjectT pkObject) {
        boolean fromOpponent;
        // A message counts as the opponent's only when its sender is dstId.
        if (pkObject.getSenderId() == this.dstId) {
            fromOpponent = true;
        } else {
            fromOpponent = false;
        }
        String content = pkObject.getContent();
        if (content != null) {
            // the first comma-separated field is the message type
            int type;
            try {
                // For example, content "4,x" gives type 4. Empty content splits to "", and that
                // parse throws NumberFormatException, which is logged before returning.
                type = Integer.valueOf(content.split(",")[0]);
            } catch (NumberFormatException e) {
                Log.e("figthactivity", "unknown pk message type");
                return;
            }
            switch (type) {
                case 1:
                    // Type 1 is handled whatever the sender. Types 2 and 3 are handled only from
                    // the opponent. Type 4 also needs an open alert. Any other type is ignored.
                    this.handler.post(new MessageTask(this, pkObject));
                    return;
                case 2:
                    if (fromOpponent)
                        this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showExitAnswerAlert("对家");
                            }
                        });
                    break;
                case 3:
                    if (fromOpponent)
                        this.handler.post(new ShowExitAnswerTask(this));
                    break;
                case 4:
                    if ((fromOpponent) && (this.alertFragment != null))
                        this.handler.post(new ShowExitRequestTask(this));
                    break;
            }

        }

    }

    @Override
    public void onPkStartup(PkStartupT pkStartup)
    {
        // Only the opponent's startup is acted on. The local side's own startup, sent in
        // markReady, is ignored here.
        if (pkStartup.getSenderId() == this.dstId)
            this.handler.post(new ZeroScoreTask(this));
    }

    @Override
    public void onMeetingInfo(MeetingInfo meetingInfo)
    {
    }



    @Override
    public void onMemberLeft(MeetMemberT member)
    {
        this.handler.post(new MemberLeftTask(this));
    }

    public void sendMessage(String message)
    {
        this.service.sendPkObject(this.dstId, message);
    }

    /**
     * Follows the same replace pattern as showGameOver. It also sets zeroPending and shows alert
     * kind 2 with the given message.
     */
    public void showFighterZeroAlert(String message) {
        if (this.alertFragment != null) {
            this.alertFragment.a();
            this.alertFragment = null;
        }
        this.zeroPending = true;
        this.handler.removeCallbacks(this.countdownTask);
        this.alertFragment = PKAlertFragment.newInstance(2, message);
        this.alertFragment.show(getSupportFragmentManager(), "fighterzero");
    }

    public void showExitAnswerAlert(String message)
    {
        // The old alert is closed only when its s() check is true. Otherwise the reference is just
        // overwritten.
        if ((this.alertFragment != null) && (this.alertFragment.s()))
        {
            this.alertFragment.a();
            this.alertFragment = null;
        }
        this.alertFragment = PKAlertFragment.newInstance(3, message);
        this.alertFragment.show(getSupportFragmentManager(), "showAlertExitAnswer");
    }

    /**
     * The countdown is reset before it is re-posted, and showAlertFragment then marks this side
     * ready.
     */
    public void restartRound() {
        this.countdownSeconds = 30;
        this.handler.post(this.countdownTask);
        showAlertFragment();
    }

    /**
     * The startup is sent to the peer before the local flag is set. If the opponent is already
     * ready, the round stops at once.
     */
    public void markReady() {
        this.service.sendPkStartup();
        this.selfReady = true;
        if (this.opponentReady) this.stopFight();
    }

    public void stopFight()
    {
        // The alert is closed here but the field is not cleared, so later show methods see a
        // non-null alertFragment.
        if (this.alertFragment != null) this.alertFragment.a();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        // The countdown is removed only when the main fragment is a FighteFragment.
        if ((fragment instanceof FighteFragment)) {
            ((FighteFragment)fragment).startNextRound();
            this.handler.removeCallbacks(this.countdownTask);
        }
        this.fightStopped = true;
        // Both ready flags are reset, so the next round again needs both sides to become ready.
        this.selfReady = false;
        this.opponentReady = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onDisconnected()
    {
    }

    /**
     * Empty on purpose in effect: the Back key does nothing, so the match cannot be left this way.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before content is added, so this happens before
        // super.onCreate.
        getWindow().requestFeature(1);
        getWindow().setFlags(1152, 1152);
        super.onCreate(bundle);
        // The receiver registered here is unregistered in onDestroy. The two must stay paired.
        this.inviteReceiver = new InviteRequestReceiver(this);
        registerReceiver(this.inviteReceiver, new IntentFilter("com.velbetor.youshi.imServer.InviteRequestAction"));
    }

    @Override
    protected void onDestroy()
    {
        // The unbind is guarded by bound, because unbinding a connection that was never bound
        // throws IllegalArgumentException.
        if (this.bound) {
            unbindService(this.serviceConnection);
        }
        unregisterReceiver(this.inviteReceiver);
        // Passing null removes every pending task, including the countdown, so none runs after
        // destruction.
        this.handler.removeCallbacksAndMessages(null);
        ZenoWebClient.newInstance().clearQuestion(this.sessionId);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Orientation is chosen from the is_tablet resource on each resume: 0 on tablets and 1
        // otherwise.
        boolean tablet = getResources().getBoolean(R.bool.is_tablet);
        setRequestedOrientation((tablet) ? 0 : 1);
        super.onResume();
    }

    /**
     * Same replace pattern as showFighterZeroAlert, but it shows alert kind 1 with no message.
     */
    public void showMeZeroAlert()
    {
        if (this.alertFragment != null) {
            this.alertFragment.a();
            this.alertFragment = null;
        }
        this.zeroPending = true;
        this.handler.removeCallbacks(this.countdownTask);
        this.alertFragment = PKAlertFragment.newInstance(1, "");
        this.alertFragment.show(getSupportFragmentManager(), "mezero");
    }

    public void showExitRequestAlert() {
        if ((this.alertFragment != null) && (this.alertFragment.s()))
        {
            this.alertFragment.a();
            this.alertFragment = null;
        }
        this.alertFragment = PKAlertFragment.newInstance(4, "");
        this.alertFragment.show(getSupportFragmentManager(), "showAlertExitRequest");
    }

    public void showAlertFragment() {
        // The waiting alert, kind 0, appears only while the opponent is not ready. markReady runs
        // in both cases and can stop the round straight away.
        if (!this.opponentReady) {
            this.alertFragment = PKAlertFragment.newInstance(0, "");
            this.alertFragment.show(getSupportFragmentManager(), "alertfragment");
        }
        markReady();
    }
}
