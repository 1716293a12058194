/*
 * Handles the in-game popup menu: the recognised items open a dialog, send a chat with a matching
 * draw response, toggle the controller's running state with a notice about the opponent, or
 * animate the toolbar in, and each of them dismisses the popup.
 */
package com.zebra.ichess.game.intent;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.util.dailog.DailogAskActivity;

class MenuClickListener
    implements android.view.View.OnClickListener {

    final IntentGameActivity activity;
    private final PopupWindow popupWindow;

    MenuClickListener(IntentGameActivity gameactivity, PopupWindow popupwindow)
    {
        activity = gameactivity;
        popupWindow = popupwindow;
    }

    public void onClick(View view)
    {
        // A finished game dismisses the popup here, but the item's action below still runs.
        if (activity.gameController.isFinished())
            popupWindow.dismiss();
        switch (view.getId()) {
        case 2131297035:
            DailogAskActivity.start(activity, 2131296279, "", "劣势未必失败，坚持终会成功！", "");
            popupWindow.dismiss();
            break;

        case 2131297036:
            // Both draw items send a chat and a draw response with the same code, 2 here and 1
            // below.
            activity.gameController.sendChat(2, "");
            activity.gameController.sendDrawResponse(2);
            popupWindow.dismiss();
            break;

        case 2131297037:
            activity.gameController.sendChat(1, "");
            activity.gameController.sendDrawResponse(1);
            popupWindow.dismiss();
            break;

        case 2131297038:
        {
            GameEntity entity = activity.gameController.getEntity();
            int i;
            // The notice names the opponent: black's id when the player's side is 0, white's
            // otherwise.
            if (activity.gameController.getSide() == 0)
                i = entity.getBlackId();
            else
                i = entity.getWhiteId();
            // Each branch sets running to the opposite of isStarted and shows the same notice.
            if (activity.gameController.isStarted())
            {
                activity.gameController.setRunning(false);
                activity.showNotice(i, "", true, false);
            } else
            {
                activity.gameController.setRunning(true);
                activity.showNotice(i, "", true, false);
            }
            popupWindow.dismiss();
            break;
        }

        case 2131297039:
        {
            // MenuAnimationListener completes the switch to chat input when this animation ends.
            Animation animation = AnimationUtils.loadAnimation(activity, 2130968580);
            animation.setAnimationListener(new MenuAnimationListener(this));
            activity.toolbarView.setVisibility(View.VISIBLE);
            activity.toolbarView.startAnimation(animation);
            popupWindow.dismiss();
            break;
        }
        }
    }
}
