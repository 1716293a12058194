/*
 * Receives the card photo download result and, on message 1, decodes both cached photos of the
 * current user into the activity's front and back views.
 */
package com.zebra.ichess.social;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.util.FileUtil;

class CardImageLoadHandler extends Handler {

    final CardActivity activity;

    CardImageLoadHandler(CardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            int id = CardActivity.friendManager.getSelfInfo().getUserId();
            // Each photo has its own try block, so a failure on one still lets the other load;
            // decodeFile returns null for a missing file, which clears that view.
            try {
                activity.frontImage.setImageBitmap(BitmapFactory.decodeFile(FileUtil.pngDir + id + "A.jpg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                activity.backImage.setImageBitmap(BitmapFactory.decodeFile(FileUtil.pngDir + id + "B.jpg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
