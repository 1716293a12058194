/*
 * Runs the TCP connection to the server and turns each incoming packet into calls on the app's
 * managers and ServerMessageHandler. onCreate obtains the manager singletons, creates the
 * TcpChannel with this service as its listener and the heartbeat timer, and registers for
 * connectivity broadcasts; onDestroy undoes this and finishes all activities. The server opens
 * with a type-0 packet carrying a 4-byte seed. The service answers it and sends a login built from
 * that seed plus the key and token stored in MyApplication. Other components send packets by
 * starting the service with an id extra, which onStartCommand turns into a channel start or a
 * send.
 */
package com.zebra.ichess.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.ChannelListener;
import com.zebra.ichess.app.sender.HeartbeatTimer;
import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.app.sender.ServerMessageHandler;
import com.zebra.ichess.app.sender.TcpChannel;
import com.zebra.ichess.game.TaskManager;
import com.zebra.ichess.game.engine.EngineCenter;
import com.zebra.ichess.game.intent.GameController;
import com.zebra.ichess.social.club.ClubManager;
import com.zebra.ichess.social.club.bbs.BbsDataManager;
import com.zebra.ichess.social.club.event.ClubEventManager;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.social.friend.TaskQueue;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.codec.ByteCodec;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

public class MainService extends Service implements ChannelListener {
	/**
	 * Registered in onCreate for CONNECTIVITY_ACTION and unregistered in onDestroy.
	 */
	BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	private static final MyApplication application = MyApplication.getInstance();
	private HeartbeatTimer keepAliveTimer;
	TcpChannel connection;
	/**
	 * Dispatches a server packet by type. A reply carries the number of its request: 0x23 the
	 * club family (cmd 35), 0x24 the misc family (cmd 36, also the heartbeat's echo), 0x42 the
	 * notice (cmd 66), 0x60-0x62 club events (cmds 96-98), 0x65 the event family (cmd 101).
	 */
	@Override
	public void onPacket(Packet packet) {
		// Every packet of any type calls start on the heartbeat timer before it is dispatched.
		keepAliveTimer.start();
		ByteReader reader = ByteReader.wrap(packet.body);
		// Types without a case are read into a reader and then ignored.
		switch(packet.type) {
		// Types at 0x80 and above are negative as Java bytes, hence the casts on these cases.
		case (byte) 0x80:
			ServerMessageHandler.handleBookTop(reader);
			break;
		case (byte) 0x85:
			ServerMessageHandler.handleMoveList(reader);
			break;
		case (byte) 0x90:
			ServerMessageHandler.handleGameRecord(reader);
			break;
		case (byte) 0xa0:
			ServerMessageHandler.handleBroadcastBuffer(reader);
			break;
		case (byte) 0xb0:
			ServerMessageHandler.clearMessageState();
			break;
		case (byte) 0xc0:
			ServerMessageHandler.handleChargeResult(reader);
			break;
		case (byte) 0xc1:
			ServerMessageHandler.handleOrderId(reader);
			break;
		case (byte) 0xc2:
			ServerMessageHandler.handleGoldCharge(reader);
			break;
		case (byte) 0xde:
			BroadcastHelper.sendIntent(new Intent(BroadcastHelper.clubAuthAction));
			break;
		case (byte) 0xe0:
			ServerMessageHandler.handleSetting(reader);
			break;
		case (byte) 0xf0:
			ServerMessageHandler.showRepeatDialog();
			break;
		case 0:
			// answer the handshake, then log in with its 4-byte key
			connection.send(new Packet(0, null));
			sendLogin(reader.readBytes(4));
			break;
		case 0x02:
			// A login sync marks the application connected; onConnectionChanged and onDestroy
			// clear the flag again.
			application.setWifi(true);
			ServerMessageHandler.handleLoginSync(reader);
			break;
		case 0x03:
			ServerMessageHandler.handleActionFailure(reader);
			break;
		case 0x05:
			ServerMessageHandler.handleRoomBuffer(reader);
			break;
		case 0x06:
			ServerMessageHandler.handleSparseScores(reader);
			break;
		case 0x07:
			FriendManager.getInstance().acceptFriend(reader.readInt());
			break;
		case 0x08:
			FriendManager.getInstance().removeFriend(reader.readInt());
			break;
		case 0x09:
			ServerMessageHandler.handleFriendSync(reader);
			break;
		case 0x14:
			ServerMessageHandler.notifyRelogin();
			break;
		case 0x15:
			ServerMessageHandler.handleFriendRequest(reader);
			break;
		case 0x17:
			ServerMessageHandler.handleGameEntity(reader);
			break;
		case 0x18:
			ServerMessageHandler.handleFriendApply(reader);
			break;
		case 0x1c:
			ServerMessageHandler.handleRoomState(reader);
			break;
		case 0x23:
			ServerMessageHandler.handleClubCommand(reader);
			break;
		case 0x24:
			ServerMessageHandler.handleMiscCommand(reader);
			break;
		case 0x26:
			ServerMessageHandler.handleViewState(reader);
			break;
		case 0x42:
			ServerMessageHandler.handleNotice(reader);
			break;
		case 0x50: {
			// the leading int is skipped
			reader.readInt();
			FriendManager.getInstance().addMember(reader.readInt());
			break;
		}
		case 0x51: {
			// the leading int is skipped
			reader.readInt();
			FriendManager.getInstance().removeMember(reader.readInt());
			break;
		}
		case 0x52:
			ServerMessageHandler.handleSkinUse(reader);
			break;
		case 0x53:
			ServerMessageHandler.handleClubJoin(reader);
			break;
		case 0x54:
			ServerMessageHandler.handleClubLeave(reader);
			break;
		case 0x60:
			ServerMessageHandler.handleClubEvent(reader);
			break;
		case 0x61:
			ServerMessageHandler.handleSessionAck(reader);
			break;
		case 0x62:
			ServerMessageHandler.handleSessionAckCopy(reader);
			break;
		case 0x65:
			ServerMessageHandler.handleEventCommand(reader);
			break;
		case 0x66:
			ServerMessageHandler.handleServerError(reader);
			break;
		case 0x67:
			ServerMessageHandler.handleEventEnd(reader);
			break;
		case 0x70:
			ServerMessageHandler.handlePayResult(reader);
			break;
		case 0x71:
			ServerMessageHandler.handleBookResult(reader);
			break;
		case 0x72:
			ServerMessageHandler.handleClubPage(reader);
			break;
		case 0x73:
			ServerMessageHandler.handleClubPost(reader);
			break;
		case 0x74:
			ServerMessageHandler.handleClubNotice(reader);
			break;
		case 0x75:
			ServerMessageHandler.handleRefundResult(reader);
			break;
		case 0x76:
			ServerMessageHandler.handleBookBuy(reader);
			break;
		case 0x77:
			// 0x77 is handled by the same move-list handler as 0x85.
			ServerMessageHandler.handleMoveList(reader);
			break;
		case 0x78:
			ServerMessageHandler.handleClubReply(reader);
			break;
		}
	}

