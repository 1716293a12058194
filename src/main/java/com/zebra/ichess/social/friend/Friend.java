/*
 * Holds one user's profile and chat state for the social screens. Setters fill in the values and
 * the list and chat views read them back. Chat records load lazily from ChessDatabase, keyed by
 * the local user's id from FriendManager.getSelfInfo() and this friend's userId, and each added
 * record is kept in memory and also saved. Two one-shot flags let notifyUpdate and sendBlockNotice
 * send their commands once unless forced. As a RetryableTask it reports ready when grade is zero,
 * and its execute sends command 101 with userId and grade.
 */
package com.zebra.ichess.social.friend;

import android.text.TextUtils;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.ArrayList;

public class Friend extends RetryableTask {
    private String alias;
    private boolean chatOpen;
    private int extra;
    private int certType;
    private int grade;
    private int level;
    private int clubId;
    private String nickname;
    private int points;
    private String portrait;
    private int ranking;
    private int cityCode;
    private String signature;
    private int status;
    private String remark;
    private int presence;
    private int userId;
    private int age;
    private String clubName;
    /**
     * Set by any sendBlockNotice call, forced or not, so later unforced calls send nothing;
     * pushSent does the same for notifyUpdate.
     */
    private boolean notifySent;
    private int sex = 1;
    private boolean pushSent;
    /**
     * Chat messages with this friend. Null means not loaded yet, and getRecords or addRecord then
     * load them from the database.
     */
    private ArrayList records;
    /**
     * Stays -1 until setRating is called.
     */
    private int rating = -1;
    /**
     * These start as an empty array and nine zeros, so their getters return non-null before any
     * setter runs. The setters store the caller's array itself, so later changes to it show
     * through the getters.
     */
    private int[] matchHistory = new int[0];
    private int [] stats = new int[9];
    private boolean newMessage = false;
    private int puzzle;
    public static final int[] iconResIds = new int[]{2131361994, 2131361995, 2131361996, 2131361997};
    public static final int[] colorResIds = new int[]{R.color.female_color, R.color.male_color, R.color.no_sex, R.color.robot_mask_color};
    private static final String[] gradeNumerals = new String[]{"五", "四", "三", "二", "一", "高"};

    public Friend() {
        alias = "";
        chatOpen = false;
        nickname = "";
        remark = "";
        status = 0;
        portrait = "";
        signature = "";
        clubName = "";
    }

    /**
     * Replaces the cached list with the stored records for the pair of local user and this friend.
     * It needs FriendManager's self info to be available.
     */
    private void loadRecords() {
        int selfId = FriendManager.getInstance().getSelfInfo().getUserId();
        records = ChessDatabase.getInstance().loadCharts(selfId, userId);
    }

    /**
     * The hundreds digit within each band picks the numeral. For example, 1234 gives (1234 - 1000)
     * / 100 = 2, the third numeral with the first suffix, and 1750 gives (1750 - 1500) / 100 = 2
     * with the second suffix. Ratings below 1000, including negative ones, take the first branch.
     */
    public static String gradeName(int r) {
        if (r < 1000) {
            return "初学者";
        } else if (r < 1500) {
            return new StringBuilder(String.valueOf(gradeNumerals[(r - 1000) / 100])).append("级棋手").toString();
        } else if (r < 2000) {
            return new StringBuilder(String.valueOf(gradeNumerals[(r - 1500) / 100])).append("级棋士").toString();
        } else if (r < 2200) {
            return "候补大师";
        } else {
            return "大师";
        }
    }

    public int getLevel() {
        return level;
    }

    public int getCertType() {
        return certType;
    }

    public int getRanking() {
        return ranking;
    }

    /**
     * Prefers the remark on the club member record that FriendManager returns for this userId, not
     * this object's own remark field. It falls back to nickname when that remark is null or empty.
     */
    public String getName() {
        String name = FriendManager.getInstance().getClubMember(userId, false).getRemark();
        return TextUtils.isEmpty(name) ? nickname : name;
    }

