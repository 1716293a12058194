package com.zebra.ichess.social.friend;

import android.content.DialogInterface;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.dailog.DailogEditActivity;

class FriendOptionClickListener implements android.content.DialogInterface.OnClickListener {
  final FriendItemLongClickListener parent;
  private final Friend friend;

  FriendOptionClickListener(FriendItemLongClickListener parent, Friend friend) {
    this.parent = parent;
    this.friend = friend;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
    case 0:
      // Request code 9483 must match the check in FriendFragment.onActivityResult. The
      // friend's user id is passed so the result can locate the friend.
      DailogEditActivity.start(this.parent.fragment.getActivity(), 9483, "设置备注", "", this.friend.getUserId());
      break ;
    case 1:
      // Deletion only sends a command here and leaves the local list unchanged.
      CommandSender.sendControlCode8(this.friend.getUserId());
    }
  }
}
