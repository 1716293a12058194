/*
 * Turns an editor action on the chat input into a chat message: the text is read and cleared,
 * wrapped in an outgoing ChatMessage that goes to FriendManager.applyRequest, and sent to the
 * friend through CommandSender as encoded bytes.
 */
package com.zebra.ichess.social.friend;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.codec.ByteCodec;

class ChatEditorListener implements TextView.OnEditorActionListener {
    final ChartActivity activity;

    ChatEditorListener(ChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int action, KeyEvent event) {
        // Send, the no-action code and any Enter key event all count as submit; event is null for
        // plain IME actions, hence the null check.
        if (action == EditorInfo.IME_ACTION_SEND || action == EditorInfo.IME_ACTION_NONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String chatMessage = activity.inputEdit.getText().toString();
            if (!TextUtils.isEmpty(chatMessage)) {
                activity.inputEdit.setText("");
                ChatMessage message = new ChatMessage();

                message.setTime(System.currentTimeMillis());
                message.setOwnerId(FriendManager.getInstance().getSelfInfo().getUserId());
                message.setPeerId(activity.friendId);
                message.setOutgoing(true);
                message.setContent(chatMessage);
                FriendManager.getInstance().applyRequest(message);
                // The payload is encoded from the raw typed text, while the ChatMessage keeps what
                // setContent stores after maskNumbers.
                CommandSender.sendSettingBytes(activity.friendId, (byte)0, ByteCodec.littleEndian.encode(chatMessage));
            }
            // Submit actions are consumed even when the input was empty, in which case nothing is
            // sent.
            return true;
        }
        return false;
    }
}
