/*
 * Runs a UDP media session with one peer. start records the peer, session and role, then posts a
 * reconnect task, and sendStunPair sends a pair request marked TRANS. onDataReceived acts on the
 * header flag. An ACK cancels the matching pending resend. SEND and TRANS packets are checked for
 * duplicates per sender, acknowledged, and then handled like POST. DATAPACKAGE payloads reach
 * onMediaBuffer, which passes audio to the voice engine and collects video slices into per-frame
 * buffers. Reliable sends stay in pendingSends and are rescheduled with growing delays until an
 * ACK arrives.
 */
package com.quanelia.zenolib.service;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.common.base.Preconditions;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.stunclient.PayLoadType;
import com.quanelia.zenolib.stunclient.StunHeader;
import com.quanelia.zenolib.stunclient.StunHeader.FLAG;
import com.quanelia.zenolib.stunclient.StunPacket;
import com.quanelia.zenolib.stunclient.StunPairT;
import com.quanelia.zenolib.stunclient.StunType;
import com.garmefen.lib.media.FrameBuffer;
import com.garmefen.lib.media.FrameBuffer2;
import com.garmefen.lib.media.MediaPacket;
import com.garmefen.lib.media.VideoHeader;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.webrtc.videoengineapp.OldVoiceEngine;

public class StunClientService extends ZenoBaseUdpService
{
	Account2 account;

	/**
	 * Stamped into every outgoing StunHeader.
	 */
	int sessionId;

	// 对方的USERID
	int peerId;
	private byte[] packetHeaderBuffer;
	private int lastFrameId;
	/**
	 * Decides the order of the two user ids in the pair request.
	 */
	private boolean isMaster;
	private byte[] audioBuffer;
	/**
	 * Source of packet indexes: startReceiving hands out 0, 1, 2 and so on.
	 */
	private int seqCounter = 0;

	/**
	 * Returned from onBind for every binding client.
	 */
	private final IBinder binder = new StunBinder( this );

	private Runnable reconnectTask = new ReconnectTask( this );

	// ACK标识为下标的pendingPakcet
	SparseArray pendingSends = new SparseArray();

	// 已经收到的消息，其中sparseIntArray的key表示index的序列号，用来避免重复处理
	private SparseArray sentSeqs = new SparseArray();

	/**
	 * 收到的视频帧，key为帧Id
	 */
	
	private SparseArray frameBuffers = new SparseArray();;

	private OldVoiceEngine voiceEngine;
	/**
	 * Slice data of frames that are not yet complete, keyed by frame id and then by slice index.
	 */
	private SparseArray sliceCache;

	public StunClientService()
	{
		lastFrameId = 0;
		sliceCache = new SparseArray();
	}

	final int startReceiving()
	{
		// Post-increment returns the current value, so the first reliable packet gets index 0.
		return seqCounter++;
	}

	@Override
	protected void onDataReceived( byte[] data, String host, int port )
	{
		StunHeader header = StunHeader.parseBytes( data );
		Log.v( tag , String.format( "收到来自%d 地址ip＝%s port=%d %s类型的%s数据 %d",
				header.from, host, port, StunType.fromValue( header.type )
						.name(), FLAG.fromValue( header.flags ),header.index ));
		// Flags other than ACK, SEND, TRANS and POST are ignored.
		switch ( FLAG.fromValue( header.flags ) )
		{
			case ACK:
				if ( null != pendingSends.get( header.index ) )
				{
					PendingSend pend = ( PendingSend ) pendingSends
							.get( header.index );
					// 移除掉对应的重发
					handler.removeCallbacks( pend.resendTask );
					pendingSends.delete( header.index );
				}
				// ACK只处理负载，不记录序号也不回ACK
				handleStunPayload( header, data );
				break;
			case SEND:
			case TRANS:
				// 已经收到过的包直接忽略
				if ( null != sentSeqs.get( header.from )
						&& ( ( SparseIntArray ) sentSeqs
								.get( header.from ) ).indexOfKey( header.index ) >= 0 )
				{
					break;
				}
				try
				{
					// The ACK goes back to the sender's host and port. If it fails, the error is
					// handled, but the index is still recorded and the payload still processed.
					sendPacket( header.toAck().toBytes(), header.toAck()
							.toBytes().length, host, port );
				}
				catch ( Exception e )
				{
					onSocketError( e );
				}
				if ( null == sentSeqs.get( header.from ) )
				{
					sentSeqs.put( header.from, new SparseIntArray() );
				}
				( ( SparseIntArray ) sentSeqs.get( header.from ) ).put(
						header.index, header.index );
				// 继续执行下面的分支
			case POST:
				// Reached directly for POST, or by fall-through after a new SEND or TRANS has been
				// recorded.
				handleStunPayload( header, data );
				break;
			default:
				break;
		}

	}

