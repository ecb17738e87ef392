/*
 * Android service that checks the media header of each received UDP datagram. For video, it copies
 * the payload after the video header, decodes it with one shared decoder and passes the result
 * with the sender's source id to the registered FrameListener. Audio payloads are only copied into
 * audioBytes. onCreate must run before start, which checks the account and posts decodeTask to the
 * handler; onDestroy quits both loopers and closes the decoder.
 */
package com.quanelia.zenolib.service;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.stunclient.PayLoadType;
import com.garmefen.lib.codec.H264Encoder;
import com.garmefen.lib.decode.DecodeResult;
import com.garmefen.lib.packet.MediaPacket;
import com.garmefen.lib.packet.VideoHeader;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class MVDOClientService extends ZenoBaseUdpService {
	private int sequenceCounter = 0;
	Account2 account;
	int mode;
	private byte[] headerBytes;
	private byte[] videoBytes;
	private byte[] audioBytes;
	private final IBinder binder = new VideoBinder(this);
	private Runnable decodeTask = new DecodeRunnable(this);
	/**
	 * Frame sequence of the latest packet 0; packets with a lower sequence are dropped.
	 */
	private int lastSequence = 0;
	private VideoHeader videoHeader;
	private byte[] headerBuffer = new byte[VideoHeader.size()];
	private H264Encoder decoder = H264Encoder.create(320, 240, 15);
	/**
	 * 0x400 * 1024 * 4 is 4,194,304 bytes, the output capacity passed to the decoder on each call.
	 */
	private byte[] decodeBuffer = new byte[0x400 * 1024 * 4];
	Runnable pollTask = new VideoPollRunnable(this);
	FrameListener listener;

	boolean running2;
	private HandlerThread listenHandlerThread;

	@Override
	protected void handleMessage(Message msg) {
	}

	public void setListener(FrameListener listener) {
		this.listener = listener;
	}

	public void handlePayload(ByteBuffer buffer) {

		headerBytes = new byte[MediaPacket.headerSize()];
		buffer.get(headerBytes);
		MediaPacket header = MediaPacket.parse(headerBytes);
		if (header.getMagic() == 0x5852) {
			switch (PayLoadType.fromValue(header.getPayloadType())) {
			case PAYLOAD_TYPE_AUDIO:
				if (header.getLength() < 0 || header.getLength() > buffer.remaining()) {
					return;
				}
				audioBytes = new byte[header.getLength()];
				buffer.get(audioBytes);
				break;
			case PAYLOAD_TYPE_VIDEO:
				// Checks room first for the video header and, below, for the declared payload
				// length, so a short datagram returns instead of throwing
				// BufferUnderflowException.
				if (buffer.remaining() < headerBuffer.length) {
					return;
				}
				buffer.get(headerBuffer);
				videoHeader = VideoHeader.parse(headerBuffer);
				if (lastSequence > videoHeader.getFrameSequence()) {
					return;
				}
				if (header.getLength() < 0 || header.getLength() > buffer.remaining()) {
					return;
				}
				videoBytes = new byte[header.getLength()];
				buffer.get(videoBytes);
				Log.v(tag, "解码前data的长度:" + videoBytes.length + ":"
						+ Arrays.toString(videoBytes));
				// Only packet 0 advances lastSequence. Later packets of the same frame have an
				// equal sequence and pass the check above.
				if (videoHeader.getPacketIndex() == 0) {
					lastSequence = videoHeader.getFrameSequence();
				}
				// Decoding happens only when a listener is set, so frames that arrive before
				// setListener are dropped undecoded.
				if (listener != null) {
					listener.onFrame(header.getSourceId(), decode(videoBytes));
				}
			default:
				break;
			}
		}
	}

	public void start(boolean isCaller, int husMMCID, int mode) {
		Preconditions.checkNotNull(account);
		this.mode = mode;
		// running2 records the caller flag; decodeTask runs on the handler thread created in
		// onCreate.
		running2 = isCaller;
		handler.post(decodeTask);

	}

	@Override
	protected void onDataReceived(byte[] buf, String buddy, int localRTPPort) {
		Log.v(tag, "==收到媒体消息==");
		handlePayload(ByteBuffer.wrap(buf));
	}

	public byte[] decode(byte[] original) {
		// Zeroes the whole 4 MiB buffer before each decode, then copies out just
		// result.getLength() bytes into a new array.
		Arrays.fill(decodeBuffer, (byte) 0);
		DecodeResult result = decoder.decoder(original, original.length,
				decodeBuffer, decodeBuffer.length);
		Log.e(tag, result.toString());
		return Arrays.copyOfRange(result.getData(), 0, result.getLength());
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
		HandlerThread handlerThread = new HandlerThread("MVDOClientService");
		HandlerThread handlerThread2 = new HandlerThread(
				"MVDOListenClientService");
		handlerThread.start();
		handlerThread2.start();
		listenHandlerThread = handlerThread2;
		handler = new Handler(handlerThread.getLooper());
		account = AccountManager2.getInstance(getApplicationContext()).getAccount();
	}

	@Override
	public void onDestroy() {
		// Quitting the looper stops decodeTask and any queued posts before the decoder is closed.
		handler.getLooper().quit();
		if (listenHandlerThread != null) {
			listenHandlerThread.quit();
		}
		decoder.close();
		Log.v(tag, "==关闭解码器==");
		super.onDestroy();
	}

}
