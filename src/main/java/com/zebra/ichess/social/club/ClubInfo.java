/*
 * Holds one club's cached profile, detail and member counts, and issues the server requests that
 * refresh them. As a RetryableTask it is ready only while status equals STATUS_DEFAULT, and
 * execute sends command 20 with the id and status. requestInfo and requestMembers each send at
 * most once per object unless forced, because their flags are set even when nothing is sent.
 */
package com.zebra.ichess.social.club;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.RetryableTask;
import com.zebra.ichess.util.ChessAppUtils;

public class ClubInfo extends RetryableTask {
    public static final int FLAG_ADMIN = 1;
    public static final int STATUS_DEFAULT = 0;

    private int clubId;
    private int flags;
    private String name = "";
    private String iconUrl = "";
    private int level;
    private int creatorId;
    private int cityCode;
    private int memberCount;
    private int eventCount;
    private String description = "";

    private String extraText = "";
    private int status;
    private int detailTag;

    /**
     * Set by the first requestInfo or requestMembers call and never cleared here, so later
     * unforced calls send nothing.
     */
    private boolean infoRequested;
    private boolean membersLoaded;
    
    public int getId() {
        return clubId;
    }
    
    public void setFlags(int flags) {
        this.flags = flags;
    }
    
    public void setName(String name) {
        // Names and descriptions pass through maskNumbers before they are stored, so getName may
        // not return exactly what was set.
        this.name = ChessAppUtils.maskNumbers(name);
    }
    
    /**
     * Sends the info request only the first time unless force is true. The request carries the
     * current detailTag.
     */
    public void requestInfo(boolean force) {
        if (force || !infoRequested) {
            CommandSender.sendShortData(21, clubId, detailTag);
        }
        infoRequested = true;
    }
    
    public int getFlags() {
        return flags;
    }
    
    public void setId(int val) {
        this.clubId = val;
    }
    
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    
    public void requestMembers(boolean force) {
        if (force || !membersLoaded) {
            // Unlike requestInfo, this carries only the club id; the flag below is set whether or
            // not a request went out, so force is the only way to resend.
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

    public void setCreatorId(int val) {
        this.creatorId = val;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setCityCode(int val) {
        this.cityCode = val;
    }

    public int getCreatorId() {
        return creatorId;
    }
    
    public void setMemberCount(int val) {
        this.memberCount = val;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setEventCount(int val) {
        this.eventCount = val;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setStatus(int val) {
        this.status = val;
    }

    public int getEventCount() {
    	return eventCount;
    }

    public void setDetailTag(int val) {
        this.detailTag = val;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public int getDetailTag() {
        return detailTag;
    }

    public boolean isPlaceholder() {
        // Ordinary clubs return false; ClubManager skips syncing for any object that returns true.
        return false;
    }

    @Override
    public boolean isReady() {
        // With STATUS_DEFAULT being 0, a club whose status was set to any nonzero value is not
        // ready.
        return status == STATUS_DEFAULT;
    }

    @Override
    protected void execute() {
        CommandSender.sendShortData(20, clubId, status);
    }
}
