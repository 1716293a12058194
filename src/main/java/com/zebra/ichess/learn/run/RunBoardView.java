/*
 * Shows the board as 64 square views with coordinate bars, and animates pieces by drawing them on
 * a separate overlay view (moveBoard) while their own squares are blanked. The game's position
 * array is held by reference in position, and setPosition redraws every square from it.
 * setSelection highlights one square and marks its targets. Each animation copies a piece onto the
 * overlay, clears its square and starts an animation whose listener must put pieces back:
 * PieceLandListener for a single square, or a listener supplied by the caller. setHost binds
 * logical squares to views, flipping the board when false; the constructor calls it first because
 * it fills squares.
 */
package com.zebra.ichess.learn.run;

import android.content.Context;
import android.graphics.Typeface;
import android.renderscript.Float2;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.zebra.ichess.R;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.widget.board.BarView;
import com.zebra.ichess.widget.board.BoardAnimations;
import com.zebra.ichess.widget.board.ChessView;

import java.util.ArrayList;
import java.util.List;

public class RunBoardView extends LinearLayout
{
    private View boardContainer;

    private View coordinateLeft;

    private View coordinateRight;

    private MoveBoardView moveBoard;

    private BarView bars[];

    /**
     * Indexed by logical square 0..63, with rank = index / 8 and file = index % 8; each view's tag
     * holds that same index.
     */
    ChessView squares[];

    /**
     * Reference to the array last passed to setPosition; redraws after a selection or orientation
     * change read from it, and it stays null until the first setPosition.
     */
    int position[];

    /**
     * Logical square of the selected piece, or -1 when nothing is selected.
     */
    private int selection = -1;

    Typeface defaultTypeface;

    Typeface typeface;

    /**
     * View ids in the order a1..h1, a2..h2 up to h8, so in host orientation the index into this
     * table equals the board index.
     */
    private static final int squareViewIds[] =
    {
        R.id.RUN_a1, R.id.RUN_b1, R.id.RUN_c1, R.id.RUN_d1, R.id.RUN_e1, R.id.RUN_f1, R.id.RUN_g1, R.id.RUN_h1,
        R.id.RUN_a2, R.id.RUN_b2, R.id.RUN_c2, R.id.RUN_d2, R.id.RUN_e2, R.id.RUN_f2, R.id.RUN_g2, R.id.RUN_h2,
        R.id.RUN_a3, R.id.RUN_b3, R.id.RUN_c3, R.id.RUN_d3, R.id.RUN_e3, R.id.RUN_f3, R.id.RUN_g3, R.id.RUN_h3,
        R.id.RUN_a4, R.id.RUN_b4, R.id.RUN_c4, R.id.RUN_d4, R.id.RUN_e4, R.id.RUN_f4, R.id.RUN_g4, R.id.RUN_h4,
        R.id.RUN_a5, R.id.RUN_b5, R.id.RUN_c5, R.id.RUN_d5, R.id.RUN_e5, R.id.RUN_f5, R.id.RUN_g5, R.id.RUN_h5,
        R.id.RUN_a6, R.id.RUN_b6, R.id.RUN_c6, R.id.RUN_d6, R.id.RUN_e6, R.id.RUN_f6, R.id.RUN_g6, R.id.RUN_h6,
        R.id.RUN_a7, R.id.RUN_b7, R.id.RUN_c7, R.id.RUN_d7, R.id.RUN_e7, R.id.RUN_f7, R.id.RUN_g7, R.id.RUN_h7,
        R.id.RUN_a8, R.id.RUN_b8, R.id.RUN_c8, R.id.RUN_d8, R.id.RUN_e8, R.id.RUN_f8, R.id.RUN_g8, R.id.RUN_h8,
    };

    public RunBoardView(Context context)
    {
        this(context, null);
    }

