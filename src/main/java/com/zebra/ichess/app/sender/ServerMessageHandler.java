/*
 * Turns binary server replies into client state changes and UI notifications. Each public static
 * handler reads its fields from the ByteReader in a fixed wire order, often reading an action code
 * first and switching on it. It then either updates one of the shared singletons captured in the
 * static fields (friends, clubs, club events, tasks, gold, the live game controller), persists
 * values through the application's preference helpers, or packs the fields into an Intent sent
 * through BroadcastHelper. Every read advances the reader, so the order of the reads must match
 * the order of the fields in the message. Before an array is sized from a wire count, some paths
 * pass that count through checkCount.
 */
package com.zebra.ichess.app.sender;

import android.content.Intent;
import android.util.Log;
import android.util.SparseIntArray;

import com.zebra.ichess.analysis.GameAnalysisData;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.game.AnalysisReaderActivity;
import com.zebra.ichess.game.DailogGameReceiveActivity;
import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.game.GameListManager;
import com.zebra.ichess.game.TaskManager;
import com.zebra.ichess.game.intent.GameController;
import com.zebra.ichess.social.club.ClubInfo;
import com.zebra.ichess.social.club.ClubManager;
import com.zebra.ichess.social.club.bbs.BbsDataManager;
import com.zebra.ichess.social.club.bbs.BbsPost;
import com.zebra.ichess.social.club.bbs.BbsThread;
import com.zebra.ichess.social.club.event.ClubEvent;
import com.zebra.ichess.social.club.event.ClubEventManager;
import com.zebra.ichess.social.club.event.Pairing;
import com.zebra.ichess.social.club.event.Round;
import com.zebra.ichess.social.club.member.MemberInfo;
import com.zebra.ichess.social.friend.ChatMessage;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.social.friend.TaskQueue;
import com.zebra.ichess.tool.gold.DailogGoldGetActivity;
import com.zebra.ichess.tool.gold.GoldManager;
import com.zebra.ichess.tool.set.DailogRepeatActivity;
import com.zebra.ichess.tool.set.SettingItem;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.CloudManager;
import com.zebra.ichess.util.GameRecordCodec;
import com.zebra.ichess.util.codec.ByteCodec;
import com.zebra.ichess.util.codec.ByteReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//处理服务器返回的消息
public class ServerMessageHandler {
	/**
	 * Each static reference is fetched once, when the class initializes, and all handlers share
	 * it; a later change to what a getInstance call returns would not be seen through these
	 * fields.
	 */
	private static MyApplication app = MyApplication.getInstance();
	private static FriendManager friendManager = FriendManager.getInstance();
	private static ClubManager clubManager = ClubManager.getInstance();
	private static GoldManager goldManager = GoldManager.getInstance();
	private static BbsDataManager bbsManager = BbsDataManager.getInstance();
	private static ClubEventManager clubEventManager = ClubEventManager
			.getInstance();
	/**
	 * The TaskManager is used by misc commands 80 and 81 to rebuild the task list, update task
	 * progress and queue rewards.
	 */
	private static TaskManager gameStateManager = TaskManager.getInstance();
	/**
	 * The game controller receives game starts, remote moves, rewinds, clock syncs and resets from
	 * the room handlers and from handleServerError.
	 */
	private static GameController engine = GameController.getInstance();

	// 俱乐部赛事
	public static void handleClubEvent(ByteReader reader) {
		// Reads the action code and then the club id. A message for any club other than the
		// current one returns after these two reads, and the rest of its bytes are never consumed.
		int action = reader.readVarInt();
		int clubId = reader.readVarInt();
		if (clubId != clubManager.getCurrentClub().getId()) {
			return;
		}
		switch (action) {
		case 0x00: { // 报名的赛事
			// The count is checked before the array is allocated, so a negative or oversized count
			// throws IllegalArgumentException instead of causing a huge or negative allocation.
			int count = checkCount(reader, reader.readVarInt());
			int[] ids = new int[count];
			for (int i = 0; i < ids.length; i++) {
				// Event ids are fixed-width ints here, while the count before them is a varint.
				ids[i] = reader.readInt();
			}
			Intent intent = new Intent(BroadcastHelper.clubEventListAction);
			intent.putExtra("events", ids);
			BroadcastHelper.sendIntent(intent);
			break;
		}
		case 0x01: { // 赛事信息
			// The full event description arrives here. Its player list order matters, because the
			// state message (action 0x02) refers to players only by index into the stored list.
			ClubEvent event = new ClubEvent();
			event.setEventId(reader.readInt());
			event.setGameType(reader.readShort());
			event.setEventName(reader.readString());
			event.setBaseTime(reader.readVarInt());
			event.setIncrement(reader.readVarInt());
			event.setTimeout(reader.readVarInt());
			int count = checkCount(reader, reader.readVarInt());
			List<Friend> players = new ArrayList<Friend>(count);
			for (int i = 0; i < count; i++) {
				// Each player is resolved through the friend manager by user id, in wire order.
				// That order becomes the index that later pairings use.
				players.add(friendManager.getFriend(reader.readVarInt()));
			}
			event.setPlayers(players);
			clubEventManager.saveEvent(event);
			break;
		}
		case 0x02: { // 赛事状态
			ClubEvent event = new ClubEvent();
			event.setEventId(reader.readInt());
			event.setStatus(reader.readVarInt());
			int roundCount = checkCount(reader, reader.readVarInt());
			List<Round> roundList = new ArrayList<Round>(roundCount);
			// Pairing indices are resolved against the stored event's players, so the event must
			// already have been saved by an action 0x01 message. An index outside the list makes
			// List.get throw IndexOutOfBoundsException.
			List<Friend> playerList = clubEventManager.getEvent(
					event.getEventId(), false).getPlayers();
			for (int i = 0; i < roundCount; i++) {
				Round round = new Round();
				// The round time arrives in seconds and is converted to milliseconds with a long
				// multiplier. For example, 3000000 seconds gives 3000000000 ms, which is above
				// Integer.MAX_VALUE and would overflow in int arithmetic.
				round.setTime(reader.readInt() * 1000L);
				int pairingCount = checkCount(reader, reader.readVarInt());
				List<Pairing> pairingList = new ArrayList<Pairing>(pairingCount);
				for (int j = 0; j < pairingCount; j++) {
					int wIndex = reader.readVarInt();
					int bIndex = reader.readVarInt();
					Log.e("players", wIndex + "-----" + bIndex);
					// White is taken from the first index and black from the second, matching the
					// read order just above.
					pairingList.add(new Pairing(playerList.get(wIndex),
							playerList.get(bIndex)));
				}
				round.setPairings(pairingList);
				roundList.add(round);
			}
			// The event built here carries only the id, status and rounds. updateEventState
			// receives this partial object, not the stored one.
			event.setRounds(roundList);
			clubEventManager.updateEventState(event);
			break;
		}
		case 0x03: { // 赛事战况
			int eventId = reader.readInt();
			int round = reader.readVarInt();
			int roundState = reader.readVarInt();
			int[] states = new int[checkCount(reader, reader.readVarInt())];
			for (int i = 0; i < states.length; i++) {
				states[i] = reader.readByte();
			}
			Log.i("states", Arrays.toString(states));
			// The round number, the round state and the per-board state array are handed over
			// together. The array length comes from the checked count.
			clubEventManager.updateRound(eventId, round, roundState, states);
			break;
		}
		case 0x04: { // 赛事成绩
			ClubEvent event = new ClubEvent();
			event.setEventId(reader.readInt());
			event.setScoreTag(reader.readVarInt());
			List<int[]> scoreList = new ArrayList<int[]>();
			// The list is attached before it is filled. Because the event holds the same list
			// object, the entries added below are visible through the event when updateEventScore
			// runs.
			event.setScores(scoreList);
			int count = reader.readVarInt();
			for (int i = 0; i < count; i++) {
				int[] scores = new int[5];
				scores[0] = reader.readVarInt(); // win
				scores[1] = reader.readVarInt();
				scores[2] = reader.readVarInt(); // draw
				scores[3] = reader.readVarInt();
				// The derived total counts a win as 2 and a draw as 1. For example, 3 wins and 2
				// draws give 3*2+2 = 8.
				scores[4] = scores[0] * 2 + scores[2]; // score
				scoreList.add(scores);
			}
			clubEventManager.updateEventScore(event);
			break;
		}
		case 0x05: { // 报名赛事
			// A result of 0 first triggers a club-leave command and then a broadcast flagged true.
			// Any other value only broadcasts false.
			int result = reader.readVarInt();
			if (result == 0) {
				CommandSender.sendClubLeave();
			}
			Intent intent = new Intent(BroadcastHelper.clubEventCreateAction);
			intent.putExtra("result", result == 0);
			BroadcastHelper.sendIntent(intent);
			break;
		}
		case 0x06: {
			// Action 0x06 reads nothing beyond the club id and only sends the club-leave command.
			CommandSender.sendClubLeave();
			break;
		}
		case 0x07: { // 退出赛事
			int eventId = reader.readInt();
			// The call is made only for its side effect; the returned event is discarded. One
			// varint is then skipped before the result code.
			clubEventManager.getEvent(eventId, true);
			reader.readVarInt();
			int result = reader.readVarInt();
			Intent intent = new Intent(BroadcastHelper.clubEventEditAction);
			intent.putExtra("result", result == 0);
			BroadcastHelper.sendIntent(intent);
			break;
		}
		}

	}

