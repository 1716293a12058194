/*
 * Holds one club event's settings, rounds and pairings, and checks them before they are sent.
 * validate() runs its checks in a fixed order: name, round list, first-round start, gaps between
 * rounds, then each round's pairings. It stops at the first failure with a toast.
 * EditRoundActivity repeats the start, gap and pairing checks for a single round. execute() reuses
 * publish(), so a retried task resends the pair request with whatever status is current.
 */
package com.zebra.ichess.social.club.event;

import android.text.TextUtils;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.RetryableTask;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One club event: its settings, players, rounds and scores. As a RetryableTask it is ready only
 * before it has started, and executing it sends sendClubFlag for the event id, then its state request.
 */
public class ClubEvent extends RetryableTask
{
    /**
     * Server id of the event; the screens in this package fetch events from ClubEventManager by
     * this value.
     */
    private int eventId;
    private String eventName;
    private int scoreTag;
    private int gameType;

    /**
     * baseTime and timeout are in minutes: every schedule check multiplies them by 60*1000 before
     * comparing them with round times in milliseconds.
     */
    private int baseTime;
    private int increment;
    private int timeout;
    private boolean started;
    /**
     * Zero means open (see isOpen); the same value goes out with the pair request in publish().
     */
    private int status;
    private List<Friend> players = new ArrayList<Friend>();
    private List<Round> rounds = new ArrayList<Round>();
    /**
     * Raw list; ScroceTableActivity shows a copy of it and refills that copy when the manager
     * reports a change.
     */
    private List scores = new ArrayList();

    public int getEventId()
    {
        return eventId;
    }

    public void setEventId(int eventId)
    {
        this.eventId = eventId;
    }

    public void setEventName(String eventName)
    {
        this.eventName = eventName;
    }

    public void setPlayers(List<Friend> players)
    {
        this.players = players;
    }

    public void setStarted(boolean started)
    {
        this.started = started;
    }

    public int getGameType()
    {
        return gameType;
    }

    public void setGameType(int gameType)
    {
        this.gameType = gameType;
    }

    public void setRounds(List<Round> rounds)
    {
        this.rounds = rounds;
    }

    public String getEventName()
    {
        return eventName;
    }

    public void setBaseTime(int baseTime)
    {
        this.baseTime = baseTime;
    }

    public void setScores(List scores)
    {
        this.scores = scores;
    }

    public int getBaseTime()
    {
        return baseTime;
    }

    public void setIncrement(int increment)
    {
        this.increment = increment;
    }

    public int getIncrement()
    {
        return increment;
    }

    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    public int getTimeout()
    {
        return timeout;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public List<Friend> getPlayers()
    {
        return players;
    }

    public void setScoreTag(int scoreTag)
    {
        this.scoreTag = scoreTag;
    }

    public int getStatus()
    {
        return status;
    }

    public List<Round> getRounds()
    {
        return rounds;
    }

    public List getScores()
    {
        return scores;
    }

    public int getScoreTag()
    {
        return scoreTag;
    }

    public void publish()
    {
        CommandSender.sendClubPairRequest(eventId, status);
    }

    public boolean isOpen()
    {
        return status == 0;
    }

    /**
     * Returns true only if every check passes; on the first failure it shows a long toast and
     * returns false. eventName is rewritten in place by ChessAppUtils.removeMatches before the
     * emptiness test, so the name changes even when validation fails.
     */
    public boolean validate()
    {
        eventName = ChessAppUtils.removeMatches(eventName);
        if (TextUtils.isEmpty(eventName)) {
            ChessAppUtils.showLongToastText("名称不能为空");
            return false;
        }
        if (rounds.isEmpty()) {
            ChessAppUtils.showLongToastText("赛事不能为空");
            return false;
        }

        // The first round may lie in the past by up to timeout minutes: with timeout 5, a round
        // that started 4 minutes ago passes and one that started 6 minutes ago fails.
        if (rounds.get(0).getTime() + timeout*60*1000 < System.currentTimeMillis()) {
            ChessAppUtils.showLongToastText("赛事开始时间不能早于当前时间");
            return false;
        }

        // Consecutive rounds must be at least one full game apart
        int interval = 60*1000*(baseTime + timeout);
        // With baseTime 10 and timeout 5 the interval is 900000 ms, so rounds at 14:00 and 14:10
        // fail and rounds at 14:00 and 14:15 pass. Each round is compared only with the one before
        // it in list order.
        for (int i = 1; i < rounds.size(); ++i) {
            if (rounds.get(i).getTime() - rounds.get(i -1).getTime() < interval) {
                ChessAppUtils.showLongToastText("轮次间间隔时间必须大于比赛时间");
                return false;
            }
        }

        for (Round round: rounds) {
            // A fresh list for each round: a player may play in several rounds but only once
            // within one round. contains relies on Friend.equals.
            List<Friend> players = new ArrayList<Friend>();
            for (Pairing pairing: round.getPairings()) {
                if (pairing.getPlayer2() == null || pairing.getPlayer1() == null) {
                    ChessAppUtils.showLongToastText("存在未安排的比赛");
                    return false;
                }
                if (players.contains(pairing.getPlayer1())) {
                    ChessAppUtils.showLongToastText("选手在同一轮里存在多场比赛");
                    return false;
                }
                players.add(pairing.getPlayer1());

                // This check also catches a pairing whose two players are equal, because player1
                // was added just above.
                if (players.contains(pairing.getPlayer2())) {
                    ChessAppUtils.showLongToastText("选手在同一轮里存在多场比赛");
                    return false;
                }
                players.add(pairing.getPlayer2());
            }
        }

        return true;
    }

    @Override
    public boolean isReady()
    {
        // Once setStarted(true) has been called, the task reports that it is not ready.
        return !started;
    }

    @Override
    protected void execute()
    {
        CommandSender.sendClubFlag(eventId);
        publish();
    }
}
