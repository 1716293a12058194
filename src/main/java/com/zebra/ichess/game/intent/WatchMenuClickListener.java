/*
 * Handles the watch screen's popup menu and dismisses it first: one item saves the current game as
 * PGN text and shows a toast, the other animates the move hint in before switching to chat input.
 */
package com.zebra.ichess.game.intent;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.zebra.ichess.R;
import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.FileUtil;

class WatchMenuClickListener
    implements android.view.View.OnClickListener {

    final IntentWatchActivity activity;
    private final PopupWindow popupWindow;

    WatchMenuClickListener(IntentWatchActivity watchactivity, PopupWindow popupwindow)
    {
        activity = watchactivity;
        popupWindow = popupwindow;
    }

    public void onClick(View view)
    {
        popupWindow.dismiss();
        switch(view.getId()){
        case R.id.intent_watch_menu_pgn:
            // The game comes from the GameController singleton, not from a field of the activity.
            GameEntity current=GameController.getInstance().getEntity();
            // The PGN text is the entity's toString, and the file name joins the white and black
            // player names with a hyphen.
            FileUtil.savePgnText(current.toString(), current.getWhitePlayer()+'-'+current.getBlackPlayer());

            ChessAppUtils.showLongToastText("已保存至“国象联盟/PGN”文件夹下");

            break;
        case R.id.intent_watch_menu_move_input:
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.loading_anim_in);
            animation.setAnimationListener(new WatchMenuAnimationListener(this));
            activity.moveHintView.setVisibility(View.VISIBLE);
            activity.moveHintView.startAnimation(animation);
            break;
    }
    }
}