	/**
	 * Skips one varint, forwards an int and a varint to sendClubMemberAction with a trailing 0,
	 * and then skips one more varint. Java evaluates the arguments left to right, so the int is
	 * read before the varint, as the wire order requires.
	 */
	public static void handleSessionAck(ByteReader reader) {
		reader.readVarInt();
		CommandSender.sendClubMemberAction(reader.readInt(),
				reader.readVarInt(), 0);
		reader.readVarInt();
	}

	/**
	 * Reads the same layout as handleSessionAck and sends the same command.
	 */
	public static void handleSessionAckCopy(ByteReader reader) {
		reader.readVarInt();
		CommandSender.sendClubMemberAction(reader.readInt(),
				reader.readVarInt(), 0);
		reader.readVarInt();
	}

	/**
	 * Mode 3 forwards all remaining bytes unparsed to the watch list. Every other mode reads one
	 * more varint and shows a toast only when that value is nonzero.
	 */
	public static void handleViewState(ByteReader reader) {
		int mode = reader.readVarInt();
		switch (mode) {
		case 0x03: { // 看对局
			Intent intent = new Intent(BroadcastHelper.watchListAction);
			intent.putExtra("buffer", reader.readRemaining());
			BroadcastHelper.sendIntent(intent);
			break;
		}
		default: {
			int origin = reader.readVarInt();
			if (origin != 0) {
				Intent intent = new Intent(BroadcastHelper.toastAction);
				intent.putExtra("content", "看不到");
				BroadcastHelper.sendIntent(intent);
			}
		}
		}
	}

	/**
	 * The price arrives in hundredths and is cut down by integer division, so 650 becomes 6 and
	 * the fraction is dropped. The gold shown is whatever GoldManager holds at the moment the
	 * dialog opens.
	 */
	public static void handleGoldCharge(ByteReader reader) {
		int pkg = reader.readInt();
		int price = reader.readInt() / 100;
		DailogGoldGetActivity.start(app.getTopActivity(), "充值成功", "充值"
				+ price + "元", pkg, "拥有金币 " + GoldManager.getInstance().getGold());
	}

