/*
 * Non-interactive board thumbnail. onMeasure makes it square and stores the side in size. onDraw
 * hands the position to BoardRenderer and, when a move is set, draws an arrow from the centre of
 * its source square to the centre of its target square. The flipped flag, set from the side to
 * move, is passed to the renderer and mirrors the arrow's files and ranks.
 */
package com.zebra.ichess.widget.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.util.BoardRenderer;

public class SmallBoardView extends View {
    private int size;
    /**
     * true keeps the unmirrored arrow mapping; setPosition overwrites it with whiteTurn.
     */
    private boolean flipped = true;
    private Move move;
    private Position pos;
    private Typeface typeface = AppSettings2.getSkinTypeface();
    private int boardType = AppSettings2.getBoardIndex();
    private Paint arrowPaint = new Paint();

    public SmallBoardView(Context context) {
        this(context, null);
    }

    public SmallBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.arrowPaint.setColor(-855703552);
        // Round caps soften both ends of the arrow shaft.
        this.arrowPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    // Draws a line from (x1, y1) towards (x2, y2) ending in a triangular head.
    public void drawArrow(Canvas canvas, float arrowSize, float x1, float y1, float x2, float y2, Paint paint) {
        // heading points from the tip back toward the tail: pi/2 minus atan2(x1 - x2, y1 - y2)
        // equals atan2(y1 - y2, x1 - x2).
        double heading = 1.5707963267948966d - Math.atan2((double) (x1 - x2), (double) (y1 - y2));
        // The shaft stops arrowSize short of the tip, at the middle of the head's base.
        canvas.drawLine(x1, y1, (float) (((double) x2) + (((double) arrowSize) * Math.cos(heading))), (float) (((double) y2) + (((double) arrowSize) * Math.sin(heading))), paint);
        // sqrt(5) * arrowSize / 2 is the hypotenuse of arrowSize along the shaft and arrowSize / 2
        // across it, so the head is arrowSize deep and arrowSize wide.
        double side = Math.pow(5.0d, 0.5d) * (((double) arrowSize) / 2.0d);
        // atan2(2, 1) - pi/2 and atan2(2, -1) - pi/2 are about -26.6 and +26.6 degrees, placing
        // the two base corners on either side of heading.
        double h1 = Math.atan2(2.0d, 1.0d) + heading - 1.5707963267948966d;
        double h2 = Math.atan2(2.0d, -1.0d) + heading - 1.5707963267948966d;
        Path p = new Path();
        p.moveTo(x2, y2);
        p.lineTo((float) (((double) x2) + (Math.cos(h1) * side)), (float) (((double) y2) + (Math.sin(h1) * side)));
        p.lineTo((float) (((double) x2) + (Math.cos(h2) * side)), (float) (((double) y2) + (Math.sin(h2) * side)));
        p.close();
        canvas.drawPath(p, paint);
    }

    public void setPosition(Position p, boolean whiteTurn) {
        this.pos = p;
        this.flipped = whiteTurn;
        invalidate();
    }

    public Move getMove() {
        return this.move;
    }

    public Position getPos() {
        return this.pos;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BoardRenderer.drawBoardCells(canvas, this.pos, false, this.flipped, 0, 0, this.size, this.typeface, AppSettings2.boardLayouts[this.boardType][0], AppSettings2.boardLayouts[this.boardType][1], -1);
        if (this.move != null) {
            int moveFrom = this.move.from % 8;
            int moveRank = this.move.from / 8;
            int moveTo = this.move.to % 8;
            int moveToRank = this.move.to / 8;
            // square size and board margin, scaled from a 360px board
            float epsilon = (((float) this.size) * 41.0f) / 360.0f;
            float alpha = (((float) this.size) * 16.0f) / 360.0f;
            // Mirroring both file and rank turns the arrow 180 degrees for the other side.
            if (!this.flipped) {
                moveFrom = 7 - moveFrom;
                moveTo = 7 - moveTo;
                moveToRank = 7 - moveToRank;
                moveRank = 7 - moveRank;
            }
            // The stroke is 1/50 of the side and the head 1/18, e.g. 7.2 px and 20 px on a 360 px
            // board.
            this.arrowPaint.setStrokeWidth(((float) this.size) / 50.0f);
            // On a 360 px board, unflipped, a move from index 12 (file 4, rank 1) starts at x = 4
            // * 41 + 16 + 20.5 = 200.5 and y = 6 * 41 + 16 + 20.5 = 282.5.
            drawArrow(canvas, ((float) this.size) / 18.0f, ((((float) moveFrom) * epsilon) + alpha) + (0.5f * epsilon), ((((float) (7 - moveRank)) * epsilon) + alpha) + (0.5f * epsilon), ((((float) moveTo) * epsilon) + alpha) + (0.5f * epsilon), ((((float) (7 - moveToRank)) * epsilon) + alpha) + (0.5f * epsilon), this.arrowPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // size is the shorter offered side; all drawing geometry comes from it, so it is 0 before
        // the first measure.
        this.size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(MeasureSpec.makeMeasureSpec(this.size, 1073741824), MeasureSpec.makeMeasureSpec(this.size, 1073741824));
    }

    public void setBoardType(int boardIndex) {
        // Only used on the next redraw; no invalidate is called here.
        this.boardType = boardIndex;
    }

    public void setMove(Move move) {
        this.move = move;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
