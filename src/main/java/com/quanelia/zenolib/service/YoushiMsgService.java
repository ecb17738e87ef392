/*
 * Runs a background Android service that keeps one account connected to a message server over UDP.
 * It sends chat, group, friend, invite and status packets, and turns incoming packets into
 * content-provider rows, broadcasts and notifications. Callers use the static start helpers, which
 * pack an action and extras into an Intent; onStartCommand binds an account id and queues requests
 * on the worker handler, and handleIntent dispatches each request on its action. Outgoing packets
 * go through sendPacket, which splits any encoding larger than maxPacketSize and registers packets
 * that expect an acknowledgement in pendingSends with an eight-second timer. Incoming datagrams
 * enter onDataReceived, which acknowledges, deduplicates and reassembles them before
 * handleServerMessage acts on their type, and onSocketError clears the shared sequence, pending,
 * received, fragment and retryCounts state before queueing a reconnect.
 */
package com.quanelia.zenolib.service;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.WindowManager;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.net.InetAddresses;
import com.quanelia.zenolib.R;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.content.FileContent;
import com.quanelia.zenolib.content.FileContentBuilder;
import com.quanelia.zenolib.content.ImageContent;
import com.quanelia.zenolib.content.ImageContentBuilder;
import com.quanelia.zenolib.content.VoiceContent;
import com.quanelia.zenolib.content.VoiceContentBuilder;
import com.quanelia.zenolib.content.WeikeContent;
import com.quanelia.zenolib.content.WeikeContentBuilder;
import com.quanelia.zenolib.login.FileMd5Helper;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.model.CurrentAccount;
import com.quanelia.zenolib.model.ZenoAccountKey;
import com.quanelia.zenolib.msgclient.AddFriendAckData;
import com.quanelia.zenolib.msgclient.AddFriendData;
import com.quanelia.zenolib.msgclient.AddFriendRequestData;
import com.quanelia.zenolib.msgclient.ChatMessageData;
import com.quanelia.zenolib.msgclient.FileChunkData;
import com.quanelia.zenolib.msgclient.FragmentPacket;
import com.quanelia.zenolib.msgclient.FriendInfoData;
import com.quanelia.zenolib.msgclient.GroupInfoData;
import com.quanelia.zenolib.msgclient.GroupMessageData;
import com.quanelia.zenolib.msgclient.HeartbeatData;
import com.quanelia.zenolib.msgclient.InfoMessageData;
import com.quanelia.zenolib.msgclient.InviteAckData;
import com.quanelia.zenolib.msgclient.InviteRequestData;
import com.quanelia.zenolib.msgclient.InviteRequestData.INVITETYPE;
import com.quanelia.zenolib.msgclient.MsgHeader;
import com.quanelia.zenolib.msgclient.MsgHeader.FLAG;
import com.quanelia.zenolib.msgclient.MsgHeader.Type;
import com.quanelia.zenolib.msgclient.OfflineNotice;
import com.quanelia.zenolib.msgclient.OnlineInfoData;
import com.quanelia.zenolib.msgclient.P2pCancelData;
import com.quanelia.zenolib.msgclient.SendablePacket;
import com.quanelia.zenolib.net.AddFriendParser;
import com.quanelia.zenolib.provider.GroupMemberUri;
import com.quanelia.zenolib.provider.GroupMessageUri;
import com.quanelia.zenolib.provider.ZenoContract;
import com.quanelia.zenolib.provider.ZenoContract.MessageEntry.CHAT_TYPE;
import com.quanelia.zenolib.provider.ZenoContract.MessageEntry.MSG_STATUS;
import com.quanelia.zenolib.provider.ZenoContract.MessageEntry.MSG_TYPE;
import com.quanelia.zenolib.provider.ZenoContract.MicroClassEntry.FileMode;
import com.quanelia.zenolib.rootclient.RootClientManager;
import com.quanelia.zenolib.rootclient.UserProfile;
import com.quanelia.zenolib.soap.ZenoWebClient;
import com.quanelia.zenolib.util.BitmapUtils;
import com.quanelia.zenolib.util.DebugLog;
import com.quanelia.zenolib.util.FileCacheManager;
import com.quanelia.zenolib.util.FileUtils;
import com.quanelia.zenolib.util.HexCodec;
import com.quanelia.zenolib.util.MessageSender;
import com.quanelia.zenolib.util.MsgContentParser;
import com.quanelia.zenolib.util.NotificationHelper;
import com.quanelia.zenolib.util.PacketSplitter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FilenameUtils;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * youshi udp 消息处理
 */
public class YoushiMsgService extends ZenoBaseUdpService {

    /**
     * Prefix written inside the CDATA section of every text body built in this class, between the
     * element's id attribute and the user's text. It is public, static and mutable, so changing it
     * changes every later outgoing, forwarded and retried text message.
     */
    public static String textPrefix = "#S|-134217727|0|200|0|0|134|2|宋体|#E|";
    /**
     * Base for the what codes of messages this service sends to messageHandler; MSG_USER_OFFLINE
     * is the code derived from it here and is the one case matched in handleMessage.
     */
    private static final int BASE_MSG = 7000;

    private static final int MSG_USER_OFFLINE=BASE_MSG+3;

    /**
     * Handler on its own HandlerThread that runs connectTask, separate from handler, so a connect
     * does not wait behind packet work queued there. It is null after onDestroy, and onSocketError
     * checks that before it queues a reconnect.
     */
    Handler bindHandler;

    /**
     * Connection state read from several threads, hence volatile. It becomes CONNECTED only when
     * our own server acknowledges our online packet, and DISCONNECT in onSocketError; its ordinal
     * is what the status broadcasts carry.
     */
    volatile ACCOUNT_STATUS accountStatus = ACCOUNT_STATUS.DISCONNECT;

    /**
     * Holds the message-server id used as the destination of the online, heartbeat and offline
     * packets, and the entry address written into online info.
     */
    CurrentAccount account;

    /**
     * Id of the bound account; 0 means no account is bound. onStartCommand only assigns it while
     * it is 0, so a running service keeps the first account it was given.
     */
    int accountId;

