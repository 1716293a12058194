/*
 * Drives EventDetailFragment's round card and join button from the event's state and the current
 * time. Message 1024 carries a new description that is shown and saved; any other message rebuilds
 * the card and the button's label, tag and enabled state. While a countdown or an open window
 * runs, it reschedules message 0 on the owner's handler, so the display refreshes about once a
 * minute until the last window closes.
 */
package com.zebra.ichess.event;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.util.ChessAppUtils;

class StatusHandler extends Handler {
    final EventDetailFragment owner;

    StatusHandler(EventDetailFragment eventdetailfragment) {
        this.owner = eventdetailfragment;
    }

    @Override
    public void handleMessage(Message message) {
        // Only the description changes here; the button and round card keep their previous state.
        if (message.what == 1024) {
            owner.event.setDesc(message.obj.toString());
            owner.descView.setText(owner.event.getDesc());
            ChessDatabase.getInstance().saveMatch(owner.event);
        } else {

            long timeNow = System.currentTimeMillis();
            long timeRemains = 0;

            // cardFlag selects the phase with join windows; without it the button reflects sign-up
            // against getJoinTime.
            if (owner.cardFlag) {
                // The card only shows for type-1 events with a round of 0 or more; round is
                // zero-based, so round 0 is labelled round 1.
                if (owner.event.getType() == 1 && owner.round >= 0) {

                    owner.contentView.setVisibility(View.VISIBLE);
                    owner.whiteLabel.setText("第 " + (owner.round + 1) + " 轮");//轮数

                    // A uid of 0 or less means that side has no player this round, so a bye label
                    // replaces the nickname.
                    if (owner.whiteUid > 0) {
                        ChessAppUtils.displayPrimaryImage(owner.friendManager
                                .getFriend(owner.whiteUid).getPortrait(), owner.whiteAvatar);
                        owner.whiteName.setText(owner.friendManager.getFriend(owner.whiteUid).getNickname());
                    } else
                        owner.whiteName.setText("轮空");

                    if (owner.blackUid > 0) {
                        ChessAppUtils.displayPrimaryImage(EventDetailFragment.friendManager
                                .getFriend(owner.blackUid).getPortrait(), owner.blackAvatar);
                        owner.blackName.setText(owner.friendManager.getFriend(owner.blackUid).getNickname());
                    } else
                        owner.blackName.setText("轮空");

                    // The low four bits hold the game state and, while it is 0, bits 0x10 and 0x20
                    // say whether each side is ready; state 0x12 gives code 2, a win in blackLabel
                    // and a loss in statusLabel.
                    switch (owner.state & 0x0f) {
                        case 0:
                            owner.blackLabel.setText((owner.state & 0x10) != 0 ? "已准备" : "未准备");
                            owner.statusLabel.setText((owner.state & 0x20) != 0 ? "已准备" : "未准备");
                            break;

                        case 1:
                            owner.blackLabel.setText("游戏中");
                            owner.statusLabel.setText("游戏中");
                            break;

                        case 2:
                            owner.blackLabel.setText("胜利");
                            owner.statusLabel.setText("失败");
                            break;

                        case 3:
                            owner.blackLabel.setText("失败");
                            owner.statusLabel.setText("胜利");
                            break;

                        case 4:
                            owner.blackLabel.setText("平局");
                            owner.statusLabel.setText("平局");
                            break;

                        case 5:
                            owner.blackLabel.setText("缺席");
                            owner.statusLabel.setText("缺席");
                            break;
                        default:
                            break;
                    }
                } else {
                    owner.contentView.setVisibility(View.GONE);
                }

                long[] timeStart = owner.event.getJoinStartTimes();
                long[] timeEnd = owner.event.getJoinEndTimes();
                // Windows are checked in order and the first that has not ended decides the
                // button; timeEnd must be at least as long as timeStart.
                for (int i = 0; i < timeStart.length; i++) {
                    if (timeNow < timeStart[i]) {
                        timeRemains = timeStart[i] - timeNow;
                        // Minutes round up: 125,000 ms left gives 2 + 1 = 3; 1500 minutes give
                        // hour 25 and day 1, shown as 1天1时0分.
                        int minute = (int) (timeRemains / 1000 / 60 + 1);
                        int hour = minute / 60;
                        int day = hour / 24;

                        String str = "";
                        if (i == 0) {
                            str += "离比赛开始还有 ";
                        } else {
                            str += "离下场比赛还有 ";
                        }

                        if (day > 0) str += day + "天";
                        if (hour > 0) str += hour % 24 + "时";

                        str += minute % 60 + "分";

                        owner.joinButton.setText(str);
                        owner.joinButton.setTag(0);
                        owner.joinButton.setEnabled(false);

                        owner.handler.removeMessages(0);
                        // The delay lands just past the next whole-minute drop in the remaining
                        // time: with 125,000 ms left it fires after 6,000 ms, when 119,000 ms
                        // remain and the label shows 2.
                        owner.handler.sendEmptyMessageDelayed(0, timeRemains % 60000 + 1000);
                        return;
                    } else if (timeNow < timeEnd[i]) {
                        if (owner.canAccess()) {
                            owner.joinButton.setText("已准备");
                        } else {
                            owner.joinButton.setText("准备");
                        }

                        owner.joinButton.setTag(3);
                        owner.joinButton.setEnabled(true);

                        // For type-1 events a non-zero state code means this round's game is over,
                        // so the button is disabled with a round-ended label although the window
                        // is still open.
                        if (owner.event.getType() == 1) {
                            if ((owner.state & 0x0f) != 0) {
                                owner.joinButton.setText("第" + (owner.round + 1) + "轮已结束");//轮数
                                owner.joinButton.setTag(0);
                                owner.joinButton.setEnabled(false);
                            }
                        }

                        owner.handler.removeMessages(0);

                        timeRemains = timeEnd[i] - timeNow;
                        owner.handler.sendEmptyMessageDelayed(0, timeRemains % 60000 + 1000);
                        return;
                    }
                }
                // Every window has ended, so the card is hidden; a gold value of 0 or more enables
                // the reward button with tag 4, otherwise the button is disabled.
                owner.contentView.setVisibility(View.GONE);
                //比赛结束
                if (owner.gold >= 0) {
                    owner.joinButton.setText("领取奖励");
                    owner.joinButton.setTag(4);
                    owner.joinButton.setEnabled(true);
                } else {
                    owner.joinButton.setText("比赛已结束");
                    owner.joinButton.setTag(0);
                    owner.joinButton.setEnabled(false);
                }
            } else if (timeNow < owner.event.getJoinTime()) {
                // The lowest bit of the limit together with payFlag swaps sign-up for the
                // real-name verification button with tag 1.
                if ((owner.event.getLimit() & 01) != 0 && owner.payFlag) {
                    owner.joinButton.setText("实名认证");
                    owner.joinButton.setTag(1);
                    owner.joinButton.setEnabled(true);
                } else {
                    if (owner.event.getPayType() == 0) {
                        owner.joinButton.setText("免费报名");
                    } else if (owner.event.getPayType() == 1) {
                        owner.joinButton.setText("报名比赛（" + owner.event.getPayNum() + "金币）");
                    } else {
                        // Integer division drops the remainder, so a pay number of 1550 shows as
                        // 15.
                        owner.joinButton.setText("报名比赛（" + owner.event.getPayNum() / 100 + "元）");
                    }
                    owner.joinButton.setTag(2);
                    owner.joinButton.setEnabled(true);
                }
            } else {
                owner.joinButton.setText("报名已结束");
                owner.joinButton.setTag(0);
                owner.joinButton.setEnabled(false);
            }

        }
    }
}
