package com.zebra.ichess.tool.pgn;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zebra.ichess.game.core.NagUtils;

/**
 * A clickable span for an entire move (single ply).
 */
final class MoveClickableSpan extends ClickableSpan {

	/**
	 * Not calling super skips ClickableSpan's link color and underline, so bold and selection
	 * spans alone decide the look.
	 */
	@Override
    public void updateDrawState(TextPaint ds) {
	    // Leave the text appearance unchanged.
    }

	private NagUtils move;
	final PgnTextBuilder owner;

	MoveClickableSpan(PgnTextBuilder owner, NagUtils move) {
		this.owner = owner;
		this.move = move;
	}

	@Override
    public void onClick(View widget) {
		// A span built with a null move ignores clicks.
		if (move != null) {
			owner.listener.onPositionChanged(move);
		}
	}
}
