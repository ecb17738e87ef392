/*
 * Keeps a TCP session with a meeting server for one room. joinMeeting stores the room id, mic flag
 * and MeetListener, then posts a join task to a background handler. dispatchMessage decodes each
 * incoming packet by its header type, updates the member map, meet mode and meeting info, and
 * forwards events to the listener. Each outgoing command gets an MmcuHeader whose length is header
 * length plus body length and which carries a sender id and roomId; it is either written to the
 * socket at once or queued on the handler. onCreate must run before any join or send, because it
 * creates the handler and loads the account.
 */
package com.quanelia.zenolib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.mmcuclient.BinaryData2T;
import com.quanelia.zenolib.mmcuclient.MeetChangedT;
import com.quanelia.zenolib.mmcuclient.MeetChangedT.MEET_MODE;
import com.quanelia.zenolib.mmcuclient.MeetMemberT;
import com.quanelia.zenolib.mmcuclient.MeetMemberT.USER_TYPE;
import com.quanelia.zenolib.mmcuclient.MeetMessageT;
import com.quanelia.zenolib.mmcuclient.McuBinaryDataT;
import com.quanelia.zenolib.mmcuclient.MemberJoinAckT;
import com.quanelia.zenolib.mmcuclient.MemberJoinT;
import com.quanelia.zenolib.mmcuclient.MmcuHeader;
import com.quanelia.zenolib.mmcuclient.MmcuType;
import com.quanelia.zenolib.mmcuclient.PkObjectT;
import com.quanelia.zenolib.mmcuclient.PkStartupT;
import com.quanelia.zenolib.mmcuclient.SetChairManT;
import com.quanelia.zenolib.mmcuclient.SetMeetModeT;
import com.quanelia.zenolib.mmcuclient.TryForMicT;
import com.quanelia.zenolib.rootclient.MeetingInfo;
import com.quanelia.zenolib.rootclient.NewMeetingT.MEET_TYPE;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 用来连接和Mmcu服务器的服务
 */
public class MmcuClientService extends Service {
	static final String TAG = MmcuClientService.class.getSimpleName();
	/**
	 * Returned unchanged from onBind for every client that binds.
	 */
	final private IBinder binder = new MmcuBinder(this);
	private Runnable joinTask;
	Account2 account;
	Socket socket;
	String serverHost;
	int serverPort;
	int seqNo;
	int roomId;
	boolean micEnabled;
	Handler handler;
	HandlerThread listenerThread;
	Runnable mmcuHeartBeatRunnable = new MmcuHeartBeatRunnable(this);
	/**
	 * Set to false in onDestroy before the threads are stopped.
	 */
	Boolean running = Boolean.valueOf(true);
	private MeetListener listener;
	private MeetChangedT meetInfo;
	/**
	 * Members keyed by their in-meeting id; MEMBERJOINACK replaces the whole map with the server's
	 * list.
	 */
	private SparseArray members = new SparseArray();
	/**
	 * Read by dispatchMessage for its meetType, so it must be set before a leave or join-ack
	 * packet is dispatched.
	 */
	volatile MeetingInfo meeting;
	MeetChangedT.MEET_MODE meetMode;
	private Runnable timeoutTask;
	byte readBuffer[];
	byte headerBuffer[];

	public MmcuClientService() {
		meetMode = MEET_MODE.MEET_MODE_NONE;
		joinTask = new JoinTask(this);
		// Sized to exactly one MmcuHeader.
		headerBuffer = new byte[MmcuHeader.headerLength()];
		timeoutTask = new TimeoutTask(this);
	}