	private void handleStunPayload( StunHeader header, byte[] data )
	{
		switch ( StunType.fromValue( header.type ) )
		{
			case DATAPACKAGE:
				// The media data starts right after the StunHeader; wrap makes a view of the rest
				// of the datagram without copying it.
				onMediaBuffer( ByteBuffer.wrap( data, StunHeader.headerLength(),
						data.length - StunHeader.headerLength() ) );
				break;
			case JOINSTUNPAIR2:
				final StunPairT pairT = new StunPairT();
				pairT.parse( data );
				if ( null != voiceEngine )
				{
					// A pair reply only queues the voice engine's listener on the handler, and
					// does so only when an engine exists.
					handler.post( voiceEngine.listener );
				}
				break;
			default:
				break;
		}

	}

	private void handleMediaData( StunPacket regPacket ) throws IOException
	{
		// Goes to the service's current host and port rather than a per-call target.
		sendPacketTo( regPacket, host, port );
	}

	private void sendPacketTo( final StunPacket packet, final String targetHost,
			final int targetport ) throws IOException
	{
		// socket不可用时先重连
		if ( null == socket || socket.isClosed() || !socket.isConnected() )
		{
			// Reconnection runs synchronously on the calling thread before the send.
			reconnectTask.run();
		}
		sendPacket( packet.toBytes(), packet.toBytes().length, targetHost,
				targetport );
		switch ( FLAG.fromValue( packet.getHeader().flags ) )
		{
			case TRANS:
			case SEND:
				Log.v( tag , String.format( "可靠发送第%d个包，标示为%s，类型为%s，8s后检查是否发送成功", packet.getHeader().index, FLAG.fromValue( packet.getHeader().flags ).name()
						,StunType.fromValue( packet.getHeader().type ).name() ));
				PendingSend pending;
				if ( null == pendingSends.get( packet.getHeader().index ) )
				{
					pending = new PendingSend();
					pending.resendTask = new ResendTask( this, packet, targetHost,
							targetport );
					pendingSends.put( packet.getHeader().index, pending );
				}
				else
				{
					pending = ( PendingSend ) pendingSends
							.get( packet.getHeader().index );
					pending.retryCount++;
					pendingSends.put( packet.getHeader().index, pending );
				}
				// The delay is retryCount × 8000 ms, and each resend of the same index raises the
				// count. Counts 1, 2 and 3 therefore wait 8, 16 and 24 s.
				handler.postDelayed( pending.resendTask, ( pending.retryCount * 8000 ) );
				break;
			default:
				break;
		}
	}
	
	final void initVoiceEngine()
	{
		// Binds a new LocalVoiceEngine to this service and the application context.
		voiceEngine = new LocalVoiceEngine( this, getApplicationContext() );
	}

	final void handleSent( StunPacket packet )
	{}

