package com.zebra.ichess.social.club;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.RetryableTask;
import com.zebra.ichess.util.ChessAppUtils;

/**
 * Cached club data. It is queued for a sync request while status is still STATUS_DEFAULT.
 */
public class ClubInfo extends RetryableTask {
    public static final int FLAG_ADMIN = 1;
    public static final int STATUS_DEFAULT = 0;

    private int clubId;
    private int flags;
    /**
     * Strings start empty rather than null, so getters give "" until a value is set.
     */
    private String name = "";
    private String clubNo = "";
    private int level;
    private int score;
    private int memberCount;
    private int joinLevel;
    private int quota;
    private String description = "";

    private String extraText = "";
    private int status;
    private int maxMembers;

    private boolean infoRequested;
    private boolean membersLoaded;
    
    public int getId() {
        return clubId;
    }
    
    public void setFlags(int flags) {
        this.flags = flags;
    }
    
    public void setName(String name) {
        // The name and description are stored after maskNumbers, so getters never return the raw
        // text.
        this.name = ChessAppUtils.maskNumbers(name);
    }
    
    /**
     * Sends the info request only the first time unless force is true. The request carries the
     * current maxMembers.
     */
    public void requestInfo(boolean force) {
        if (force || !infoRequested) {
            CommandSender.sendShortData(21, clubId, maxMembers);
        }
        // The flag is set even on a forced call, so later non-forced calls send nothing.
        infoRequested = true;
    }
    
    public int getFlags() {
        return flags;
    }
    
    public void setId(int val) {
        this.clubId = val;
    }
    
    public void setClubNo(String clubNo) {
        this.clubNo = clubNo;
    }
    
    /**
     * Same once-only rule as requestInfo, with its own flag.
     */
    public void requestMembers(boolean force) {
        if (force || !membersLoaded) {
            CommandSender.sendIntPair(22, clubId);
        }
        membersLoaded = true;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int val) {
        this.level = val;
    }

    public void setDescription(String desc) {
        this.description = ChessAppUtils.maskNumbers(desc);
    }

    public String getName() {
        return name;
    }

    public void setScore(int val) {
        this.score = val;
    }

    public String getClubNo() {
        return clubNo;
    }

    public void setMemberCount(int val) {
        this.memberCount = val;
    }

    public int getScore() {
        return score;
    }
    
    public void setJoinLevel(int val) {
        this.joinLevel = val;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setQuota(int val) {
        this.quota = val;
    }

    public int getJoinLevel() {
        return joinLevel;
    }

    public void setStatus(int val) {
        this.status = val;
    }

    public int getQuota() {
    	return quota;
    }

    public void setMaxMembers(int val) {
        this.maxMembers = val;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public boolean isPlaceholder() {
        return false;
    }

    @Override
    public boolean isReady() {
        return status == STATUS_DEFAULT;
    }

    @Override
    protected void execute() {
        CommandSender.sendShortData(20, clubId, status);
    }
}
