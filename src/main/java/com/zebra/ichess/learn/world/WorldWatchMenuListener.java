/*
 * Handles clicks in a popup menu of the watch screen, and every click first dismisses the popup.
 * The flip button plays a dismiss animation on the activity's popup panel. The share button tags
 * the current game and saves it as PGN text.
 */
package com.zebra.ichess.learn.world;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.game.core.GameOptions;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.FileUtil;
import com.zebra.ichess.util.GameRecordCodec;

import java.util.LinkedHashMap;
import java.util.Map;

class WorldWatchMenuListener implements View.OnClickListener {

    final WorldWatchActivity activity;

    private final PopupWindow popupWindow;

    WorldWatchMenuListener(WorldWatchActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        popupWindow.dismiss();
        switch (id) {
            case R.id.btn_flip:
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popup_dismiss);
                animation.setAnimationListener(new PopupDismissListener(this));
                // The panel is set VISIBLE before the animation starts so it plays on a shown
                // view; what follows is left to PopupDismissListener.
                activity.popupPanel.setVisibility(View.VISIBLE);
                activity.popupPanel.startAnimation(animation);
                break;
            case R.id.btn_share:
                // LinkedHashMap keeps insertion order, so the opening tags come before TimeControl
                // when the tags are applied to the tree.
                Map<String, String> tags = new LinkedHashMap<>();
                // The opening lookup runs only when the game starts from the standard initial FEN.
                // The moves are encoded to bytes, the result is split on ';', and its second part
                // goes to the Opening tag.
                if (MoveNotation.initialFen.equals(activity.gameModel.tree.startPosition.toString())) {
                    String[] results = BookDbHelper.getInstance().getOpeningByMoves(GameRecordCodec.moveListToBytes(activity.gameModel)).split(";");
                    tags.put("Opening", "" + results[1]);
                    tags.put("", "" + results[0]);
                }
                tags.put("TimeControl", activity.eventEntity.getRate());
                activity.gameModel.tree.setTags(tags);

                // The file name is the white name, a dash and the black name, so players A and B
                // give "A-B"; a null name is written as "null".
                FileUtil.savePgnText(activity.gameModel.tree.toPgn(new GameOptions()), new StringBuilder(String.valueOf(activity.gameModel.tree.white)).append('-').append(activity.gameModel.tree.black).toString());
                ChessAppUtils.showLongToastText("\u5df2\u4fdd\u5b58\u81f3\u201c\u56fd\u8c61\u8054\u76df/PGN\u201d\u6587\u4ef6\u5939\u4e0b");
                break;
        }
    }
}
