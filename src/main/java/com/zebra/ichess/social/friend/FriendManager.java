/*
 * Keeps the in-memory model of the user's friends and current club members, each in a list kept
 * sorted, plus caches of Friend and MemberInfo objects loaded from ChessDatabase on first lookup.
 * Incoming updates such as updateFriendStates, mergeFriend and applyRequest edit the cached
 * object. When a sort key changed, the object is removed and re-inserted into whichever list holds
 * it. The change is then saved to the database or preferences, and an empty message is posted on
 * handler with the affected user id, or 0 after a bulk change. selfUid starts at -1, so setSelfUid
 * has to run before the self-related methods mean anything.
 */
package com.zebra.ichess.social.friend;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.club.ClubManager;
import com.zebra.ichess.social.club.member.MemberInfo;
import com.zebra.ichess.util.ChessAppUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FriendManager {

	/**
	 * Created lazily by getInstance on first call and then reused.
	 */
	private static FriendManager instance;
	private static final MyApplication app = MyApplication.getInstance();
	/**
	 * Compares nicknames and names with Chinese-locale rules when sorting both lists.
	 */
	public static final Collator collator = Collator.getInstance(Locale.CHINA);
	
	private int selfUid = -1;
	private boolean addSign, noticeSign;
	/**
	 * friends is ordered by determineOrder and members by compareMember. blacklist holds Integer
	 * user ids and, in this class, is only kept in memory.
	 */
	private List members, blacklist, friends;
	/**
	 * Integer ids of pending friend requests, saved to preferences under a per-user key each time
	 * it changes.
	 */
	private List responds;
	private ChessDatabase friendDao;
	private TaskQueue friendCache;
	/**
	 * MemberInfo cache keyed by the combined club/user long built in getClubMember.
	 */
	private LongSparseArray memberCache;
	/**
	 * timeStamps maps an id to a System.currentTimeMillis value; friendMap caches one Friend
	 * object per user id.
	 */
	private SparseArray timeStamps, friendMap;
	/**
	 * Per-id lists of DataChangeListener, package-visible so the update handler can reach them.
	 */
	SparseArray listeners;
	
	/**
	 * Receives empty messages whose what value is a user id, or 0 after whole-list changes. It is
	 * built with a reference to this manager.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new FriendUpdateHandler(this);
	
	/**
	 * Friend list order: a null first argument sorts first (even against null), then friends with a
	 * new message before those without, then online before offline, then nickname by collator.
	 */
	private static int determineOrder(Friend first, Friend second) {
        int result = -1;
        if (first == null) {
            return result;
        } else if (second == null) {
            return 1;
        }
        boolean aNew = first.hasNewMessage();
        boolean bNew = second.hasNewMessage();
        if (aNew != bNew) {
            result = aNew ? -1 : 1;
        } else {
            // 1 means offline. When the flags differ, the side that is online (flag 0) goes first.
            int aOffline = first.getPresence() == 0 ? 1 : 0;
            result = (aOffline == (second.getPresence() == 0 ? 1 : 0))
                    ? collator.compare(first.getNickname(), second.getNickname())
                    : (aOffline == 0 ? -1 : 1);
        }
        return result;
    }

    /**
     * Cache miss creates the MemberInfo, fills it from the database and stores it, so later calls
     * with the same key return the same object.
     */
    private MemberInfo getOrCreateMember(long combinedKey) {
        int index = memberCache.indexOfKey(combinedKey);
        MemberInfo member;
        if (index < 0) {
            member = new MemberInfo();
            member.setUserId(combinedKey);
            friendDao.loadMember(member);
            memberCache.put(combinedKey, member);
        } else {
            member = (MemberInfo) memberCache.valueAt(index);
        }
        return member;
    }

    // higher ranking first, then a new message, then online, then by name
    private static int compareMember(Friend a, Friend b) {
        int result = -1;
        if (a.getRanking() != b.getRanking()) {
            result = a.getRanking() > b.getRanking() ? -1 : 1;
        } else {
            boolean aNew = a.hasNewMessage();
            boolean bNew = b.hasNewMessage();
            if (aNew != bNew) {
                result = aNew ? -1 : 1;
            } else {
                int aOffline = a.getPresence() == 0 ? 1 : 0;
                result = (aOffline == (b.getPresence() == 0 ? 1 : 0))
                        ? collator.compare(a.getName(), b.getName())
                        : (aOffline == 0 ? -1 : 1);
            }
        }
        return result;
    }

    /**
     * Insertion into an already sorted list. The friend goes before the first entry it does not
     * sort after; a tie (result 0) also goes before. With no such entry it is appended. This is
     * why each caller removes a friend before re-adding it after a key change.
     */
    private void addFriend(Friend friend) {
        for (int i = 0; i < friends.size(); ++i) {
            if (determineOrder(friend, (Friend) friends.get(i)) <= 0) {
                friends.add(i, friend);
                return;
            }
        }
        friends.add(friend);
    }

    private void addMember(Friend friend) {
        for (int i = 0; i < members.size(); ++i) {
            if (compareMember(friend, (Friend) members.get(i)) <= 0) {
                members.add(i, friend);
                return;
            }
        }
        members.add(friend);
    }

    /**
     * Not synchronized; the first caller constructs the instance and runs the initializer below.
     */
    public static FriendManager getInstance() {
        if (instance == null) {
            instance = new FriendManager();
        }
        return instance;
    }
    
	{
		// Runs once per construction. The two sign flags are restored from preferences with a
		// default of false.
		blacklist = new LinkedList();
		members = new ArrayList();
		friends = new ArrayList();
		responds = new ArrayList();
		friendDao = ChessDatabase.getInstance();
		friendCache = TaskQueue.getInstance();
		timeStamps = new SparseArray();
		friendMap = new SparseArray();
		memberCache = new LongSparseArray();
		addSign = app.getBooleanPref("addSign", false);
		noticeSign = app.getBooleanPref("noticeSign", false);
		listeners = new SparseArray();
	}
	
	/**
	 * Builds the own profile from local data. Phone login ("PH") gets an empty portrait and sex 1.
	 * Otherwise the portrait and gender come from the ShareSDK platform store, and a gender of "f"
	 * in any case gives 0. refreshSelf at the end announces the result and sends it to the server.
	 */
	private void initSelfInfo() {
		Friend player = getOrCreateFriend(selfUid);
		String platName = app.getStringPref("PLAT", null);
		if ("PH".equals(platName)) {
			player.setPortrait("");
			player.setSex(1);
		} else {
			PlatformDb db = ShareSDK.getPlatform(platName).getDb();
			player.setPortrait(db.getUserIcon());
			if (platName.equals(QQ.NAME)) {
				String avatarURL = player.getPortrait();
				// For QQ the last two characters of the icon URL are replaced by "100", e.g.
				// ".../40" becomes ".../100".
				String newURL = avatarURL.substring(0,
						avatarURL.length() - 2);
				player.setPortrait(newURL + "100");
			}
			player.setSex(db.getUserGender().equalsIgnoreCase("f") ? 0
					: 1);
		}
		player.setNickname(selfUid + "");
		player.setCityCode(app.getIntPref("CITY", 0));
		player.setSignature(app.getString(2131362024));
		player.setClubId(0);
		player.setClubName("未加入");
		player.setGrade(1);
		player.setRemark(app.getStringPref("KEY", null));
		refreshSelf();
	}
	
	/**
	 * Same lookup-or-load pattern as getOrCreateMember, keyed by the int user id.
	 */
	private Friend getOrCreateFriend(int userId) {
		int index = friendMap.indexOfKey(userId);
		Friend value;
		if (index < 0) {
			value = new Friend();
			value.setUserId(userId);
			friendDao.loadFriend(value);
			friendMap.put(userId, value);
		} else {
			value = (Friend) friendMap.valueAt(index);
		}
		return value;
	}
	
	/**
	 * Bumps the friendTag counter and stores the ids in reverse list order, e.g. friends [A, B, C]
	 * are saved as [C, B, A].
	 */
	private void saveFriends() {
		int tag = app.getIntPref(ChessAppUtils.appendUserId("friendTag"), 0);
		app.putInt(ChessAppUtils.appendUserId("friendTag"), tag + 1);
		List dataSet = new ArrayList(friends.size());
		for (int k = friends.size() - 1; k >= 0; --k) {
			dataSet.add(((Friend)friends.get(k)).getUserId());
		}
		app.putIntList(ChessAppUtils.appendUserId("friendList"), dataSet);
	}
	
	/**
	 * Like saveFriends, but for the club. User ids and their rankings are written as two lists
	 * with matching indexes, both reversed.
	 */
	private void saveMembers() {
		int tag = app.getIntPref(ChessAppUtils.appendClubId("memberTag"), 0);
		app.putInt(ChessAppUtils.appendClubId("memberTag"), tag + 1);
		List users = new ArrayList(members.size());
		List roles = new ArrayList(members.size());
		for (int k = members.size() - 1; k >= 0; --k) {
			Friend member = (Friend) members.get(k);
			users.add(member.getUserId());
			roles.add(member.getRanking());
		}
		app.putIntList(ChessAppUtils.appendClubId("memberList"), users);
		app.putIntList(ChessAppUtils.appendClubId("roleList"), roles);
	}
	
	public Friend getSelfInfo() {
		return getFriend(selfUid);
	}

	/**
	 * Hands the friend to friendCache only when isReady is true; the two-argument overload always
	 * enqueues.
	 */
	public Friend getFriend(int id) {
		Friend friend = getOrCreateFriend(id);
		if (friend.isReady()) {
			friendCache.enqueue(friend);
		}
		return friend;
	}

	public Friend getFriend(int id, boolean notify) {
		Friend friend = getOrCreateFriend(id);
		friendCache.enqueue(friend);
		if (notify) {
			friend.notifyUpdate(false);
			friend.sendBlockNotice(false);
		}
		return friend;
	}
	
	public void setFriendLevel(int fId, int level) {
		Friend friend = getFriend(fId);
		// remove reports whether the friend was listed, so only an existing member is re-inserted
		// under the new ranking. Members are saved either way.
		boolean listed = members.remove(friend);
		friend.setRanking(level);
		if (listed) {
			addMember(friend);
		}
		saveMembers();
		handler.sendEmptyMessage(fId);
	}

	public void addListener(int id, DataChangeListener listener) {
		List entity;
		int index = listeners.indexOfKey(id);
		if (index < 0) {
			entity = new LinkedList();
			listeners.put(id, entity);
		} else {
			entity = (List) listeners.get(id);
		}
		// A listener already registered for this id is ignored. A new one is called once right
		// away so it can show the current data.
		if (entity.contains(listener))
			return;
		entity.add(listener);
		listener.onDataChanged();
	}
	
	public void setMemberLevel(long id, int level) {
		MemberInfo entity = getOrCreateMember(id);
		entity.setRole(level);
		friendDao.saveMember(entity);
	}
	
	/**
	 * points and states are read at the same index m, so both arrays must list the same users in
	 * the same order.
	 */
	public void updateFriendStates(SparseIntArray points,
			SparseIntArray states) {
		for (int m = 0; m < states.size(); ++m) {
			Friend friend = getFriend(states.keyAt(m), false);
			// Remembers whether the friend was offline before the update, as 1 or 0.
			int resort = friend.getPresence() == 0 ? 1 : 0;
			friend.setPoints(points.valueAt(m));
			// The presence is the low 3 bits (0-7), e.g. a state of 13 gives 5.
			friend.setPresence(7 & states.valueAt(m));
			// A re-sort is skipped only when the presence was non-zero both before and after.
			resort |= (friend.getPresence() == 0 ? 1 : 0);
			if (resort != 0 && friends.contains(friend)) {
				friends.remove(friend);
				addFriend(friend);
			}
			if (members.contains(friend)) {
				// Presence changes for a club member also ask for that member's club record with
				// reload forced.
				getClubMember(friend.getUserId(), true);
				if (resort != 0) {
					members.remove(friend);
					addMember(friend);
				}
			}
			handler.sendEmptyMessage(friend.getUserId());
		}
	}

	public void updateMember(MemberInfo member) {
		MemberInfo entity = getOrCreateMember(member.getUserId());
		entity.setRole(member.getRole());
		entity.setRemark(member.getRemark());
		friendDao.saveMember(entity);
		// The int cast keeps the low 32 bits, which getClubMember fills with the user id, so
		// listeners for that user are notified.
		handler.sendEmptyMessage((int) (member.getUserId() & ~0L));
		friendCache.defer(entity);
	}

	public void removeListener(DataChangeListener listener) {
		for (int k = listeners.size() - 1; k >= 0; --k) {
			((List) listeners.valueAt(k)).remove(listener);
		}
	}
	
	/**
	 * The new-message flag is a sort key, so the sender is re-inserted into each list that holds it
	 * before saving.
	 */
	public void applyRequest(ChatMessage request) {
		Friend sender = getFriend(request.getPeerId());
		sender.addRecord(request);
		// A sender whose chat is open, or who is already flagged, is only recorded and announced.
		// Nothing is re-sorted or saved.
		if (!sender.isChatOpen() && !sender.hasNewMessage()) {
			sender.setNewMessage(true);
			if (friends.contains(sender)) {
				friends.remove(sender);
				addFriend(sender);
			}
			if (members.contains(sender)) {
				members.remove(sender);
				addMember(sender);
			}
			friendDao.saveFriend(sender);
		}
		handler.sendEmptyMessage(request.getPeerId());
	}

	public void addResponse(Friend f) {
		// Skips users who are already friends or already pending. Otherwise it turns on addSign
		// and queues the id.
		if (friends.contains(f)
				|| responds.contains(f.getUserId()))
			return;
		setAddSign(true);
		responds.add(f.getUserId());
		friendDao.saveFriend(f);
		handler.sendEmptyMessage(f.getUserId());
		app.putIntList(
				ChessAppUtils.appendUserId("responds"),
				responds);
	}

	public void setFriends(List ids) {
		// The list is rebuilt from the ids through addFriend, so the stored order does not matter,
		// and a repeated id is added only once.
		friends.clear();
		Friend entity;
		for (Integer id: (List<Integer>) ids) {
			entity = getFriend(id);
			if (friends.contains(entity)) {
				continue;
			}

			addFriend(entity);
			// id is an Integer, so this calls remove(Object) and drops the matching value, not the
			// element at that index.
			if (responds.remove(id)) {
				app.putIntList(ChessAppUtils.appendUserId("responds"), responds);
			}
		}
		handler.sendEmptyMessage(0);
	}

	public void setMembers(List ids, List roles) {
		members.clear();
		// ids and roles are parallel lists. A repeated id keeps its first role, because the later
		// entry is skipped before its role is read.
		for (int i = 0; i < ids.size(); i++) {
			Integer id = (Integer) ids.get(i);
			Friend friend = getFriend(id);
			if (members.contains(friend)) {
				continue;
			}
			int role = (Integer) roles.get(i);
			friend.setRanking(role);
			addMember(friend);
			getClubMember(friend.getUserId(), false);
		}
		handler.sendEmptyMessage(0);
	}

	public void setAddSign(boolean b) {
		addSign = b;
		app.putBoolean("addSign", b);
	}
	
	public MemberInfo getClubMember(int userId, boolean autoReload) {
		// club id in the high 32 bits, user id in the low bits
		MemberInfo entity = getOrCreateMember((long) ClubManager.getInstance()
				.getCurrentClub().getId() << 32 | userId);
		// The entry is enqueued when it is ready or when autoReload is true; setMembers and
		// addMember pass false.
		if (entity.isReady() || autoReload) {
			friendCache.enqueue(entity);
		}
		return entity;
	}
	
	/**
	 * Notifies local listeners of the self entry and sends the profile to the server.
	 */
	public void refreshSelf() {
		Friend mine = getSelfInfo();
		handler.sendEmptyMessage(selfUid);
		CommandSender.sendFriendInfo(mine);
	}
	
	public void setSelfUid(int id) {
		// selfUid is set first because initSelfInfo and getFriend read it. When the app is not
		// ready, the self entry is loaded and notified instead of rebuilt.
		selfUid = id;
		app.putInt("UID", id);
		if (app.isReady()) {
			initSelfInfo();
		} else {
			getFriend(id, true);
		}
		// Pending requests are reloaded from preferences each time the user id changes.
		responds = app
				.getIntList(ChessAppUtils.appendUserId("responds"));
		handler.sendEmptyMessage(id);
	}
	
	public void saveMember(MemberInfo member) {
		CommandSender.sendMemberInfo(member);
		handler.sendEmptyMessage((int) (member.getUserId() & ~0L));
	}
	
	public void mergeFriend(Friend data) {
		Friend entity = getOrCreateFriend(data.getUserId());
		// The image cached for the old portrait is dropped before the portrait is replaced.
		ChessAppUtils.removeCachedImage(entity.getPortrait());
		entity.setGrade(data.getGrade());
		entity.setNickname(data.getNickname());
		entity.setRemark(data.getRemark());
		entity.setPortrait(data.getPortrait());
		entity.setLevel(data.getLevel());
		friendDao.saveFriend(entity);
		handler.sendEmptyMessage(entity.getUserId());
		friendCache.defer(entity);
		// An empty nickname for the own id means no profile was returned, so local defaults are
		// rebuilt.
		if (TextUtils.isEmpty(data.getNickname()) && data.getUserId() == selfUid) {
			initSelfInfo();
		}
	}
	
	public void setNoticeSign(boolean b) {
		noticeSign = b;
		app.putBoolean("noticeSign", b);
		handler.sendEmptyMessage(0);
	}

	public int friendCount() {
		return friends.size();
	}
	
	public void setSelfStatus(int status) {
		Friend self = getSelfInfo();
		// The same status value is written to both grade and extra.
		self.setGrade(status);
		self.setExtra(status);
		friendDao.saveFriend(self);
	}
	
	public void updateFriendBasic(Friend newData) {
		Friend entity = getOrCreateFriend(newData.getUserId());
		entity.setExtra(newData.getExtra());
		entity.setSex(newData.getSex());
		entity.setSignature(newData.getSignature());
		entity.setCityCode(newData.getCityCode());
		entity.setAge(newData.getAge());
		entity.setClubId(newData.getClubId());
		entity.setClubName(newData.getClubName());
		entity.setCertType(newData.getCertType());
		friendDao.saveFriend(entity);
		handler.sendEmptyMessage(newData.getUserId());
	}

	public List getFriends() {
		return friends;
	}

	public void updateFriendExtra(Friend newData) {
		Friend entity = getOrCreateFriend(newData.getUserId());
		entity.setRating(newData.getRating());
		entity.setStats(newData.getStats());
		entity.setMatchHistory(newData.getMatchHistory());
		friendDao.saveFriend(entity);
		handler.sendEmptyMessage(newData.getUserId());
	}
	
	public boolean isFriend(int id) {
		// The user's own id counts as a friend. The lookup also creates and caches a Friend for id
		// if none exists yet.
		return selfUid == id || friends.contains(getFriend(id));
	}

	public List getMembers() {
		return members;
	}
	
	public boolean isFriendOrBlocked(int userId) {
		return isFriend(userId) || blacklist.contains(userId);
	}

	public void updateFriendRemark(Friend newData) {
		Friend entity = getOrCreateFriend(newData.getUserId());
		entity.setStatus(newData.getStatus());
		friendDao.saveFriend(entity);
		handler.sendEmptyMessage(newData.getUserId());
	}

	/**
	 * addFirst reverses the stored order so the newest request comes first, e.g. responds [3, 8]
	 * gives [friend 8, friend 3].
	 */
	public List getRecentRequests() {
		LinkedList list = new LinkedList();
		for (Integer id : (List<Integer>) responds) {
			list.addFirst(getFriend(id));
		}
		return list;
	}
	
	public void acceptFriend(int id) {
		Friend f = getFriend(id);
		// Accepting a current friend does nothing. Otherwise the friend is inserted in order,
		// announced, saved, and cleared from the pending requests.
		if (!friends.contains(f)) {
			addFriend(f);
			handler.sendEmptyMessage(id);
			saveFriends();
			if (responds.remove(Integer.valueOf(id))) {
				app.putIntList(ChessAppUtils.appendUserId("responds"), responds);
			}
		}
	}
	
	public void saveFriendInfo(Friend f) {
		friendDao.saveFriend(f);
	}
	
	public void resetFriend(Friend f) {
		f.clearRecords();
		handler.sendEmptyMessage(f.getUserId());
	}

	/**
	 * True when any member has ranking 0, the value addMember(int) assigns.
	 */
	public boolean hasOwnerMember() {
		for (Object element : members) {
			Friend friend = (Friend) element;
			if (friend.getRanking() == 0)
				return true;
		}
		return false;
	}

	public void addMember(int id) {
		Friend f = getFriend(id);
		if (!members.contains(f)) {
			// A newly added member starts at ranking 0 before being placed in sorted order.
			f.setRanking(0);
			addMember(f);
			getClubMember(id, false);
			handler.sendEmptyMessage(id);
			saveMembers();
		}
	}

	/**
	 * The presence is cleared on every cached friend first. Only the changed ones are then
	 * re-inserted, since the presence is a sort key.
	 */
	public void clearTransient() {
		List held = new ArrayList();
		for (int i = 0; i < friendMap.size(); i++) {
			Friend f = (Friend) friendMap.valueAt(i);
			if (f.getPresence() != 0) {
				f.setPresence(0);
				held.add(f);
			}
			// The records are reset on every cached friend, not only on those whose presence
			// changed.
			f.resetRecords();
		}
		for (Iterator it = held.iterator(); it.hasNext();) {
			Friend f = (Friend) it.next();
			if (friends.contains(f)) {
				friends.remove(f);
				addFriend(f);
			}
			if (members.contains(f)) {
				members.remove(f);
				addMember(f);
			}
		}
		handler.sendEmptyMessage(0);
	}

	public void addBlacklist(int id) {
		// Keeps ids unique; the int is boxed for both checks.
		if (!blacklist.contains(id))
			blacklist.add(id);
	}

	/**
	 * Marks the chat as open and, if the friend had a new message, clears it and re-sorts. Only then is it
	 * saved and announced.
	 */
	public void markFriend(Friend f) {
		Friend worldFriend = getFriend(f.getUserId());
		worldFriend.setChatOpen(true);
		if (worldFriend.hasNewMessage()) {
			worldFriend.setNewMessage(false);
			if (friends.contains(worldFriend)) {
				friends.remove(worldFriend);
				addFriend(worldFriend);
			}
			if (members.contains(worldFriend)) {
				members.remove(worldFriend);
				addMember(worldFriend);
			}
			friendDao.saveFriend(worldFriend);
			handler.sendEmptyMessage(f.getUserId());
		}
	}

	public void removeMember(int id) {
		Friend entity = getFriend(id);
		if (members.contains(entity)) {
			members.remove(entity);
			handler.sendEmptyMessage(id);
			saveMembers();
		}
	}

	/**
	 * Only clears the flag. Nothing is saved, sorted or announced, so the next applyRequest can
	 * flag a new message again.
	 */
	public void unmarkFriend(Friend f) {
		Friend friend = getFriend(f.getUserId());
		friend.setChatOpen(false);
	}
	
	public boolean isNoticeSign() {
		return noticeSign;
	}

	public void removeFriend(int id) {
		Friend entity = getFriend(id);
		if (friends.contains(entity)) {
			friends.remove(entity);
			// Removing a friend also drops any pending request from that user.
			removeResponse(id);
			handler.sendEmptyMessage(id);
			saveFriends();
		}
	}
	
	public boolean isAddSignOn() {
		return addSign;
	}

	public void clearAll() {
		// clearTransient runs first, while the lists and cache still hold the friends it resets.
		// responds, timeStamps, selfUid and the listener ids stay; only each listener list is
		// emptied.
		clearTransient();
		blacklist.clear();
		friends.clear();
		members.clear();
		friendCache.clear();
		friendMap.clear();
		memberCache.clear();
		for (int k = listeners.size() - 1; k >= 0; --k) {
			((List) listeners.valueAt(k)).clear();
		}
	}
	
	public void removeResponse(int id) {
		if (responds.remove(Integer.valueOf(id))) {
			app.putIntList(ChessAppUtils.appendUserId("responds"), responds);
		}
	}
	
	public void markTime(int id) {
		timeStamps.put(id, System.currentTimeMillis());
	}
	
	/**
	 * An id never marked counts as expired. A marked id expires once more than 180000 ms (three
	 * minutes) have passed, e.g. at 180001 ms after markTime.
	 */
	public boolean isTimeExpired(int id) {
		if (timeStamps.indexOfKey(id) < 0) {
			return true;
		} else {
			return System.currentTimeMillis() - (Long) timeStamps.get(id) > 3 * 60 * 1000;
		}
	}
}
