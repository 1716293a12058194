/*
 * A single shared placeholder returned for club ids of zero or below; it shows a fixed name and is
 * never ready or synced.
 */
package com.zebra.ichess.social.club;

public class MyClub extends ClubInfo {
    private static MyClub instance = new MyClub();

    public static MyClub getMyClub() {
        return instance;
    }

    @Override
    public String getName() {
        return "我的俱乐部";
    }

    @Override
    public boolean isPlaceholder() {
        return true;
    }

    @Override
    public boolean isReady() {
        return false;
    }

}