	@Override
	public void onConnectionChanged(boolean on) {
		// On loss the wifi flag is cleared, the task queue is stopped and transient friend data is
		// dropped; on connect only the log line runs.
		if(!on) {
			application.setWifi(false);
		}
		Log.e("TCP", "connect : " + on);
		if(!on) {
			TaskQueue.getInstance().stop();
			FriendManager.getInstance().clearTransient();
		}
	}
	public void sendLogin(byte[] seed) {
		// The seed is stored in TcpChannel's static xorKey before the login packet is built and
		// sent.
		TcpChannel.xorKey = seed;
		FriendManager.getInstance().clearTransient();
		ByteWriter writer = ByteWriter.create();
		// Body layout: byte 2, byte 1, short 0x2000, short versionCode, the digest, then the key
		// and the token as C strings.
		int second_map = 0x2000, version = 0;
        writer.writeByte((byte) 2);
        writer.writeByte((byte) 1);
        writer.writeShort((short) second_map);
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            version = info.versionCode;
            // The cast keeps only the low 16 bits, so versionCode 70000 is written as 4464.
            writer.writeShort((short) version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Writes 0 in place of the version so that the later fields keep their offsets.
            writer.writeShort((short) 0);
        }
		// The digest covers a fixed salt followed by the server's seed, so it changes with each
		// handshake.
		byte[] digest = ChessAppUtils.computeDigest(ByteCodec.concat(ByteCodec.CipherKey.keyOf("YOUR_LOGIN_SALT"), seed));
		writer.writeBytes(digest);
		writer.writeCString(application.getKey());
		writer.writeCString(application.getToken());
		connection.send(new Packet(0x01, writer.toByteArray()));
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Used only as a started service; binding returns null.
		return null;
	}

	@Override
	public void onCreate() {
			 super.onCreate();
			 // Obtains each manager singleton before the channel below exists, and so before
			 // onPacket can dispatch to any of them.
			 FriendManager.getInstance();
			 ClubManager.getInstance();
			 BbsDataManager.getInstance();
			 ClubEventManager.getInstance();
			 TaskManager.getInstance();
			 GameController.getInstance();
			 EngineCenter.getInstance();
			// Starts out not connected until the login sync packet 0x02 arrives.
			application.setWifi(false);
			connection = TcpChannel.create(this);
			// The timer is tied to this connection; onPacket starts it and onDestroy stops it.
			keepAliveTimer = HeartbeatTimer.getInstance(connection);
			
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectivityReceiver, intentFilter);
	 }

	 @Override
	 public void onDestroy() {
		 Log.e("Service", "------onDestroy------");
		 // Finishes every activity first, then stops the timer and the receiver, clears friend and
		 // club caches and stops the connection.
		 application.finishAllActivities();
		 keepAliveTimer.stop();
		 unregisterReceiver(connectivityReceiver);
		 FriendManager.getInstance().clearAll();
		 ClubManager.getInstance().clearCache();
		 connection.stop();
		 application.setWifi(false);
		 
		 super.onDestroy();
	 }
	 
	 @Override
	 public int onStartCommand(Intent intent, int flags, int startId) {
		 // A null intent or a missing id extra gives -1, and nothing is sent.
		 byte type = intent == null ? -1 : intent.getByteExtra("id", (byte) -1);
		 // -0x45 (byte 0xBB) starts the channel only when it is stopped, so repeated starts do not
		 // reopen a running channel. Id 0x44 sends a type-0x24 packet whose body is
		 // CipherKey.fromInt(0).
		 if(type == -0x45) {
		 	if(connection.isStopped())
		 		connection.start();
		 } else if(type == 0x44)
        	 connection.send(new Packet(0x24, ByteCodec.CipherKey.fromInt(0)));
         else if(type != -1) {
        	 // Any other id is used as the packet type, and the data extra is sent as its body.
        	 byte[] body = intent.getByteArrayExtra("data");
        	 connection.send(new Packet(type, body));
         }
         // The return value is left to the default Service handling.
         return super.onStartCommand(intent, flags, startId);
	 }
	
}
