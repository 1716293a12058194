/*
 * Drives the live-game viewer through message codes. Code 0 asks the web view for its page HTML.
 * Codes 2 and 4 step one move forward or back with animation, and codes 1 and 3 redraw the board
 * at moveIndex. Code 5 ticks the clocks each second, and code 6 fills names, flags and result
 * labels once a game is loaded. moveIndex runs from -1, the position before any move, up to
 * getCurrentMoveIndex, the latest move.
 */
package com.zebra.ichess.learn.world;

import android.view.View;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zebra.ichess.R;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.TimeFormatter;

class WorldWatchHandler extends Handler {
	final WorldWatchActivity activity;

	WorldWatchHandler(WorldWatchActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (activity.isFinishing())
			return;
		switch (msg.what) {
		case 0:
			// Calls a JavaScript interface named local_obj, which must be registered on the web
			// view, and passes it the page's html content wrapped in head tags.
			activity.webView
					.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			activity.scheduleControlsHide();
			break;
		case 1:
			// The buttons follow the bounds: nextButton needs moveIndex of at least 0, and
			// prevButton needs a move after moveIndex.
			activity.nextButton.setEnabled(activity.moveIndex >= 0);
			activity.prevButton.setEnabled(activity.moveIndex < activity.getCurrentMoveIndex());
			activity.board.setPosition(activity.buildGameAtMove(activity.moveIndex));
			activity.board.showHeaderMove(activity.getMoveAt(activity.moveIndex));
			// Reaching the latest move turns autoplay on again.
			if (activity.moveIndex == activity.getCurrentMoveIndex())
				activity.autoPlay = true;
			// With autoplay on and moves left, code 2 runs a second later; with a current index of
			// 5 and moveIndex 3, this steps to 4, then to 5, and then stops.
			if (activity.autoPlay && activity.moveIndex < activity.getCurrentMoveIndex())
				activity.handler.sendEmptyMessageDelayed(2, 1000);
			break;
		case 2:
			if (activity.moveIndex < activity.getCurrentMoveIndex())
			{
				activity.moveIndex++;
				activity.board.showHeaderMove(null);
				// Animates the move just reached and hands over the handler with code 1 for the
				// redraw that follows.
				activity.board.animateMove(activity, activity.getMoveAt(activity.moveIndex), activity.handler, 1, 0);
			}
			break;
		case 3:
			activity.nextButton.setEnabled(activity.moveIndex >= 0);
			activity.prevButton.setEnabled(activity.moveIndex < activity.getCurrentMoveIndex());
			activity.board.setPosition(activity.buildGameAtMove(activity.moveIndex));
			activity.board.showHeaderMove(activity.getMoveAt(activity.moveIndex));
			break;
		case 4:
			if (activity.moveIndex >= 0)
			{
				activity.moveIndex--;
				activity.board.showHeaderMove(null);
				// moveIndex + 1 is the move being taken back, and code 3 redraws without touching
				// autoplay.
				activity.board.animateMove(activity, activity.getMoveAt(activity.moveIndex + 1), activity.handler, 3, 0);
			}
			break;
		case 5:
			if (activity.gameModel == null)
				break;
			// The top clock shows black's time and the bottom clock white's; the side to move gets
			// R.color.notation and the other side notation_board.
			boolean isWhitePlay = activity.gameModel.tree.position.whiteToMove;
			activity.topClockView.setText(TimeFormatter.formatClock((long) (activity.blackTimeSeconds * 1000)));
			activity.topClockView.setTextColor(activity.getResources().getColor(
					isWhitePlay ? R.color.notation_board : R.color.notation));
			activity.bottomClockView.setText(TimeFormatter.formatClock((long) (activity.whiteTimeSeconds * 1000)));
			activity.bottomClockView.setTextColor(activity.getResources().getColor(
					isWhitePlay ? R.color.notation : R.color.notation_board));
			// With no moves yet, both clocks use the board colour and no tick is queued.
			if (activity.getCurrentMoveIndex() < 0)
			{
				activity.topClockView.setTextColor(activity.getResources().getColor(R.color.notation_board));
				activity.bottomClockView.setTextColor(activity.getResources().getColor(R.color.notation_board));
			}
			else if ("*".equals(activity.gameModel.tree.result))
			{
				// The side to move loses a second, floored at 0, only while the result is "*".
				if (!isWhitePlay)
				{
					activity.blackTimeSeconds = Math.max(0, activity.blackTimeSeconds - 1);
				}
				else
				{
					activity.whiteTimeSeconds = Math.max(0, activity.whiteTimeSeconds - 1);
				}

				// Removing pending ticks first keeps a single tick chain even if code 5 is sent
				// again.
				activity.handler.removeMessages(5);
				activity.handler.sendEmptyMessageDelayed(5, 1000);
			}
			else
			{
				// A finished game shows both clocks in the notation colour and stops ticking.
				activity.topClockView.setTextColor(activity.getResources().getColor(R.color.notation));
				activity.bottomClockView.setTextColor(activity.getResources().getColor(R.color.notation));
			}
			break;
		case 6:
			activity.loadingDialog.dismiss();
			activity.topNameView.setText(activity.gameModel.tree.black);
			activity.bottomNameView.setText(activity.gameModel.tree.white);
			if (!TextUtils.isEmpty(activity.whiteFlagUrl))
			{
				ChessAppUtils.displayQuaternaryImage(activity.whiteFlagUrl, activity.bottomFlag);
				activity.bottomFlag.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(activity.blackFlagUrl))
			{
				ChessAppUtils.displayQuaternaryImage(activity.blackFlagUrl, activity.topFlag);
				activity.topFlag.setVisibility(View.VISIBLE);
			}
			// The result labels follow the PGN result. In "0-1" the top view, which shows the
			// black name, gets the on-going background.
			if ("0-1".equals(activity.gameModel.tree.result))
			{
				activity.topResultView.setText("\u80DC");
				activity.bottomResultView.setText("负");
				activity.topResultView.setBackgroundResource(R.drawable.status_on_going);
				activity.bottomResultView.setBackgroundResource(R.drawable.status_off_line);
				activity.topResultView.setVisibility(View.VISIBLE);
				activity.bottomResultView.setVisibility(View.VISIBLE);
			}
			else if ("1-0".equals(activity.gameModel.tree.result))
			{
				// For "1-0" it is the bottom view, which shows the white name, that gets the
				// on-going background.
				activity.topResultView.setText("\u8D1F");
				activity.bottomResultView.setText("\u80DC");
				activity.topResultView.setBackgroundResource(R.drawable.status_off_line);
				activity.bottomResultView.setBackgroundResource(R.drawable.status_on_going);
				activity.topResultView.setVisibility(View.VISIBLE);
				activity.bottomResultView.setVisibility(View.VISIBLE);
			}
			else if ("1/2-1/2".equals(activity.gameModel.tree.result))
			{
				// A draw gives both views the same label and the to-start background.
				activity.topResultView.setText("\u5E73");
				activity.bottomResultView.setText("\u5E73");
				activity.topResultView.setBackgroundResource(R.drawable.status_to_start);
				activity.bottomResultView.setBackgroundResource(R.drawable.status_to_start);
				activity.topResultView.setVisibility(View.VISIBLE);
				activity.bottomResultView.setVisibility(View.VISIBLE);
			}
			else
			{
				// Any other result, such as "*", hides both labels.
				activity.topResultView.setVisibility(View.GONE);
				activity.bottomResultView.setVisibility(View.GONE);
			}

			break;
		default:
			break;
		}
	}
}