	final void sendStunPair() throws IOException
	{
		int accountId = Integer.parseInt( account.getUserId() );
		// The master puts the peer id in the first id slot and its own id in the later one; a
		// non-master does the reverse. All other fields are zero.
		StunPairT pairT = new StunPairT( isMaster ? peerId : accountId, 0,
				( short ) 0, 0, ( short ) 0, isMaster ? accountId : peerId,
				0, ( short ) 0, 0, ( short ) 0 );
		pairT.setHeader( new StunHeader( StunHeader.headerLength()
				+ pairT.bodyLength(), FLAG.TRANS.getValue(),
				startReceiving(), accountId, peerId, pairT.getType(),
				sessionId ) );
		handleMediaData( pairT );
	}

	@Override
	protected void handleMessage( Message message )
	{}

	@Override
	protected void onSocketError( Exception e )
	{
		super.onSocketError( e );
		if ( null != voiceEngine )
		{
			if ( voiceEngine.isvoERunning() )
			{
				// A socket failure also stops the voice engine if it is running.
				voiceEngine.stopRunnable.run();
			}
		}
		e.printStackTrace();
	}

	public void onMediaBuffer( ByteBuffer buffer )
	{
		Log.v(tag, "收到来音频数据");
		byte[] headerBytes = null;
		// 剩余字节不足一个包头时直接丢弃
		if ( buffer.remaining() < MediaPacket.headerLength() )
		{
			// A buffer shorter than one MediaPacket header is dropped before anything is read.
			return;
		}
		packetHeaderBuffer = new byte[MediaPacket.headerLength()];
		buffer.get( packetHeaderBuffer );
		final MediaPacket packet = MediaPacket.fromBytes( packetHeaderBuffer );
		// 不是规定的magic num的包直接丢弃
		if ( packet.getMagic() == 22610 )
		{
			// Any magic value other than the expected constant makes the whole buffer be ignored.
			switch ( PayLoadType.fromValue( packet.getPayloadType() ) )
			{
				case PAYLOAD_TYPE_AUDIO:
					// 长度与实际收到的数据不符的包直接丢弃
					if ( packet.getLength() < 0
							|| packet.getLength() > buffer.remaining() )
					{
						// A declared length below zero or beyond the bytes left would underflow
						// get, so such packets are skipped.
						break;
					}
					audioBuffer = new byte[packet.getLength()];
					buffer.get( audioBuffer );
					if ( null != voiceEngine )
					{
						// Audio is copied into a fresh array on each packet and dropped when no
						// voice engine exists.
						voiceEngine.readDate( audioBuffer );
					}
					break;
				case PAYLOAD_TYPE_VIDEO:
					// 如果buffer里面剩余的字节数小于videoHeader，那么就直接丢弃
					if ( buffer.remaining() >= VideoHeader.headerLength() )
					{
						// 获取到VideoHeader
						headerBytes = new byte[VideoHeader.headerLength()];
						buffer.get( headerBytes );
						VideoHeader videoHeader = VideoHeader
								.fromBytes( headerBytes );

						// Frames older than the last started frame are discarded; the same frame
						// id or a newer one is accepted.
						if ( lastFrameId > videoHeader.getFrameId() )
						{
							// 如果收到的图片帧id比现在记录下来的id值要小，那么就放弃掉它
						}
						else
						{
							// Everything left after the video header is taken as this slice's
							// data.
							byte[] sliceData = new byte[buffer.remaining()];
							buffer.get( sliceData );

							// 如果没有这个ID，就放入一个新的FrameBuffer对象，再如果有的话，就直接提取出来,key使用的是帧Id
							if ( null == frameBuffers.get( videoHeader
									.getFrameId() ) )
							{
								// FrameBuffers are created lazily per frame id, and each slice
								// gets a FrameBuffer2 sized by the packet length.
								frameBuffers.put( videoHeader.getFrameId(),
										new FrameBuffer( videoHeader
												.getFrameId() ) );
							}
							if ( null == ( ( FrameBuffer ) frameBuffers
									.get( videoHeader.getFrameId() ) ).getSlices()
									.get( videoHeader.getSliceIndex() ) )
							{
								( ( FrameBuffer ) frameBuffers
										.get( videoHeader.getFrameId() ) )
										.getSlices().put(
												videoHeader.getSliceIndex(),
												new FrameBuffer2( packet
														.getLength() ) );
							}
							FrameBuffer2 fb = ( FrameBuffer2 ) ( ( FrameBuffer ) frameBuffers
									.get( videoHeader.getFrameId() ) ).getSlices()
									.get( videoHeader.getSliceIndex() );
							// The following bookkeeping runs only when write accepts the data at
							// the packet's offset.
							if ( fb.write( packet.getOffset(),
									sliceData ) )
							{
								// 如果发现是第一个分片，就将标识置为true。
								if ( videoHeader.getSliceIndex() == 0 )
								{
									( ( FrameBuffer ) frameBuffers
											.get( videoHeader.getFrameId() ) )
											.setStarted( true );
									// Slice 0 marks the frame as started, drops the previous frame
									// id and advances lastFrameId. For example, slice 0 of frame 7
									// removes frame 6 and sets lastFrameId to 7, so a late slice
									// of frame 6 then fails the check above.
									frameBuffers
											.remove( videoHeader
													.getFrameId() - 1 );
									lastFrameId = videoHeader.getFrameId();
								}
								// 判断当前状态是否已经可用
								if ( ( ( FrameBuffer ) frameBuffers
										.get( videoHeader.getFrameId() ) )
										.isComplete() )
								{
									// Once the frame reports complete, this slice is removed from
									// it and the frame's cached slices are discarded.
									if ( ( ( FrameBuffer ) frameBuffers
											.get( videoHeader.getFrameId() ) )
											.getFrameType() != 0 )
									{}
									( ( FrameBuffer ) frameBuffers
											.get( videoHeader.getFrameId() ) )
											.getSlices()
											.remove(
													videoHeader
															.getSliceIndex() );
									if ( null != sliceCache.get( videoHeader
											.getFrameId() ) )
									{
										for ( int i = 0; i < ( ( SparseArray ) sliceCache
												.get( videoHeader
														.getFrameId() ) )
												.size(); i++ )
										{}
										sliceCache.remove( videoHeader
												.getFrameId() );
									}
								}
								else
								{
									// While the frame is still incomplete, the slice's bytes are
									// kept in sliceCache under its frame id and slice index.
									if ( null == sliceCache
											.get( videoHeader.getFrameId() ) )
									{
										sliceCache.put(
												videoHeader.getFrameId(),
												new SparseArray() );
									}
									( ( SparseArray ) sliceCache
											.get( videoHeader.getFrameId() ) )
											.put( videoHeader.getSliceIndex(),
													fb.getData() );
								}
							}
						}

					}
					break;
				default:
					break;
			}

		}
		
	}

	public void start( boolean isMaster, int peerId, int sessionId)
	{
		// The account is loaded in onCreate, so start only works on a created service.
		Preconditions.checkNotNull( account );
		this.peerId = peerId;
		this.sessionId = sessionId;
		this.isMaster = isMaster;
		handler.post( reconnectTask );
	}

	@Override
	public IBinder onBind( Intent intent )
	{
		return binder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		HandlerThread handlerThread = new HandlerThread( "ZenoBaseUdpService" );
		HandlerThread listenerThread = new HandlerThread(
				"ZenoUdpListenService" );
		handlerThread.start();
		listenerThread.start();
		// Only handlerThread gets a Handler; listenerThread is started but kept only as a local.
		handler = new Handler( handlerThread.getLooper() );
		account = AccountManager2.getInstance( getApplicationContext() ).getAccount();
	}

	@Override
	public int onStartCommand( Intent intent, int flags, int startId )
	{
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind( Intent intent )
	{
		if ( null != voiceEngine )
		{
			voiceEngine.stopRunnable.run();
		}
		// After an unbind, initVoiceEngine must run again before audio is played or stopped.
		voiceEngine = null;
		return super.onUnbind( intent );
	}

}
