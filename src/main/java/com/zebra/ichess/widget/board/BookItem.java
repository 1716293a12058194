/*
 * One entry in a list of positions: a small board showing the position with an arrow for a move,
 * an info text, and a marker for the current entry. bind fills the entry, or hides it when there
 * is no position. While the item is pressed, an overlay covers the board.
 */
package com.zebra.ichess.widget.board;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.tool.set.AppSettings2;

public class BookItem extends LinearLayout {
    private View markerView;
    private TextView titleView;
    private SmallBoardView boardView;
    private View hoverOverlay;

    public BookItem(Context context) {
        this(context, null);
    }

    public BookItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(2130903225, this);
        this.markerView = findViewById(R.id.book_current);
        this.titleView = (TextView) findViewById(R.id.book_title);
        this.titleView.setTextColor(AppSettings2.getBoardLayout1());
        this.boardView = (SmallBoardView) findViewById(R.id.book_board);
        this.hoverOverlay = findViewById(R.id.book_overlay);
    }

    public void bind(Position pos, Move move, String info, boolean current) {
        // INVISIBLE rather than GONE keeps the item's space in the list.
        if (pos == null) {
            setVisibility(View.INVISIBLE);
            return;
        }
        // The side to move sets the small board's orientation.
        this.boardView.setPosition(pos, pos.whiteToMove);
        this.boardView.setMove(move);
        this.titleView.setText(info);
        this.markerView.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Action 0 is ACTION_DOWN; every other action, MOVE included, hides the overlay, so it
        // shows only until the finger moves or lifts.
        if (e.getAction() == 0) {
            // size the overlay to the board on first touch
            if (this.hoverOverlay.getLayoutParams().width == 0) {
                // Width 0 marks the overlay as not yet sized; if the board itself still has width
                // 0, the copy is tried again on the next touch.
                this.hoverOverlay.getLayoutParams().width = this.boardView.getWidth();
                this.hoverOverlay.getLayoutParams().height = this.boardView.getHeight();
                this.hoverOverlay.setLayoutParams(this.hoverOverlay.getLayoutParams());
            }
            this.hoverOverlay.setVisibility(View.VISIBLE);
        } else {
            this.hoverOverlay.setVisibility(View.INVISIBLE);
        }
        return super.onTouchEvent(e);
    }

    /**
     * Changes the layout params in place, so the new size applies on the next layout pass.
     */
    public void setWidth(int dim) {
        this.boardView.getLayoutParams().width = dim;
        this.boardView.getLayoutParams().height = dim;
    }
}
