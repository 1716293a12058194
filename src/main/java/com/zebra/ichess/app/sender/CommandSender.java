/*
 * Turns app actions into binary requests and hands them to MainService. Each public method builds
 * a payload with its own new ByteWriter, writing fields in a fixed order and width (bytes, shorts,
 * ints, longs, their Var forms and writeCString strings). It then passes a one-byte command id and
 * the bytes to sendCommand, which puts both into an Intent and starts MainService. Many methods
 * share a command id and differ only in the first field written, so for those ids that leading
 * value is what tells the payloads apart. The shared state is the static application context, and
 * the club methods also read the current club's id from ClubManager.
 */
package com.zebra.ichess.app.sender;

import android.content.Context;
import android.content.Intent;

import com.zebra.ichess.analysis.GameAnalysisData;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.event.EventInfo;
import com.zebra.ichess.social.club.ClubInfo;
import com.zebra.ichess.social.club.ClubManager;
import com.zebra.ichess.social.club.event.ClubEvent;
import com.zebra.ichess.social.club.event.Pairing;
import com.zebra.ichess.social.club.event.Round;
import com.zebra.ichess.social.club.member.MemberInfo;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.util.codec.ByteCodec;
import com.zebra.ichess.util.codec.ByteWriter;

import java.util.List;

/**
 * All members are static, so no instance is ever created. Each method makes its own ByteWriter, so
 * no payload bytes carry over from one call to the next.
 */
public class CommandSender {
	/**
	 * Captured once, when the class is first loaded, and never refreshed, so
	 * MyApplication.getInstance() must already return the application by then.
	 */
	private static Context context = MyApplication.getInstance();

