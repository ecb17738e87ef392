/*
 * Android service that checks the media header of each received UDP datagram. It routes audio
 * payloads to the voice engine and gathers video fragments per frame sequence. onCreate starts the
 * handler thread and loads the account, and start then posts pollTask to that handler. Video state
 * lives in two sparse arrays keyed by frame sequence: pendingPackets holds fragment buffers, and
 * sequenceGroups holds data parked before a frame's packet 0. Both arrays are pruned whenever
 * packet 0 of a newer frame arrives.
 */
package com.quanelia.zenolib.service;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseArray;

import com.google.common.base.Preconditions;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.rootclient.NewMeetingT$MEET_TYPE;
import com.quanelia.zenolib.stunclient.PayLoadType;
import com.garmefen.lib.packet.FrameBuffer;
import com.garmefen.lib.packet.FrameBuffer2;
import com.garmefen.lib.packet.MediaPacket;
import com.garmefen.lib.packet.VideoHeader;

import java.nio.ByteBuffer;

import org.webrtc.videoengineapp.OldVoiceEngine;

public class MAUDClientService extends ZenoBaseUdpService {
	private int sequenceCounter = 0;
	OldVoiceEngine voiceEngine;
	NewMeetingT$MEET_TYPE meetType = null;
	Account2 account;
	boolean isCaller;
	int husMMCID;
	private byte[] headerBytes;
	private byte[] audioPayload;
	private final IBinder binder = new AudioBinder(this);
	private Runnable pollTask = new AudioPollRunnable(this);
	Runnable sendTask = new AudioSendRunnable(this);
	private SparseArray<FrameBuffer> pendingPackets = new SparseArray<FrameBuffer>();
	/**
	 * Frame sequence of the latest packet 0 seen; video packets with a lower sequence are
	 * discarded.
	 */
	private int lastSequence = 0;
	private SparseArray<SparseArray<byte[]>> sequenceGroups = new SparseArray<SparseArray<byte[]>>();

	boolean stopped = false;
	private HandlerThread handlerThread;
	private HandlerThread handlerThread2;

	@Override
	protected void onSocketError(Exception e) {
		// The stopped check keeps a socket error during or after onDestroy from reposting pollTask
		// five seconds later on a quitting handler.
		if (!stopped) {
			super.onSocketError(e);
			handler.postDelayed(pollTask, 5000);
		}
	}