	public static void handleMiscCommand(ByteReader reader) {

		int action = reader.readVarInt();
		// The action code selects one of many unrelated sub-messages. Unknown codes fall to the
		// default branch, which leaves the rest of the message unread.
		Log.e("", "cmd" + action);
		switch (action) {

		case 0x1: {
			Intent intent = new Intent(BroadcastHelper.cardReportAction);
			// The result code and description are read in argument order and forwarded as is.
			intent.putExtra("result", reader.readVarInt());
			intent.putExtra("describe", reader.readString());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 0x3: {// 个人信息
			// The seven fields must be read in exactly this order before any of them is used.
			int result = reader.readVarInt();
			String name = reader.readString();
			String phone = reader.readString();
			String nick = reader.readString();
			int status = reader.readVarInt();
			String remark = reader.readString();
			String registerTime = reader.readString();

			Intent intent = new Intent(BroadcastHelper.cardInfoAction);
			// The extra keys do not follow the local variable names: nick goes under "id", status
			// under "level", remark under "mark" and registerTime under "club". Receivers must use
			// these keys.
			intent.putExtra("state", result);
			intent.putExtra("name", name);
			intent.putExtra("phone", phone);
			intent.putExtra("id", nick);
			intent.putExtra("level", status);
			intent.putExtra("mark", remark);
			intent.putExtra("club", registerTime);
			BroadcastHelper.sendIntent(intent);
			break;
		}
		case 0x07: {
			Intent intent = new Intent(BroadcastHelper.queryExpressAction);
			// This id is a fixed 8-byte long, unlike the varlong ids used by the order cases
			// further down.
			intent.putExtra("id", reader.readLong());
			intent.putExtra("type", reader.readString());
			intent.putExtra("code", reader.readString());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 0x14: {
			Intent intent = new Intent(BroadcastHelper.gameCheatAction);
			intent.putExtra("buffer", reader.readRemaining());
			BroadcastHelper.sendIntent(intent);
			break;
		}
		case 0x15: {
			Intent intent = new Intent(BroadcastHelper.toastAction);
			// String concatenation evaluates left to right, so the first varint after the user id
			// appears before the bracketed one in the toast text.
			Friend friend = friendManager.getFriend(reader.readVarInt());
			intent.putExtra("content", friend.getNickname() + " "
					+ reader.readVarInt() + " [" + reader.readVarInt() + "]");
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 30: // 排位赛信息 result
		{
			Intent intent = new Intent(BroadcastHelper.cupQueryAction);
			// The four state varints are read in wire order and then stored under keys that differ
			// from the variable names, for example matchState under "state".
			int rankLevel = reader.readVarInt();
			int gameState = reader.readVarInt();
			int moneyState = reader.readVarInt();
			int matchState = reader.readVarInt();
			intent.putExtra("level", rankLevel);
			intent.putExtra("gameState", gameState);
			intent.putExtra("moneyState", moneyState);
			intent.putExtra("state", matchState);
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 31: // 排位升级
		{
			Intent intent = new Intent(BroadcastHelper.cupJoinAction);
			intent.putExtra("result", reader.readVarInt());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 34: // 显示等级
		{
			Intent intent = new Intent(BroadcastHelper.cupGetMoneyAction);
			intent.putExtra("result", reader.readVarInt());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 35: {// 排名结果
			// The rank tag is read before the raw remainder, and it is persisted only after the
			// buffer has been broadcast.
			int cupRankTag = reader.readVarInt();// 杯赛排名TAG
			Intent intent = new Intent(BroadcastHelper.cupQueryRankAction);
			intent.putExtra("buffer", reader.readRemaining());
			BroadcastHelper.sendIntent(intent);
			app.putInt("cupRankTag", cupRankTag);
			break;
		}
		case 40: // 报名杯赛result
		case 60: // 报名接力赛result
		{
			// Only a negative result does anything, and it goes out through app.sendBroadcast
			// rather than BroadcastHelper. A zero or positive result is consumed silently.
			int result = reader.readVarInt();
			if (result < 0) {
				app.sendBroadcast(new Intent(BroadcastHelper.matchNoticeAction));
			}
			break;
		}

		// 杯赛推送组对 新对手
		case 42:
		// Codes 42 and 62 share one layout and one broadcast action.
		case 62: {
			Intent intent = new Intent(BroadcastHelper.eventWorldStateAction);
			intent.putExtra("state", reader.readVarInt());
			intent.putExtra("flags", reader.readVarInt());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 43: // 世界排名
		{
			Intent intent = new Intent(BroadcastHelper.eventWorldRankListAction);
			// The ids and scores are read as interleaved pairs into parallel arrays of the same
			// checked length. They are persisted with the suffix 0; case 63 writes the same data
			// with the suffix 1.
			int tag = reader.readInt();// 世界排名TAG
			int len = checkCount(reader, reader.readVarInt());
			int[] ids = new int[len];
			int[] scores = new int[len];
			for (int i = 0; i < len; i++) {
				ids[i] = reader.readVarInt();
				scores[i] = reader.readVarInt();
			}
			intent.putExtra("ids", ids);
			intent.putExtra("scores", scores);
			BroadcastHelper.sendIntent(intent);
			app.putInt("eventWorldRankTag0", tag);
			app.putIntArray("eventWorldIds0", ids);
			app.putIntArray("eventWorldScores0", scores);
			break;
		}
		// Codes 44 and 64 share the same three-varint layout.
		case 44:
		case 64: {
			Intent intent = new Intent(BroadcastHelper.eventWorldRankAction);
			intent.putExtra("rank", reader.readVarInt());
			intent.putExtra("score", reader.readVarInt());
			intent.putExtra("award", reader.readVarInt());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		// 领奖
		case 0x2d:// 杯赛领奖
		// 0x2d is 45, so codes 45 and 65 share this award reply.
		case 65: {
			Intent intent = new Intent(BroadcastHelper.eventWorldAwardAction);
			intent.putExtra("result", reader.readVarInt());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 46: // 世界赛时段
		{
			// first and last are day starts in seconds, and s and e are second offsets within each
			// day.
			int startTag = reader.readVarInt();
			long mjoin = reader.readVarLong();
			long first = reader.readVarLong();// 第一天0点
			long last = reader.readVarLong();// 最后一天0点
			int s = reader.readVarInt();
			int e = reader.readVarInt();
			// The day count is inclusive. For example, first = 0 and last = 172800 give
			// 172800/86400 + 1 = 3 windows. When last is a day or more before first, the count
			// becomes 0, which gives empty arrays, or goes negative, which throws
			// NegativeArraySizeException.
			int count = (int) ((last - first) / 86400) + 1;
			long[] starts = new long[count], ends = new long[count];
			for (int i = 0; i < count; i++) {
				// i*86400L is computed in long, so the day offset cannot overflow int. With first
				// = 0, s = 3600 and e = 7200, day 1 spans 90000 to 93600.
				starts[i] = first + i * 86400L + s;
				ends[i] = first + i * 86400L + e;
			}

			Intent intent = new Intent(BroadcastHelper.eventWorldTimesAction);
			intent.putExtra("joinTime", mjoin);
			intent.putExtra("startTimes", starts);
			intent.putExtra("endTimes", ends);
			BroadcastHelper.sendIntent(intent);
			// The computed windows are cached under the suffix 0 keys. Case 66 repeats the same
			// computation for the suffix 1 keys.
			app.putInt("eventWorldTimeTag0", startTag);
			app.putLong("eventWorldJoinTime0", mjoin);
			app.putLongArray("eventWorldStartTimes0", starts);
			app.putLongArray("eventWorldEndTimes0", ends);
			break;
		}

		// 接力赛领奖
		case 47:
		// Codes 47 and 67 both broadcast on nullAction with a result and a description.
		case 67: {
			Intent intent = new Intent(BroadcastHelper.nullAction);
			intent.putExtra("result", reader.readVarInt());
			intent.putExtra("describe", reader.readString());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 50: { // 邀请码
			Intent intent = new Intent(BroadcastHelper.inputInviteAction);
			int result = reader.readVarInt();
			intent.putExtra("result", result);
			intent.putExtra("gold", reader.readVarInt());
			BroadcastHelper.sendIntent(intent);
			// A zero result switches the per-user invite flag off. appendUserId keeps the flag
			// separate for each account.
			if (result == 0) {
				app.putBoolean(ChessAppUtils.appendUserId("inviteEnable"),
						false);
			}
			break;
		}

		case 51: { // 邀请码状态
			Intent intent = new Intent(BroadcastHelper.searchInviteAction);
			int status = reader.readVarInt();
			// Bit 0 clear means enabled. For example, status 2 gives enabled and status 3 gives
			// disabled.
			boolean enable = (status & 0x1) == 0;
			intent.putExtra("inviteEnable", enable);
			int num = reader.readVarInt();
			intent.putExtra("inviteNum", num);
			BroadcastHelper.sendIntent(intent);
			app.putBoolean(ChessAppUtils.appendUserId("inviteEnable"), enable);
			app.putInt(ChessAppUtils.appendUserId("inviteNum"), num);
			break;
		}

		case 63: // 世界排名1
		{
			Intent intent = new Intent(BroadcastHelper.eventWorldRankListAction);
			int tag = reader.readInt();// 世界排名TAG
			int len = checkCount(reader, reader.readVarInt());
			int[] ids = new int[len];
			int[] scores = new int[len];
			for (int i = 0; i < len; i++) {
				ids[i] = reader.readVarInt();
				scores[i] = reader.readVarInt();
			}
			intent.putExtra("ids", ids);
			intent.putExtra("scores", scores);
			BroadcastHelper.sendIntent(intent);
			// This is the same parsing as case 43, but it stores under the suffix 1 keys.
			app.putInt("eventWorldRankTag1", tag);
			app.putIntArray("eventWorldIds1", ids);
			app.putIntArray("eventWorldScores1", scores);
			break;
		}

		case 66: // 世界赛时段1
		{
			int startTag = reader.readVarInt();
			long mjoin = reader.readVarLong();
			long first = reader.readVarLong();// 第一天0点
			long last = reader.readVarLong();// 最后一天0点
			int s = reader.readVarInt();
			int e = reader.readVarInt();
			// This is the same inclusive day-window computation as case 46, stored under the
			// suffix 1 keys.
			int count = (int) ((last - first) / 86400) + 1;
			long[] starts = new long[count], ends = new long[count];
			for (int i = 0; i < count; i++) {
				starts[i] = first + i * 86400L + s;
				ends[i] = first + i * 86400L + e;
			}

			Intent intent = new Intent(BroadcastHelper.eventWorldTimesAction);
			intent.putExtra("joinTime", mjoin);
			intent.putExtra("startTimes", starts);
			intent.putExtra("endTimes", ends);
			BroadcastHelper.sendIntent(intent);
			app.putInt("eventWorldTimeTag1", startTag);
			app.putLong("eventWorldJoinTime1", mjoin);
			app.putLongArray("eventWorldStartTimes1", starts);
			app.putLongArray("eventWorldEndTimes1", ends);
			break;
		}

		// Codes 70 and 71 use the same action. A receiver can tell them apart because only 71
		// carries a "result" extra.
		case 70: {
			Intent intent = new Intent(BroadcastHelper.orderAction);
			intent.putExtra("id", reader.readVarLong());
			BroadcastHelper.sendIntent(intent);
			break;
		}
		case 71: {
			Intent intent = new Intent(BroadcastHelper.orderAction);
			intent.putExtra("id", reader.readVarLong());
			intent.putExtra("result", reader.readVarInt());
			BroadcastHelper.sendIntent(intent);
			break;
		}
		case 72: {
			Intent intent = new Intent(BroadcastHelper.orderListAction);
			intent.putExtra("buffer", reader.readRemaining());
			BroadcastHelper.sendIntent(intent);
			break;
		}
		case 73: { // 恢复的结果
			Intent intent = new Intent(BroadcastHelper.changeNameAction);
			intent.putExtra("orderId", reader.readVarLong());
			intent.putExtra("result", reader.readVarInt());
			BroadcastHelper.sendIntent(intent);
			break;
		}
		case 74: {
			Intent intent = new Intent(BroadcastHelper.nameAction);
			intent.putExtra("name", reader.readString());
			intent.putExtra("num", reader.readVarInt());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 80: {
			// The existing tasks are cleared first, so the incoming list replaces them rather than
			// adding to them. Each task is four varints, read in argument order.
			gameStateManager.clearTasks();
			int len = reader.readVarInt();
			Log.e("", "length" + len);
			for (int i = 0; i < len; i++) {
				gameStateManager.addTask(reader.readVarInt(),
						reader.readVarInt(), reader.readVarInt(),
						reader.readVarInt());
			}
			// The completed count follows the task entries. Task states are loaded only after
			// every task has been added, and listeners are refreshed last.
			int complete = reader.readVarInt();
			gameStateManager.setCompletedCount(complete);
			gameStateManager.loadTaskStates();
			gameStateManager.refreshEvents();
			break;
		}

		case 81: {
			// The task id is kept in a local so it can be reused for the reward below.
			int id = reader.readVarInt();
			gameStateManager.updateTask(id, reader.readVarInt(),
					reader.readVarInt());
			gameStateManager.refreshEvents();
			// A positive reward flag means two more varints follow: one is skipped and the second
			// is the amount queued for this task id. With a flag of 0 the message ends here.
			if (reader.readVarInt() > 0) {
				reader.readVarInt();
				int money = reader.readVarInt();
				gameStateManager.queueReward(id, money);
			}
			break;
		}

		case 0x5a: // 排名
		{
			Intent intent = new Intent(BroadcastHelper.searchRankAction);
			// The ranking tag and pairs are cached under global keys. Case 0x5b caches the same
			// kind of data under per-user keys through appendUserId.
			int rankTag = reader.readInt();// 等级积分排名TAG
			int count2 = checkCount(reader, reader.readVarInt());
			int[] ids2 = new int[count2];
			int[] scores2 = new int[count2];
			for (int i = 0; i < count2; i++) {
				ids2[i] = reader.readVarInt();
				scores2[i] = reader.readVarInt();
			}
			intent.putExtra("ids", ids2);
			intent.putExtra("scores", scores2);
			BroadcastHelper.sendIntent(intent);
			app.putInt("rankTag", rankTag);
			app.putIntArray("rankIds", ids2);
			app.putIntArray("rankScores", scores2);
			break;
		}

		case 0x5b: // 等级积分排名
		{
			Intent intent = new Intent(BroadcastHelper.searchMyRankAction);
			// The first varint is skipped; the second is this user's own rank.
			reader.readVarInt();
			int self = reader.readVarInt();
			intent.putExtra("rank", self);

			int tag = reader.readInt(); // 等级积分排名TAG
			int count2 = checkCount(reader, reader.readVarInt());
			int[] ids2 = new int[count2];
			int[] scores2 = new int[count2];
			for (int i = 0; i < count2; i++) {
				ids2[i] = reader.readVarInt();
				scores2[i] = reader.readVarInt();
			}
			intent.putExtra("ids", ids2);
			intent.putExtra("scores", scores2);
			BroadcastHelper.sendIntent(intent);
			// Every value is stored per user, so switching accounts does not show another
			// account's ranking.
			app.putInt(ChessAppUtils.appendUserId("rank"), self);
			app.putInt(ChessAppUtils.appendUserId("rankTag"), tag);
			app.putIntArray(ChessAppUtils.appendUserId("rankIds"), ids2);
			app.putIntArray(ChessAppUtils.appendUserId("rankScores"), scores2);
			break;
		}

		case 92:// 排位赛排名数据
		{
			// The raw remainder is both broadcast and cached, so it can be shown later without
			// parsing it here.
			int tag = reader.readVarInt();
			byte[] buffer = reader.readRemaining();
			Intent intent = new Intent(BroadcastHelper.eventChessivyRankAction);
			intent.putExtra("buffer", buffer);
			BroadcastHelper.sendIntent(intent);
			app.putInt("chessivyRankTag", tag);
			app.putBytes("chessivyRankBuffer", buffer);
			break;
		}

		case 93:// 我的排位排名
		{
			// The event id comes first and is appended to every key, so each event keeps its own
			// tag, score and rank.
			int eventId = reader.readVarInt();
			int tag = reader.readVarInt();
			int score = reader.readVarInt();
			int rank = reader.readVarInt();
			Intent intent = new Intent(BroadcastHelper.eventChessivyMyRankAction);
			intent.putExtra("id", eventId);
			intent.putExtra("score", score);
			intent.putExtra("rank", rank);
			BroadcastHelper.sendIntent(intent);
			app.putInt("chessivyMyRankTag" + eventId, tag);
			app.putInt("chessivyMyScore" + eventId, score);
			app.putInt("chessivyMyRank" + eventId, rank);
			break;
		}

		case 95: { // 收藏对局
			Intent intent = new Intent(BroadcastHelper.starAddAction);
			intent.putExtra("gid", reader.readVarLong());
			// The new tag is written to preferences before the broadcast is sent, so a receiver
			// reading starTag finds the updated value. Cases 96 and 97 follow the same order.
			app.putInt(ChessAppUtils.appendUserId("starTag"),
					reader.readVarInt());
			BroadcastHelper.sendIntent(intent);
			break;
		}
		case 96: { // 删除收藏对局
			Intent intent = new Intent(BroadcastHelper.starDeleteAction);
			intent.putExtra("gid", reader.readVarLong());
			app.putInt(ChessAppUtils.appendUserId("starTag"),
					reader.readVarInt());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 97: { // 收藏对局列表
			Intent intent = new Intent(BroadcastHelper.starListAction);
			app.putInt(ChessAppUtils.appendUserId("starTag"),
					reader.readVarInt());
			// The tag comes before the count, and each game id in the list is a varlong.
			int count = checkCount(reader, reader.readVarInt());
			long[] gids = new long[count];
			for (int i = 0; i < count; i++) {
				gids[i] = reader.readVarLong();
			}
			intent.putExtra("list", gids);
			BroadcastHelper.sendIntent(intent);
			break;
		}
		case 98: {
			// The new limit is stored first, and an extra-free broadcast then tells listeners to
			// read it again.
			app.setStarMax(reader.readVarInt());
			BroadcastHelper.sendIntent(new Intent(BroadcastHelper.starMaxAction));
			break;
		}

		// The basic profile fields are read in wire order and merged into the friend cache with
		// mergeFriend.
		case 101: {
			Friend friend = new Friend();
			friend.setUserId(reader.readVarInt());
			friend.setGrade(reader.readVarInt());
			friend.setNickname(reader.readString());
			friend.setRemark(reader.readString());
			friend.setPortrait(reader.readString());
			friend.setLevel(reader.readVarInt());
			friendManager.mergeFriend(friend);
			break;
		}

		// The extended profile fields are read in wire order and passed to updateFriendBasic.
		case 102: {
			Friend friend = new Friend();
			friend.setUserId(reader.readVarInt());
			friend.setExtra(reader.readVarInt());
			friend.setAge(reader.readVarInt());
			friend.setSex(reader.readVarInt());
			friend.setCityCode(reader.readVarInt());
			friend.setSignature(reader.readString());
			friend.setCertType(reader.readVarInt());
			friend.setClubId(reader.readVarInt());
			friendManager.updateFriendBasic(friend);
			break;
		}

		case 103: {
			Friend friend = new Friend();
			friend.setUserId(reader.readVarInt());
			// The current rating is also the base that every history value below is relative to.
			int rating = reader.readVarInt();
			friend.setRating(rating);
			// Exactly nine statistic varints always follow the rating.
			int[] stats = new int[9];
			for (int i = 0; i < 9; i++) {
				stats[i] = reader.readVarInt();
			}
			friend.setStats(stats);
			// 曲线：起点，之后每段为重复次数和相对起点的差值
			List<Integer> history = new ArrayList<Integer>();
			// The history starts at the current rating, and each segment adds repeat copies of
			// rating+delta. For example, rating 1500 with segments (2,+10) and (1,-5) gives [1500,
			// 1510, 1510, 1495].
			history.add(rating);
			int segmentCount = reader.readVarInt();
			// With no segments the rating is added a second time, so the history always holds at
			// least two values.
			if (segmentCount == 0) {
				history.add(rating);
			}
			for (int i = 0; i < segmentCount; i++) {
				int repeat = reader.readVarInt();
				int value = rating + reader.readVarInt();
				for (int j = 0; j < repeat; j++) {
					history.add(value);
				}
			}
			int[] historyArray = new int[history.size()];
			for (int i = 0; i < historyArray.length; i++) {
				historyArray[i] = history.get(i);
			}
			friend.setMatchHistory(historyArray);
			friendManager.updateFriendExtra(friend);
			break;
		}

		case 104: {
			// Only a leading 0 causes the user id to be read and that friend to be fetched again.
			// Any other value leaves the id unread.
			if (reader.readVarInt() == 0) {
				friendManager.getFriend(reader.readVarInt(), true);
			}
			break;
		}

		case 121: { // 查收藏对局
			// Skips a varint and shows the string that follows as a toast.
			reader.readVarInt();
			BroadcastHelper.sendToast(reader.readString());
			break;
		}

		case 120: {
			// Skips a string and a varint and shows the next string as a toast.
			reader.readString();
			reader.readVarInt();
			BroadcastHelper.sendToast(reader.readString());
			break;
		}

		case 122: {
			// The current ids are cleared and then rebuilt from the (tag, level) pairs, after
			// which the day-change action is broadcast.
			app.clearCurrentId();
			int len = reader.readVarInt();
			for (int i = 0; i < len; i++) {
				int tag = reader.readVarInt();
				int level = reader.readVarInt();
				app.setCurrentId(tag, level);
				Log.e("", tag + " : " + level);
			}
			BroadcastHelper.sendAction(BroadcastHelper.bigDataDayChangeAction);
			break;
		}

		case 110: // 对局列表
		{
			// The page key and every game id in this list are fixed 8-byte longs, not varlongs.
			long oid = reader.readLong();
			List<Long> idList = new ArrayList<Long>();
			int len = reader.readVarInt();
			for (int i = 0; i < len; i++) {
				idList.add(((reader.readLong())));
			}
			Log.e("list", idList.toString());
			GameListManager.getInstance().onPageLoaded(oid, idList);
			BroadcastHelper.sendAction(BroadcastHelper.gameListLoadAction);
			break;
		}
		case 111: { // 对局内容
			long gid = reader.readVarLong();
			// A gid of zero or below means no game follows, and the rest of the message is left
			// unread.
			if (gid > 0) {
				GameEntity game = new GameEntity();
				game.setId(gid);
				game.setWhiteId(reader.readVarInt());
				game.setBlackId(reader.readVarInt());
				// The date arrives in seconds. readVarLong yields a long, so the multiplication by
				// 1000 is done in long arithmetic.
				game.setDate(reader.readVarLong() * 1000);
				game.setType(reader.readVarInt());
				int result = reader.readVarInt();
				game.setResult(result);
				game.setBaseMinutes(reader.readVarInt());
				game.setIncrementSeconds(reader.readVarInt());
				game.setWhitePlayer(reader.readString());
				game.setWhiteRating(reader.readVarInt());
				game.setBlackPlayer(reader.readString());
				game.setBlackRating(reader.readVarInt());
				// The move count is multiplied by two because the move data is read as two bytes
				// per move. For example, 40 moves read 80 bytes.
				game.setMoveData(reader.readBytes(reader.readVarInt() * 2));

				// The game is deferred in the task queue, decoded in place, and then inserted into
				// the list, in that order.
				TaskQueue.getInstance().defer(game);
				GameRecordCodec.decodeInto(game);
				GameListManager.getInstance().insertGame(game);
			}
			break;
		}
		case 123: { // 书籍价格
			Intent intent = new Intent(BroadcastHelper.bigDataPriceAction);
			intent.putExtra("halfYearPrice", reader.readVarInt());
			intent.putExtra("oneYearPrice", reader.readVarInt());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 206: {
			Intent intent = new Intent(BroadcastHelper.searchBoardAction);
			intent.putExtra("boardTag", reader.readVarInt());
			BroadcastHelper.sendIntent(intent);
			break;
		}
		// Codes 206 and 253 share the board action. 253 also flags a buy error when its second
		// varint is negative.
		case 253: {
			Intent intent = new Intent(BroadcastHelper.searchBoardAction);
			intent.putExtra("boardTag", reader.readVarInt());
			intent.putExtra("buyError", reader.readVarInt() < 0);
			BroadcastHelper.sendIntent(intent);
			break;
		}
		// Codes 503 and 504 both forward their raw remainder on nullAction.
		case 503: { // 反馈的回复
			Intent intent = new Intent(BroadcastHelper.nullAction);
			intent.putExtra("buffer", reader.readRemaining());
			BroadcastHelper.sendIntent(intent);
			break;
		}
		case 504: { // 反馈的推送
			Intent intent = new Intent(BroadcastHelper.nullAction);
			intent.putExtra("buffer", reader.readRemaining());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 1000: { // Cloud Url
			int keyValue = reader.readVarInt();
			int shopValue = reader.readVarInt();
			int eventValue = reader.readVarInt();
			int imageValue = reader.readVarInt();
			int eventSignVersion = reader.readVarInt();
			Log.e("version", keyValue + " - " + shopValue + " - " + eventValue
					+ " - " + imageValue + " - " + eventSignVersion);

			// Each version is compared as a decimal string with the stored string preference,
			// which defaults to "null". Integer.toString never produces "null", so a missing
			// preference always triggers the load. These preferences are not written here.
			if (!Integer.toString(keyValue).equals(
					app.getStringPref("key-value-version", "null"))) {
				CloudManager.getInstance().loadPublicData();
			}
			if (!Integer.toString(shopValue).equals(
					app.getStringPref("shop-value-version", "null"))) {
				CloudManager.getInstance().loadShopData();
			}
			if (!Integer.toString(eventValue).equals(
					app.getStringPref("world-event-version", "null"))) {
				CloudManager.getInstance().loadWorldEvent();
			}
			if (!Integer.toString(imageValue).equals(
					app.getStringPref("wall-image-version", "null"))) {
				CloudManager.getInstance().loadWallImage();
			}
			// The sign flag is raised only for a positive version that differs from the stored
			// int, which defaults to 0. The new version is then stored, so the same value does not
			// raise the flag again.
			if (eventSignVersion > 0
					&& eventSignVersion != app.getIntPref("event-sign-version",
							0)) {
				app.setEventSign(true);
				app.putInt("event-sign-version", eventSignVersion);
				BroadcastHelper.sendIntent(new Intent(BroadcastHelper.change1000Action));
			}
			break;
		}

		case 1110: {
			// The first varint is skipped. Each id that follows is a fixed long, wrapped in a new
			// GameEntity and enqueued.
			reader.readVarInt();
			int length = reader.readVarInt();
			for (int i = 0; i < length; i++) {
				TaskQueue.getInstance().enqueue(
						new GameEntity(reader.readLong()));
			}
			break;
		}
		default:
			break;
		}

	}

	public static void handleFriendRequest(ByteReader reader) {
		// The action code selects the layout. Unknown codes leave the rest of the message unread.
		int action = reader.readVarInt();
		switch (action) {
		case 0x01:// 好友控制
		{
			// Action 1 forwards its remainder unparsed.
			Intent intent = new Intent(BroadcastHelper.getPuzzleAction);
			intent.putExtra("buffer", reader.readRemaining());
			BroadcastHelper.sendIntent(intent);
			break;
		}
		case 0x02:// 好友状态
		{
			Intent intent = new Intent(BroadcastHelper.resultPuzzleAction);
			intent.putExtra("id", reader.readVarInt());
			int status = reader.readVarInt();
			// The status is broadcast under "score" and is then also applied to the current user's
			// own entry.
			intent.putExtra("score", status);
			intent.putExtra("add", reader.readVarInt());
			BroadcastHelper.sendIntent(intent);
			// Only the user id and status are set on this temporary Friend before it is passed to
			// updateFriendRemark.
			Friend friend = new Friend();
			friend.setUserId(friendManager.getSelfInfo().getUserId());
			friend.setStatus(status);
			friendManager.updateFriendRemark(friend);
			break;
		}

		// The same update is applied for another user, whose id is read from the message.
		case 0x05: {
			Friend friend = new Friend();
			friend.setUserId(reader.readVarInt());
			friend.setStatus(reader.readVarInt());
			friendManager.updateFriendRemark(friend);
			break;
		}

		default:
			break;
		}

	}

	public static void handleEventCommand(ByteReader reader) {
		// Most event sub-messages forward their remaining bytes unparsed. Only a few cases cache
		// data through the application preferences.
		int action = reader.readVarInt();
		Log.e("event", "cmd " + action);
		switch (action) {
		case 0x01: // 杯赛信息
		{
			// The tag and the raw list are both cached, so the list can be shown again without a
			// new fetch.
			int tag = reader.readVarInt();
			byte[] buffer = reader.readRemaining();
			Intent intent = new Intent(BroadcastHelper.eventListAction);
			intent.putExtra("buffer", buffer);
			BroadcastHelper.sendIntent(intent);

			app.putInt("eventListTag", tag);
			app.putBytes("eventList", buffer);
			break;
		}
		case 0x02: // 杯赛内容
		{
			Intent intent = new Intent(BroadcastHelper.eventInfoAction);
			intent.putExtra("id", reader.readVarInt());
			intent.putExtra("buffer", reader.readRemaining());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 0x03: { // 接力赛列表
			int id = reader.readVarInt();
			int rankTag = reader.readVarInt();
			// The relay round ids are varlongs behind a checked count. They are cached under keys
			// suffixed with the event id.
			long[] rounds = new long[checkCount(reader, reader.readVarInt())];
			for (int i = 0; i < rounds.length; i++) {
				rounds[i] = reader.readVarLong();
			}
			Intent intent = new Intent(BroadcastHelper.eventRoundAction);
			intent.putExtra("id", id);
			intent.putExtra("rounds", rounds);
			BroadcastHelper.sendIntent(intent);

			app.putInt("eventRoundTag" + id, rankTag);
			app.putLongArray("eventRound" + id, rounds);
			break;
		}

		case 0x04: // 杯赛应答
		{
			Intent intent = new Intent(BroadcastHelper.eventQueryJoinAction);
			intent.putExtra("id", reader.readVarInt());
			intent.putExtra("mark", reader.readVarInt());
			int type = reader.readVarInt();
			intent.putExtra("type", type);
			// Type 0 adds a match field and type 1 adds four relay fields. Any other type
			// broadcasts only id, mark and type.
			switch (type) {
			case 0: {
				intent.putExtra("match", reader.readVarInt());
				break;
			}

			case 1: // 接力赛
			{
				intent.putExtra("round", reader.readVarInt());
				intent.putExtra("state", reader.readVarInt());
				intent.putExtra("wUid", reader.readVarInt());
				intent.putExtra("bUid", reader.readVarInt());
				break;
			}
			}
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 0x05: {
			Intent intent = new Intent(BroadcastHelper.eventMatchListAction);
			intent.putExtra("id", reader.readVarInt());
			intent.putExtra("buffer", reader.readRemaining());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 0x06: {
			Intent intent = new Intent(BroadcastHelper.eventScoresAction);
			intent.putExtra("id", reader.readVarInt());
			intent.putExtra("tag", reader.readVarInt());
			intent.putExtra("page", reader.readVarInt());
			intent.putExtra("data", reader.readRemaining());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 0x07: {
			Intent intent = new Intent(BroadcastHelper.eventRankAction);
			intent.putExtra("id", reader.readVarInt());
			intent.putExtra("tag", reader.readVarInt());
			intent.putExtra("buffer", reader.readRemaining());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 0x08: // 排名
		{
			Intent intent = new Intent(BroadcastHelper.eventMyRankAction);
			intent.putExtra("id", reader.readVarInt());
			intent.putExtra("score", reader.readVarInt());
			intent.putExtra("rank", reader.readVarInt());
			intent.putExtra("gold", reader.readVarInt());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 0x09: // 领奖
		{
			Intent intent = new Intent(BroadcastHelper.eventGetGoldAction);
			intent.putExtra("id", reader.readVarInt());
			intent.putExtra("result", reader.readVarInt());
			intent.putExtra("describe", reader.readString());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 10: {
			Intent intent = new Intent(BroadcastHelper.eventRankRecordAction);
			intent.putExtra("id", reader.readVarInt());
			intent.putExtra("tag", reader.readVarInt());
			intent.putExtra("data", reader.readRemaining());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 15: // 通用
		{
			Intent intent = new Intent(BroadcastHelper.eventJoinAction);
			intent.putExtra("id", reader.readVarInt());
			intent.putExtra("result", reader.readVarInt());
			intent.putExtra("describe", reader.readString());
			BroadcastHelper.sendIntent(intent);
			break;
		}
		case 16: {
			Intent intent = new Intent(BroadcastHelper.nullAction);
			intent.putExtra("result", reader.readVarInt());
			intent.putExtra("describe", reader.readString());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 20: {
			Intent intent = new Intent(BroadcastHelper.nullAction);
			intent.putExtra("id", reader.readVarInt());
			intent.putExtra("buffer", reader.readRemaining());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		default:
			break;
		}

	}

	public static void handleGameRecord(ByteReader reader) {
		int action = reader.readVarInt();
		switch (action) {
		case 0x01: {
			// Action 1 reads and discards a varlong and two varints.
			reader.readVarLong();
			reader.readVarInt();
			reader.readVarInt();
			break;
		}
		case 0x02: { // 对局分析结果
			GameAnalysisData data = new GameAnalysisData();
			data.setId(reader.readVarLong());
			data.setPriority(reader.readVarInt());
			int length = reader.readVarInt();
			// The analysis payload is deserialized only when its length is positive. A length of 0
			// hands over the data object with just its id and priority set.
			if (length > 0) {
				data.deserialize(reader.readBytes(length));
			}
			GameListManager.getInstance().onAnalysisReady(data);
			break;
		}

		case 0x03: {// 复盘pgn
			Intent intent = new Intent(BroadcastHelper.helpAnalysisDataAction);
			intent.putExtra("gid", reader.readVarLong());
			// The PGN is a varint-length-prefixed byte block, forwarded without decoding.
			byte[] pgn = reader.readBytes(reader.readVarInt());
			intent.putExtra("pgn", pgn);
			BroadcastHelper.sendIntent(intent);
			break;
		}

		default:
			break;
		}

	}

	public static void handleServerError(ByteReader reader) {
		// The first varint is echoed back through sendQuery before the error code is read.
		CommandSender.sendQuery(reader.readVarInt());
		int code = reader.readVarInt();
		// Only a negative code resets the game controller and shows the message. A zero or
		// positive code leaves that string unread.
		if (code < 0) {
			engine.resetState();
			Intent intent = new Intent(BroadcastHelper.toastAction);
			intent.putExtra("content", reader.readString());
			BroadcastHelper.sendIntent(intent);

		}
	}

	public static void handleEventEnd(ByteReader reader) {
		// Reads one varint and sends it back through sendQuery.
		CommandSender.sendQuery(reader.readVarInt());
	}

	public static void handleBroadcastBuffer(ByteReader reader) {
		// Forwards the whole remainder to the chat room unparsed.
		Intent intent = new Intent(BroadcastHelper.chatRoomAction);
		intent.putExtra("buffer", reader.readRemaining());
		BroadcastHelper.sendIntent(intent);
	}

	public static void clearMessageState() {
		// Reads nothing and only asks the game controller to redraw.
		engine.postRedraw();
	}

	public static void handleLoginSync(ByteReader reader) {
		// 开启队列
		TaskQueue.getInstance().start();

		// The task queue is started before any login fields are read. The flags word is a bit set:
		// bit 0x08 marks the app ready and bit 0x01 allows resigning, so 9 sets both.
		int appFlag = reader.readInt();
		int uid = reader.readInt();
		int clubId = reader.readInt();
		app.setReady((appFlag & 0x08) != 0);

		// The user id must be set before the uid-keyed caches below are read.
		friendManager.setSelfUid(uid); // 设置用户ID
		// 好友列表：发送本地缓存的tag
		int tag = app.getIntPref("friendTag" + uid, 0);
		// The cached friend list is restored first. The cached tag, defaulting to 0, is then sent
		// as a two-byte little-endian value; tags above 32767 wrap when cast to short but keep the
		// same two bytes.
		friendManager.setFriends(app.getIntList("friendList" + uid));
		CommandSender.sendCommand((byte) 9,
				ByteCodec.littleEndian.shortToBytes((short) tag));

		// 俱乐部
		clubManager.switchClub(clubId);
		// Only a positive club id restores the cached member and role lists and asks for the
		// member list with the cached tag. Case 14 of handleClubCommand stores that tag under the
		// same key.
		if (clubId > 0) {
			friendManager.getClubMember(uid, true);
			int memberTag = app.getIntPref("memberTag" + clubId, 0);
			friendManager.setMembers(app.getIntList("memberList" + clubId),
					app.getIntList("roleList" + clubId));
			CommandSender.sendShortData(14, clubId, memberTag);
		}

		// The ranking and the star maximum are read after the club setup, and they must stay in
		// this wire order.
		friendManager.getSelfInfo().setRanking(reader.readVarInt());
		boolean canResign = (appFlag & 1) != 0;
		engine.onVisibilityChanged(canResign);
		// 最大收藏
		app.setStarMax(reader.readVarInt());

		// The success broadcast comes last, so listeners see the state set up above.
		Intent intent = new Intent(BroadcastHelper.loginAction);
		intent.putExtra("success", true);
		BroadcastHelper.sendIntent(intent);
	}

	public static void notifyRelogin() {
		// Reads nothing and broadcasts the byte 0x14 under "id" on nullAction.
		Intent intent = new Intent(BroadcastHelper.nullAction);
		intent.putExtra("id", (byte) 0x14);
		BroadcastHelper.sendIntent(intent);
	}

	public static void handleActionFailure(ByteReader reader) {
		// The login failure carries a fixed int error code and a description string.
		Intent intent = new Intent(BroadcastHelper.loginAction);
		intent.putExtra("success", false);
		intent.putExtra("error", reader.readInt());
		intent.putExtra("describe", reader.readString());
		BroadcastHelper.sendIntent(intent);
	}

	public static void showRepeatDialog() {
		// Opens the repeat dialog from the application context and reads nothing.
		DailogRepeatActivity.start(app);
	}

	public static void handleClubCommand(ByteReader reader) {

		// The command code here is a fixed 4-byte int, unlike the varint codes of the other
		// dispatchers.
		int cmd = reader.readInt();
		switch (cmd) {

		case 10: { // 创建俱乐部
			int clubId = reader.readInt();
			// A negative club id means creation failed. On success the new club becomes current,
			// its member list is requested with tag 0, and the user's own info is marked updated.
			boolean success = clubId >= 0;
			if (success) {
				clubManager.switchClub(clubId);
				CommandSender.sendShortData(14, clubId, 0);
				friendManager.getSelfInfo().notifyUpdate(true);
			}
			Intent intent = new Intent(BroadcastHelper.clubEditAction);
			intent.putExtra("result", success);
			intent.putExtra("describe", success ? "创建成功" : "创建失败");
			BroadcastHelper.sendIntent(intent);
			break;
		}
		case 11: { // 获取是否添加俱乐部信息
			Intent intent = new Intent(BroadcastHelper.searchClubAction);
			// This count is a fixed int, unlike the varint counts elsewhere, but it is checked the
			// same way.
			int[] clubs = new int[checkCount(reader, reader.readInt())];
			for (int i = 0; i < clubs.length; i++) {
				clubs[i] = reader.readInt();
			}
			intent.putExtra("clubs", clubs);
			BroadcastHelper.sendIntent(intent);
			break;
		}
		case 12: { // 修改俱乐部
			reader.readInt();
			// A short of 0 means success, and only then is the status-and-limit short read. On
			// failure that field stays unread.
			boolean success = reader.readShort() == 0;
			if (success) {
				clubManager.setStatusAndLimit(reader.readShort());
			}
			Intent intent = new Intent(BroadcastHelper.clubEditAction);
			intent.putExtra("result", success);
			intent.putExtra("describe", success ? "修改成功" : "修改失败");
			BroadcastHelper.sendIntent(intent);
			break;
		}
		case 14: { // 俱乐部成员列表
			int clubId = reader.readInt();
			// Only the current club's member list is applied and cached. A list for another club
			// is skipped without reading it.
			if (clubId == clubManager.getCurrentClub().getId()) {
				short memberTag = reader.readShort();
				int len = checkCount(reader, reader.readVarInt());
				List<Integer> members = new ArrayList<Integer>(len);
				List<Integer> roles = new ArrayList<Integer>(len);
				for (int i = 0; i < len; i++) {
					members.add(reader.readVarInt());
					roles.add(reader.readVarInt());
				}
				friendManager.setMembers(members, roles);
				// The tag is cached under the same key that handleLoginSync reads when it asks for
				// the member list at the next login.
				app.putInt("memberTag" + clubId, memberTag);
				app.putIntList("memberList" + clubId, members);
				app.putIntList("roleList" + clubId, roles);
			}
			break;
		}
		case 15: {
			// A result of 0 or above sets the member level from one more short. A negative result
			// refetches the member whose user id is the low 32 bits of nodeId; for example,
			// 0x0000000500000007 gives 7.
			long nodeId = reader.readLong();
			int result = reader.readShort();
			if (result >= 0) {
				friendManager.setMemberLevel(nodeId, reader.readShort());
			} else {
				friendManager.getClubMember((int) (nodeId & 0xFFFFFFFFl), true);
			}
			break;
		}
		case 16: {
			MemberInfo member = new MemberInfo();
			member.setUserId(reader.readLong());
			member.setRole(reader.readShort());
			member.setRemark(reader.readString());
			friendManager.updateMember(member);
			break;
		}
		case 20: { // 俱乐部信息
			ClubInfo club = new ClubInfo();
			club.setId(reader.readInt());
			// The masks turn signed wire values into unsigned ones, so a short of -1 becomes 65535
			// and a byte of -1 becomes 255.
			club.setStatus(reader.readShort() & 0xFFFF);
			club.setFlags(reader.readByte() & 0xFF);
			club.setLevel(reader.readByte() & 0xFF);
			club.setName(reader.readString());
			club.setIconUrl(reader.readString());
			clubManager.updateClub(club);
			break;
		}
		case 21: // 俱乐部信息
		{
			ClubInfo club = new ClubInfo();
			club.setId(reader.readInt());
			club.setDetailTag(reader.readShort() & 0xFFFF);
			club.setCreatorId(reader.readInt());
			club.setCityCode(reader.readInt());
			club.setDescription(reader.readString());
			clubManager.updateClubDetail(club);
			break;
		}

		case 22: {
			ClubInfo club = new ClubInfo();
			club.setId(reader.readInt());
			club.setEventCount(reader.readInt());
			club.setMemberCount(reader.readShort() & 0xFFFF);
			clubManager.updateMemberInfo(club);
			break;
		}

		case 100: { // 返回好友列表
			Intent intent = new Intent(BroadcastHelper.searchFriendAction);
			int[] friends = new int[checkCount(reader, reader.readInt())];
			for (int i = 0; i < friends.length; i++) {
				friends[i] = reader.readInt();
			}
			intent.putExtra("friends", friends);
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 111: { // 对局内容
			// This reply uses a fixed-width layout, unlike the varint layout of misc command 111.
			// A gid of -1 shows a not-found toast and stops reading.
			long gid = reader.readLong();
			if (gid == -1L) {
				ChessAppUtils.showLongToastText("查无此局");
				break;
			}
			GameEntity game = new GameEntity();
			game.setId(gid);
			game.setWhiteId(reader.readInt());
			game.setBlackId(reader.readInt());
			game.setDate(reader.readLong() * 1000L);
			game.setType(reader.readShort() & 0xFFFF);
			game.setResult(reader.readShort() & 0xFFFF);
			game.setBaseMinutes(reader.readByte());
			game.setIncrementSeconds(reader.readByte());
			game.setWhitePlayer(reader.readString());
			game.setWhiteRating(reader.readInt());
			game.setBlackPlayer(reader.readString());
			game.setBlackRating(reader.readInt());
			Log.e("game", String.valueOf(game.getWhitePlayer())
					+ game.getBlackPlayer());
			// The move count is a single unsigned byte, doubled into a byte length. For example,
			// 255 moves read 510 bytes.
			game.setMoveData(reader.readBytes((reader.readByte() & 0xFF) * 2));
			// The game is not stored anywhere. Its string form is handed straight to the analysis
			// reader, titled with both player names.
			AnalysisReaderActivity.start(app.getTopActivity(),
					String.valueOf(game.getWhitePlayer()) + " - "
							+ game.getBlackPlayer(), null, game.toString(), 0);
			break;
		}

		// The fixed int is taken as the new gold total.
		case 200: {
			int result = reader.readInt();
			goldManager.setGold(result);
			break;
		}

		// Codes 201 and 251 share one action. The purchase reply, 251, adds a cost field.
		case 201: { // 检查
			Intent intent = new Intent(BroadcastHelper.searchBookAction);
			intent.putExtra("book", reader.readInt());
			intent.putExtra("mark", reader.readInt());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 205: { // 增加皮肤、并设置使用状态
			Intent intent = new Intent(BroadcastHelper.searchSkinAction);
			intent.putExtra("skinTag", reader.readInt());
			intent.putExtra("skinUse", reader.readByte() & 0xFF);
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 251: // 购买
		{
			Intent intent = new Intent(BroadcastHelper.searchBookAction);
			intent.putExtra("book", reader.readInt());
			intent.putExtra("mark", reader.readInt());
			intent.putExtra("cost", reader.readInt());
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 252:// 购买皮肤
		{
			Intent intent = new Intent(BroadcastHelper.searchSkinAction);
			intent.putExtra("skinTag", reader.readInt());
			// A negative status int is turned into a boolean buy-error flag.
			intent.putExtra("buyError", reader.readInt() < 0);
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 400: { // 切换皮肤
			Intent intent = new Intent(BroadcastHelper.searchSkinAction);
			byte skinUse = reader.readByte();
			// A byte of -1 means switching failed. Any other value is sent as the skin in use.
			if (skinUse == -1) {
				intent.putExtra("setError", true);
			} else {
				intent.putExtra("skinUse", (int) skinUse);
			}
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 502: {
			int result = reader.readVarInt();
			String content = reader.readString();
			// -2 shows an ended message and -1 an already-claimed message, both with amount 0. Any
			// other result is passed through as the amount.
			switch (result) {
			case -2:
				DailogGoldGetActivity.start(app.getTopActivity(), "奖励活动",
						content, 0, "活动已结束！");
				break;
			case -1:
				DailogGoldGetActivity.start(app.getTopActivity(), "奖励活动",
						content, 0, "奖励已领取！");
				break;
			default:
				DailogGoldGetActivity.start(app.getTopActivity(), "奖励活动",
						content, result, "恭喜您！");
				break;
			}
			break;
		}

		default:
			break;
		}

	}

	public static void handleFriendSync(ByteReader reader) {
		// Reads the friend tag and the checked list of friend ids, applies the list, and then
		// persists both under per-user keys.
		int friendTag = reader.readShort();
		int len = checkCount(reader, reader.readVarInt());
		List<Integer> list = new ArrayList<Integer>(len);
		for (int i = 0; i < len; i++) {
			list.add(reader.readVarInt());
		}
		friendManager.setFriends(list);

		// These keys use appendUserId, so each account keeps its own cached friend list.
		app.putInt(ChessAppUtils.appendUserId("friendTag"), friendTag);
		app.putIntList(ChessAppUtils.appendUserId("friendList"), list);
	}

	public static void handleGameEntity(ByteReader reader) {

		GameEntity game = new GameEntity();
		// Reads the fixed-width game header field by field. Several single bytes are skipped, and
		// the byte and short values are masked to unsigned.
		game.setId(reader.readLong());// 局id
		game.setType(reader.readShort() & 0xFFFF);
		reader.readByte();
		reader.readByte();
		game.setDate(reader.readLong() * 1000); // 时间
		int side = reader.readByte() & 0xFF; // 执方
		game.setBaseMinutes(reader.readByte() & 0xFF);
		game.setIncrementSeconds(reader.readByte() & 0xFF);
		reader.readByte();
		game.setWhiteId(reader.readInt());
		game.setWhitePlayer(reader.readString()); // 白方
		game.setWhiteRating(reader.readInt()); // 白方等级分
		// The clocks are unsigned shorts, so values from 0 to 65535 are possible.
		int whiteTime = reader.readShort() & 0xFFFF; // 白方时钟
		game.setBlackId(reader.readInt());
		game.setBlackPlayer(reader.readString());// 黑方
		game.setBlackRating(reader.readInt());
		int blackTime = reader.readShort() & 0xFFFF; // 黑方时钟
		// The move count is one unsigned byte, doubled into a byte length of two bytes per move.
		byte[] buffer = reader.readBytes((reader.readByte() & 0xFF) * 2);
		int whiteSkin = reader.readByte() & 0xff;
		int blackSkin = reader.readByte() & 0xff;
		// The controller is started before openAction is broadcast, so receivers of that action
		// find the game already set up.
		engine.startGame(side, game, whiteTime, blackTime, buffer,
				whiteSkin, blackSkin);
		BroadcastHelper.sendAction(BroadcastHelper.openAction);
	}

	public static void handleRoomState(ByteReader reader) {

		// The control id is a signed byte. Codes without a case leave the rest of the message
		// unread.
		int controlId = reader.readByte();
		switch (controlId) {
		case 0: {
			// The move fields are one unsigned byte and two unsigned shorts, read left to right in
			// argument order.
			engine.applyRemoteMove(reader.readByte() & 0xff,
					reader.readShort() & 0xffff, reader.readShort() & 0xffff);
			break;
		}
		case 2: { // 悔棋步数
			engine.rewindTo(reader.readByte() & 0xff);
			break;
		}
		case 4: {
			// The connection flag byte is passed on without masking.
			engine.setConnectionBits(reader.readByte()); // 通讯标记
			break;
		}
		case 5: {
			// Passes an int, a byte and a string, in that order.
			engine.handleRequest(reader.readInt(), reader.readByte(),
					reader.readString());
			break;
		}
		case 10: { // 结束
			// Java evaluates the eight arguments left to right, so they are consumed in the wire
			// order shown. Only the first is masked to unsigned.
			engine.finishGame(reader.readByte() & 0xff,
					reader.readInt(),
					reader.readInt(),
					reader.readShort(),
					reader.readShort(),
					reader.readInt(),
					reader.readInt(),
					reader.readVarInt());
			break;
		}
		case 12: {
			// Skips one byte and sets the level from an unsigned short.
			reader.readByte();
			engine.setLevel(reader.readShort() & 0xffff);
			break;
		}

		default:
			break;
		}

	}

	public static void handleRoomBuffer(ByteReader reader) {
		// The two clocks are unsigned shorts, and everything after them is the raw board buffer
		// passed to syncBoard.
		int whiteTime = reader.readShort() & 0xffff;
		int blackTime = reader.readShort() & 0xffff;
		byte[] buffer = reader.readRemaining();
		engine.syncBoard(whiteTime, blackTime, buffer);
	}

	public static void handleSparseScores(ByteReader reader) {
		// Each record is a 4-byte id followed by two 2-byte shorts, which is 8 bytes. So a length
		// of 40 gives 5 records, and any leftover bytes short of a full record are not read.
		int size = reader.getLength() / 8;
		SparseIntArray firstScores = new SparseIntArray(size);
		SparseIntArray secondScores = new SparseIntArray(size);
		for (int i = 0; i < size; i++) {
			int id = reader.readInt();
			// SparseIntArray.put replaces an existing key, so if an id appears twice, the later
			// record's values win.
			firstScores.put(id, reader.readShort());
			secondScores.put(id, reader.readShort());
		}
		friendManager.updateFriendStates(firstScores, secondScores);
	}

	public static void handleFriendApply(ByteReader reader) {
		// The sender id is read and the next int is skipped. The action byte then selects the
		// layout.
		int from = reader.readInt();
		reader.readInt();

		int action = reader.readByte();
		switch (action) {
		case 0x00: {
			// Action 0 is stored as an incoming chat message, owned by the current user, with the
			// local receive time.
			ChatMessage message = new ChatMessage();
			message.setOwnerId(friendManager.getSelfInfo().getUserId());
			message.setPeerId(from);
			message.setContent(reader.readString());
			message.setOutgoing(false);
			message.setTime(System.currentTimeMillis());
			friendManager.applyRequest(message);
			break;
		}

		case 0x01: {
			// While a game is being analyzed, the sender is answered with setting byte 0x05 and
			// the three invitation bytes are left unread. Otherwise they are read as unsigned
			// values and shown in the receive dialog.
			if (GameListManager.getInstance().isAnalyzing()) {
				CommandSender.sendSettingByte(from, (byte) 0x05);
			} else {
				DailogGameReceiveActivity.start(app, from,
						reader.readByte() & 0xff, reader.readByte() & 0xff,
						reader.readByte() & 0xff);
			}
			break;
		}

		// Actions 3 and 6 are handled the same way: the sender is looked up and recorded as a
		// response.
		case 3: {
			Friend friend = friendManager.getFriend(from);
			friendManager.addResponse(friend);
			break;
		}
		case 4: {
			// Actions 4 and 5 differ only in the "ok" flag they broadcast.
			Intent intent = new Intent(BroadcastHelper.soloAction);
			intent.putExtra("ok", true);
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 0x05: {
			Intent intent = new Intent(BroadcastHelper.soloAction);
			intent.putExtra("ok", false);
			BroadcastHelper.sendIntent(intent);
			break;
		}

		case 0x06: {
			Friend friend = friendManager.getFriend(from);
			friendManager.addResponse(friend);
			break;
		}

		}
	}

	public static void handleChargeResult(ByteReader reader) {
		// Forwards a single string under "charge".
		Intent intent = new Intent(BroadcastHelper.shopAction);
		intent.putExtra("charge", reader.readString());
		BroadcastHelper.sendIntent(intent);
	}

	public static void handleSetting(ByteReader reader) {

		// The version is an unsigned short compared with the installed version. Only a newer
		// version reads the three strings that follow; otherwise the shared SettingItem is simply
		// disabled and those strings stay unread.
		int version = reader.readShort() & 0xffff;
		SettingItem item = app.getUpdateInfo();
		if (version > item.currentVersion) {
			item.enabled = true;
			item.newVersion = version;
			item.subtitle = reader.readString();
			item.description = reader.readString();
			item.downloadUrl = reader.readString();
		} else {
			item.enabled = false;
		}
	}

	public static void handleNotice(ByteReader reader) {
		// The notice is saved and flagged only when its id differs from the one stored under
		// "noticeTime". Repeating the same id does nothing, and the id is stored after saving.
		int id = reader.readInt();
		String content = reader.readString();
		if (app.getIntPref("noticeTime", 0) != id) {
			ChessDatabase.getInstance().saveNotice(id, content);
			FriendManager.getInstance().setNoticeSign(true);
			app.putInt("noticeTime", id);
		}
	}

	public static void handleClubJoin(ByteReader reader) {
		// Joining switches to the new club, marks the user's own info updated, and requests the
		// member list with tag 0, like a successful creation.
		int clubId = reader.readInt();
		clubManager.switchClub(clubId);
		friendManager.getSelfInfo().notifyUpdate(true);
		CommandSender.sendShortData(14, clubId, 0);
	}

	public static void handleClubLeave(ByteReader reader) {
		// The club id is used only for the icon download, which happens when the user's own
		// ranking is 3. The current club is then reset to 0 and the member lists are emptied
		// before the leave broadcast.
		int clubId = reader.readInt();
		if (friendManager.getSelfInfo().getRanking() == 3) {
			CloudManager.getInstance().downloadClubIcon(clubId);
		}
		clubManager.switchClub(0);
		friendManager.getSelfInfo().notifyUpdate(true);
		friendManager.setMembers(new ArrayList<Integer>(),
				new ArrayList<Integer>());
		BroadcastHelper.sendIntent(new Intent(BroadcastHelper.clubLeaveAction));
	}

	public static void handleOrderId(ByteReader reader) { // 页面orderId
		// Skips one int and forwards the next int as the order id.
		reader.readInt();
		int orderId = reader.readInt();
		Intent intent = new Intent(BroadcastHelper.getOrderIdAction);
		intent.putExtra("orderId", orderId);
		BroadcastHelper.sendIntent(intent);
	}

	public static void handlePayResult(ByteReader reader) { // 支付结果
		// Skips one int. A result of 0 or above is broadcast as success; the refund handler below
		// follows the same rule.
		reader.readInt();
		int result = reader.readInt();
		Intent intent = new Intent(BroadcastHelper.createBlogAction);
		intent.putExtra("result", result >= 0);
		BroadcastHelper.sendIntent(intent);
	}

	public static void handleRefundResult(ByteReader reader) {
		reader.readInt();
		int result = reader.readInt();
		Intent intent = new Intent(BroadcastHelper.createReplyAction);
		intent.putExtra("result", result >= 0);
		BroadcastHelper.sendIntent(intent);
	}

	public static void handleClubPage(ByteReader reader) {
		// The page is an unsigned short. The three parallel arrays share one checked count, and
		// each entry is three varints read in order.
		int clubId = reader.readInt();
		int page = reader.readShort() & 0xffff;
		int count = checkCount(reader, reader.readVarInt());
		int[] postIds = new int[count];
		int[] replyCounts = new int[count];
		int[] lastTimes = new int[count];
		for (int i = 0; i < count; i++) {
			postIds[i] = reader.readVarInt();
			replyCounts[i] = reader.readVarInt();
			lastTimes[i] = reader.readVarInt();
		}
		Intent intent = new Intent(BroadcastHelper.getBlogListAction);
		intent.putExtra("cid", clubId);
		intent.putExtra("page", page);
		intent.putExtra("ids", postIds);
		intent.putExtra("nums", replyCounts);
		intent.putExtra("marks", lastTimes);
		BroadcastHelper.sendIntent(intent);
	}

	public static void handleClubPost(ByteReader reader) {
		BbsPost post = new BbsPost();
		// The creation time arrives in seconds and is converted to milliseconds with a long
		// multiplier, so it cannot overflow int.
		post.setSequence(reader.readInt());
		post.setAuthorId(reader.readInt());
		post.setCreateTime(reader.readInt() * 1000L);
		post.setTitle(reader.readString());
		bbsManager.savePost(post);
	}

	public static void handleClubReply(ByteReader reader) {
		BbsThread thread = new BbsThread();
		// The thread id is a fixed long, and its time is converted from seconds to milliseconds in
		// long arithmetic.
		thread.setThreadId(reader.readLong());
		thread.setAuthorId(reader.readInt());
		thread.setQuotedId(reader.readInt());
		thread.setLastTime(reader.readInt() * 1000L); // 时间
		thread.setTitle(reader.readString());
		bbsManager.saveThread(thread);
	}

	public static void handleClubNotice(ByteReader reader) {
		// The post id and new text are passed to updatePostTitle unchanged.
		int postId = reader.readInt();
		String content = reader.readString();
		bbsManager.updatePostTitle(postId, content);
	}

	public static void handleMoveList(ByteReader reader) {
		// The step and the count are unsigned shorts. The phase ids that follow are varints, one
		// per counted entry.
		long gid = reader.readLong();
		int step = reader.readShort() & 0xffff;
		int count = reader.readShort() & 0xffff;
		int[] phases = new int[count];
		for (int i = 0; i < count; i++) {
			phases[i] = reader.readVarInt();
		}

		Intent intent = new Intent(BroadcastHelper.getReplyListAction);
		intent.putExtra("id", gid);
		intent.putExtra("step", step);
		intent.putExtra("ids", phases);
		BroadcastHelper.sendIntent(intent);
	}

	public static void handleBookResult(ByteReader reader) {
		// A status byte of 0 or above means success.
		int id = reader.readInt();
		Intent intent = new Intent(BroadcastHelper.deleteBlogAction);
		intent.putExtra("bid", id);
		intent.putExtra("result", reader.readByte() >= 0);
		BroadcastHelper.sendIntent(intent);
	}

	public static void handleBookTop(ByteReader reader) {
		int id = reader.readInt();
		// The result is 0 or above for success and positive for pinned. So 0 gives success without
		// pinning, 1 gives success and pinned, and -1 gives neither.
		int result = reader.readInt();
		Intent intent = new Intent(BroadcastHelper.upBlogAction);
		intent.putExtra("bid", id);
		intent.putExtra("result", result >= 0);
		intent.putExtra("top", result > 0);
		BroadcastHelper.sendIntent(intent);
	}

	public static void handleBookBuy(ByteReader reader) {
		// The id here is a fixed long, and success is a status byte of 0 or above.
		long id = reader.readLong();
		Intent intent = new Intent(BroadcastHelper.deleteReplyAction);
		intent.putExtra("bid", id);
		intent.putExtra("result", reader.readByte() >= 0);
		BroadcastHelper.sendIntent(intent);
	}

	public static void handleSkinUse(ByteReader reader) {
		// Skips one int and passes the user id and the signed byte to setFriendLevel.
		reader.readInt();
		int id = reader.readInt();
		byte priority = reader.readByte();
		friendManager.setFriendLevel(id, priority);
	}

	// 每个元素至少占一个字节，数量不能超过消息长度
	private static int checkCount(ByteReader reader, int count) {
		// A count of 0 or a count equal to the reported length passes. Negative values are
		// rejected too, so callers can size arrays with the returned value directly.
		if (count < 0 || count > reader.getLength()) {
			throw new IllegalArgumentException("Invalid count: " + count);
		}
		return count;
	}

}
