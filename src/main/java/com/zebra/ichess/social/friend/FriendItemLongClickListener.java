/*
 * On a long press, shows a two-item options dialog for the row's friend, read from the
 * FriendListHolder in the view tag, and FriendOptionClickListener acts on the chosen index.
 * Returning true consumes the long press, so no item click follows.
 */
package com.zebra.ichess.social.friend;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class FriendItemLongClickListener implements AdapterView.OnItemLongClickListener {
  final FriendFragment fragment;

  FriendItemLongClickListener(FriendFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    FriendListHolder holder = (FriendListHolder)view.getTag();
    Friend member = holder.friend;
    new AlertDialog.Builder(this.fragment.getActivity()).setItems(new String[] { "设置备注", "删除好友" }, new FriendOptionClickListener(this, member)).show();

    return true;
  }
}