	/**
	 * Command 36 payloads start with a varint selector, and many methods in this class reuse 36.
	 * Here selector 0x32 is followed by the id as a varint.
	 */
	public static void requestPlayerInfo(int id) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x32);
		writer.writeVarInt(id);
		sendCommand((byte) 36, writer.toByteArray());
	}

	// Hands the packet to MainService, which does the actual sending
	public static void sendCommand(byte id, byte[] data) {
		// Each call builds a new Intent. startService on an already running MainService delivers
		// the Intent to that same service rather than creating a second one.
		Intent intent = new Intent(context, MainService.class);
		// The id travels as a byte extra, so command ids above 127 appear as negative bytes; for
		// example (byte) -123 is the unsigned byte 0x85.
		intent.putExtra("id", id);
		intent.putExtra("data", data);
		context.startService(intent);
	}

	/**
	 * Sends a command with no payload: the Intent carries only the "id" extra and has no "data"
	 * extra at all.
	 */
	public static void sendCommand(byte id) {
		Intent intent = new Intent(context, MainService.class);
		intent.putExtra("id", id);
		context.startService(intent);
	}

	/**
	 * stopService stops MainService however many startService calls came before it. A later
	 * sendCommand or startMainService starts it again.
	 */
	public static void stopMainService() {
		Intent intent = new Intent(context, MainService.class);
		context.stopService(intent);
	}

	/**
	 * Starts the service with an Intent that carries neither an "id" nor a "data" extra, unlike
	 * both sendCommand overloads.
	 */
	public static void startMainService() {
		Intent intent = new Intent(context, MainService.class);
		context.startService(intent);
	}

	public static void requestServerStatus() {
		// The payload is only the selector 20; no other field follows it.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(20);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void sendFlagInt(int value) {
		// Command -123 (0x85) payloads also begin with a varint selector. In this class, 2, 3, 4
		// and 5 are used by sendValueTriple, sendSubsetPair, sendRangeRequest and this method.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(5);
		writer.writeVarInt(value);
		sendCommand((byte) -123, writer.toByteArray());
	}

	public static void requestGameRecord(int id) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x53);
		writer.writeVarInt(id);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void sendFlagRequest(int id) {
		// The id goes out through writeInt, not writeVarInt, so its width differs from the varint
		// ids sent under command 36.
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(id);
		sendCommand((byte) 66, writer.toByteArray());
	}

	public static void sendTimedPing(int type) {
		// Uses the same header as sendTimeControl (two bytes, then the short 0x2002, which is
		// 8194), but the first byte here is 0 instead of 1 and only one int follows.
		ByteWriter writer = ByteWriter.create();
		writer.writeByte((byte) 0);
		writer.writeByte((byte) 0);
		writer.writeShort((short) 0x2002);
		writer.writeInt(type);
		sendCommand((byte) 40, writer.toByteArray());
	}

	public static void sendModeSelect(int mode) {
		// Command 28 payloads start with a plain byte selector, and this class uses 0, 1, 5, 15
		// and 0x10. (byte) mode keeps only the low 8 bits, so mode 300 is sent as 44.
		ByteWriter writer = ByteWriter.create();
		writer.writeByte((byte) 1);
		writer.writeByte((byte) mode);
		sendCommand((byte) 28, writer.toByteArray());
	}

	public static void sendModeSelectAlt(int mode) {
		// Differs from sendModeSelect only in its leading byte, 15 instead of 1.
		ByteWriter writer = ByteWriter.create();
		writer.writeByte((byte) 15);
		writer.writeByte((byte) mode);
		sendCommand((byte) 28, writer.toByteArray());
	}

	public static void sendControlCode7(int value) {
		// Sends the same single-int payload as sendControlCode8; only the command id, 7 versus 8,
		// differs.
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(value);
		sendCommand((byte) 7, writer.toByteArray());
	}

	public static void sendControlCode8(int value) {
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(value);
		sendCommand((byte) 8, writer.toByteArray());
	}

	public static void sendFlagSetting(int flag, boolean flagEnabled) {
		// The boolean becomes one byte, 1 or 0. The (int, byte) overload sends the same layout
		// under command 35 instead of -128. A plain int literal as the second argument matches
		// neither overload, so callers pass a boolean or cast to byte.
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(flag);
		writer.writeByte((byte) (flagEnabled ? 1 : 0));
		sendCommand((byte) -128, writer.toByteArray());
	}

	public static void sendConfigPair(int id, int value) {
		// Both shorts are cut to their low 16 bits, so a value of 70000 is sent as 4464.
		ByteWriter writer = ByteWriter.create();
		writer.writeByte((byte) 1);
		writer.writeByte((byte) 0);
		writer.writeShort((short) id);
		writer.writeShort((short) value);
		sendCommand((byte) 15, writer.toByteArray());
	}

	public static void sendTimeControl(int data1, int data2, int data3, int data4) {
		// data1 is written as a full int, while data2, data3 and data4 each keep only their low 8
		// bits.
		ByteWriter writer = ByteWriter.create();
		writer.writeByte((byte) 1);
		writer.writeByte((byte) 0);
		writer.writeShort((short) 0x2002);
		writer.writeInt(data1);
		writer.writeByte((byte) data2);
		writer.writeByte((byte) data3);
		writer.writeByte((byte) data4);
		sendCommand((byte) 40, writer.toByteArray());
	}

	public static void sendTextValue(int id, String text) {
		// Writes a fixed int and then a string under command 80. sendTextItem uses the same layout
		// under -34, and sendNamedValue uses it under 35.
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(id);
		writer.writeCString(text);
		sendCommand((byte) 80, writer.toByteArray());
	}

	public static void sendNamedCommand(int id, String name) {
		// Unlike sendTextValue, the id here is written as a varint rather than a fixed int.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(id);
		writer.writeCString(name);
		sendCommand((byte) -96, writer.toByteArray());
	}

	public static void requestLongData(long id) {
		// The id is written at fixed width with writeLong, whereas requestHistory and
		// requestSummary use writeVarLong. Swapping one call for the other changes the bytes that
		// are sent.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x07);
		writer.writeLong(id);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void sendPairRequest(int id, int value) {
		// Same layout as sendPairCommand; only the selector, 0x5d versus 0x79, differs.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x5d);
		writer.writeVarInt(id);
		writer.writeVarInt(value);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void sendPairCommand(int id, int value) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x79);
		writer.writeVarInt(id);
		writer.writeVarInt(value);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void sendTripleText(String text1, String text2, String text3) {
		// The three strings follow selector 0x22 in argument order.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x22);
		writer.writeCString(text1);
		writer.writeCString(text2);
		writer.writeCString(text3);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void sendProfileUpdate(String username, String realName, String city, int flag, String signature) {
		// The varint flag sits between the city string and the signature string, in the same order
		// as the parameters.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x1);
		writer.writeCString(username);
		writer.writeCString(realName);
		writer.writeCString(city);
		writer.writeVarInt(flag);
		writer.writeCString(signature);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void requestExtended(int id) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0xfd);
		writer.writeVarInt(id);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void requestByName(String name) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x78);
		writer.writeCString(name);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void requestStatistics(int type) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x61);
		writer.writeVarInt(type);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void requestBalance(long coins) {
		// The long is written at fixed width with writeLong and is not converted in any way.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x6e);
		writer.writeLong(coins);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void sendSyncInfo(int id, int data) {
		// Command 38 selectors in this class are 0 (here), 1 (requestLongData2) and 3
		// (requestSessionStart). Here the selector and id are varints, but data is a fixed int.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0);
		writer.writeVarInt(id);
		writer.writeInt(data);
		sendCommand((byte) 38, writer.toByteArray());
	}

	public static void sendClockSync(int data1, int data2, int data3, long data4) {
		// Starts like sendBoardMove (byte 0, a byte, then two shorts), but goes under command 24
		// with a trailing long. data1 keeps its low 8 bits, and data2 and data3 keep their low 16.
		ByteWriter writer = ByteWriter.create();
		writer.writeByte((byte) 0);
		writer.writeByte((byte) data1);
		writer.writeShort((short) data2);
		writer.writeShort((short) data3);
		writer.writeLong(data4);
		sendCommand((byte) 24, writer.toByteArray());
	}

	public static void sendExtendedLong(long id) {
		// Command 35 payloads begin with a fixed int, not a varint. This class writes 0xa, 0xc,
		// 0xf, 251 and 0x1f6 there itself, and several methods take that first int from the
		// caller.
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(0x1f6);
		writer.writeVarLong(id);
		sendCommand((byte) 35, writer.toByteArray());
	}

	public static void sendCountRequest(int count) {
		// Under command 101, this class uses the varint selectors 1, 2, 4, 5, 6, 7, 8, 9, 0xa, 0xf
		// and 0x10, one method each.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(9);
		writer.writeVarInt(count);
		sendCommand((byte) 101, writer.toByteArray());
	}

	public static void sendLongWithShort(int type, long id, int value) {
		// The id is written as a full fixed-width long, while value keeps only its low 16 bits.
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(type);
		writer.writeLong(id);
		writer.writeShort((short) value);
		sendCommand((byte) 35, writer.toByteArray());
	}

	public static void sendLongValue(int type, long ms) {
		// ms is written unchanged as a long, with no division to seconds, unlike the club event
		// methods.
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(type);
		writer.writeLong(ms);
		sendCommand((byte) 35, writer.toByteArray());
	}

	public static void sendOptionPair(int mode, int value) {
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(251);
		writer.writeInt(mode);
		writer.writeInt(value);
		sendCommand((byte) 35, writer.toByteArray());
	}

	public static void sendDetailRequest(int type, int id) {
		// The fields mix widths: type is a varint, while id is a fixed int.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x5b);
		writer.writeVarInt(type);
		writer.writeInt(id);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void sendRangeRequest(int type, long start, long end) {
		// start and end are written with writeVarLong, and nothing checks their order.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(4);
		writer.writeVarInt(type);
		writer.writeVarLong(start);
		writer.writeVarLong(end);
		sendCommand((byte) -123, writer.toByteArray());
	}

	public static void sendLoginInfo(String username, String password, int flag) {
		ByteWriter writer = ByteWriter.create();
		// The fields go 0xa, username, password, flag; the flag is a fixed int placed after the
		// two strings.
		writer.writeInt(0xa);
		writer.writeCString(username);
		writer.writeCString(password);
		writer.writeInt(flag);
		sendCommand((byte) 35, writer.toByteArray());
	}

	public static void requestCollection(int id) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x5c);
		writer.writeVarInt(id);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void sendClubInfo(ClubInfo clubInfo) {
		ByteWriter writer = ByteWriter.create();
		// Both the 0xc selector and the club id are written with writeInt rather than as varints.
		writer.writeInt(0xc);
		writer.writeInt(clubInfo.getId());
		// the edited name, intro and city (memberCount), in the order the create request uses
		writer.writeCString(clubInfo.getName());
		writer.writeCString(clubInfo.getDescription());
		writer.writeInt(clubInfo.getCityCode());
		sendCommand((byte) 35, writer.toByteArray());
	}

	public static void sendEventRecord(EventInfo event) {
		ByteWriter writer = ByteWriter.create();
		// Selector 7 under command 101, carrying the event's id and getFlag(). sendEventStatus
		// uses selector 2 with getTag() instead.
		writer.writeVarInt(7);
		writer.writeVarInt(event.getId());
		writer.writeVarInt(event.getFlag());
		sendCommand((byte) 101, writer.toByteArray());
	}

	public static void sendEventStatus(EventInfo event) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(2);
		writer.writeVarInt(event.getId());
		writer.writeVarInt(event.getTag());
		sendCommand((byte) 101, writer.toByteArray());
	}

	public static void sendClubEventResult(ClubEvent event, int result, long timestamp, List<Pairing> pairings) {
		ByteWriter writer = ByteWriter.create();
		// Selector 7 under command 96. The club id comes from ClubManager's current club, not from
		// the event, and the event id follows as a fixed int.
		writer.writeVarInt(7);
		writer.writeVarInt(ClubManager.getInstance().getCurrentClub().getId());
		writer.writeInt(event.getEventId());
		writer.writeVarInt(result);
		// Integer division drops the milliseconds, so 1700000000999 becomes 1700000000. The int
		// cast wraps once the seconds value exceeds Integer.MAX_VALUE.
		writer.writeInt((int) (timestamp / 1000)); // time in seconds
		// The count is written before the pairs, and the loop writes exactly one pair of indices
		// per pairing, so the count and the pairs stay in step.
		writer.writeVarInt(pairings.size());
		List<Friend> players = event.getPlayers();
		for (Pairing pairing : pairings) {
			// indexOf compares with equals and returns the first match, or -1 for a player not in
			// event.getPlayers(), and that value is written unchanged. For players [A, B, C], a
			// pairing of C against A is written as 2, 0.
			int player1Index = players.indexOf(pairing.getPlayer1());
			int player2Index = players.indexOf(pairing.getPlayer2());
			writer.writeVarInt(player1Index);
			writer.writeVarInt(player2Index);
		}
		sendCommand((byte) 96, writer.toByteArray());
	}

	public static void sendMemberInfo(MemberInfo info) {
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(0xf);
		// userId goes out at fixed width with writeLong, followed by the remark string.
		writer.writeLong(info.getUserId());
		writer.writeCString(info.getRemark());
		sendCommand((byte) 35, writer.toByteArray());
	}

	public static void sendFriendInfo(Friend friendInfo) {
		ByteWriter writer = ByteWriter.create();
		// The field order is nickname, sex, age, city code, signature, portrait, with three
		// varints between the first string and the last two.
		writer.writeVarInt(0x68);
		writer.writeCString(friendInfo.getNickname());
		writer.writeVarInt(friendInfo.getSex());
		writer.writeVarInt(friendInfo.getAge());
		writer.writeVarInt(friendInfo.getCityCode());
		writer.writeCString(friendInfo.getSignature());
		writer.writeCString(friendInfo.getPortrait());
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void sendMailContent(int type, int subtype, String field1, String field2) {
		ByteWriter writer = ByteWriter.create();
		// Command 112 carries two fixed ints followed by two strings.
		writer.writeInt(type);
		writer.writeInt(subtype);
		writer.writeCString(field1);
		writer.writeCString(field2);
		sendCommand((byte) 112, writer.toByteArray());
	}

	public static void sendIntsWithText(int value1, int value2, int value3, String text) {
		ByteWriter writer = ByteWriter.create();
		// Command 117 carries three fixed ints followed by the text.
		writer.writeInt(value1);
		writer.writeInt(value2);
		writer.writeInt(value3);
		writer.writeCString(text);
		sendCommand((byte) 117, writer.toByteArray());
	}

	public static void requestConfig(int id) {
		ByteWriter writer = ByteWriter.create();
		// The selector is a varint, but the id after it is a fixed int.
		writer.writeVarInt(0x5a);
		writer.writeInt(id);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void sendNoteText(int flags, int extra, String text) {
		ByteWriter writer = ByteWriter.create();
		// Selector 5 under command 28. flags is a full int, while extra keeps only its low 8 bits.
		writer.writeByte((byte) 5);
		writer.writeInt(flags);
		writer.writeByte((byte) extra);
		writer.writeCString(text);
		sendCommand((byte) 28, writer.toByteArray());
	}

	public static void sendShortData(int option, int mode, int value) {
		ByteWriter writer = ByteWriter.create();
		// option and mode are fixed ints; value keeps its low 16 bits.
		writer.writeInt(option);
		writer.writeInt(mode);
		writer.writeShort((short) value);
		sendCommand((byte) 35, writer.toByteArray());
	}

	public static void sendIntValue(int value) {
		ByteWriter writer = ByteWriter.create();
		// Only one int is written, so the caller's value itself fills the leading int of the
		// command 35 payload.
		writer.writeInt(value);
		sendCommand((byte) 35, writer.toByteArray());
	}

	public static void sendRoomEntry(long roomId, int mode, int type, String alias) {
		ByteWriter writer = ByteWriter.create();
		// roomId is a varlong, mode and type are varints, and the alias string comes last.
		writer.writeVarInt(0x47);
		writer.writeVarLong(roomId);
		writer.writeVarInt(mode);
		writer.writeVarInt(type);
		writer.writeCString(alias);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void sendIdWithText(long id, String text) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x49);
		writer.writeVarLong(id);
		writer.writeCString(text);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void sendToggle(long toggleId, boolean state) {
		ByteWriter writer = ByteWriter.create();
		// The state picks the selector: true sends 0x5f and false sends 0x60, with the same id
		// after either.
		writer.writeVarInt(state ? 0x5f : 0x60);
		writer.writeVarLong(toggleId);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void requestProgress(int mode) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x69);
		writer.writeVarInt(mode);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void sendBoardMove(int flags, int x, int y) {
		ByteWriter writer = ByteWriter.create();
		// Leading byte 0 under command 28. x and y outside the short range wrap, so 40000 becomes
		// -25536.
		writer.writeByte((byte) 0);
		writer.writeByte((byte) flags);
		writer.writeShort((short) x);
		writer.writeShort((short) y);
		sendCommand((byte) 28, writer.toByteArray());
	}

	public static void sendPairValues(int value1, int value2) {
		// Uses the same two-int layout as sendRawPair; only the command id differs, 81 versus -64
		// (0xC0).
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(value1);
		writer.writeInt(value2);
		sendCommand((byte) 81, writer.toByteArray());
	}

	public static void sendRawPair(int value1, int value2) {
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(value1);
		writer.writeInt(value2);
		sendCommand((byte) -64, writer.toByteArray());
	}

	public static void sendClubFlag(int flag) {
		ByteWriter writer = ByteWriter.create();
		// Sub-command 1 under 96. The flag is a fixed int placed after the varint club id.
		writer.writeVarInt(1);
		writer.writeVarInt(ClubManager.getInstance().getCurrentClub().getId());
		writer.writeInt(flag);
		sendCommand((byte) 96, writer.toByteArray());
	}

	public static void sendSubsetPair(int value1, int value2) {
		ByteWriter writer = ByteWriter.create();
		// Selector 3 under command -123, followed by two varints.
		writer.writeVarInt(3);
		writer.writeVarInt(value1);
		writer.writeVarInt(value2);
		sendCommand((byte) -123, writer.toByteArray());
	}

	public static void sendValueTriple(int value1, int value2, int value3) {
		ByteWriter writer = ByteWriter.create();
		// Selector 2 under command -123, followed by three varints.
		writer.writeVarInt(2);
		writer.writeVarInt(value1);
		writer.writeVarInt(value2);
		writer.writeVarInt(value3);
		sendCommand((byte) -123, writer.toByteArray());
	}

	public static void sendIntPair(int value1, int value2) {
		// Two fixed ints under 35, so value1 takes the leading int position.
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(value1);
		writer.writeInt(value2);
		sendCommand((byte) 35, writer.toByteArray());
	}

	public static void sendNamedValue(int mode, String text) {
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(mode);
		writer.writeCString(text);
		sendCommand((byte) 35, writer.toByteArray());
	}

	public static void sendTextItem(int id, String text) {
		// Command -34 is the unsigned byte 0xDE. The layout matches sendTextValue.
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(id);
		writer.writeCString(text);
		sendCommand((byte) -34, writer.toByteArray());
	}

	public static void sendSingleValue(int value) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(1);
		writer.writeVarInt(value);
		sendCommand((byte) 101, writer.toByteArray());
	}

	public static void sendLongRequest(long id) {
		// Command -112 (0x90) uses selector 2 here and 1 in sendAnalysisData, while sendSelection
		// writes the caller's value in that first position.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(2);
		writer.writeVarLong(id);
		sendCommand((byte) -112, writer.toByteArray());
	}

	public static void sendCommandCode(int command) {
		// The whole payload is one varint under command 103.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(command);
		sendCommand((byte) 103, writer.toByteArray());
	}

	public static void sendIdValue(int id) {
		// The whole payload is one varint under command 102.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(id);
		sendCommand((byte) 102, writer.toByteArray());
	}

	public static void sendLongText(long id, String text) {
		// Selector 0x10 under 101, followed by a varlong and a string.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x10);
		writer.writeVarLong(id);
		writer.writeCString(text);
		sendCommand((byte) 101, writer.toByteArray());
	}

	public static void sendTextPair(String text1, String text2) {
		ByteWriter writer = ByteWriter.create();
		// Selector 0x52, followed by the two strings in argument order.
		writer.writeVarInt(0x52);
		writer.writeCString(text1);
		writer.writeCString(text2);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void requestFriendInfo(int id) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x23);
		writer.writeVarInt(id);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void requestSessionStart() {
		// Same one-varint payload, 3, as requestGameStart, but sent under command 38 instead of
		// 36.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(3);
		sendCommand((byte) 38, writer.toByteArray());
	}

	public static void requestRecord(int id) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x62);
		writer.writeVarInt(id);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void requestGameStart() {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(3);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void requestRankList() {
		// The payload is only the selector 0x1e.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x1e);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void requestHistory(long userId) {
		ByteWriter writer = ByteWriter.create();
		// userId goes out as a varlong.
		writer.writeVarInt(0x48);
		writer.writeVarLong(userId);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void requestLookup(String query) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x4a);
		writer.writeCString(query);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void requestSummary(long id) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0x6f);
		writer.writeVarLong(id);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void requestStandings(int type) {
		ByteWriter writer = ByteWriter.create();
		// Selector 0x1f, with type as a varint.
		writer.writeVarInt(0x1f);
		writer.writeVarInt(type);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void sendSelection(int value) {
		// The whole payload is the caller's varint, and no selector is added in front of it.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(value);
		sendCommand((byte) -112, writer.toByteArray());
	}

	public static void sendSettingByte(int flag, byte value) {
		// The layout is flag as an int, a fixed int 0, then one byte. sendSettingBytes uses the
		// same start and appends more bytes.
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(flag);
		writer.writeInt(0);
		writer.writeByte(value);
		sendCommand((byte) 5, writer.toByteArray());
	}

	public static void sendSettingBytes(int flag, byte value, byte[] data) {
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(flag);
		writer.writeInt(0);
		writer.writeByte(value);
		// data is appended with writeBytes and no length prefix, so it must stay the last field
		// and runs to the end of the payload.
		writer.writeBytes(data);
		sendCommand((byte) 5, writer.toByteArray());
	}

	public static void sendPositionUpdate(int position, int value) {
		ByteWriter writer = ByteWriter.create();
		// Selector 0xa under 101, followed by two varints.
		writer.writeVarInt(0xa);
		writer.writeVarInt(position);
		writer.writeVarInt(value);
		sendCommand((byte) 101, writer.toByteArray());
	}

	public static void requestItem(int id) {
		// The caller supplies the command 36 selector itself, and nothing follows it.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(id);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void sendCommandWithValues(int command, int value1, int value2) {
		// The caller's command becomes the selector, followed by two varints.
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(command);
		writer.writeVarInt(value1);
		writer.writeVarInt(value2);
		sendCommand((byte) 36, writer.toByteArray());
	}

	public static void sendTableAction(int value1, int action, int value2) {
		ByteWriter writer = ByteWriter.create();
		// Writes value1, then value2, then action, so the action goes last even though it is the
		// middle parameter.
		writer.writeVarInt(6);
		writer.writeVarInt(value1);
		writer.writeVarInt(value2);
		writer.writeVarInt(action);
		sendCommand((byte) 101, writer.toByteArray());
	}

	public static void sendRemoveItem(int value) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(5);
		writer.writeVarInt(value);
		sendCommand((byte) 101, writer.toByteArray());
	}

	public static void sendLevelUpdate(int value, int level) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(0xf);
		writer.writeVarInt(value);
		writer.writeVarInt(level);
		sendCommand((byte) 101, writer.toByteArray());
	}

	public static void sendRefresh(int value) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(8);
		writer.writeVarInt(value);
		sendCommand((byte) 101, writer.toByteArray());
	}

	public static void requestLongData2(long id) {
		ByteWriter writer = ByteWriter.create();
		// Selector 1 under 38, with the id written at fixed width with writeLong.
		writer.writeVarInt(1);
		writer.writeLong(id);
		sendCommand((byte) 38, writer.toByteArray());
	}

	public static void sendGroupUpdate(int flags, int value, int extra) {
		ByteWriter writer = ByteWriter.create();
		// Command 82 carries two fixed ints, then extra cut to its low 8 bits.
		writer.writeInt(flags);
		writer.writeInt(value);
		writer.writeByte((byte) extra);
		sendCommand((byte) 82, writer.toByteArray());
	}

	// ========== Club Commands ==========

	public static void sendClubLeave() {
		ByteWriter writer = ByteWriter.create();
		// Command 96 payloads begin with a varint sub-command and then the current club's id.
		// Sub-commands 0 to 7 are used, in that order, by sendClubLeave, sendClubFlag,
		// sendClubPairRequest, sendClubMemberAction, sendClubAdjust, sendClubEvent, sendClubSlot
		// and sendClubEventResult.
		writer.writeVarInt(0); // sub-command
		// getCurrentClub() is dereferenced directly, so if it returns null a NullPointerException
		// is thrown before anything is sent.
		writer.writeVarInt(ClubManager.getInstance().getCurrentClub().getId());
		sendCommand((byte) 96, writer.toByteArray());
	}

	public static void sendClubRequest(int requestId, int value) {
		ByteWriter writer = ByteWriter.create();
		// Commands 97, 98 and 99 carry no sub-command: the club id comes first, then a fixed int
		// and varints.
		writer.writeVarInt(ClubManager.getInstance().getCurrentClub().getId());
		writer.writeInt(requestId);
		writer.writeVarInt(value);
		sendCommand((byte) 97, writer.toByteArray());
	}

	public static void sendClubAdjust(int subCommand, int value) {
		ByteWriter writer = ByteWriter.create();
		// Same layout as sendClubPairRequest and sendClubMemberAction's opening fields, apart from
		// sub-command 4.
		writer.writeVarInt(4); // sub-command
		writer.writeVarInt(ClubManager.getInstance().getCurrentClub().getId());
		writer.writeInt(subCommand);
		writer.writeVarInt(value);
		sendCommand((byte) 96, writer.toByteArray());
	}

	public static void sendClubSeatUpdate(int target, int subCommand, int value) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(ClubManager.getInstance().getCurrentClub().getId());
		// target is a fixed int, followed by subCommand and value as varints.
		writer.writeInt(target);
		writer.writeVarInt(subCommand);
		writer.writeVarInt(value);
		sendCommand((byte) 99, writer.toByteArray());
	}

	public static void sendClubPairRequest(int subCommand, int value) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(2); // sub-command
		writer.writeVarInt(ClubManager.getInstance().getCurrentClub().getId());
		writer.writeInt(subCommand);
		writer.writeVarInt(value);
		sendCommand((byte) 96, writer.toByteArray());
	}

	public static void sendClubUpdate(int userId, int data) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(ClubManager.getInstance().getCurrentClub().getId());
		writer.writeInt(userId);
		writer.writeVarInt(data);
		sendCommand((byte) 98, writer.toByteArray());
	}

	public static void sendClubEvent(int action, ClubEvent event) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(5); // sub-command
		writer.writeVarInt(ClubManager.getInstance().getCurrentClub().getId());
		// action is a fixed int. The game type keeps its low 16 bits, and the name and three time
		// values follow.
		writer.writeInt(action);
		writer.writeShort((short) event.getGameType());
		writer.writeCString(event.getEventName());
		writer.writeVarInt(event.getBaseTime());
		writer.writeVarInt(event.getIncrement());
		writer.writeVarInt(event.getTimeout());

		// Write players list
		List<Friend> players = event.getPlayers();
		// The players go out before the rounds because every pairing below is written as positions
		// in this same list. With ids [11, 42, 7], a pairing of 7 against 11 is sent as 2, 0.
		writer.writeVarInt(players.size());
		for (Friend player : players) {
			writer.writeVarInt(player.getUserId());
		}

		// Write rounds and pairings
		List<Round> rounds = event.getRounds();
		writer.writeVarInt(rounds.size());
		for (Round round : rounds) {
			// Integer division drops the milliseconds, so a round time of 90500 becomes 90.
			writer.writeInt((int) (round.getTime() / 1000)); // time in seconds
			List<Pairing> pairings = round.getPairings();
			writer.writeVarInt(pairings.size());
			for (Pairing pairing : pairings) {
				// Write indices of players in the players list
				writer.writeVarInt(players.indexOf(pairing.getPlayer1()));
				writer.writeVarInt(players.indexOf(pairing.getPlayer2()));
			}
		}

		sendCommand((byte) 96, writer.toByteArray());
	}

	public static void sendClubMemberAction(int memberId, int subCommand, int value) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(3); // sub-command
		writer.writeVarInt(ClubManager.getInstance().getCurrentClub().getId());
		writer.writeInt(memberId);
		writer.writeVarInt(subCommand);
		writer.writeVarInt(value);
		sendCommand((byte) 96, writer.toByteArray());
	}

	public static void sendClubSlot(int seatId) {
		ByteWriter writer = ByteWriter.create();
		writer.writeVarInt(6); // sub-command
		writer.writeVarInt(ClubManager.getInstance().getCurrentClub().getId());
		writer.writeInt(seatId);
		sendCommand((byte) 96, writer.toByteArray());
	}

	public static void sendEncryptedText(String clear) {
		// The payload is exactly the bytes returned by ByteCodec.INSTANCE.toCString, with no
		// selector or ByteWriter, sent under -15 (0xF1).
		byte[] data = ByteCodec.INSTANCE.toCString(clear);
		sendCommand((byte) -15, data);
	}

	public static void sendFlagSetting(int position, byte value) {
		// For a value of 0 or 1, this matches the bytes of sendFlagSetting(int, boolean), but it
		// goes under command 35.
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(position);
		writer.writeByte(value);
		sendCommand((byte) 35, writer.toByteArray());
	}

	public static void sendBoardState(int pos, int state) {
		ByteWriter writer = ByteWriter.create();
		// Selector 0x10 is written as a plain byte, followed by two varints.
		writer.writeByte((byte) 0x10);
		writer.writeVarInt(pos);
		writer.writeVarInt(state);
		sendCommand((byte) 28, writer.toByteArray());
	}

	public static void sendAnalysisData(GameAnalysisData data) {
		ByteWriter writer = ByteWriter.create();
		// Sub-command 1 under -112. serialize() is called once, and its length is written before
		// the bytes so the blob's end can be found.
		writer.writeVarInt(1);
		writer.writeVarLong(data.getId());
		writer.writeVarInt(data.getPriority());
		byte[] dataBytes = data.serialize();
		writer.writeVarInt(dataBytes.length);
		writer.writeBytes(dataBytes);
		sendCommand((byte) -112, writer.toByteArray());
	}

	public static void sendQuery(int value) {
		ByteWriter writer = ByteWriter.create();
		// Selector 4 under 101, followed by one varint.
		writer.writeVarInt(4);
		writer.writeVarInt(value);
		sendCommand((byte) 101, writer.toByteArray());
	}
}