	/**
	 * 设置主持人
	 */
	private void setChairMan(int userId) {
		Log.v(TAG, "setChairMan" + userId);
		final SetChairManT t = new SetChairManT(userId);
		int headerLen = MmcuHeader.headerLength();
		int packageLen = t.bodyLength();
		// The from field carries the given member id, not the account id that setMeetMode uses.
		t.setHeader(new MmcuHeader(headerLen + packageLen, t.getType().getCode(),
				userId, roomId));
		try {
			writeToSocket(t.toBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 切换会议模式
	 */
	private void setMeetMode(MEET_MODE mode) {
		Log.v(TAG, "setMeetMode" + mode.name());
		final SetMeetModeT t = new SetMeetModeT(mode);
		int headerLen = MmcuHeader.headerLength();
		int packageLen = t.bodyLength();
		// The account user id is stored as a string and must parse as an int here, or parseInt
		// throws.
		t.setHeader(new MmcuHeader(headerLen + packageLen, t.getType().getCode(),
				Integer.parseInt(account.getUserId()), roomId));
		try {
			writeToSocket(t.toBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void dispatchMessage(MmcuHeader mmcuheader, byte[] body) {
		// fromCode yields null for an unknown code, and the null check below then skips the packet
		// entirely.
		MmcuType type = MmcuType.fromCode(mmcuheader.type);
		Log.v(TAG,
				"==============" + type + "==============");
		if (type != null)
		{
			switch (type) {
			case MCUBINARYDATAT: {
				McuBinaryDataT t = new McuBinaryDataT();
				t.parse(body);
				break;
			}
			case MCUMEMBERLEAVE:{					
				// The listener hears about a departure only if the sender was known; in a private
				// meeting any departure also cancels the timeout task and closes the meeting.
				MeetMemberT member = (MeetMemberT)members.get(mmcuheader.from);
				if (members.get(mmcuheader.from) != null) {
					members.remove(mmcuheader.from);
					listener.onMemberLeft(member);
				}
				if (MEET_TYPE.fromCode(meeting.meetType) == MEET_TYPE.MEET_TYPE_PRIVATE) {
					handler.removeCallbacks(timeoutTask);
					listener.onMeetingClosed();
				}
				break;
			}
			case MEMBERJOINT: {
				MemberJoinT t = new MemberJoinT();
				t.parse(body);
				MeetMemberT member = t.getMember();
				// put overwrites any earlier entry with the same id, so a rejoin does not add a
				// duplicate.
				members.put(member.id, member);
				Log.e(TAG, "当前课堂已经有" + members.size() + "个人");
				listener.onMemberJoined(member);
				break;
			}
			case ForceLeaveT:
				Log.e(TAG, "课堂关闭");
				listener.onMeetingClosed();
				break;
			case MeetMessageT: {
				MeetMessageT t = new MeetMessageT();
				t.parse(body);
				Log.e(TAG, "" + t.getMessage());
				listener.onMeetMessage(t);
				break;
			}
			case MeetChangedT: {
				meetInfo = new MeetChangedT();
				meetInfo.parse(body);
				// meetMode is updated before the listener is told, and a CLOSE mode is reported as
				// a change followed by a close.
				meetMode = meetInfo.getMeetMode();
				listener.onMeetChanged(meetInfo);
				if (meetInfo.getMeetMode() == MEET_MODE.MEET_MODE_CLOSE) {
					Log.e(TAG, "课堂关闭");
					listener.onMeetingClosed();
				}
				break;
			}
			case BinaryData2T: {
				Log.e(TAG, "收到互动数据");
				final BinaryData2T t = new BinaryData2T();
				t.parse(body);
				listener.onBinaryData(t.getDataType(), t.getContent());
				break;
			}
			case MEMBERJOINACK: {
				handler.removeCallbacks(timeoutTask);
				// Removing first and then posting leaves exactly one queued timeoutTask, which
				// runs next on the handler thread.
				handler.post(timeoutTask);
				final MemberJoinAckT t = MemberJoinAckT.fromBytes(body);
				members = t.getMembers();
				if (MEET_TYPE.fromCode(meeting.meetType) == MEET_TYPE.MEET_TYPE_PRIVATE) {
					// 如果是私聊房间，当有人进入的时候要进行特定处理
					for (int i = 0; i < t.getMembers().size(); i++) {
						// Only private meetings walk the member list: the entry matching this
						// account asks for the mic or, as master, becomes chairman, using its
						// in-meeting id. Every member is then reported and re-put into the map.
						final MeetMemberT member = (MeetMemberT) t.getMembers().valueAt(i);
						if (Objects.equal(account.getUserId(),
								String.valueOf(member.getUserId()))) {
							switch (USER_TYPE.fromValue(member.getUserType())) {
							case USER_TYPE_GUEST:
								sendTryForMic(member.id);
								break;
							case USER_TYPE_MASTER:
								setChairMan(member.id);
								break;
							case USER_TYPE_ADMIN:
							case USER_TYPE_MEMBER:
								sendTryForMic(member.id);
								break;
							default:
								break;
							}
						}
						listener.onMemberJoined(member);
						members.put(member.id, member);
					}
				}
				// Public meetings get only this callback and no per-member onMemberJoined events.
				listener.onMeetingJoined(meeting);
				break;
			}
            case PKStartupT:{
				Log.e(TAG, "PKStartupT");
            	PkStartupT t = new PkStartupT();
            	t.parse(body);
            	listener.onPkStartup(t);
            	break;
            }
            case PKObject:{
				Log.e(TAG, "PKObject");
            	PkObjectT t = new PkObjectT();
            	t.parse(body);
            	listener.onPkObject(t);
            	break;
            }
            // PKMessage and PKShutdown are only logged and are not passed to the listener.
            case PKMessage:{
				Log.e(TAG, "PKMessage");
            	break;
            }
            case PKShutdown:{
				Log.e(TAG, "PKShutdown");
            	break;
            }
			default:
				break;
			}
		}

	}

	private void writeToSocket(byte[] data) throws IOException {
		// A new DataOutputStream wraps the socket stream on each call, so the socket must already
		// be open when a send runs.
		DataOutputStream output = new DataOutputStream(socket.getOutputStream());
		output.write(data, 0, data.length);
		output.flush();
	}

	private void sendTryForMic(int userId) {
		Log.v(TAG, "sendTryForMic" + userId);
		final TryForMicT t = new TryForMicT(userId);
		int headerLen = MmcuHeader.headerLength();
		int packageLen = t.bodyLength();
		// As in setChairMan, the header's sender is the member id passed in.
		t.setHeader(new MmcuHeader(headerLen + packageLen, t.getType().getCode(),
				userId, roomId));
		try {
			writeToSocket(t.toBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * PK 开始
	 */
	public void sendPkStartup() {
		// The packet is built on the caller's thread with the account id and zero, then written
		// later by SendPkStartupTask on the handler thread.
		PkStartupT t = new PkStartupT(Integer.parseInt(account.getUserId()), 0L);
		int headerLen = MmcuHeader.headerLength();
		int packageLen = t.bodyLength();
		t.setHeader(new MmcuHeader(headerLen + packageLen, t.getType().getCode(), Integer.parseInt(account.getUserId()), roomId));
		//异步发送
		handler.post(new SendPkStartupTask(this, t));
	}

	/*
	 * PK对象
	 */
	public void sendPkObject(int targetType, String headId) {
		PkObjectT t = new PkObjectT(targetType, Integer.parseInt(account.getUserId()), headId);
		int headerLen = MmcuHeader.headerLength();
		int packageLen = t.bodyLength();
		t.setHeader(new MmcuHeader(headerLen + packageLen, t.getType().getCode(), Integer.parseInt(account.getUserId()), roomId));
		//异步发送
		handler.post(new SendPkObjectTask(this, t));
	}

	/**
	 * 加入会议
	 */
	public void joinMeeting(int roomId, boolean micEnabled, MeetListener l) {
		// Guava throws IllegalArgumentException when roomId is not positive and
		// NullPointerException when the listener is null, before any state changes.
		Preconditions.checkArgument(roomId > 0);
		Preconditions.checkNotNull(l);
		this.roomId = roomId;
		listener = l;
		this.micEnabled = micEnabled;
		// handler exists only after onCreate, so the service must be created before this call.
		handler.post(joinTask);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// mmcuThread runs the join, send and timeout tasks in order on one thread; listenerThread
		// is only started here and quit in onDestroy.
		HandlerThread mmcuThread = new HandlerThread("MmcuClientService");
		listenerThread = new HandlerThread(
				"MmcuClientListenerService");
		mmcuThread.start();
		listenerThread.start();
		handler = new Handler(mmcuThread.getLooper());
		account = AccountManager2.getInstance(getApplicationContext()).getAccount();
	}

	@Override
	public void onDestroy() {
		try {
			Log.v(TAG, "==============onDestroy============");
			running = Boolean.valueOf(false);
			if (handler != null) {
				// Passing null clears every pending callback and message before the looper quits,
				// so no queued send runs after shutdown.
				handler.removeCallbacksAndMessages(null);
				handler.getLooper().quit();
			}
			if (listenerThread != null) {
				listenerThread.quit();
			}
			if (socket != null && !socket.isClosed()) {
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/*
	 * 发送文档共享数据
	 */
	public void sendDocShare(String cmd) {
		// The document-share command travels as BINARYDATA_DOCSHARE binary data and is written
		// asynchronously by SendDocShareTask.
		BinaryData2T t = new BinaryData2T(BinaryData2T.BinaryDataType.BINARYDATA_DOCSHARE, cmd);
		t.setHeader(new MmcuHeader(MmcuHeader.headerLength() + t.bodyLength(), t.getType().getCode(), Integer.parseInt(account.getUserId()), roomId));
		handler.post(new SendDocShareTask(this, t));
	}
}