	public void handlePayload(ByteBuffer buffer) {

		headerBytes = new byte[MediaPacket.headerSize()];
		buffer.get(headerBytes);
		MediaPacket header = MediaPacket.parse(headerBytes);
		if (header.getMagic() == 0x5852) {
			switch (PayLoadType.fromValue(header.getPayloadType())) {
			case PAYLOAD_TYPE_AUDIO:
				// Rejects a negative or oversized declared length before allocating, so a
				// truncated datagram returns instead of throwing BufferUnderflowException.
				if (header.getLength() < 0 || header.getLength() > buffer.remaining()) {
					return;
				}
				audioPayload = new byte[header.getLength()];
				buffer.get(audioPayload);
				voiceEngine.readDate(audioPayload);
				break;
			case PAYLOAD_TYPE_VIDEO:
				if (buffer.limit() < MediaPacket.headerSize() + VideoHeader.size()) {
					return;
				}

				byte[] videoHeaderBytes = new byte[VideoHeader.size()];
				buffer.get(videoHeaderBytes);
				VideoHeader videoHeader = VideoHeader.parse(videoHeaderBytes);
				if (lastSequence > videoHeader.getFrameSequence()) {
					return;
				}
				byte[] videoBytes = new byte[buffer.limit()
						- MediaPacket.headerSize() - VideoHeader.size()];
				buffer.get(videoBytes);
				if (pendingPackets.get(videoHeader.getFrameSequence()) == null) {
					pendingPackets.put(videoHeader.getFrameSequence(), new FrameBuffer(
							videoHeader.getFrameSequence()));
				}
				// Creates the FrameBuffer2 for this packet index on first sight, sized by the
				// header's length, so later fragments of the same packet land in one buffer at
				// their offsets.
				if (pendingPackets.get(videoHeader.getFrameSequence()).getPackets()
						.get(videoHeader.getPacketIndex()) == null) {
					pendingPackets.get(videoHeader.getFrameSequence()).getPackets()
							.put(videoHeader.getPacketIndex(), new FrameBuffer2(header.getLength()));
				}
				FrameBuffer2 frame = pendingPackets.get(videoHeader.getFrameSequence()).getPackets()
						.get(videoHeader.getPacketIndex());
				if (!frame.addFragment(header.getOffset(), videoBytes)) {
					return;
				}
				// packet 0 starts a new frame; all earlier frames are dropped
				if (videoHeader.getPacketIndex() == 0) {
					pendingPackets.get(videoHeader.getFrameSequence()).setStarted(true);
					// SparseArray keeps its keys ascending, so removing index 0 while its key is
					// lower drops every older frame. For example, with frames 5 and 6 pending,
					// packet 0 of frame 7 removes both and sets lastSequence to 7, after which
					// late packets for frame 6 are refused.
					while (pendingPackets.size() > 0
							&& pendingPackets.keyAt(0) < videoHeader.getFrameSequence()) {
						pendingPackets.removeAt(0);
					}
					while (sequenceGroups.size() > 0
							&& sequenceGroups.keyAt(0) < videoHeader.getFrameSequence()) {
						sequenceGroups.removeAt(0);
					}
					lastSequence = videoHeader.getFrameSequence();
				}

				if (pendingPackets.get(videoHeader.getFrameSequence()).isStarted()) {
					int sequence = pendingPackets.get(videoHeader.getFrameSequence()).getSequence();
					if (sequence != 0) {

					}
					// Once the frame has started, this packet's entry is removed and any data
					// parked in sequenceGroups for the same sequence is discarded.
					pendingPackets.get(videoHeader.getFrameSequence()).getPackets()
							.remove(videoHeader.getPacketIndex());
					if (sequenceGroups.get(videoHeader.getFrameSequence()) != null) {
						for (int i = 0; i < sequenceGroups.get(
								videoHeader.getFrameSequence()).size(); i++) {

						}
						sequenceGroups.remove(videoHeader.getFrameSequence());
					}
				} else {
					if (sequenceGroups.get(videoHeader.getFrameSequence()) == null) {
						sequenceGroups.put(videoHeader.getFrameSequence(),
								new SparseArray<byte[]>());
					}
					SparseArray<byte[]> pictures = sequenceGroups.get(videoHeader
							.getFrameSequence());
					// Until packet 0 arrives, the packet's data is parked by packet index under
					// its frame sequence.
					pictures.put(videoHeader.getPacketIndex(), frame.getData());
				}

			default:
				break;
			}
		}

	}

	public void start(boolean isCaller, int husMMCID) {
		// Throws NullPointerException if onCreate found no account, before any state changes or
		// polling starts.
		Preconditions.checkNotNull(account);
		this.husMMCID = husMMCID;
		this.isCaller = isCaller;
		handler.post(pollTask);
	}

	@Override
	protected void onDataReceived(byte[] buf, String buddy, int localRTPPort) {
		handlePayload(ByteBuffer.wrap(buf));
	}

	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handlerThread = new HandlerThread("ZenoBaseUdpService");
		handlerThread2 = new HandlerThread(
				"ZenoUdpListenService");
		handlerThread.start();
		handlerThread2.start();
		// handler runs on handlerThread's looper; start and onSocketError post to it, so onCreate
		// must run first.
		handler = new Handler(handlerThread.getLooper());
		account = AccountManager2.getInstance(getApplicationContext()).getAccount();
	}

	@Override
	public void onDestroy() {
		// The flags are set first so socket error handling stops reposting. Queued callbacks are
		// then cleared before the threads quit and the socket is closed.
		stopped = true;
		running = false;
		if (voiceEngine != null && voiceEngine.isvoERunning()) {
			voiceEngine.stopRunnable.run();
			voiceEngine = null;
		}if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (handlerThread != null) {
			handlerThread.quit();
		}
		if (handlerThread2 != null) {
			handlerThread2.quit();
		}
		if (socket != null) {
			socket.disconnect();
			socket.close();
			socket = null;
		}
		super.onDestroy();
	}

	final int startReceiving() {
		// Post-increment: successive calls return 0, then 1, then 2.
		return sequenceCounter++;
	}

	
}