    public String getShownAlias() {
        return TextUtils.isEmpty(alias) ? nickname : alias;
    }

    /**
     * Drops the cache without touching storage, so the next getRecords or addRecord reloads from
     * the database.
     */
    public void resetRecords() {
        records = null;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    /**
     * Loads the stored records first if needed, so the new message is appended after them, then
     * persists it with saveChart.
     */
    public void addRecord(ChatMessage message) {
        if (records == null) {
            loadRecords();
        }

        records.add(message);
        ChessDatabase.getInstance().saveChart(message);
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }


    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public void setMatchHistory(int[] matchHistory) {
        this.matchHistory = matchHistory;
    }


    /**
     * Empties the cached list only if it was loaded, but always deletes the stored records for
     * this pair.
     */
    public void clearRecords() {
        if (records != null) {
            records.clear();
        }
        int selfId = FriendManager.getInstance().getSelfInfo().getUserId();
        ChessDatabase.getInstance().deleteCharts(selfId, userId);
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setChatOpen(boolean chatOpen) {
        this.chatOpen = chatOpen;
    }
    //设置统计数据
    public void setStats(int [] stats) {
        this.stats = stats;
    }

    public ArrayList getRecords() {
        if (records == null) {
            loadRecords();
        }

        return records;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setNickname(String nickname) {
        // Nickname, signature and club name all pass through maskNumbers before being stored.
        this.nickname = ChessAppUtils.maskNumbers(nickname);
    }

    /**
     * Sends command 102 with userId and extra on the first call, or on any call where force is
     * true. pushSent is set even when nothing is sent.
     */
    public void notifyUpdate(boolean force) {
        if (force || !pushSent) {
            CommandSender.sendCommandWithValues(102, userId, extra);
        }

        pushSent = true;
    }

    public String getAlias() {
        return alias;
    }

    public void setPresence(int presence) {
        this.presence = presence;
    }

    public void setRemark(String remind) {
        this.remark = remind;
    }

    public void sendBlockNotice(boolean force) {
        if (force || !notifySent) {
            CommandSender.sendCommandWithValues(103, userId, 0);
        }

        notifySent = true;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setSignature(String signature) {
        this.signature = ChessAppUtils.maskNumbers(signature);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setClubName(String clubName) {
        this.clubName = ChessAppUtils.maskNumbers(clubName);
    }

    public boolean hasNewMessage() {
        return newMessage;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    @Override
    public boolean isReady() {
        return grade == 0;
    }

    public boolean isChatOpen() {
        return chatOpen;
    }

    public int getAge() {
        return age;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getStatus() {
        return status;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public int getPresence() {
        return presence;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public int getPoints() {
        return points;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getUserId() {
        return userId;
    }

    public void setExtra(int data) {
        extra = data;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    protected void execute() {
        CommandSender.sendCommandWithValues(101, userId, grade);
    }



    public void setLevel(int level) {
        this.level = level;
    }

    public String getRemark() {
        return remark;
    }

    public void setCertType(int certType) {
        this.certType = certType;
    }

    public int getGrade() {
        return grade;
    }

    public int getSex() {
        return sex;
    }

    public int getCityCode() {
        return cityCode;
    }

    public String getSignature() {
        return signature;
    }

    public int getClubId() {
        return clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public int getRating() {
        return rating;
    }

    public int[] getMatchHistory() {
        return matchHistory;
    }

    public int[] getStats() {
        return stats;
    }

    public int getExtra() {
        return extra;
    }

    public int getPuzzle() {
        return puzzle;
    }

    public void setPuzzle(int puzzle) {
        this.puzzle = puzzle;
    }



    /**
     * Two Friends are equal when their userIds match, whatever their other fields hold, and null
     * or a non-Friend gives false. FriendFragment relies on this when it calls List.contains with
     * club members.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            if (obj instanceof Friend) {
                if (((Friend) obj).getUserId() != userId) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }
}