    /**
     * Profile whose email and full name are written into outgoing add-friend XML; each use falls
     * back to empty strings when it is null.
     */
    UserProfile userInfo;


    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.log(tag, accountId + "==创建服务==");
        // Starts two looper threads: bindHandler for connect work and handler for packet sending,
        // timeouts and queued requests. Each is created only if its field is still null.
        if (bindHandler == null) {
            HandlerThread handlerThread = new HandlerThread("ZenoBaseBindServer");
            handlerThread.start();
            bindHandler = new Handler(handlerThread.getLooper());
        }

        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("ZenoBaseUdpService");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }


    @Override
    public void onDestroy() {
        DebugLog.log(tag, "＝＝服务被销毁＝＝" + accountId);
        // Queued work on each handler is removed first so no offline dialog or connect attempt
        // runs after destruction. bindHandler is set to null so that a late onSocketError skips
        // its reconnect.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (bindHandler != null) {
            bindHandler.removeCallbacksAndMessages(null);
            bindHandler.getLooper().quit();
            bindHandler = null;
        }
        // Quitting the looper discards the timeout and keep-alive tasks still queued on handler;
        // the field itself stays non-null.
        if (handler != null) {
            handler.getLooper().quit();
        }
        super.onDestroy();
    }

    /**
     * Builds the Intent that binds an account: the account id travels in an extra keyed by the
     * same string as the action, and onStartCommand reads it only while no account is bound.
     */
    public static Intent newBindIntent(Context context, int accountId) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.velbetor.youshi.YoushiMsgService.ACTION_BIND_NEWUSER");
        intent.putExtra("com.velbetor.youshi.YoushiMsgService.ACTION_BIND_NEWUSER", accountId);
        return intent;
    }

    /**
     * Runnable posted to bindHandler whenever an account is bound, the service restarts with a
     * stored account, or the socket is reset; the same instance is reused for every post.
     */
    private Runnable connectTask = new ConnectTask(this);


    /**
     * Created on the first heartbeat and then reused; later heartbeats only change the index in
     * heartbeatHeader.
     */
    private HeartbeatData heartbeatData;

    /**
     * Header object shared with heartbeatData, so assigning its index changes the next heartbeat
     * packet directly.
     */
    private MsgHeader heartbeatHeader;



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Three paths: a non-bind intent first loads the default account from preferences if none
        // is bound and then queues the request, a bind intent takes the id from its extra, and a
        // null intent is the system restarting the sticky service, which only reloads the default
        // account.
        if (intent != null) {
            DebugLog.log(tag, "onStartCommand:intent action:" + intent.getAction() + " AccountId:" + accountId + " AccountStatus:" + accountStatus.name());
            if (!TextUtils.equals("com.velbetor.youshi.YoushiMsgService.ACTION_BIND_NEWUSER", intent.getAction())) {
                if (accountId == 0) {
                    // MODE_MULTI_PROCESS makes this read reload a preference written by another
                    // process. The stored value is a decimal string, e.g. "42" sets accountId to
                    // 42 and queues a connect; a non-numeric string makes Integer.valueOf throw.
                    String strAccountId = getSharedPreferences
                            ("defaultAccount", MODE_MULTI_PROCESS)
                            .getString("com.quanelia.zenolib.accounts.defaultAccount",
                                    null);
                    if (!TextUtils.isEmpty(strAccountId)) {
                        DebugLog.log(tag, "＝＝从配置文件取出默认账户＝＝" + strAccountId);
                        accountId = Integer.valueOf(strAccountId);
                        if (accountId > 0) {
                            DebugLog.log(tag, accountId + "用户登录成功,创建IM服务");
                            bindHandler.post(connectTask);
                        }
                    }
                }
                // Requests are queued on handler only once an account is bound; while accountId is
                // still 0 the intent is dropped.
                if (accountId > 0) {
                    handler.post(new StartCommandTask(this, intent, flags, startId));
                }
            } else {//绑定用户
                // A second bind is ignored while an account is bound, and a missing or zero extra
                // leaves the service unbound.
                if (accountId == 0) {
                    accountId = intent.getIntExtra("com.velbetor.youshi.YoushiMsgService.ACTION_BIND_NEWUSER", 0);
                    if (accountId > 0) {
                        DebugLog.log(tag, accountId + "用户登录成功,创建IM服务");
                        bindHandler.post(connectTask);
                    }
                }
            }
        } else {
            DebugLog.log(tag, "＝＝服务被重启＝＝" + accountId);
            // On restart only the stored default account is reconnected; with no stored value the
            // service stays idle until a later intent binds one.
            if (accountId == 0) {
                String strAccountId = getSharedPreferences
                        ("defaultAccount", MODE_MULTI_PROCESS)
                        .getString("com.quanelia.zenolib.accounts.defaultAccount",
                                null);
                if (!TextUtils.isEmpty(strAccountId)) {
                    DebugLog.log(tag, "＝＝从配置文件取出默认账户＝＝" + strAccountId);
                    accountId = Integer.valueOf(strAccountId);
                    if (accountId > 0) {
                        DebugLog.log(tag, accountId + "用户登录成功,创建IM服务");
                        bindHandler.post(connectTask);
                    }
                }
            }
        }
        // Asks the system to recreate the service after it is killed, which is why the null-intent
        // branch above exists; this compatibility variant does not guarantee that onStartCommand
        // runs again.
        return START_STICKY_COMPATIBILITY;
    }


    /**
     * Hands out the next packet index from sequence and advances it. When sequence reaches
     * Integer.MAX_VALUE it resets to 0 first, so indices run 1, 2, ..., MAX_VALUE - 1, then 0, 1,
     * ...; MAX_VALUE itself is never returned and indices stay non-negative. Every header and
     * fragment index in this class comes from here and keys pendingSends, sentFragments and
     * retryCounts.
     */
    final int startReceiving() {
        if (sequence == Integer.MAX_VALUE) {
            sequence = 0;
        }
        return sequence++;
    }


    /**
     * Largest encoding sent as one datagram. Longer packets are split into fragments carrying
     * maxPacketSize - 40 bytes each, 984 with the default, because each fragment repeats a 40-byte
     * header; handleFragment derives fragment positions from the same value, so a receiver's value
     * must match the sender's.
     */
    protected int maxPacketSize = 1024;


    /**
     * Next index for startReceiving; onSocketError sets it back to 1.
     */
    private int sequence = 1;

    /**
     * Packets waiting for an acknowledgement, keyed by header index, each with its timeout task
     * and retry count. An incoming ACK is acted on only while its index is present here.
     */
    SparseArray<PendingSend> pendingSends = new SparseArray<PendingSend>();


    /**
     * For each sender id, the packet indices already handled; onDataReceived skips a packet whose
     * index is recorded. Each index is stored as its own value and a lookup miss reads 0, so a
     * packet with index 0 is never treated as a duplicate.
     */
    private SparseArray<SparseIntArray> receivedPackets = new SparseArray<SparseIntArray>();

    /**
     * Fragments of each split outgoing packet, keyed by the original packet's index and then by
     * each fragment's own index; fragment ACKs remove entries until the inner array is empty.
     */
    SparseArray<SparseArray<SendablePacket>> sentFragments = new SparseArray<SparseArray<SendablePacket>>();

    /**
     * Fragments being reassembled, keyed by sender id, then by the original packet's index carried
     * in dataId, then by the fragment's position counted from 1.
     */
    private SparseArray<SparseArray<SparseArray<byte[]>>> incomingFragments = new SparseArray<SparseArray<SparseArray<byte[]>>>();

    /**
     * Time in milliseconds of the last received datagram. sendHeartbeat treats more than 50
     * seconds without one as a dead link; after a reset it is 0, so a heartbeat sent before any
     * datagram arrives counts as timed out.
     */
    long lastActivityTime = 0;


    /**
     * Maps the packet index of a one-to-one chat send to the _id of its message row, so the ACK or
     * the failure of that index can update the row's status. A missing key reads as 0, which
     * callers treat as no row.
     */
    private SparseIntArray retryCounts = new SparseIntArray();

    /**
     * Handles the ACK of one fragment: header.dataId selects the split packet and header.index the
     * fragment, whose pendingSends entry and timeout are removed. When no fragments remain,
     * onPacketSent completes the original packet, which sendPacket registered under its own index.
     * onDataReceived calls this only while the fragment index is still pending, so a repeated
     * fragment ACK does not reach it.
     */
    private void handleFragmentAck(MsgHeader header) {

        SparseArray<SendablePacket> fragles = sentFragments.get(header.dataId);
        if (fragles != null) {//一个分组回应
            DebugLog.log(tag, String.format("收到第%d个包的%d分包的回应", header.dataId, header.index));
            if (fragles.get(header.index) != null) {
                PendingSend pendingSend = pendingSends.get(header.index);
                handler.removeCallbacks(pendingSend.timeoutTask);
                pendingSends.delete(header.index);
                fragles.delete(header.index);
            }
            if (fragles.size() == 0) {//所有分包回应
                onPacketSent(accountId, header.dataId);
            }
        }
    }


    @Override
    protected synchronized void onSocketError(Exception error) {
        if (bindHandler != null && accountStatus!=ACCOUNT_STATUS.DISCONNECT) {
            DebugLog.log(tag, "==重置服务，并且重新链接服务器==" + accountId + ":" + error.getMessage());
            super.onSocketError(error);
            markSendFailed(String.valueOf(accountId));
            accountStatus = ACCOUNT_STATUS.DISCONNECT;
            sendBroadcast(new Intent("com.velbetor.youshi.imServer.checkAccountStutasAction").putExtra("com.velbetor.youshi.imServer.checkAccountStutasAction", accountStatus.ordinal()));
            sequence = 1;
            // Dropping pendingSends forgets every unacknowledged packet; the rows of those
            // messages were already marked failed by markSendFailed above.
            pendingSends.clear();
            receivedPackets.clear();
            sentFragments.clear();
            incomingFragments.clear();

            lastActivityTime = 0;
            retryCounts.clear();
            bindHandler.post(connectTask);
        }
    }


    @Override
    protected void onDataReceived(byte[] data, String host, int port) {
        // Any datagram counts as activity for the heartbeat timeout, even one the checks below
        // discard.
        lastActivityTime = System.currentTimeMillis();
        MsgHeader header = MsgHeader.fromBytes(data);
        // Headers with an unknown type or a sender id below 1 are discarded without an ACK.
        if (header.type == null || header.from < 1) {
            return;
        }
        // SEND and TRANS packets are acknowledged to the address they came from before their
        // payload is handled, so the peer stops its timer even when the payload turns out to be a
        // duplicate; POST packets get no ACK here.
        switch (FLAG.fromCode(header.flag)) {
            case SEND:
            case TRANS:
                try {
                    sendPacket(header.reply().toBytes(), (header.reply().toBytes().length), host, port);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // fall through: the payload is handled like a POST
            case POST:

                // A packet whose index is already recorded for this sender is skipped, though it
                // was still acknowledged above. dataId 0 marks a whole packet; any other value
                // marks a fragment of the packet with that index.
                if ((receivedPackets.get(header.from) == null || receivedPackets.get(header.from).get(header.index) == 0)) {
                    if (header.dataId == 0) {
                        handleServerMessage(header, data);
                    } else {
                        handleFragment(header, data);
                    }
                }
                break;
            case ACK:
                // ACKs are acted on only for indices still in pendingSends, which also ignores
                // ACKs arriving after a reset cleared the map.
                if (pendingSends.get(header.index) != null) {
                    // The first ACK of our online packet from our own message server completes
                    // login: the state becomes CONNECTED, listeners are told by notification and
                    // broadcast, and the keep-alive task starts 25 seconds later.
                    if (accountStatus != ACCOUNT_STATUS.CONNECTED && header.type == MsgHeader.Type.TYPE_ONLINE && account != null && header.from == account.getMsgServerId()) {
                        accountStatus = ACCOUNT_STATUS.CONNECTED;
                        NotificationHelper.onConnected(getApplicationContext());
                        sendBroadcast(new Intent("com.velbetor.youshi.imServer.checkAccountStutasAction").putExtra("com.velbetor.youshi.imServer.checkAccountStutasAction", accountStatus.ordinal()));
                        handler.postDelayed(keepAliveTask, 25 * 1000);
                    }
                    // A whole-packet ACK completes the packet in onPacketSent; a fragment ACK goes
                    // to handleFragmentAck, which completes the original only after its last
                    // fragment is acknowledged.
                    if (header.dataId == 0) {
                        onPacketSent(accountId, header.index);
                    } else {

                        handleFragmentAck(header);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds a hex string of four fixed leading bytes, 02, the SDK level cast to one byte, 00 and
     * 31, followed by two bytes taken from the account's stored MAC string. The last two
     * characters are appended before the two ahead of them, e.g. a MAC ending "a1b2" contributes
     * "b2" then "a1", each passed through HexCodec decode and encode.
     */
    private static String buildDeviceTag(Context context) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(HexCodec.encode(new byte[]{0x02}));// #2
        stringBuffer.append(HexCodec.encode(new byte[]{(byte) Build.VERSION.SDK_INT}));// #3
        stringBuffer.append("00");// #4
        stringBuffer.append(HexCodec.encode(new byte[]{0x31}));// #5
        AccountManager2 accountManager = AccountManager2
                .getInstance(context);
        Account2 account = accountManager
                .getCurrentAccount();
        String account_mac = account.getMac();

        // With no stored MAC a random UUID string is generated, saved as the account's MAC and
        // used the same way, so later tags from this account repeat the same two bytes.
        if (TextUtils.isEmpty(account_mac)) {
            String tempMac = UUID.randomUUID().toString();
            String forth = tempMac.substring(tempMac.length() - 2, tempMac.length());
            String third = tempMac.substring(tempMac.length() - 4, tempMac.length() - 2);
            stringBuffer.append(HexCodec.encode(HexCodec.decode(forth)));
            stringBuffer.append(HexCodec.encode(HexCodec.decode(third)));
            Bundle bundle = new Bundle();
            bundle.putString(ZenoAccountKey.ACCOUNT_MAC.getKeyName(), tempMac);
            account.update(bundle);
            accountManager
                    .saveAccount(account);
        } else {
            // A stored MAC shorter than four characters adds nothing, leaving only the four fixed
            // bytes.
            if (account_mac.length() >= 4) {
                String forth = account_mac.substring(account_mac.length() - 2, account_mac.length());
                String third = account_mac.substring(account_mac.length() - 4, account_mac.length() - 2);
                stringBuffer.append(HexCodec.encode(HexCodec.decode(forth)));
                stringBuffer.append(HexCodec.encode(HexCodec.decode(third)));
            }
        }
        return stringBuffer.toString();
    }



    /**
     * Runnable posted on handler 25 seconds after the server acknowledges the online packet.
     */
    Runnable keepAliveTask=new KeepAliveTask(this);

    /**
     * Sends one heartbeat to the message server, reusing the same packet with a fresh index each
     * time; the accountId argument only matters on the first call, when the header is built. Every
     * failure, checked or not, leaves through rethrow as an unchecked throw.
     */
    private void sendHeartbeat(int accountId) {


        try {
            if (heartbeatData == null) {
                heartbeatData = HeartbeatData.create();

                heartbeatHeader = new MsgHeader(MsgHeader.getHeaderLength()
                        + heartbeatData.getDataLength(),

                        FLAG.TRANS.getCode(), startReceiving(), accountId,
                        account.getMsgServerId(),

                        heartbeatData.getHeaderType(), 0,
                        (short) 0, 0, 0, 0);

                heartbeatData.setHeader(heartbeatHeader);
            } else {
                heartbeatHeader.index = startReceiving();
            }
            // If nothing was received for over 50 seconds the timestamp is reset and an exception
            // is thrown instead of sending. Example: last datagram at t=0 s and a beat at t=51 s
            // throws, and the next beat is measured from t=51 s.
            if (System.currentTimeMillis() - lastActivityTime > 50 * 1000) {
                lastActivityTime = System.currentTimeMillis();
                throw new Exception("time out exception");
            }
            DebugLog.log(tag, String.format("发送心跳包：id=%d",
                    heartbeatHeader.index));
            send(heartbeatData);
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Completes a packet once it is acknowledged; packetLength holds the packet's index, the key
     * into pendingSends, and the index must be present there. The timeout is cancelled and the
     * entry removed; an add-friend packet then has its XML parsed again to post the matching
     * success task, and a mapped chat row is marked SENDSUCCEED.
     */
    private void onPacketSent(int accountId, int packetLength) {
        PendingSend removed = pendingSends.get(packetLength);

        handler.removeCallbacks(removed.timeoutTask);

        pendingSends.delete(packetLength);
        if (null != removed.packet) {
            switch (removed.packet.getHeaderType()) {
                case TYPE_ADDFRIEND2: {
                    AddFriendData addFriendData = new AddFriendData();
                    // The stored packet is encoded and parsed back to recover its XML content; a
                    // parse failure only skips the callback and does not stop the status update
                    // below.
                    addFriendData.parse(removed.packet.toBytes());
                    try {
                        AddFriendParser addFriendParser = AddFriendParser.parse2(addFriendData.getContent());
                        switch (addFriendParser.getAddFriendType()) {
                            case ack:
                                // UI callbacks are posted to the main looper so they run on the
                                // main thread, whatever thread delivered the ACK.
                                new Handler(getMainLooper()).post(new AddFriendAckTask(this, addFriendParser));
                                break;
                            case request:
                                new Handler(getMainLooper()).post(new AddFriendRequestTask(this));
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                default:
                    break;
            }
        }
        DebugLog.log(tag, String.format("第%d个包发送成功", packetLength));

        // Row ids are registered by sendTrackedMessage; for any other packet the lookup reads 0
        // and no row is touched.
        if (retryCounts.get(packetLength) > 0) {

            markSendSucceeded(accountId, packetLength, retryCounts.get(packetLength));
        }
    }

    /**
     * Handles a packet reported as failed. A fragment reports the original packet's index through
     * dataId. A failed online packet to our own server resets the socket, a failed chat or group
     * message marks its mapped row SENDFAILED, and a failed add-friend packet posts the matching
     * failure task on the main thread.
     */
    private void onSendFailed(SendablePacket packet) {
        int index;
        if (packet.getHeader().dataId != 0) {
            index = packet.getHeader().dataId;
        } else {
            index = packet.getHeader().index;
        }
        DebugLog.log(tag, String.format("第%d个包发送不成功", index));
        switch (packet.getHeaderType()) {
            case TYPE_ONLINE:
                if (account != null && packet.getHeader().to == account.getMsgServerId()) {
                    onSocketError(new Exception("online failed"));
                }
                break;
            case TYPE_CHAT_MSG:
            case TYPE_GROUPMESSAGE:
                if (retryCounts.get(index) > 0) {
                    int id = retryCounts.get(index);
                    markSendFailedById(accountId, index, id);
                }
                break;
            case TYPE_ADDFRIEND2: {
                AddFriendData addFriendData = new AddFriendData();
                addFriendData.parse(packet.toBytes());
                try {
                    AddFriendParser addFriendParser = AddFriendParser.parse2(addFriendData.getContent());
                    switch (addFriendParser.getAddFriendType()) {
                        case ack:
                            new Handler(getMainLooper()).post(new AddFriendAckFailedTask(this));
                            break;
                        case request:
                            new Handler(getMainLooper()).post(new AddFriendRequestFailedTask(this));
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Asks the service to send a copy of an existing message row to another chat. The FORWARDMSG
     * case checks all three extras with Preconditions, so a missing one throws instead of being
     * skipped.
     */
    public static void startForwardMessage(Context context, String messageId, String dstId, boolean isGroup) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_FORWARDMSG");

        Bundle b = new Bundle();
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_MESSAGEID", messageId);
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", dstId);
        b.putBoolean("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP", isGroup);

        intent.putExtras(b);
        context.startService(intent);
    }

    /**
     * Queues a forward of cached cover and micro-class files; the file mode travels as its ordinal
     * under the plain key "file_mode" and is passed to sendWeike as that number.
     */
    public static void startForwardMicroClass(Context context, FileMode fileMode, String coverCachePath,
                                              String microClassCachePath, String dstId, boolean isGroup) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_FORWARDMICROCLASS");

        Bundle b = new Bundle();
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_COVER_PATH", coverCachePath);
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_MICROCLASS_PATH", microClassCachePath);
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", dstId);
        b.putInt("file_mode", fileMode.ordinal());
        b.putBoolean("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP", isGroup);

        intent.putExtras(b);
        context.startService(intent);
    }

    /**
     * Queues removal of a contact; the id is a string extra, parsed back to an int when the delete
     * packet is built.
     */
    public static void startRemoveFriend(Context context, String dstId) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_REMOVEFRIENDMSG");

        Bundle b = new Bundle();
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", dstId);
        intent.putExtras(b);
        context.startService(intent);
    }

    /**
     * Unlike the bundle-based helpers, the ids are int extras; the INVITECANCEL case reads them
     * with getIntExtra and passes them to sendFriendInfoRequest.
     */
    public static void startInviteCancel(Context context, int dstId, int inviteId) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_INVITECANCELMSG");
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", dstId);
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_ID", inviteId);
        context.startService(intent);
    }

    /**
     * Queues a friend request; the ADDFRIENDREQUESTMSG case needs both extras and hands the XML
     * building and sending to handler through postAddFriend.
     */
    public static void startAddFriendRequest(Context context, String dstId, String msgContent) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_ADDFRIENDREQUESTMSG");

        Bundle b = new Bundle();
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", dstId);
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_TEXT", msgContent);
        intent.putExtras(b);
        context.startService(intent);
    }

    /**
     * Queues the answer to a stored friend request; the message id selects the row whose dstid
     * receives the answer.
     */
    public static void startAddFriendAck(Context context, String messageId, boolean isAccept) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_ADDFRIENDACKMSG");

        Bundle b = new Bundle();
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_MESSAGEID", messageId);
        b.putBoolean("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISACCETP", isAccept);
        intent.putExtras(b);
        context.startService(intent);
    }

    /**
     * Reports a connectivity change. The CHANGENETWORK case resets the socket on a connect while
     * DISCONNECT or CONNECTING, or on a loss while CONNECTED; other combinations do nothing.
     */
    public static void startChangeNetwork(Context context, boolean isConnect) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_CHANGENETWORK");
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_NETWORK_ISCONNECT", isConnect);
        context.startService(intent);
    }


    /**
     * The chat type travels as its CHAT_TYPE ordinal, so this sender and handleIntent rely on the
     * same enum order.
     */
    public static void startImageChat(Context context, boolean isGroup, String dstId, String cachedImageFile) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_CHATMESSAGE");

        Bundle b = new Bundle();
        b.putInt("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_TYPE", ZenoContract.MessageEntry.CHAT_TYPE.IMAGE.ordinal());
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", dstId);
        b.putBoolean("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP", isGroup);
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_IMAGE_FILE", cachedImageFile);
        intent.putExtras(b);
        context.startService(intent);
    }

    /**
     * The group id is an int extra under the DSTID key; the GROUPINFOCHANGE case reads it with
     * getIntExtra, defaulting to 0.
     */
    public static void startGroupInfoChange(Context context, int groupId) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_GROUPINFOCHANGE");
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", groupId);
        context.startService(intent);
    }

    /**
     * File length and MD5 are passed as strings and written into the message content unchanged;
     * the file bytes are only read later, when resendFileMessage uploads them.
     */
    public static void startFileChat(Context context, boolean isGroup, String dstId, String cachedImageFile, String fileMd5,
                                     String fileSize, String fileTitle) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_CHATMESSAGE");

        Bundle b = new Bundle();
        b.putInt("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_TYPE", ZenoContract.MessageEntry.CHAT_TYPE.FILE.ordinal());
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", dstId);
        b.putBoolean("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP", isGroup);
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_FILE_FILE", cachedImageFile);
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_FILEMD5", fileMd5);
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_FILELENGTH", fileSize);
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_FILENAME", fileTitle);

        intent.putExtras(b);
        context.startService(intent);
    }

    /**
     * Queues a text message; the text is wrapped with textPrefix and a fresh id only when
     * handleTextChat runs.
     */
    public static void startTextChat(Context context, boolean isGroup, String dstId, String text) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_CHATMESSAGE");

        Bundle b = new Bundle();
        b.putInt("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_TYPE", ZenoContract.MessageEntry.CHAT_TYPE.TEXT.ordinal());
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", dstId);
        b.putBoolean("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP", isGroup);
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_TEXT", text);
        intent.putExtras(b);
        context.startService(intent);
    }

    /**
     * Queues a voice message; handleVoiceChat copies the file into the cache before storing the
     * row, so the original file may be removed afterwards.
     */
    public static void startVoiceChat(Context context, boolean isGroup, String dstId, String voiceFile, String voiceDuration) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_CHATMESSAGE");

        Bundle b = new Bundle();
        b.putInt("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_TYPE", ZenoContract.MessageEntry.CHAT_TYPE.VOICE.ordinal());
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", dstId);
        b.putBoolean("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP", isGroup);
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_VOICE_FILE", voiceFile);
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_VOICE_DURATION", voiceDuration);
        intent.putExtras(b);
        context.startService(intent);
    }

    /**
     * Moves the add-friend work onto handler by posting an AddFriendPostTask carrying every
     * argument.
     */
    private void postAddFriend(int aid, ZenoContract.MessageEntry.MSG_TYPE msgType, AddFriendParser.AddFriendType addFriendType, String dstId, boolean extraExtend, String text) {
        handler.post(new AddFriendPostTask(this, addFriendType, extraExtend, text, msgType, aid, dstId));
    }

    /**
     * Serializes a single AddFriend element with id, type, email, fullname, accept and msg
     * attributes into a UTF-8 standalone XML document. Empty or null type, email, name and text
     * become empty attributes, while extraExtend is written as given. Example output: an AddFriend
     * element with type="ack", accept="true" and msg="".
     */
    private String buildAddFriendXml(String id, String addFriendType, String email, String fullName, String extraExtend, String text)
            throws IOException, XmlPullParserException {
        XmlSerializer serializer = XmlPullParserFactory.newInstance()
                .newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "AddFriend");
        serializer.attribute("", "id", id);
        serializer.attribute("", "type",
                TextUtils.isEmpty(addFriendType) ? "" : addFriendType);
        serializer.attribute("", "email",
                TextUtils.isEmpty(email) ? "" : email);
        serializer.attribute(
                "",
                "fullname",
                TextUtils.isEmpty(fullName) ? "" : fullName);
        serializer.attribute("", "accept", extraExtend);
        serializer.attribute("", "msg", TextUtils
                .isEmpty(text) ? new String() : text);
        serializer.endTag("", "AddFriend");
        serializer.endDocument();
        return writer.toString();
    }

    /**
     * The invite type goes as a Serializable extra. INVITEREQUEST needs the id, server, type and
     * destination extras but no subject, which sendInviteRequest sends as 0 when absent.
     */
    public static void startInviteRequest(Context context, int accpetId, int serverId, int dstId, InviteRequestData.INVITETYPE inviteType) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_INVITEREQUESTMSG");
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", dstId);
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_ID", accpetId);
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_REQUEST_TYPE", inviteType);
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_SERVER_ID", serverId);
        context.startService(intent);
    }

    /**
     * Same request as startInviteRequest plus a subject, which sendInviteRequest sends as its
     * ordinal.
     */
    public static void startInviteRequestWithSubject(Context context, int inviteId, int serverId, int dstId, InviteRequestData.INVITETYPE inviteType, InviteRequestData.PKSubjectName pkSubjectName) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_INVITEREQUESTMSG");
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", dstId);
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_ID", inviteId);
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_REQUEST_TYPE", inviteType);
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_REQUEST_SUBJECT", pkSubjectName);
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_SERVER_ID", serverId);
        context.startService(intent);
    }

    /**
     * The ack type goes as a Serializable extra; the INVITEACK case requires id, ack type and
     * destination.
     */
    public static void startInviteAck(Context context, int accpetId, int dstId, InviteAckData.InviteAckType inviteAckType) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_INVITEACKMSG");
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", dstId);
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_ID", accpetId);
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_ACK_TYPE", inviteAckType);
        context.startService(intent);
    }

    /**
     * The row id is a long but travels as a string, the form resendById uses in its _id
     * selections.
     */
    public static void startResendMessage(Context context, long id) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_RESENDMSG");

        Bundle b = new Bundle();
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_MESSAGEID", String.valueOf(id));
        intent.putExtras(b);
        context.startService(intent);
    }

    /**
     * Announces this account to its message server with profile fields, server id, entry address
     * and the device tag. It is sent with TRANS, so it is tracked for an ACK, and that ACK is what
     * onDataReceived treats as login complete; a failure report for it makes onSendFailed reset
     * the socket.
     */
    private void sendOnlineInfo(Context context, int accountId, String email, String fullName, String personMsg, String moreInfo) throws IOException {
        OnlineInfoData onlineInfoData = OnlineInfoData.create(
                accountId, email, fullName,
                personMsg, "", moreInfo, (byte) 0,
                account.getMsgServerId(), account.getEntryAddr(), buildDeviceTag(context));

        onlineInfoData
                .setHeader(new MsgHeader(
                        MsgHeader.getHeaderLength() + onlineInfoData.getDataLength(),
                        FLAG.TRANS.getCode(),
                        startReceiving(),
                        accountId, account.getMsgServerId(),
                        onlineInfoData.getHeaderType(), 0,
                        (short) 0, 0, 0,
                        0));

        send(onlineInfoData);
    }


    /**
     * Dispatches one service request on its action. An intent whose action ACTION_TYPE does not
     * recognise returns at once; most cases silently skip when their extras are missing, while
     * FORWARDMSG and FORWARDMICROCLASS check with Preconditions and throw.
     */
    private void handleIntent(Intent intent, int flags, int startId) {
        Bundle b = intent.getExtras();
        String action = intent.getAction();
        if (ACTION_TYPE.fromAction(action) == null) {
            return;
        }
        switch (ACTION_TYPE.fromAction(action)) {
            case CHATMESSAGE: {
                if (b != null && b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_TYPE")) {
                    // The ordinal is mapped back to CHAT_TYPE. Voice, file and micro-class sends
                    // catch their exceptions here; text and image handlers let their Preconditions
                    // failures propagate.
                    ZenoContract.MessageEntry.CHAT_TYPE chatType = ZenoContract.MessageEntry.CHAT_TYPE.fromOrdinal(b.getInt("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_TYPE"));
                    switch (chatType) {
                        case TEXT:
                            handleTextChat(accountId, b);
                            break;
                        case IMAGE:
                            handleImageChat(accountId, b);
                            break;
                        case VOICE:
                            try {
                                handleVoiceChat(accountId, b);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            break;
                        case FILE:
                            try {
                                handleFileChat(accountId, b);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            break;
                        case WEIKE:
                            try {
                                handleMicroClassChat(accountId, b);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }

                }
            }
            break;

            case ADDFRIENDREQUESTMSG: {
                if (b != null && b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID") && b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_TEXT")) {
                    postAddFriend(accountId, ZenoContract.MessageEntry.MSG_TYPE.ADDFRDREQMSG,
                            AddFriendParser.AddFriendType.request, b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID"), true, b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_TEXT"));
                }
            }
            break;

            case RESENDMSG: {
                if (intent.hasExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_MESSAGEID")) {
                    // hasExtra on the intent guards the read, and a present extra implies b is
                    // non-null.
                    resendById(accountId, b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_MESSAGEID"));
                }
            }
            break;

            case FORWARDMSG: {
                Preconditions.checkNotNull(b);
                Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_MESSAGEID"));
                Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID"));
                Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP"));

                resendByType(accountId, b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_MESSAGEID"),
                        b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID"),
                        b.getBoolean("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP"));
            }
            break;

            case FORWARDMICROCLASS: {
                Preconditions.checkNotNull(b);
                Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_COVER_PATH"));
                Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_MICROCLASS_PATH"));
                Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID"));
                Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP"));

                // file_mode is not among the checked extras; getInt returns 0 when it is absent.
                sendWeike(accountId, b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_COVER_PATH"),
                        b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_MICROCLASS_PATH"), b.getInt("file_mode"), b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID"),
                        b.getBoolean("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP"));
            }
            break;

            case REMOVEFRIENDMSG: {

                if (b != null && b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID")) {
                    // deleteFriend takes the account id as a string and parses it back when
                    // building the header.
                    deleteFriend(String.valueOf(accountId), b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID"));
                }
            }
            break;
            case REMOVEGROUPMSG: {

                if (b != null && b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID")) {
                    deleteGroup(accountId, b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID"));
                }
            }
            break;

            case ADDFRIENDACKMSG: {
                if (b != null && b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_MESSAGEID") && b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISACCETP")) {
                    handleFriendAckResend(accountId, b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_MESSAGEID"), b.getBoolean("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISACCETP"));
                }
            }
            break;

            case INVITEREQUEST: {
                // The subject is optional: getSerializableExtra returns null without it, which
                // sendInviteRequest sends as 0.
                if (intent.hasExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_ID") && intent.hasExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_SERVER_ID") && intent.hasExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_REQUEST_TYPE") && intent.hasExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID")) {
                    sendInviteRequest(accountId,
                            intent.getIntExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_ID", 0),
                            intent.getIntExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_SERVER_ID", 0), intent.getIntExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", 0),
                            (INVITETYPE) intent.getSerializableExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_REQUEST_TYPE"),
                            (InviteRequestData.PKSubjectName) intent.getSerializableExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_REQUEST_SUBJECT"));
                }
            }
            break;
            case INVITEACK: {
                if (intent.hasExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_ID") && intent.hasExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_ACK_TYPE") && intent.hasExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID")) {
                    sendInviteAck(accountId, intent.getIntExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_ID", 0),
                            intent.getIntExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", 0),
                            (InviteAckData.InviteAckType) intent.getSerializableExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_ACK_TYPE"));
                }
            }
            break;
            case INVITECANCEL: {
                if (intent.hasExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_ID") && intent.hasExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID")) {
                    // The cancel goes out as a FriendInfoData packet built from the invite id by
                    // sendFriendInfoRequest.
                    sendFriendInfoRequest(accountId,
                            intent.getIntExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", 0),
                            intent.getIntExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_ID", 0));
                }
            }
            break;
            case P2PCANCEL: {
                if (intent.hasExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_ID") && intent.hasExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID")) {
                    // sendGroupOp sends a P2pCancelData packet to the given destination.
                    sendGroupOp(accountId,
                            intent.getIntExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", 0),
                            intent.getIntExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_ID", 0));
                }
            }
            break;
            case GROUPINFOCHANGE: {
                if (intent.hasExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID")) {
                    sendGroupInfo(accountId, intent.getIntExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", 0));
                }
            }
            break;

            case SIGNOUT:
                // Sign-out runs as a SignOutTask posted to handler.
                signOut();
                break;
            case CHECKACCOUNTSTATUS:
                // Replies by broadcast with the ordinal of the current state.
                sendBroadcast(new Intent(
                        "com.velbetor.youshi.imServer.checkAccountStutasAction").
                        putExtra("com.velbetor.youshi.imServer.checkAccountStutasAction", accountStatus.ordinal()));
                break;

            case CHANGENETWORK:
                if (intent
                        .hasExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_NETWORK_ISCONNECT")) {
                    if (intent
                            .getBooleanExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_NETWORK_ISCONNECT", false)) {

                        // On reconnect, onSocketError is asked for a reset; its own guard ignores
                        // the call while the state is DISCONNECT, so only CONNECTING leads to a
                        // reset here.
                        if (accountStatus == ACCOUNT_STATUS.DISCONNECT || accountStatus == ACCOUNT_STATUS.CONNECTING) {
                            DebugLog.log(
                                    tag,
                                    "网络状态切换重新链接服务器"
                                            + accountStatus.name());
                            onSocketError(new Exception(
                                    "network changed,re bind socket"));
                        }
                    } else {
                        // On network loss only a CONNECTED service resets; the exception carries
                        // no message.
                        if (accountStatus == ACCOUNT_STATUS.CONNECTED) {
                            DebugLog.log(
                                    tag,
                                    "网络状态断开，重新链接服务器"
                                            + accountStatus.name());
                            onSocketError(new Exception());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Marks each row of the account still in SENDING as SENDFAILED, so a socket reset leaves no
     * message shown as in progress; rows in other states, such as PRESEND, keep their status.
     */
    private void markSendFailed(String aid) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("msg_status",
                ZenoContract.MessageEntry.MSG_STATUS.SENDFAILED.ordinal());

        getContentResolver().update(ZenoContract.MessageEntry.contentUri(
                aid), contentValues,
                "msg_status=?",
                new String[]{String.valueOf(MSG_STATUS.SENDING.ordinal())});
    }

    /**
     * Stores one incoming fragment and rebuilds the full packet once every position has arrived.
     * sntLen is the byte count sent up to and including this fragment, so its position is
     * ceil(sntLen / (maxPacketSize - 40)) and the count is ceil(length / (maxPacketSize - 40)).
     * Example with maxPacketSize 1024: length 2000 gives 3 fragments, and sntLen 984, 1968 and
     * 2000 give positions 1, 2 and 3.
     */
    private void handleFragment(MsgHeader header, byte[] data) {

        // Rejects a fragment shorter than the 40-byte header, larger than the datagram, or with no
        // total length.
        if (header.size < 40 || header.size > data.length || header.length <= 0) {
            return;
        }

        int subLen = (int) Math.ceil((double) header.length
                / (maxPacketSize - 40));

        int index = (int) Math.ceil((double) header.sntLen
                / (maxPacketSize - 40));
        // A position outside 1..count means sntLen and length disagree, so the fragment is
        // dropped.
        if (index < 1 || index > subLen) {
            return;
        }
        if (incomingFragments.get(header.from) == null) {
            incomingFragments.put(header.from, new SparseArray<SparseArray<byte[]>>());
        }
        if (incomingFragments.get(header.from).get(header.dataId) == null) {
            incomingFragments.get(header.from).put(header.dataId, new SparseArray<byte[]>());

        }

        // Only the first copy of a position is stored; a repeat does not replace the bytes already
        // kept.
        if (incomingFragments.get(header.from).get(header.dataId).get(index) == null) {
            // The payload is the datagram after the 40-byte header, up to header.size.
            byte[] fragment = new byte[header.size - 40];

            System.arraycopy(data, 40, fragment, 0, fragment.length);

            incomingFragments.get(header.from).get(header.dataId).put(index, fragment);

        }

        // Reassembly starts when the number of stored positions equals the count; the loop below
        // still checks each position and drops the whole set if one is missing.
        if (incomingFragments.get(header.from).get(header.dataId).size() == subLen) {

            SparseArray<byte[]> received = incomingFragments.get(header.from).get(header.dataId);
            long total = 0;
            for (int i = 1; i <= subLen; i++) {
                byte[] part = received.get(i);
                if (part == null) {
                    incomingFragments.get(header.from).delete(header.dataId);
                    return;
                }
                total += part.length;
            }
            // More bytes than the declared length would not fit the buffer, so the set is
            // discarded; fewer bytes leave the tail of the buffer zero-filled.
            if (total > header.length) {
                incomingFragments.get(header.from).delete(header.dataId);
                return;
            }

            // The fragments are copied in as raw bytes, so the byte order only affects typed reads
            // of this buffer.
            ByteBuffer byteBuffer = ByteBuffer.allocate(header.length);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.clear();


            for (int i = 1; i <= subLen; i++) {
                byte[] frament = incomingFragments.get(header.from).get(header.dataId).get(i);
                byteBuffer.put(frament);
            }
            // After clear the limit equals the capacity, header.length, so the test below passes
            // whenever this point is reached.
            byteBuffer.clear();

            if(byteBuffer.limit()==header.length){
                // The rebuilt bytes begin with the original packet's header, which is parsed and
                // handled as if the packet had arrived whole; the stored set is then removed.
                handleServerMessage(MsgHeader.fromBytes(byteBuffer.array()), byteBuffer.array());
                incomingFragments.get(header.from).delete(header.dataId);
            }
        }
    }

    /**
     * Acts on one complete packet by its header type. The index is first recorded under the sender
     * so a resend is skipped by onDataReceived; for a reassembled packet this is the original
     * packet's index, not its fragments'. Most types act only when header.to is this account,
     * while group messages, group info changes and unknown types are not checked against the
     * addressee.
     */
    private void handleServerMessage(MsgHeader header, byte[] data) {
        if(receivedPackets.get(header.from)==null){
            receivedPackets.put(header.from, new SparseIntArray());
        }
        receivedPackets.get(header.from).put(header.index, header.index);
        switch (header.type) {

            case TYPE_ONLINE:

                // A user came online: it is marked online, its recorded indices are forgotten so
                // its next packets are not taken for duplicates, and its server id, entry address
                // and profile are stored on its contact row.
                if (Objects.equal(header.to, accountId)) {
                    OnlineInfoData onlineInfoData = new OnlineInfoData();
                    onlineInfoData.parse(data);
                    OnlineInfoData.markOnline(getApplicationContext(), String.valueOf(accountId), onlineInfoData.getUserId());
                    if (receivedPackets.get(onlineInfoData.getUserId()) != null) {
                        receivedPackets.remove(onlineInfoData.getUserId());
                    }
                    // When the packet's sender differs from the user it announces, this account
                    // answers with its own online info addressed straight to that user id.
                    if (header.from != onlineInfoData.getUserId()) {

                        Account2 acc = AccountManager2.
                                getInstance(this).getCurrentAccount();
                        if (acc != null) {
                            // The answer is sent only while the bound account is the device's
                            // current account; errors while sending it are ignored.
                            if (String.valueOf(accountId)
                                    .equals(acc.getAccountId())) {
                                try {
                                    DebugLog.log(tag, "向" + onlineInfoData.getUserId() + "用户回应上线信息");
                                    OnlineInfoData onlineInfoData2 = OnlineInfoData.create(
                                            accountId, acc.getEmail(), acc.getFullName(),
                                            acc.getPersonMsg(), "", acc.getMoreInfo(), (byte) 0,
                                            account.getMsgServerId(), account.getEntryAddr(), buildDeviceTag(this));

                                    onlineInfoData2
                                            .setHeader(new MsgHeader(
                                                    MsgHeader.getHeaderLength()
                                                            + onlineInfoData2.getDataLength(),
                                                    FLAG.TRANS.getCode(),
                                                    startReceiving(),
                                                    accountId, onlineInfoData.getUserId(),
                                                    onlineInfoData2.getHeaderType(), 0,
                                                    (short) 0, 0, 0,
                                                    0));
                                    send(onlineInfoData2);
                                } catch (Exception ex) {
                                }

                            }
                        }
                    }

                    DebugLog.log(tag, onlineInfoData.getUserId() + "用户上线");

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("msgSvId", onlineInfoData.getMsgServerId());
                    contentValues.put("entryAddr", onlineInfoData.getEntryAddr());
                    contentValues.put("personmsg", onlineInfoData.getPersonMsg());
                    contentValues.put("email", onlineInfoData.getEmail());
                    contentValues.put("moreinfo", onlineInfoData.getMoreInfo());
                    contentValues.put("clientMac", onlineInfoData.getClientMac());
                    // The contact row is addressed by appending the user id to the account's
                    // contact URI; no selection is used.
                    getContentResolver().update(
                            ZenoContract.ContactEntry.contentUri(
                                    String.valueOf(accountId))
                                    .buildUpon()
                                    .appendPath(String.valueOf(onlineInfoData.getUserId())).build(),
                            contentValues, null, null);
                }

                break;
            case TYPE_OFFLINE:

                if (Objects.equal(header.to, accountId)) {
                    OfflineNotice offlineNoticeData = new OfflineNotice();
                    offlineNoticeData.parse(data);
                    // The offline user's recorded indices are forgotten so its later packets are
                    // not taken for duplicates.
                    if (receivedPackets.get(offlineNoticeData.getUserId()) != null) {
                        receivedPackets.remove(offlineNoticeData.getUserId());
                    }
                    DebugLog.log(tag, String.format("%d用户下线",
                            offlineNoticeData.getUserId()));
                    OfflineNotice.markOffline(getApplicationContext(), String.valueOf(accountId), offlineNoticeData.getUserId());
                    // An offline notice naming this account itself goes to messageHandler, whose
                    // handleMessage logs the account out and shows a dialog.
                    if(Objects.equal(accountId,offlineNoticeData.getUserId())&&messageHandler!=null){
                        Message message=messageHandler.obtainMessage();
                        message.what=MSG_USER_OFFLINE;
                        messageHandler.sendMessage(message);
                    }
                }

                break;

            case TYPE_INVITERQET2:
            // Both invite request types are forwarded raw as an ordered broadcast, so receivers
            // run in priority order and can stop it.
            case TYPE_INVITERQET: {
                if (Objects.equal(header.to, accountId)) {
                    Intent intent = new Intent("com.velbetor.youshi.imServer.InviteRequestAction");
                    intent.putExtra("com.velbetor.youshi.imServer.EXTRA_INVITEREQUESTDATA", data);
                    sendOrderedBroadcast(intent, null);
                }
            }
            break;

            case TYPE_P2PCANCEL:
                // The raw packet bytes, not the parsed object, are what listeners receive.
                if (Objects.equal(header.to, accountId)) {
                    P2pCancelData p2pCancelData = new P2pCancelData();
                    p2pCancelData
                            .parse(data);
                    Intent intent = new Intent("com.velbetor.youshi.imServer.P2pCancelAction");
                    intent.putExtra("com.velbetor.youshi.imServer.EXTRA_P2PCANCELDATA", data);
                    sendBroadcast(intent);
                }
                break;
            case TYPE_INVITEACK:
                if (Objects.equal(header.to, accountId)) {
                    Intent intent = new Intent("com.velbetor.youshi.imServer.InviteAckAction");
                    intent.putExtra("com.velbetor.youshi.imServer.EXTRA_INVITEACKDATA", data);
                    sendBroadcast(intent);
                }
                break;
            case TYPE_InviteCancel:
                if (Objects.equal(header.to, accountId)) {
                    sendBroadcast(new Intent("com.velbetor.youshi.imServer.InviteCancelAction")
                            .putExtra("com.velbetor.youshi.imServer.EXTRA_INVITECANCELDATA", data));
                }
                break;

            case TYPE_INFOMESSAGE:
                // A system notice becomes an unread SYSMSG text row with the notice's title,
                // content and uuid.
                if (Objects.equal(header.to, accountId)) {
                    InfoMessageData infoMessageData = new InfoMessageData();
                    infoMessageData.parse(data);
                    MessageSender.insertMessage(getApplicationContext(), String.valueOf(accountId),
                            ZenoContract.MessageEntry.MSG_TYPE.SYSMSG,
                            ZenoContract.MessageEntry.CHAT_TYPE.TEXT, 100, String.valueOf(100), true,
                            infoMessageData.getTitle(),
                            infoMessageData.getContent(),
                            infoMessageData.getUuid(),
                            ZenoContract.MessageEntry.MSG_STATUS.UNREAD,
                            System.currentTimeMillis());
                }
                break;
            case TYPE_CHAT_MSG:
                // The chat type is derived from the content before the row is saved with the
                // sender as both chat target and sender id.
                if (Objects.equal(header.to, accountId)) {
                    ChatMessageData chatMsgData = new ChatMessageData();
                    chatMsgData.parse(data);
                    MessageSender messageSender = MessageSender.getInstance();
                    ZenoContract.MessageEntry.CHAT_TYPE chatType = messageSender
                            .parseChatType(chatMsgData.getContent());
                    Cursor cursor = getContentResolver().query(ZenoContract.ContactEntry.contentUri(String.valueOf(accountId)).buildUpon().appendPath(String.valueOf(header.from)).build(), null, null, null, null);
                    // a sender missing from the contacts is looked up remotely
                    boolean isFirst = !cursor.moveToFirst();
                    if (isFirst) {
                        ZenoWebClient.newInstance().setCallback(new ContactQueryCallback(this)).getUserInfo(String.valueOf(accountId), String.valueOf(header.from));
                    }
                    cursor.close();
                    // A message from a sender missing from contacts is stored as READ and raises
                    // no new-message broadcast; a known sender's message is stored UNREAD and
                    // announced with an ordered broadcast carrying the sender id.
                    MessageSender.saveMessage(getApplicationContext(), String.valueOf(accountId),
                            ZenoContract.MessageEntry.MSG_TYPE.CHATMSG,
                            chatType, chatMsgData.getContent(), String.valueOf(header.from), header.from, true,
                            System.currentTimeMillis(), isFirst ? ZenoContract.MessageEntry.MSG_STATUS.READ : ZenoContract.MessageEntry.MSG_STATUS.UNREAD);
                    if (!isFirst) {
                        sendOrderedBroadcast(
                                new Intent(
                                        "com.velbetor.youshi.imServer.newMessageAction")
                                        .putExtra(
                                                "com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID",
                                                header.from), null);
                    }
                }
                break;

            case TYPE_GROUPMESSAGE: {

                // Group messages are kept only for groups already stored locally; the group id,
                // not the sender, becomes the chat target and the broadcast's id.
                GroupMessageData groupMessageData = new GroupMessageData();
                groupMessageData.parse(data);
                MessageSender messageSender = MessageSender.getInstance();
                CHAT_TYPE chatType = messageSender
                        .parseChatType(groupMessageData.getContent());


                Cursor cursor = getContentResolver().query(GroupMessageUri
                                .contentUri(String.valueOf(accountId)).buildUpon().appendPath(String.valueOf(groupMessageData.getGroupId())).build(), null,
                        null, null, null);

                if (cursor.moveToFirst()) {
                    MessageSender.saveMessage(getApplicationContext(), String.valueOf(accountId),
                            ZenoContract.MessageEntry.MSG_TYPE.GRPMSG,
                            chatType, groupMessageData.getContent(), String.valueOf(header.from), groupMessageData.getGroupId(), true,
                            System.currentTimeMillis(),
                            ZenoContract.MessageEntry.MSG_STATUS.UNREAD);
                    sendOrderedBroadcast(new Intent(
                            "com.velbetor.youshi.imServer.newMessageAction").putExtra(
                            "com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID",
                            groupMessageData.getGroupId()), null);
                }
                cursor.close();
            }
            break;

            case TYPE_ADDFRIEND:
                if (Objects.equal(header.to, accountId)) {
                    // This notice only makes the contact list refresh.
                    NotificationHelper.onContactsChanged(getApplicationContext());

                }
                break;

            case TYPE_ADDFRIENDACK:
                if (Objects.equal(header.to, accountId)) {
                    // The content is stored as text, and the broadcast carries the destination id
                    // read from the packet body rather than header.from.
                    AddFriendAckData friendAckData = new AddFriendAckData();
                    friendAckData.parse(data);
                    MessageSender.saveMessage(getApplicationContext(), String.valueOf(accountId),
                            ZenoContract.MessageEntry.MSG_TYPE.ADDFRDACKMSG,
                            ZenoContract.MessageEntry.CHAT_TYPE.TEXT, String.valueOf(friendAckData.getContent()), null,
                            header.from,
                            true,
                            System.currentTimeMillis(),
                            ZenoContract.MessageEntry.MSG_STATUS.UNREAD);
                    sendOrderedBroadcast(
                            new Intent("com.velbetor.youshi.imServer.newMessageAction")
                                    .putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID",
                                            friendAckData
                                                    .getDstId()),
                            null);


                }
                break;
            case TYPE_ADDFRIENDREQT:
                if (Objects.equal(header.to, accountId)) {
                    // The request is stored as unread text and announced with the destination id
                    // read from the packet body.
                    AddFriendRequestData friendRequestData = new AddFriendRequestData();
                    friendRequestData
                            .parse(data);
                    MessageSender.saveMessage(getApplicationContext(), String.valueOf(accountId),
                            ZenoContract.MessageEntry.MSG_TYPE.ADDFRDREQMSG,
                            ZenoContract.MessageEntry.CHAT_TYPE.TEXT, friendRequestData.getContent(), null, header.from,
                            true,
                            System.currentTimeMillis(),
                            ZenoContract.MessageEntry.MSG_STATUS.UNREAD);

                    sendOrderedBroadcast(
                            new Intent("com.velbetor.youshi.imServer.newMessageAction")
                                    .putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID",
                                            friendRequestData
                                                    .getDstId()), null);
                }
                break;

            case TYPE_ADDFRIEND2:
                if (Objects.equal(header.to, accountId)) {
                    // The XML body decides the action: request and ack become unread rows, the ack
                    // row storing "1" or "0" for acceptance, while del and msg only refresh
                    // contacts. Parse errors are printed and the packet is otherwise dropped.
                    AddFriendData addFriendData = new AddFriendData();
                    addFriendData.parse(data);
                    try {
                        AddFriendParser addFriendParser = AddFriendParser.parse2(addFriendData.getContent());
                        switch (addFriendParser.getAddFriendType()) {
                            case request: {
                                MessageSender.insertMessage(getApplicationContext(), String.valueOf(accountId),
                                        ZenoContract.MessageEntry.MSG_TYPE.ADDFRDREQMSG,
                                        ZenoContract.MessageEntry.CHAT_TYPE.TEXT, header.from, String.valueOf(header.from), true,
                                        addFriendParser.getMessage(), addFriendData.getContent(),
                                        addFriendParser.getUuid(),
                                        ZenoContract.MessageEntry.MSG_STATUS.UNREAD,
                                        System.currentTimeMillis());
                            }
                            break;
                            case ack: {
                                MessageSender.insertMessage(getApplicationContext(), String.valueOf(accountId),
                                        ZenoContract.MessageEntry.MSG_TYPE.ADDFRDACKMSG,
                                        ZenoContract.MessageEntry.CHAT_TYPE.TEXT, header.from, String.valueOf(header.from),
                                        true,
                                        addFriendParser.isAccept() ? "1" : "0",
                                        addFriendData.getContent(),
                                        addFriendParser.getUuid(),
                                        ZenoContract.MessageEntry.MSG_STATUS.UNREAD,
                                        System.currentTimeMillis());
                            }

                            break;
                            case del:

                            case msg:

                                NotificationHelper.onContactsChanged(getApplicationContext());
                                break;

                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case TYPE_GROUPINFOCHANGE: {
                // Any positive group id triggers a group refresh, without checking the addressee.
                GroupInfoData groupInfoData = new GroupInfoData();
                groupInfoData.parse(data);
                if (groupInfoData.getGroupId() > 0) {
                    NotificationHelper.onGroupsChanged(getApplicationContext());
                }
            }
            break;
            default:

                break;

        }
    }

    /**
     * Reads the stored group's name and description and sends them with the group id as
     * destination; nothing is sent if the group is not stored. A send error resets the socket.
     */
    private void sendGroupInfo(int userId, int groupId) {
        Cursor cursor = getContentResolver()
                .query(GroupMessageUri.contentUri(String.valueOf(userId)).buildUpon().appendPath(String.valueOf(groupId)).build()
                        , null, null, null, null);
        if (cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex("groupNmae"));
            String descp = cursor.getString(cursor.getColumnIndex("groupDescp"));
            GroupInfoData groupInfoData = new GroupInfoData(groupId, name, descp);

            groupInfoData
                    .setHeader(new MsgHeader(
                            MsgHeader.getHeaderLength()
                                    + groupInfoData
                                    .getDataLength(),
                            FLAG.TRANS.getCode(),
                            startReceiving(),
                            userId, groupId,
                            groupInfoData
                                    .getHeaderType(), 0,
                            (short) 0, 0, 0, 0));
            try {

                sendPacket(groupInfoData, host, port);
            } catch (Exception error) {
                onSocketError(error);
            }
        }
        cursor.close();
    }

    private void signOut() {
        handler.post(new SignOutTask(this));
    }

    /**
     * Builds a P2pCancelData from this user and the invite id and sends it through the server with
     * TRANS, so it is tracked for an ACK; a send error resets the socket.
     */
    private void sendGroupOp(int userId, int dstId, int inviteId) {
        P2pCancelData p2pCancelData = new P2pCancelData(userId, inviteId);
        p2pCancelData
                .setHeader(new MsgHeader(
                        MsgHeader
                                .getHeaderLength()
                                + p2pCancelData
                                .getDataLength(),
                        FLAG.TRANS.getCode(),
                        startReceiving(),
                        userId, dstId,
                        p2pCancelData
                                .getHeaderType(), 0,
                        (short) 0, 0, 0, 0));
        try {

            sendPacket(p2pCancelData, host, port);
        } catch (Exception error) {
            onSocketError(error);
        }

    }

    /**
     * Sends an invite to a stored contact; nothing is sent for an unknown contact. When the row
     * marks the peer online and its entryAddr is an IP literal followed by ':' and a port, the
     * packet goes straight there with TRANS; otherwise it goes through the server with POST, which
     * sendPacket does not track for an ACK.
     */
    private void sendInviteRequest(int accountId, int inviteId, int serverId, int dstId, INVITETYPE inviteType, InviteRequestData.PKSubjectName pkSubjectName) {
        Cursor cursor = getContentResolver().query(
                ZenoContract.ContactEntry.contentUri(String.valueOf(accountId))
                        .buildUpon()
                        .appendPath(String.valueOf(dstId)).build(), null,
                null, null, null);
        if (cursor.moveToFirst()) {
            boolean isOnline = cursor
                    .getInt(cursor
                            .getColumnIndex("isonline")) == 1;
            String ipAddr = cursor
                    .getString(cursor
                            .getColumnIndex("entryAddr"));
            String dstAddr = host;
            int dstPort = port;
            FLAG flag = FLAG.POST;
            if (isOnline) {
                try {
                    // A host name, a value without a port, an IPv6 literal whose colons split it
                    // into more parts, or a non-numeric port all leave the server route in place.
                    String[] ipAddrs = ipAddr.split(":");
                    if (ipAddrs.length == 2 && InetAddresses.isInetAddress(ipAddrs[0])) {
                        dstAddr = ipAddrs[0];
                        dstPort = Integer.parseInt(ipAddrs[1]);
                        flag = FLAG.TRANS;
                    }
                } catch (Exception e) {

                }
            }

            // A null subject is sent as 0, otherwise as the subject's ordinal.
            InviteRequestData inviteRequestData = new InviteRequestData(
                    accountId, inviteType
                    .ordinal(), inviteId, serverId,
                    pkSubjectName == null ? 0 : pkSubjectName.ordinal());

            inviteRequestData
                    .setHeader(new MsgHeader(
                            MsgHeader
                                    .getHeaderLength()
                                    + inviteRequestData
                                    .getDataLength(),
                            flag.getCode(),
                            startReceiving(),
                            accountId, dstId,
                            inviteRequestData
                                    .getHeaderType(),
                            0, (short) 0, 0, 0, 0));
            try {

                sendPacket(inviteRequestData, dstAddr,
                        dstPort);
            } catch (Exception error) {
                onSocketError(error);
            }

        }
        cursor.close();
    }

    /**
     * Uses the same routing as sendInviteRequest: direct TRANS to a valid address of an online
     * contact, otherwise POST through the server, and nothing for an unknown contact.
     */
    private void sendInviteAck(int userId, int inviteId, int dstId, InviteAckData.InviteAckType inviteAckType) {
        Cursor cursor = getContentResolver().query(
                ZenoContract.ContactEntry.contentUri(String.valueOf(userId))
                        .buildUpon()
                        .appendPath(String.valueOf(dstId)).build(), null,
                null, null, null);
        if (cursor.moveToFirst()) {
            boolean isOnline = cursor
                    .getInt(cursor
                            .getColumnIndex("isonline")) == 1;
            String ipAddr = cursor
                    .getString(cursor
                            .getColumnIndex("entryAddr"));
            String dstAddr = host;
            int dstPort = port;
            FLAG flag = FLAG.POST;
            if (isOnline) {
                try {
                    String[] ipAddrs = ipAddr.split(":");
                    if (ipAddrs.length == 2 && InetAddresses.isInetAddress(ipAddrs[0])) {
                        dstAddr = ipAddrs[0];
                        dstPort = Integer.parseInt(ipAddrs[1]);
                        flag = FLAG.TRANS;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            InviteAckData inviteAckData = new InviteAckData(userId, inviteId,
                    inviteAckType);

            inviteAckData
                    .setHeader(new MsgHeader(
                            MsgHeader
                                    .getHeaderLength()
                                    + inviteAckData
                                    .getDataLength(),
                            flag.getCode(),
                            startReceiving(),
                            userId, dstId,
                            inviteAckData
                                    .getHeaderType(),
                            0, (short) 0, 0, 0, 0));
            try {

                sendPacket(inviteAckData, dstAddr, dstPort);
            } catch (Exception error) {
                onSocketError(error);
            }

        }
        cursor.close();
    }


    /**
     * Uses the same routing as sendInviteRequest; the packet body comes from FriendInfoData.create
     * with this user and the invite id.
     */
    private void sendFriendInfoRequest(int userId, int dstId, int inviteId) {
        Cursor cursor = getContentResolver().query(ZenoContract.ContactEntry.contentUri(String.valueOf(userId))
                .buildUpon()
                .appendPath(String.valueOf(dstId)).build(), null, null, null, null);
        if (cursor.moveToFirst()) {
            boolean isOnline = cursor.getInt(cursor.getColumnIndex("isonline")) == 1;
            String ipAddr = cursor.getString(cursor.getColumnIndex("entryAddr"));
            String dstAddr = host;
            int dstPort = port;
            FLAG flag = FLAG.POST;
            if (isOnline) {
                try {
                    String[] ipAddrs = ipAddr.split(":");
                    if (ipAddrs.length == 2 && InetAddresses.isInetAddress(ipAddrs[0])) {
                        dstAddr = ipAddrs[0];
                        dstPort = Integer.parseInt(ipAddrs[1]);
                        flag = FLAG.TRANS;
                    }
                } catch (Exception e) {

                }
            }

            FriendInfoData inviteCancelData = FriendInfoData.create(userId, inviteId);
            inviteCancelData
                    .setHeader(new MsgHeader(MsgHeader.getHeaderLength() + inviteCancelData.getDataLength(),
                            flag.getCode(), startReceiving(), userId, dstId,
                            inviteCancelData.getHeaderType(), 0, (short) 0, 0, 0, 0));
            try {
                sendPacket(inviteCancelData, dstAddr, dstPort);
            } catch (Exception error) {
                onSocketError(error);
            }

        }
        cursor.close();
    }

    /**
     * Sends an offline notice for the given user to this account's message server; that user id is
     * also the header's sender.
     */
    private void sendUserStatus(int toUserId) throws IOException {
        OfflineNotice offlineNoticeData = OfflineNotice
                .create(toUserId);

        offlineNoticeData
                .setHeader(new MsgHeader(
                        MsgHeader.getHeaderLength()
                                + offlineNoticeData
                                .getDataLength(),
                        FLAG.TRANS.getCode(),
                        startReceiving(),
                        toUserId, account.getMsgServerId(),
                        offlineNoticeData.getHeaderType(), 0,
                        (short) 0, 0, 0, 0));
        send(offlineNoticeData);
    }

    /**
     * Forwards a micro-class as a new message under a fresh UUID tag. The title is the file name
     * between the last '/' and the last '.', e.g. a path ending "/lesson1.dat" gives "lesson1";
     * the row is stored as SENDING with the cover as thumbnail.
     */
    private void sendWeike(int accountId,String cover,String microClass,int fileMode,String dstId,boolean isGroup){
        String tag=UUID.randomUUID().toString();
        String content=WeikeContentBuilder.build(tag,fileMode,
                microClass.substring(microClass.lastIndexOf("/")+1,microClass.lastIndexOf(".")),
                cover,microClass,String.valueOf(0),"");
        Uri uri=MessageSender.insertMessage(getApplicationContext(),String.valueOf
                (accountId),
                isGroup?
                        ZenoContract.MessageEntry.MSG_TYPE.GRPMSG:
                        ZenoContract.MessageEntry.MSG_TYPE.CHATMSG,
                ZenoContract.MessageEntry.CHAT_TYPE.WEIKE,Integer.parseInt(dstId),String.valueOf
                        (accountId),false,cover,content,tag,ZenoContract.MessageEntry.MSG_STATUS.SENDING,System.currentTimeMillis());
        if(uri!=null){
            String lastPathSegment=uri.getLastPathSegment();
            try {
                // Any exception from sending marks the new row SENDFAILED; -1 stands for the
                // packet index because none was issued yet.
                sendWxrMessage(accountId,isGroup,lastPathSegment);
            } catch (Exception e) {
                e.printStackTrace();
                markSendFailedById(accountId, -1, Integer.parseInt(lastPathSegment));
            }
        }
    }

    /**
     * Answers a friend request with an ack packet and, when accepted, a second msg packet, both
     * TRANS to the server with dstId as destination. If building the XML fails the packet carries
     * an empty string. A send error resets the socket and posts OnlineFailureTask with the accept
     * flag on the main thread.
     */
    private void sendFriendAck(int aid, boolean isAccept, String dstId) {

        String xml = new String();
        try {
            xml = buildAddFriendXml(UUID.randomUUID().toString(), AddFriendParser.AddFriendType.ack.name(),
                    userInfo == null ? "" : userInfo.getEmail(),
                    userInfo == null ? "" : userInfo.getFullName(), isAccept ? "true" : "false", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AddFriendData addFriendData = AddFriendData.create(
                ZenoContract.MessageEntry.MSG_TYPE.ADDFRDACKMSG, xml, 0);

        addFriendData
                .setHeader(new MsgHeader(MsgHeader.getHeaderLength() + addFriendData.getDataLength(),
                        FLAG.TRANS.getCode(),
                        startReceiving(), aid,
                        Integer.parseInt(dstId)

                        , addFriendData.getHeaderType(), 0,
                        (short) 0, 0, 0, 0));
        DebugLog.log(tag, xml);
        AddFriendData msgFriendData = null;
        // The msg packet is built only on acceptance and is sent right after the ack, so its index
        // is the next one.
        if (isAccept) {
            String friendXml = new String();
            try {
                friendXml = buildAddFriendXml(UUID.randomUUID().toString(), AddFriendParser.AddFriendType.msg.name(),
                        userInfo == null ? "" : userInfo.getEmail(),
                        userInfo == null ? "" : userInfo.getFullName(), isAccept ? "true" : "false", null);
                DebugLog.log(tag, friendXml);
            } catch (Exception e) {
                e.printStackTrace();
            }
            msgFriendData = AddFriendData.create(
                    ZenoContract.MessageEntry.MSG_TYPE.ADDFRDMSG, friendXml, 0);

            msgFriendData
                    .setHeader(new MsgHeader(MsgHeader.getHeaderLength() + msgFriendData.getDataLength(),
                            FLAG.TRANS.getCode(),
                            startReceiving(), aid,
                            Integer.parseInt(dstId)

                            , msgFriendData.getHeaderType(), 0,
                            (short) 0, 0, 0, 0));

        }

        try {

            sendPacket(addFriendData, host, port);
            if (isAccept) {
                sendPacket(msgFriendData, host, port);
            }
        } catch (Exception error) {
            onSocketError(error);
            new Handler(getMainLooper()).post(new OnlineFailureTask(this, isAccept));
        }


    }

    /**
     * Sends a one-to-one chat and maps its fresh packet index to the message row in retryCounts,
     * so the ACK or a failure can update the row. The packet is sent only if the recipient is a
     * stored contact; otherwise the row keeps its status and the mapping stays. A send exception
     * resets the socket and marks the row SENDFAILED.
     */
    private void sendTrackedMessage(int itself, int id, int dstId, String content) {
        int index = startReceiving();
        Cursor cursor = getContentResolver().query(ZenoContract.ContactEntry.contentUri(String.valueOf(itself)).buildUpon().appendPath(String.valueOf(dstId)).build(), null, null, null, null);
        retryCounts.put(index, id);
        try {
            if (cursor.moveToFirst()) {
                sendChatPacket(itself, dstId, index, id, content, 0, FLAG.TRANS, host, port);
            }
        } catch (Exception error) {
            onSocketError(error);
            markSendFailedById(itself, index, id);
        } finally {
            cursor.close();
        }
    }

    /**
     * Routes a stored message to sending: the row id is the last segment of its URI, one-to-one
     * chats go to sendTrackedMessage and groups to sendTrackedChat. A null URI, from a failed
     * insert, sends nothing.
     */
    private void dispatchMessage(int itself, Uri uri, boolean isGroup, int dstId, String content) {
        if (uri != null) {
            int id = Integer.parseInt(uri.getLastPathSegment());
            if (!isGroup) {
                sendTrackedMessage(itself, id, dstId, content);
            } else {
                sendTrackedChat(itself, id, dstId, content);
            }
        }
    }

    /**
     * Sends a file message row. If the content URL is not a file: URI the stored content is
     * dispatched unchanged; otherwise the whole file is read into memory, prefixed with a chunk
     * header naming title.ext, compressed, base64-encoded and uploaded, and FileUploadCallback
     * continues with the row id, uuid and destination.
     */
    private void resendFileMessage(int itself, boolean isGroup, String id) throws IOException, ParserConfigurationException, SAXException {
        Cursor cursor = getContentResolver()
                .query(ZenoContract.MessageEntry.contentUri(String.valueOf(itself)), null, "_id=?",
                        new String[]{id}, null);
        try {
        if (cursor.moveToFirst()) {
            String content = cursor.getString(cursor.getColumnIndex("msg_content"));
            MsgContentParser msgContentParser = MsgContentParser.parse(content);
            String dstId = cursor.getString(cursor.getColumnIndex("dstid"));
            String uuid = cursor.getString(cursor.getColumnIndex("msg_uuid"));
            String ext = FilenameUtils.getExtension(msgContentParser.getUrl());
            String title = cursor.getString(cursor.getColumnIndex("thumbnails"));
            Uri uri = Uri.parse(msgContentParser.getUrl());
            if (uri == null || !TextUtils.equals(uri.getScheme(), "file")) {
                dispatchMessage(itself, ZenoContract.MessageEntry.contentUri(String.valueOf(itself)).buildUpon().appendPath(id).build(),
                        isGroup, Integer.parseInt(dstId), content);
            } else {
                File file = new File(uri.getPath());
                FileInputStream fileInputStream = new FileInputStream(file);
                byte[] d = new byte[(int) file.length()];
                try {
                    fileInputStream.read(d);
                } finally {
                    fileInputStream.close();
                }
                // The chunk header records the uncompressed length d.length; only the body after
                // the header is compressed.
                FileChunkData fileChunkData = new FileChunkData(title + "." + ext, (byte) 1, d.length);
                byte[] head = fileChunkData.toBytes();
                byte[] data = FileUtils.compress(d);
                ByteBuffer buffer = ByteBuffer.allocate(head.length + data.length);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.clear();
                buffer.put(head);
                buffer.put(data);
                String base64 = Base64.encodeToString(buffer.array(), Base64.DEFAULT);
                ZenoWebClient.newInstance().setCallback(new FileUploadCallback(this, uuid, title,
                        msgContentParser, itself, id, isGroup, dstId)).uploadFileMessage(String.valueOf(itself), ext, base64);


            }
        }
        } finally {
            cursor.close();
        }
    }

    /**
     * Removes the index mapping and sets the row to SENDSUCCEED.
     */
    private void markSendSucceeded(int aid, int packetIndex, int id) {
        retryCounts.delete(packetIndex);
        ContentValues contentValues = new ContentValues();
        contentValues.put("msg_status", ZenoContract.MessageEntry.MSG_STATUS.SENDSUCCEED.ordinal());
        getContentResolver().update(ZenoContract.MessageEntry.contentUri(String.valueOf(aid)), contentValues, "_id=?", new String[]{String.valueOf(id)});

    }

    /**
     * Removes the index mapping and sets the row to SENDFAILED; callers without a packet index
     * pass -1, which removes nothing.
     */
    private void markSendFailedById(int aid, int packetIndex, int id) {

        retryCounts.delete(packetIndex);
        ContentValues contentValues = new ContentValues();
        contentValues.put("msg_status", ZenoContract.MessageEntry.MSG_STATUS.SENDFAILED.ordinal());
        getContentResolver().update(ZenoContract.MessageEntry.contentUri(String.valueOf(aid)), contentValues, "_id=?",
                new String[]{String.valueOf(id)});

    }

    /**
     * Forwards an existing row to another destination as a new message: fresh content is built
     * under a new UUID tag, a new SENDING row is inserted for dstId, and that row is sent by the
     * path for its chat type. The source row is read only, and an unknown id sends nothing.
     */
    private void resendByType(int aid, String id, String dstId, boolean isGroup) {
        Uri uri = ZenoContract.MessageEntry.contentUri(String.valueOf(aid))
                .buildUpon().appendPath(id).build();
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor.moveToFirst()) {
            String tag = UUID.randomUUID().toString();
            ZenoContract.MessageEntry.CHAT_TYPE chatType = ZenoContract.MessageEntry.CHAT_TYPE.fromOrdinal(
                    cursor.getInt(cursor
                            .getColumnIndex("msg_chat_type")));
            String title = cursor.getString(cursor.getColumnIndex("thumbnails"));
            String content = cursor.getString(cursor.getColumnIndex("msg_content"));
            switch (chatType) {
                case TEXT: {
                    // Text is rebuilt from the thumbnails column with textPrefix, the same shape
                    // handleTextChat produces.
                    String contents = String.format("<text  id=\"%s\" ><![CDATA[%s%s]]></text>", tag, textPrefix, title);
                    Uri uriTemp = MessageSender.insertMessage(getApplicationContext(), String.valueOf(aid),
                            isGroup ?
                                    ZenoContract.MessageEntry.MSG_TYPE.GRPMSG :
                                    ZenoContract.MessageEntry.MSG_TYPE.CHATMSG,
                            chatType, Integer.parseInt(dstId), String.valueOf(aid), false, title,
                            contents, tag, ZenoContract.MessageEntry.MSG_STATUS.SENDING, System.currentTimeMillis());
                    dispatchMessage(aid, uriTemp, isGroup, Integer.parseInt(dstId), contents);
                }
                break;
                case IMAGE: {
                    ImageContent imageContent = ImageContentBuilder.parse(content);
                    // Only the tag changes; URL, length and MD5 are copied from the source
                    // content, so an already uploaded image is not uploaded again.
                    String contents = ImageContentBuilder.build(tag, imageContent.getUrl(), imageContent.getLength(), imageContent.getMd5());
                    Uri uriTemp = MessageSender.insertMessage(getApplicationContext(), String.valueOf(aid),
                            isGroup ?
                                    ZenoContract.MessageEntry.MSG_TYPE.GRPMSG :
                                    ZenoContract.MessageEntry.MSG_TYPE.CHATMSG,
                            chatType, Integer.parseInt(dstId), String.valueOf(aid), false, title,
                            contents, tag, ZenoContract.MessageEntry.MSG_STATUS.SENDING, System.currentTimeMillis());
                    if (uriTemp != null) {
                        sendImageMessage(aid, isGroup, uriTemp.getLastPathSegment());
                    }
                }
                break;
                case VOICE: {
                    VoiceContent voiceContent = VoiceContentBuilder.parse(content);
                    // Voice rows are sent through sendMicroClassMessage, which parses
                    // VoiceContent; an exception marks the new row SENDFAILED.
                    String contents = VoiceContentBuilder.build(tag, voiceContent.getUrl(),
                            voiceContent.getDuration(), voiceContent.getLength(), voiceContent.getMd5());
                    Uri uriTemp = MessageSender.insertMessage(getApplicationContext(), String.valueOf(aid),
                            isGroup ?
                                    ZenoContract.MessageEntry.MSG_TYPE.GRPMSG :
                                    ZenoContract.MessageEntry.MSG_TYPE.CHATMSG,
                            chatType, Integer.parseInt(dstId), String.valueOf(aid), false, title,
                            contents, tag, ZenoContract.MessageEntry.MSG_STATUS.SENDING, System.currentTimeMillis());
                    if (uriTemp != null) {
                        try {
                            sendMicroClassMessage(aid, isGroup, uriTemp.getLastPathSegment());
                        } catch (Exception e) {
                            e.printStackTrace();
                            markSendFailedById(aid, -1, Integer.parseInt(uriTemp.getLastPathSegment()));
                        }
                    }
                }
                break;

                case FILE: {
                    FileContent fileContent = FileContentBuilder.parse(content);
                    String contents = FileContentBuilder.build(tag, fileContent.getFlag(), fileContent.getTitle(), fileContent.getUrl(),
                            fileContent.getLength(), fileContent.getMd5());
                    Uri uriTemp = MessageSender.insertMessage(getApplicationContext(), String.valueOf(aid),
                            isGroup ?
                                    ZenoContract.MessageEntry.MSG_TYPE.GRPMSG :
                                    ZenoContract.MessageEntry.MSG_TYPE.CHATMSG,
                            chatType, Integer.parseInt(dstId), String.valueOf(aid), false, title,
                            contents, tag, ZenoContract.MessageEntry.MSG_STATUS.SENDING, System.currentTimeMillis());

                    if (uriTemp != null) {
                        String id2 = uriTemp.getLastPathSegment();
                        try {
                            // A file whose URL is not a local file: URI is dispatched without
                            // another upload.
                            resendFileMessage(aid, isGroup, id2);
                        } catch (Exception e) {
                            markSendFailedById(aid, -1, Integer.parseInt(id2));
                        }
                    }
                }
                break;

                case WEIKE:{
                    WeikeContent weikeContent=WeikeContentBuilder.parse(content);
                    String contnets=WeikeContentBuilder.build(tag,weikeContent.getFileMode().ordinal(),weikeContent.getTitle(),weikeContent.getCoverUrl(),weikeContent.getMicroClassUrl(), weikeContent.getState(), weikeContent.getMd5());
                    Uri uriTemp = MessageSender.insertMessage(getApplicationContext(), String.valueOf(aid),
                            isGroup ?
                                    ZenoContract.MessageEntry.MSG_TYPE.GRPMSG :
                                    ZenoContract.MessageEntry.MSG_TYPE.CHATMSG,
                            chatType, Integer.parseInt(dstId), String.valueOf(aid), false, title,
                            contnets, tag, ZenoContract.MessageEntry.MSG_STATUS.SENDING, System.currentTimeMillis());

                    if(uriTemp!=null){
                        String id2 = uriTemp.getLastPathSegment();
                        try {
                            sendWxrMessage(aid, isGroup, id2);
                        } catch (IOException e) {
                            markSendFailedById(aid, -1, Integer.parseInt(id2));
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
        cursor.close();
    }

    /**
     * Retries a stored message in place: the row is first set back to SENDING, then its chat type,
     * destination, thumbnails text and uuid choose the send path, with GRPMSG in msg_type
     * selecting the group route.
     */
    private void resendById(int aid, String id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("msg_status", ZenoContract.MessageEntry.MSG_STATUS.SENDING.ordinal());
        getContentResolver().update(ZenoContract.MessageEntry.contentUri(String.valueOf(aid)), contentValues, "_id=?", new String[]{id});
        String[] columnNames = new String[]{"msg_chat_type", "dstid", "thumbnails", "msg_uuid", "msg_type"};
        Cursor cursor = getContentResolver().query(ZenoContract.MessageEntry.contentUri(String.valueOf(aid))
                , columnNames
                , "_id=?", new String[]{id}, null);
        if (cursor.moveToFirst()) {

            ZenoContract.MessageEntry.CHAT_TYPE chatType = ZenoContract.MessageEntry.CHAT_TYPE.fromOrdinal(
                    cursor.getInt(cursor.getColumnIndex(columnNames[0])));
            int dstId = cursor
                    .getInt(cursor.getColumnIndex(columnNames[1]));
            String title = cursor
                    .getString(cursor.getColumnIndex(columnNames[2]));
            String uuid=cursor.getString(cursor.getColumnIndex(columnNames[3]));
            MSG_TYPE msgtype=MSG_TYPE.fromOrdinal(cursor.getInt(cursor.getColumnIndex(columnNames[4])));
            switch (chatType) {
                case TEXT: {
                    // The text is rebuilt with the row's original uuid as id, so the retried body
                    // matches the first attempt.
                    dispatchMessage(aid,
                            ZenoContract.MessageEntry.contentUri(String.valueOf(aid))
                                    .buildUpon().appendPath(id).build(),
                            msgtype == MSG_TYPE.GRPMSG,
                            dstId,
                            String.format("<text  id=\"%s\" ><![CDATA[%s%s]]></text>", uuid, textPrefix,title));

                }
                break;
                case IMAGE: {
                    sendImageMessage(aid, msgtype == MSG_TYPE.GRPMSG, id);
                }
                break;

                case VOICE: {
                    try {
                        sendMicroClassMessage(aid,msgtype== MSG_TYPE.GRPMSG,id);
                    }
                    catch (Exception e) {
                        markSendFailedById(aid, -1, Integer.parseInt(id));
                    }
                }
                break;
                case FILE: {
                    try {
                        resendFileMessage(aid, msgtype == MSG_TYPE.GRPMSG,id);
                    } catch (Exception e) {
                        markSendFailedById(aid, -1, Integer.parseInt(id));
                    }
                }
                break;
                case WEIKE:{
                    try {
                        sendWxrMessage(aid,msgtype== MSG_TYPE.GRPMSG,id);
                    } catch (IOException e) {
                        markSendFailedById(aid,-1,Integer.parseInt(id));
                    }
                }
                break;
                default:
                    break;
            }
        }
        cursor.close();
    }

    /**
     * Sends a del add-friend packet and deletes the contact row only when sendPacket returns
     * without error; any failure is printed and the contact is kept.
     */
    private void deleteFriend(String aid, String dstId) {

        try {
            String xml = buildAddFriendXml(UUID.randomUUID().toString(), AddFriendParser.AddFriendType.del.name(),
                    userInfo != null ? userInfo.getEmail() : "",
                    userInfo != null ? userInfo.getFullName() : "", "true", null);
            AddFriendData addFriendData = AddFriendData.create(MSG_TYPE.DELETE, xml, 0);
            addFriendData.setHeader(new MsgHeader(MsgHeader.getHeaderLength() + addFriendData.getDataLength(),
                    FLAG.TRANS.getCode(),
                    startReceiving(), Integer.parseInt(aid), Integer.parseInt(dstId)
                    , addFriendData.getHeaderType(), 0,
                    (short) 0, 0, 0, 0));
            try {
                sendPacket(addFriendData, host, port);
                getContentResolver().delete(ZenoContract.ContactEntry.contentUri(aid).buildUpon().appendPath(dstId).build(), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends the group's info once more if the group is stored, then deletes the group row and its
     * member rows whatever happened to the send; a non-numeric group id makes Integer.valueOf
     * throw before any delete.
     */
    private void deleteGroup(final int aid, String groupId) {
        Cursor cursor = getContentResolver()
                .query(GroupMessageUri.contentUri(String.valueOf(aid))
                        .buildUpon().appendPath(groupId).build(), null, null, null, null);
        if (cursor.moveToFirst()) {
            sendGroupInfo(aid, Integer.valueOf(groupId));
        }
        cursor.close();
        getContentResolver()
                .delete(GroupMessageUri.contentUri(String.valueOf(aid))
                        .buildUpon()
                        .appendPath(groupId).build(), null, null);
        getContentResolver().delete(GroupMemberUri
                .contentUri(String.valueOf(aid)),
                "groupid=" + groupId, null);

    }

    /**
     * Answers a stored friend request. Accepting first calls RootClientManager, with
     * ConnectedCallback continuing from its reply; refusing marks the row OPRATE with result "0"
     * and sends the refusal ack at once.
     */
    private void handleFriendAckResend(int aid, String id, boolean extend) {
        Cursor cursor = getContentResolver().query(ZenoContract.MessageEntry.contentUri(String.valueOf(aid)), null,
                "_id=?", new String[]{id}, null);
        if (cursor.moveToFirst()) {
            String dstId = cursor
                    .getString(cursor
                            .getColumnIndex("dstid"));
            if (extend) {
                RootClientManager.getInstance().setCallback(new ConnectedCallback(this, aid, id, extend, dstId)).sendRequest(aid, Integer.parseInt(dstId), null, null, 1);
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("msg_status", ZenoContract.MessageEntry.MSG_STATUS.OPRATE.ordinal());
                contentValues.put("msg_result", String.valueOf(0));
                getContentResolver().update(ZenoContract.MessageEntry.contentUri(String.valueOf(aid)), contentValues
                        , "_id=?", new String[]{id});
                sendFriendAck(aid, extend, dstId);
            }
        }
        cursor.close();

    }

    /**
     * Copies the recorded voice file into the cache under a new UUID, builds voice content
     * pointing at the copy with its duration, size and MD5, inserts a PRESEND row and passes it to
     * sendMicroClassMessage, which uploads the file.
     */
    private void handleVoiceChat(int accountId, Bundle b) throws IOException {
        Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID"));
        Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP"));
        Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_VOICE_FILE"));
        Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_VOICE_DURATION"));
        boolean isGroup = b.getBoolean("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP");
        int dstId = Integer.parseInt(b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID"));
        String duration = b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_VOICE_DURATION");
        Uri fileUri = Uri.parse(b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_VOICE_FILE"));
        String tag = UUID.randomUUID().toString();
        File tempfile = new File(fileUri.getPath());
        File moveFile = new File(
                FileCacheManager.getInstance(getApplicationContext()).getFilePath(tag));
        moveFile.createNewFile();
        copyFile(tempfile, moveFile);

        if (moveFile.exists()) {
            String content = VoiceContentBuilder.build(tag, Uri.fromFile(moveFile).toString(),
                    duration, String.valueOf(moveFile.length()), FileMd5Helper.md5(moveFile));
            Uri uri = MessageSender.insertMessage(getApplicationContext(), String.valueOf(accountId),
                    isGroup ?
                            ZenoContract.MessageEntry.MSG_TYPE.GRPMSG :
                            ZenoContract.MessageEntry.MSG_TYPE.CHATMSG,
                    ZenoContract.MessageEntry.CHAT_TYPE.VOICE, dstId, String.valueOf(accountId),
                    false, duration, content, tag, ZenoContract.MessageEntry.MSG_STATUS.PRESEND,
                    System.currentTimeMillis());
            if (uri != null) {
                sendMicroClassMessage(accountId, isGroup, uri.getLastPathSegment());
            }
        }
    }

    /**
     * Copies src into target through file channels, truncating any existing target; both streams
     * are closed even when the copy throws.
     */
    public static void copyFile(File src, File target) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(src);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(target);
            try {
                FileChannel in = fileInputStream.getChannel();
                FileChannel out = fileOutputStream.getChannel();
                in.transferTo(0, in.size(), out);
            } finally {
                fileOutputStream.close();
            }
        } finally {
            fileInputStream.close();
        }
    }

    /**
     * Stores a PRESEND file row whose content points at the original file with the caller's length
     * and MD5, then passes the row to resendFileMessage for upload.
     */
    private void handleFileChat(int accountId, Bundle b) throws IOException, ParserConfigurationException, SAXException {
        Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID"));
        Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP"));
        Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_FILE_FILE"));
        Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_FILELENGTH"));
        Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_FILEMD5"));
        Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_FILENAME"));
        boolean isGroup = b.getBoolean("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP");
        int dstId = Integer.parseInt(b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID"));
        Uri fileUri = Uri.parse(b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_FILE_FILE"));
        String fileMd5 = b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_FILEMD5");
        String fileLength = b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_FILELENGTH");
        String fileTitle = b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_FILENAME");
        String tag = UUID.randomUUID().toString();
        new File(fileUri.getPath());
        String content = FileContentBuilder.build(tag, "true", fileTitle,
                fileUri.toString(), fileLength, fileMd5);
        Uri uri = MessageSender.insertMessage(getApplicationContext(), String.valueOf(accountId),
                isGroup ?
                        ZenoContract.MessageEntry.MSG_TYPE.GRPMSG :
                        ZenoContract.MessageEntry.MSG_TYPE.CHATMSG,
                ZenoContract.MessageEntry.CHAT_TYPE.FILE, dstId,
                String.valueOf(accountId),
                false, fileTitle,
                content, tag, ZenoContract.MessageEntry.MSG_STATUS.PRESEND,
                System.currentTimeMillis());
        if(uri!=null){
            resendFileMessage(accountId, isGroup, uri.getLastPathSegment());
        }
    }

    /**
     * Sends a voice message row. A non-file URL is taken as already uploaded and the content is
     * dispatched; a local file is read whole, base64-encoded and uploaded as mp3 with its
     * duration, and Mp3UploadCallback continues with the row.
     */
    private void sendMicroClassMessage(int accountId,boolean isGroup,String id) throws IOException{
        Cursor cursor = getContentResolver().query(ZenoContract.MessageEntry.contentUri(String.valueOf(accountId)), null, "_id=?", new String[]{id}, null);
        try {
        if (cursor.moveToFirst()) {
            String content = cursor.getString(cursor.getColumnIndex("msg_content"));
            String dstId = cursor.getString(cursor.getColumnIndex("dstid"));
            String uuid = cursor.getString(cursor.getColumnIndex("msg_uuid"));
            VoiceContent voiceContent = VoiceContentBuilder.parse(content);
            Uri uri = Uri.parse(voiceContent.getUrl());
            if (uri == null || !TextUtils.equals(uri.getScheme(), "file")) {
                dispatchMessage(accountId, ZenoContract.MessageEntry.contentUri(String.valueOf(accountId))
                        .buildUpon().appendPath(id).build(), isGroup, Integer.parseInt(dstId), content);
            } else {
                File file = new File(uri.getPath());
                FileInputStream fileInputStream = new FileInputStream(file);
                byte[] voiceBytes = new byte[(int) file.length()];
                fileInputStream.read(voiceBytes);
                fileInputStream.close();
                String base64 = Base64.encodeToString(voiceBytes, Base64.DEFAULT);
                ZenoWebClient.newInstance().setCallback(new Mp3UploadCallback(this, uuid, voiceContent,
                        accountId, id, isGroup, dstId)).uploadVoiceMessage(String.valueOf(accountId),
                        "mp3", base64, voiceContent.getDuration());

            }

        }
        } finally {
            cursor.close();
        }
    }

    /**
     * Sends a group message and marks the row SENDSUCCEED as soon as the datagram goes out,
     * because group messages use POST and get no ACK tracking; an exception marks the row
     * SENDFAILED instead.
     */
    private void sendTrackedChat(int itself, int id, int dstId, String content) {
        int index = startReceiving();

        try {
            sendGroupMessage(itself, dstId, index, id, content);
            markSendSucceeded(itself, index, id);
        } catch (Exception e) {
            e.printStackTrace();
            markSendFailedById(itself, index, id);
            return;
        }


    }

    /**
     * POST keeps this packet out of pendingSends, so no timeout or retry applies to it.
     */
    private void sendGroupMessage(int itself, int dstId, int index, int id, String content) throws IOException {
        GroupMessageData groupMessageData = new GroupMessageData(itself, dstId,
                id, content, 0);

        groupMessageData.setHeader(new MsgHeader(MsgHeader.getHeaderLength() + groupMessageData.getDataLength(),
                FLAG.POST.getCode(),
                index, itself, dstId,
                groupMessageData.getHeaderType(), 0,
                (short) 0, 0, 0, 0));
        send(groupMessageData);
    }

    /**
     * Builds a chat packet with the given index and flag and sends it to the given address;
     * priceDesc is passed to ChatMessageData.create unchanged.
     */
    private void sendChatPacket(int itself, int dstId, int index, int id, String content,
                                double priceDesc, FLAG flag, String host, int port) throws IOException {
        ChatMessageData chatMessageData = ChatMessageData
                .create(itself, id, content, priceDesc);

        chatMessageData
                .setHeader(new MsgHeader(MsgHeader.getHeaderLength()
                        + chatMessageData.getDataLength(), flag
                        .getCode(), index, itself, dstId,
                        chatMessageData.getHeaderType(), 0, (short) 0, 0, 0, 0));
        sendPacket(chatMessageData, host, port);
    }

    /**
     * Sends an image row. A local file is decoded to about 640 pixels, re-encoded as JPEG at
     * quality 100 and uploaded with width 640 and a height keeping the decoded aspect ratio, e.g.
     * an 800x600 bitmap reports 600 * 640 / 800 = 480; ImageUploadCallback continues from there.
     */
    private void sendImageMessage(int aid, boolean isGroup, String id) {
        Cursor cursor = getContentResolver().query(ZenoContract.MessageEntry.contentUri(String.valueOf(aid)),
                null, "_id=?", new String[]{id}, null);
        try {
        if (cursor.moveToFirst()) {
            String content = cursor.getString(
                    cursor.getColumnIndex("msg_content"));
            String imgUrl = cursor.getString(
                    cursor.getColumnIndex("thumbnails"));
            String dstId = cursor.getString(
                    cursor.getColumnIndex("dstid"));
            String uuid = cursor.getString(
                    cursor.getColumnIndex("msg_uuid"));
            ImageContent imageContent = ImageContentBuilder.parse(content);
            Uri uri = Uri.parse(imgUrl);
            if (uri != null && TextUtils.equals(uri.getScheme(), "file")) {
                Bitmap bitmap = BitmapUtils.decodeSampled(uri.getPath(), 640, 640);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                String base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                ZenoWebClient.newInstance().setCallback(new ImageUploadCallback(this, bitmap, uuid, imageContent,
                        aid, id, isGroup, dstId)).uploadImageMessage(String.valueOf(aid), "jpg",
                        base64, String.valueOf(640), String.valueOf(bitmap.getHeight() * 640 / bitmap.getWidth()));

            } else {
                // A non-file thumbnail means the image was uploaded; the content is rebuilt with
                // the row's uuid and a converted URL before dispatch.
                String strContent = ImageContentBuilder.build(uuid, MessageSender.convertImageUrl(imageContent.getUrl()), imageContent.getLength(), imageContent.getMd5());
                dispatchMessage(aid, ZenoContract.MessageEntry.contentUri(String.valueOf(aid))
                                .buildUpon().appendPath(id).build(),
                        isGroup, Integer.parseInt(dstId), strContent);
            }

        }
        } finally {
            cursor.close();
        }
    }

    /**
     * Sends a micro-class row. When the thumbnail is a local file, the entries listed in the
     * micro-class directory are zipped into a sibling file named after the directory plus ".wxr",
     * read whole, base64-encoded and uploaded under the row's uuid, and WxrUploadCallback receives
     * the zip file. Otherwise the stored content is dispatched unchanged.
     */
    private void sendWxrMessage(int accountId,boolean isGroup,String id) throws IOException {
        Cursor cursor=getContentResolver().query(ZenoContract.MessageEntry.contentUri(String.valueOf(accountId)),null,"_id=?",new String[]{id},null);
        try {
        if(cursor.moveToFirst()){
            String img=cursor.getString(cursor.getColumnIndex("thumbnails"));
            String dstId=cursor.getString(cursor.getColumnIndex("dstid"));
            String uuid=cursor.getString(cursor.getColumnIndex("msg_uuid"));
            String content=cursor.getString(cursor.getColumnIndex("msg_content"));
            WeikeContent weikeContent=WeikeContentBuilder.parse(content);
            Uri uri=Uri.parse(img);
            if (uri != null && TextUtils.equals(uri.getScheme(), "file")) {
                File dir=new File(Uri.parse(weikeContent.getMicroClassUrl()).getPath());
                File wxr=new File(dir.getParentFile(),dir.getName()+".wxr");
                File[] files=dir.listFiles();
                FileUtils.zip(Arrays.asList(files),wxr);
                FileInputStream fileInputStream=new FileInputStream(wxr);
                byte[] d=new byte[(int) wxr.length()];
                fileInputStream.read(d);
                fileInputStream.close();
                String base64 = Base64.encodeToString(d, Base64.DEFAULT);
                ZenoWebClient.newInstance().setCallback(new WxrUploadCallback(this, wxr, uuid, accountId, id, isGroup, dstId))
                        .uploadWeikeMessage(String.valueOf(accountId),uuid,"wxr",base64);

            }else{
                dispatchMessage
                        (accountId,
                                ZenoContract.MessageEntry.contentUri(String.valueOf(accountId))
                                        .buildUpon().appendPath(id).build(), isGroup, Integer.parseInt(dstId), content);
            }

        }
        } finally {
            cursor.close();
        }

    }

    /**
     * Builds a micro-class message from a directory. A subdirectory named "view" selects the
     * second layout, with the cover at view/source/_cover.jpg and file mode 1; without it the
     * cover is _cover.jpg at the top and the mode is 0. Nothing is stored unless the directory and
     * its cover exist; the directory name serves as tag and title.
     */
    private void handleMicroClassChat(int accountId, Bundle bundle) throws IOException {
        Preconditions.checkArgument(bundle.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID"));
        Preconditions.checkArgument(bundle.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP"));
        Preconditions.checkArgument(bundle.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_MICROCLASS_FILE"));
        boolean isGroup = bundle.getBoolean("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP");
        int dstId = Integer.parseInt(bundle.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID"));
        File microClassPath = new File(bundle.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_MICROCLASS_FILE"));
        boolean isExisted=true;
        if(microClassPath.listFiles()!=null){
            for(int i=0;i<microClassPath.listFiles().length;i++){
                File file=microClassPath.listFiles()[i];
                if(file.isDirectory()){
                    if(file.getName().equals("view")){
                        isExisted=false;
                    }
                }
            }
        }
        if (microClassPath.exists()) {
            String tag=microClassPath.getName();

            File cover=new File(microClassPath,isExisted?"_cover.jpg":"/view/source/_cover.jpg");
            if(cover.exists()){
                Bitmap bitmap=BitmapFactory.decodeFile(cover.getPath());
                // Covers wider than 320 pixels are scaled evenly to 320 wide, e.g. 640x480 becomes
                // 320x240; narrower ones are kept as they are.
                if(bitmap.getWidth()>320){
                    float ratio=(float) 320/(float)bitmap.getWidth();
                    Matrix matrix=new Matrix();
                    matrix.setScale(ratio,ratio);
                    bitmap=Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,false);
                }
                String content=WeikeContentBuilder.build(tag,isExisted?0:1,tag,Uri.fromFile(cover).toString(),
                        Uri.fromFile(microClassPath).toString(),String.valueOf(0),
                        FileMd5Helper.md5(microClassPath));
                Uri uri=MessageSender.insertMessage(getApplicationContext(),String.valueOf(accountId),
                        isGroup?
                                ZenoContract.MessageEntry.MSG_TYPE.GRPMSG:
                                ZenoContract.MessageEntry.MSG_TYPE.CHATMSG,
                        ZenoContract.MessageEntry.CHAT_TYPE.WEIKE,dstId,String.valueOf(accountId),
                        false,Uri.fromFile(cover).toString(),
                        content,tag, ZenoContract.MessageEntry.MSG_STATUS.PRESEND,
                        System.currentTimeMillis());
                if(uri!=null){
                    // The cover is cached under the tag only after the row exists, then the row is
                    // zipped and uploaded by sendWxrMessage.
                    FileCacheManager.getInstance(getApplicationContext()).putBitmap(tag,bitmap);
                    sendWxrMessage(accountId,isGroup,uri.getLastPathSegment());
                }
            }


        }
    }

    /**
     * Stores an image row pointing at the given file with its size and MD5 as PRESEND, then
     * sendImageMessage scales and uploads it.
     */
    private void handleImageChat(int accountId, Bundle bundle) {
        Preconditions.checkArgument(bundle.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID"));
        Preconditions.checkArgument(bundle.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP"));
        Preconditions.checkArgument(bundle.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_IMAGE_FILE"));
        boolean isGroup = bundle.getBoolean("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP");
        int dstId = Integer.parseInt(bundle.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID"));
        Uri imageUri = Uri.parse(bundle.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_IMAGE_FILE"));
        String tag = UUID.randomUUID().toString();
        File tempfile = new File(imageUri.getPath());
        String content = ImageContentBuilder.build(tag, Uri.fromFile(tempfile).toString(),
                String.valueOf(tempfile.length()), FileMd5Helper.md5(tempfile));

        Uri uri = MessageSender.insertMessage(getApplicationContext(), String.valueOf(accountId)
                , isGroup ?
                        ZenoContract.MessageEntry.MSG_TYPE.GRPMSG :
                        ZenoContract.MessageEntry.MSG_TYPE.CHATMSG,
                ZenoContract.MessageEntry.CHAT_TYPE.IMAGE, dstId,
                String.valueOf(accountId), false, Uri.fromFile(tempfile).toString(),
                content, tag, ZenoContract.MessageEntry.MSG_STATUS.PRESEND, System.currentTimeMillis());
        if(uri!=null){
            sendImageMessage(accountId, isGroup,uri.getLastPathSegment());
        }
    }

    /**
     * Wraps the text in a text element whose id is a fresh UUID, with textPrefix and the text
     * inside CDATA, e.g. "hi" becomes the prefix followed by "hi" in the CDATA section; the row is
     * saved as SENDING and dispatched.
     */
    private void handleTextChat(int itself, Bundle b) {
        Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID"));
        Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_TEXT"));
        Preconditions.checkArgument(b.containsKey("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP"));
        int dstId = Integer.parseInt(b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID"));
        boolean isGroup = b.getBoolean("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP");
        String text = b.getString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_TEXT");
        String tag = UUID.randomUUID().toString();
        text = String.format("<text  id=\"%s\" ><![CDATA[%s%s]]></text>", tag, textPrefix, text);
        Uri uri = MessageSender.saveMessage(getApplicationContext(), String.valueOf(itself),
                isGroup ?
                        ZenoContract.MessageEntry.MSG_TYPE.GRPMSG :
                        ZenoContract.MessageEntry.MSG_TYPE.CHATMSG,
                ZenoContract.MessageEntry.CHAT_TYPE.TEXT, text,
                String.valueOf(itself), dstId, false,
                System.currentTimeMillis(), ZenoContract.MessageEntry.MSG_STATUS.SENDING);
        dispatchMessage(itself, uri, isGroup, dstId, text);


    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USER_OFFLINE:{
                AccountManager2 accountManager2=AccountManager2.getInstance(getApplicationContext());
                accountManager2.logout(accountId);
                AlertDialog.Builder builder=new AlertDialog.Builder(getApplicationContext());
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.user_offline_title).setPositiveButton(R.string.ok,null);
                AlertDialog dialog=builder.create();
                // A dialog shown without an activity needs a system window type; the system-alert
                // type also needs the app's overlay permission.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            break;

            default:
                break;
        }
    }

    /**
     * Sends to the current server host and port.
     */
    public void send(SendablePacket packet) throws IOException {
        sendPacket(packet, host, port);
    }

    /**
     * Encodes and sends one packet, splitting it when its encoding exceeds maxPacketSize. A split
     * packet is registered in pendingSends under its own index without a timer, and its fragments
     * are sent through this same method and tracked like whole packets.
     */
    public void sendPacket(SendablePacket packet, String dstAddr, int dstPort)
            throws IOException {
        Preconditions.checkNotNull(packet,
                "send data must not be null");

        if (packet.toBytes().length > maxPacketSize) {
            PendingSend pendingSend = new PendingSend();
            pendingSend.packet = packet;
            pendingSend.timeoutTask = new ResendTimeoutTask(this,
                    packet, dstAddr, dstPort);
            pendingSends.put(packet.getHeader().index, pendingSend);
            //splitting packets
            ByteBuffer sData = ByteBuffer.wrap(packet.toBytes());
            sData.clear();

            // Every fragment but the last carries maxPacketSize - 40 bytes and the last takes what
            // remains, e.g. 2,500 bytes in three fragments give 984, 984 and 532.
            int subLen = PacketSplitter.countFragments(sData.limit(),
                    maxPacketSize
                            - 40);

            DebugLog.log(tag, String.format("分%d个分包", subLen));

            SparseArray<SendablePacket> fragles = new SparseArray<SendablePacket>();

            for (int i = 1; i <= subLen; i++) {
                byte[] fragment;
                if (i != subLen) {
                    fragment = new byte[maxPacketSize
                            - 40];
                } else {
                    fragment = new byte[sData.limit()
                            - sData.position()];
                }
                sData.get(fragment);

                FragmentPacket fragmentPacket = new FragmentSender(
                        this, packet, fragment);

                MsgHeader packetHeader = packet.getHeader().copy();
                // Each fragment header copies the original, then sets size to payload plus 40,
                // dataId to the original index and length to the data length plus 40, and takes a
                // fresh index of its own.
                packetHeader.size = fragment.length
                        + 40;
                packetHeader.dataId = packet.getHeader().index;
                packetHeader.length = packet.getDataLength()
                        + 40;
                packetHeader.index = startReceiving();
                // sntLen is the bytes sent through this fragment, 984 times its position for all
                // but the last, which carries the full length; handleFragment derives positions
                // from it.
                packetHeader.sntLen = i != subLen ? (maxPacketSize
                        - 40) * i : packet.getDataLength()
                        + 40;
                fragmentPacket.setHeader(packetHeader);
                fragles.put(packetHeader.index, fragmentPacket);
            }

            sentFragments
                    .put(packet.getHeader().index, fragles);
            // SparseArray keeps its keys sorted, and fragment indices are issued in ascending
            // order, so fragments go out in position order unless the sequence wrapped to 0 in
            // between.
            for (int i = 0; i < fragles.size(); i++) {
                SendablePacket sPacket = fragles.valueAt(i);
                DebugLog.log(
                        tag,
                        String.format("发送第%d个包第%d个分包,序列号为%d", packet.getHeader().index,i+1,sPacket.getHeader().index));
                sendPacket(sPacket, dstAddr, dstPort);
            }

        } else {
            // Whole packets are sent in one datagram; only SEND and TRANS packets other than
            // keep-alives get an ACK timer.
            sendPacket(packet.toBytes(), packet.toBytes().length, dstAddr, dstPort);
            DebugLog.log(tag,
                    String.format("发送第%d个包，标示为%s，类型为%s",

                            packet.getHeader().index, FLAG.fromCode(packet.getHeader().flag).name(), packet.getHeader().type.name()));
            switch (FLAG.fromCode(packet.getHeader().flag)) {
                case SEND:
                case TRANS:

                    if (packet.getHeader().type != Type.TYPE_KEEPALIVE) {
                        PendingSend pendingSend = null;
                        // A first send registers the packet; a send of an index still pending
                        // bumps its retryCount and reuses the entry, so the same timeout task is
                        // posted again.
                        if (pendingSends.get(packet.getHeader().index) == null) {
                            pendingSend = new PendingSend();
                            pendingSend.packet = packet;
                            pendingSend.timeoutTask = new ResendTimeoutTask(
                                    this, packet, dstAddr, dstPort);
                            pendingSends.put(packet.getHeader().index, pendingSend);
                        } else {

                            pendingSend = pendingSends
                                    .get(packet.getHeader().index);
                            pendingSend.retryCount += 1;
                            pendingSends.put(packet.getHeader().index, pendingSend);
                        }
                        // The timeout task runs 8 seconds later unless an ACK removes it from
                        // handler first.
                        handler.postDelayed(pendingSend.timeoutTask, 8 * 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Puts the user and invite ids as int extras, the form the P2PCANCEL case reads.
     */
    public static void startP2pCancel(Context context, int userId, int inviteId) {
        Intent intent = new Intent(context,
                YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_P2PCANCEL");
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", userId);
        intent.putExtra("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_INVITE_ID", inviteId);
        context.startService(intent);
    }

    /**
     * Starts the service with only an action string; onStartCommand queues it like any other
     * non-bind intent.
     */
    public static void notifyP2pCancelData(Context context) {
        Intent intent = new Intent(context,
                YoushiMsgService.class);
        intent.setAction("com.velbetor.youshi.imServer.EXTRA_P2PCANCELDATA");
        context.startService(intent);
    }



    /**
     * Asks the service for its connection state; the answer, when given, is the
     * checkAccountStutasAction broadcast carrying the ACCOUNT_STATUS ordinal.
     */
    public static void checkAccountStatus(Context context){
        Intent intent=new Intent(context,YoushiMsgService.class);
        intent.setAction("com.velbetor.youshi.imServer.checkAccountStutasAction");
        context.startService(intent);
    }

    /**
     * Passes the group id as a string extra, the form deleteGroup takes.
     */
    public static void startExitGroup(Context context, String groupId) {
        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_EXITGROUPMSG");
        Bundle b = new Bundle();
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", groupId);
        intent.putExtras(b);
        context.startService(intent);
    }

    /**
     * Passes a micro-class directory path; handleMicroClassChat stores and sends nothing unless
     * the directory and its cover exist.
     */
    public static void startMicroClassChat(Context context, boolean isGroup, String dstId, String cachedMicroClassFile) {

        Intent intent = new Intent(context, YoushiMsgService.class);
        intent.setAction("com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_CHATMESSAGE");

        Bundle b = new Bundle();
        b.putInt("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_TYPE", ZenoContract.MessageEntry.CHAT_TYPE.WEIKE.ordinal());
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_DSTID", dstId);
        b.putBoolean("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_ISGROUP", isGroup);
        b.putString("com.quanelia.zenolib.service.YoushiMsgService.EXTRA_CHAT_MICROCLASS_FILE", cachedMicroClassFile);
        intent.putExtras(b);
        context.startService(intent);
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is erased at run time, so a checked
     * exception passes through as if unchecked. Callers write "throw rethrow(x)" so the compiler
     * sees the statement end; the return value is never produced.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;  // rely on vacuous cast
    }
}
