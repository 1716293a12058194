/*
 * Keeps one ClubInfo per positive club id in memory, loading it from the database on first use,
 * and tracks which club is current. updateClub, updateClubDetail and updateMemberInfo copy fields
 * onto the cached object, save it and post the club id to a handler that calls that id's listeners
 * on the handler's thread. Ids of zero or below all map to the single MyClub placeholder, which is
 * never queued for syncing.
 */
package com.zebra.ichess.social.club;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.SparseArray;

import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.TaskQueue;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.LinkedList;
import java.util.List;

public class ClubManager {
    private static ClubManager instance = null;
    /**
     * Lazily created on the first call, with no locking.
     */
    public static ClubManager getInstance() {
        if (instance == null) {
            instance = new ClubManager();
        }
        return instance;
    }

    private ChessDatabase store;
    private TaskQueue syncer;
    /**
     * -1 means no club is chosen; hasCurrentClub treats any value of zero or below as none.
     */
    private int currentClubId = -1;

    private SparseArray clubs = new SparseArray();

    public ClubManager() {
        store = ChessDatabase.getInstance();
        syncer = TaskQueue.getInstance();
    }

    private ClubInfo getOrCreateClub(int clubId) {
        ClubInfo group;
        // For example ids 0 and -1 both return MyClub, and neither is stored in clubs.
        if (clubId <= 0) {
            group = MyClub.getMyClub();
        } else {
            int idx = clubs.indexOfKey(clubId);
            if (idx < 0) {
                group = new ClubInfo();
                group.setId(clubId);
                store.loadClub(group);
                clubs.put(clubId, group);
            } else {
                group = (ClubInfo) clubs.valueAt(idx);
            }
        }
        return group;
    }

    public ClubInfo getClub(int clubId) {
        ClubInfo group = getOrCreateClub(clubId);
        // Queued only when the club is not a placeholder and its status is still STATUS_DEFAULT.
        if (!group.isPlaceholder() && group.isReady()) {
            syncer.enqueue(group);
        }
        return group;
    }

    public ClubInfo getClubAndSync(int clubId, boolean force) {
        ClubInfo group = getOrCreateClub(clubId);
        if (!group.isPlaceholder()) {
            syncer.enqueue(group);
            if (force) {
                // Passing false keeps these one-shot: each request goes out only if it was not
                // already sent for this object.
                group.requestInfo(false);
                group.requestMembers(false);
            }
        }
        return group;
    }
    
    public void updateClub(ClubInfo info) {
        ClubInfo group = getOrCreateClub(info.getId());
        // The old icon's cached image is dropped before the url is replaced.
        ChessAppUtils.removeCachedImage(group.getIconUrl());
        group.setStatus(info.getStatus());
        group.setName(info.getName());
        group.setFlags(info.getFlags());
        group.setLevel(info.getLevel());
        group.setIconUrl(info.getIconUrl());
        store.saveClub(group);
        notifier.sendEmptyMessage(group.getId());
        syncer.defer(group);
    }

    /**
     * Maps a club id to its list of listeners; package-visible so ClubNotifyHandler can read it.
     */
    SparseArray listeners = new SparseArray();
    
    public void addListener(int clubId, DataChangeListener l) {
        List list;
        if (listeners.indexOfKey(clubId) < 0) {
            list = new LinkedList();
            listeners.put(clubId, list);
        } else {
            list = (List) listeners.get(clubId);
        }
        // Duplicate registrations are ignored; a new one is notified at once so it can draw the
        // current data.
        if (!list.contains(l)) {
            list.add(l);
            l.onDataChanged();
        }
    }

    public void removeListener(DataChangeListener l) {
        for (int i = listeners.size() - 1; i >= 0; --i) {
            List list = (List) listeners.valueAt(i);
            list.remove(l);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler notifier = new ClubNotifyHandler(this);

    public boolean hasCurrentClub() {
        return currentClubId > 0;
    }

    public ClubInfo getCurrentClub() {
        return getClubAndSync(currentClubId, true);
    }

    public ClubInfo switchClub(int clubId) {
        currentClubId = clubId;
        // The choice is saved through MyApplication under the key CID, and listeners of the new id
        // are notified.
        MyApplication.getInstance().putInt("CID", currentClubId);
        notifier.sendEmptyMessage(clubId);
        return getClubAndSync(clubId, true);
    }

    public void updateClubDetail(ClubInfo info) {
        ClubInfo group = getOrCreateClub(info.getId());
        group.setDetailTag(info.getDetailTag());
        group.setCreatorId(info.getCreatorId());
        group.setCityCode(info.getCityCode());
        group.setDescription(info.getDescription());
        store.saveClub(group);
        notifier.sendEmptyMessage(group.getId());
    }

    public void reportCurrentClub() {
        // Goes through getCurrentClub, so this may also queue a sync and the first-time info and
        // member requests.
        ClubInfo group = getCurrentClub();
        notifier.sendEmptyMessage(group.getId());
        CommandSender.sendClubInfo(group);
    }

    public void updateMemberInfo(ClubInfo info) {
        ClubInfo group = getOrCreateClub(info.getId());
        group.setEventCount(info.getEventCount());
        group.setMemberCount(info.getMemberCount());
        store.saveClub(group);
        notifier.sendEmptyMessage(group.getId());
    }

    public void setStatusAndLimit(int limit) {
        ClubInfo group = getCurrentClub();
        // The same value is written to both status and detailTag.
        group.setStatus(limit);
        group.setDetailTag(limit);
        // Unlike the update methods, no listeners are notified here.
        store.saveClub(group);
    }

    public void clearCache() {
        // Listener lists are emptied but their id keys kept, so later addListener calls reuse
        // them; cached clubs are reloaded from the database on next access.
        clubs.clear();
        for (int i = listeners.size() - 1; i >= 0; --i) {
            List list = (List) listeners.valueAt(i);
            list.clear();
        }
    }

}
