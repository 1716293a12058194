/*
 * One pairing of a round, holding the texts RoundListBridge scrapes for each row.
 */
package com.zebra.ichess.learn.world;

/**
 * 轮项目
 */
class RoundItem {

    final WorldEventActivity activity;

    String white;

    String black;

    String result;

    RoundItem(WorldEventActivity activity) {
        this.activity = activity;
    }
}