    public RunBoardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.run_chessboard, this);
        
        boardContainer = findViewById(R.id.RUN_board_container);
        coordinateLeft = findViewById(R.id.RUN_coordinate_left);
        coordinateRight = findViewById(R.id.RUN_coordinate_right);
        moveBoard = (MoveBoardView) findViewById(R.id.RUN_move_board);

        bars = new BarView[4];
        bars[0] = (BarView) findViewById(R.id.RUN_bar_top_left);
        bars[1] = (BarView) findViewById(R.id.RUN_bar_top_right);
        bars[2] = (BarView) findViewById(R.id.RUN_bar_bottom_left);
        bars[3] = (BarView) findViewById(R.id.RUN_bar_bottom_right);

        squares = new ChessView[64];

        // Fills squares before anything below touches them; position is still null here, so no
        // pieces are drawn yet.
        setHost(true);
        if (AppSettings2.isCoordEnabled())
        {
            coordinateLeft.setVisibility(View.VISIBLE);
            coordinateRight.setVisibility(View.VISIBLE);
            bars[1].setVisibility(View.VISIBLE);
            bars[2].setVisibility(View.VISIBLE);
            // Margin is one scaled-density unit with coordinates shown and four without, truncated
            // to int; e.g. scaledDensity 2.625 gives 2px here and 10px in the other branch.
            int pad = (int) context.getResources().getDisplayMetrics().scaledDensity;
            ((LinearLayout.LayoutParams) boardContainer.getLayoutParams()).setMargins(pad, pad, pad, pad);
            findViewById(R.id.RUN_vertical_gap).setBackgroundColor(AppSettings2.getBoardLayout1());
        }
        else
        {
            coordinateLeft.setVisibility(View.GONE);
            coordinateRight.setVisibility(View.GONE);
            bars[1].setVisibility(View.GONE);
            bars[2].setVisibility(View.GONE);
            int pad = (int) (4 * context.getResources().getDisplayMetrics().scaledDensity);
            ((LinearLayout.LayoutParams) boardContainer.getLayoutParams()).setMargins(pad, pad, pad, pad);
            findViewById(R.id.RUN_vertical_gap).setBackgroundColor(AppSettings2.getBoardLayout4());
        }

        typeface = defaultTypeface = AppSettings2.getSkinTypeface();
    }

    /**
     * Repaints one square's background from its shade: colours 3 and 2 when selected, 1 and 0
     * otherwise. An index of -1 is ignored so callers can pass an empty selection.
     */
    private void paintSquare(int i, boolean selected)
    {
        if (i != -1)
        {
            // squares whose rank and file have the same parity
            boolean l = ((i >> 3 ^ i) & 1) == 0;
            if (selected)
            {
                squares[i].setBackgroundColor(l ? AppSettings2.getBoardLayout3() : AppSettings2.getBoardLayout2());
            }
            else
            {
                squares[i].setBackgroundColor(l ? AppSettings2.getBoardLayout1() : AppSettings2.getBoardLayout0());
            }
        }
    }

    /**
     * Plays the reject animation on the piece at square i: the piece is drawn on the overlay at
     * the square's x and its row's y (the square's parent layout gives the vertical position), the
     * square is blanked, and PieceLandListener redraws it when the animation, scaled to one square
     * width, ends.
     */
    public void animatePieceAt(int i)
    {
        moveBoard.setPiece(position[i]);
        moveBoard.addMove(new Float2(squares[i].getX(), ((LinearLayout) (squares[i].getParent())).getY()));
        moveBoard.invalidate();
        squares[i].setPiece(0, typeface, defaultTypeface, false, false);

        Animation a = BoardAnimations.rejectAnimation(i, 0f, 0f, boardContainer.getWidth() / 8f);
        a.setAnimationListener(new PieceLandListener(this, i));
        moveBoard.startAnimation(a);
    }

    /**
     * Clears every target marker and restores the old selection's colour before highlighting the
     * new square. Targets are marked only when move hints are enabled and a list is given; -1 with
     * null just clears the selection.
     */
    public void setSelection(int sel, ArrayList targets)
    {
        for (int i  = 0; i < 64; i++)
        {
            squares[i].setSign(false);
        }

        if (selection != -1)
        {
            paintSquare(selection, false);
            // Redrawing every piece from position also undoes any square left blanked by an
            // earlier animation.
            setPosition(position);
        }
        selection = sel;
        
        if (selection != -1)
        {
            paintSquare(selection, true);

            if (AppSettings2.isMoveEnabled() && targets != null)
            {
                // targets holds destination square indices, as built by RunGame.getTargets.
                for (int i: (ArrayList<Integer>) targets)
                {
                    squares[i].setSign(true);
                }
            }
        }
    }

    /**
     * Slides the piece on move.from to move.to's position on the overlay. The origin square is
     * blanked and the destination is not updated here, so listener l must redraw the board when
     * the animation ends; OpponentMoveListener does this.
     */
    public void animateMove(Move move, Animation.AnimationListener l)
    {
        moveBoard.setPiece(position[move.from]);
        moveBoard.addMove(new Float2(squares[move.from].getX(), ((LinearLayout) (squares[move.from].getParent())).getY()));
        moveBoard.invalidate();
        squares[move.from].setPiece(0, typeface, defaultTypeface, false, false);

        Animation a = BoardAnimations.moveAnimation(
                squares[move.from].getX(), ((LinearLayout) (squares[move.from].getParent())).getY(),
                squares[move.to].getX(), ((LinearLayout) (squares[move.to].getParent())).getY(),
                move.from, move.to);
        a.setAnimationListener(l);
        moveBoard.startAnimation(a);
    }

    /**
     * Draws a pawn sprite (piece 12) on the overlay at each listed square after blanking those
     * squares, then shifts the whole overlay by one square width so all listed pawns step together
     * under a single animation.
     */
    public void animateCapture(List captures, Animation.AnimationListener l)
    {
        moveBoard.setPiece(12);

        for (int n: (List<Integer>) captures)
        {
            squares[n].setPiece(0, typeface, defaultTypeface, false, false);
            moveBoard.addMove(new Float2(squares[n].getX(), ((LinearLayout) (squares[n].getParent())).getY()));
        }

        moveBoard.invalidate();

        Animation a = BoardAnimations.moveAnimation(0f, 0f, 0f, boardContainer.getWidth() / 8f, 8, 0);
        a.setAnimationListener(l);
        moveBoard.startAnimation(a);
    }

    public int getSelection()
    {
        return selection;
    }

    /**
     * Forces a square layout: the smaller of the offered width and height is passed to the
     * children as an exact size in both directions. Bar text size is one 36th of that side, e.g.
     * 720px gives 20.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
       
        size /= 36;

        bars[0].setTextSize(size);
        bars[1].setTextSize(size);
        bars[2].setTextSize(size);
        bars[3].setTextSize(size);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setClickable(enabled);
        for (ChessView c: squares)
        {
            c.setEnabled(enabled);
        }
    }

    /**
     * Binds logical squares to views: host true puts square i on view i, false puts it on view 63
     * - i, so logical 0 lands on the h8 view and the board turns 180 degrees. Tags and base
     * colours are reset per logical square, the bars reorder, the selection is cleared, and pieces
     * are redrawn if a position exists.
     */
    public void setHost(boolean host)
    {
        for (int i  = 0; i < 64; i++)
        {
            // (7 - i / 8) * 8 + 7 - i % 8 equals 63 - i for every i in 0..63.
            int index = host ? i : ((7 - i / 8) * 8 + 7 - i % 8);
            squares[i] = (ChessView) findViewById(squareViewIds[index]);
            squares[i].setTag(i);
            boolean l = ((i >> 3 ^ i) & 1) == 0;
            squares[i].setBackgroundColor(l ? AppSettings2.getBoardLayout1() : AppSettings2.getBoardLayout0());
        }

        for (int i = 0; i < 4; i++)
        {
            bars[i].setOrder(host);
        }

        setSelection(-1, null);
        if (position != null)
        {
            this.setPosition(position);
        }
    }

    /**
     * Every orientation reuses the same 64 views, so a listener attached here stays in place after
     * setHost.
     */
    public void setOnChessClickListener(View.OnClickListener l)
    {
        for (ChessView s: squares)
        {
            s.setOnClickListener(l);
        }
    }

    /**
     * Keeps pos by reference rather than copying it, so later writes to the caller's array appear
     * on the next redraw; also clears all target markers.
     */
    public void setPosition(int[] pos)
    {
        position = pos;
        for (int i  = 0; i < 64; i++)
        {
            squares[i].setSign(false);
            squares[i].setPiece(pos[i], typeface, defaultTypeface, false, false);
        }
    }
}
