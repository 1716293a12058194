/*
 * Full-size interactive chess board built from a layout of 64 ChessView squares, four label bars,
 * two move markers and an overlay layer for moving pieces. setHost maps board indices to layout
 * cells for the chosen side and resets the selection and markers. setPosition pushes each index's
 * piece into its square. setSelection highlights one square and marks target squares. Moves are
 * animated by blanking the source square and flying the piece on the shared pieceLayer.
 * setPosition has to run before animateSquare, and before any setSelection call that replaces an
 * existing selection, because both read position.
 */
package com.zebra.ichess.widget.board;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zebra.ichess.R;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.widget.listener.OnToggleListener;

import java.util.ArrayList;
import java.util.Iterator;

public class BoardView extends LinearLayout {
    /**
     * Layout square ids in board-index order; setHost reads this table from the opposite end to
     * show the board from the other side.
     */
    private static final int[] squareIds = new int[]{R.id.square07, R.id.square17, R.id.square27, R.id.square37, R.id.square47, R.id.square57, R.id.square67, R.id.square77, R.id.square06, R.id.square16, R.id.square26, R.id.square36, R.id.square46, R.id.square56, R.id.square66, R.id.square76, R.id.square05, R.id.square15, R.id.square25, R.id.square35, R.id.square45, R.id.square55, R.id.square65, R.id.square75, R.id.square04, R.id.square14, R.id.square24, R.id.square34, R.id.square44, R.id.square54, R.id.square64, R.id.square74, R.id.square03, R.id.square13, R.id.square23, R.id.square33, R.id.square43, R.id.square53, R.id.square63, R.id.square73, R.id.square02, R.id.square12, R.id.square22, R.id.square32, R.id.square42, R.id.square52, R.id.square62, R.id.square72, R.id.square01, R.id.square11, R.id.square21, R.id.square31, R.id.square41, R.id.square51, R.id.square61, R.id.square71, R.id.square00, R.id.square10, R.id.square20, R.id.square30, R.id.square40, R.id.square50, R.id.square60, R.id.square70};
    /**
     * Board index of the highlighted square, or -1 for none.
     */
    private int selection;
    /**
     * Overlay view that carries a moving piece during animations; animatePiece sizes it to one
     * square and makes it visible.
     */
    ChessView pieceLayer;
    private View headerView;
    private View footerView;
    private View boardFrame;
    private View leftLabels;
    private View rightLabels;
    private BarView[] labelBars;
    /**
     * squares[i] is the view showing board index i; which layout cell that is depends on host.
     */
    ChessView[] squares;
    boolean host;
    /**
     * With host true, rotate turns non-white pieces by 180 degrees; with host false, it turns the
     * white ones.
     */
    boolean rotate;
    public Position position;
    int pNum;
    /**
     * normalFont is passed as the typeface for white pieces and symbolFont for all others (see
     * ChessView.setPiece); both start as the skin typeface.
     */
    Typeface symbolFont;
    Typeface normalFont;

    public BoardView(Context context) {
        this(context, null);
    }

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be -1 before setHost below; otherwise setSelection would treat the default 0 as a
        // selection and call setPosition with the still-null position.
        this.selection = -1;
        LayoutInflater.from(context).inflate(R.layout.board_view, this);
        this.pieceLayer = (ChessView) findViewById(R.id.board_piece_layer);
        this.headerView = findViewById(R.id.board_header);
        this.footerView = findViewById(R.id.board_footer);
        this.boardFrame = findViewById(R.id.board_frame);
        this.leftLabels = findViewById(R.id.board_left_labels);
        this.rightLabels = findViewById(R.id.board_right_labels);
        this.labelBars = new BarView[4];
        this.labelBars[0] = (BarView) findViewById(R.id.board_top0);
        this.labelBars[1] = (BarView) findViewById(R.id.board_top1);
        this.labelBars[2] = (BarView) findViewById(R.id.board_bottom0);
        this.labelBars[3] = (BarView) findViewById(R.id.board_bottom1);
        this.squares = new ChessView[64];
        // setHost also fills squares[], so it has to run before anything touches that array.
        setHost(true);
        if (AppSettings2.isCoordEnabled()) {
            this.leftLabels.setVisibility(View.VISIBLE);
            this.rightLabels.setVisibility(View.VISIBLE);
            this.labelBars[1].setVisibility(View.VISIBLE);
            this.labelBars[2].setVisibility(View.VISIBLE);
            ((LayoutParams) this.boardFrame.getLayoutParams()).setMargins((int) context.getResources().getDisplayMetrics().scaledDensity, (int) context.getResources().getDisplayMetrics().scaledDensity, (int) context.getResources().getDisplayMetrics().scaledDensity, (int) context.getResources().getDisplayMetrics().scaledDensity);
            findViewById(R.id.board_frame0).setBackgroundColor(AppSettings2.getBoardLayout1());
        } else {
            this.leftLabels.setVisibility(View.GONE);
            this.rightLabels.setVisibility(View.GONE);
            this.labelBars[1].setVisibility(View.GONE);
            this.labelBars[2].setVisibility(View.GONE);
            ((LayoutParams) this.boardFrame.getLayoutParams()).setMargins((int) (4.0f * context.getResources().getDisplayMetrics().scaledDensity), (int) (4.0f * context.getResources().getDisplayMetrics().scaledDensity), (int) (4.0f * context.getResources().getDisplayMetrics().scaledDensity), (int) (4.0f * context.getResources().getDisplayMetrics().scaledDensity));
            findViewById(R.id.board_frame0).setBackgroundColor(AppSettings2.getBoardLayout4());
        }
        this.symbolFont = AppSettings2.getSkinTypeface();
        this.normalFont = this.symbolFont;
    }

    /**
     * Sizes the overlay to w by h, draws piece p on it with the board's current rotation rules,
     * and starts anim; the animation decides where the piece travels.
     */
    private void animatePiece(int p, int w, int h, Animation anim) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.pieceLayer.getLayoutParams();
        params.width = w;
        params.height = h;
        this.pieceLayer.setLayoutParams(params);
        this.pieceLayer.setPiece(p, this.normalFont, this.symbolFont, !this.host && this.rotate, this.host && this.rotate);
        this.pieceLayer.setVisibility(View.VISIBLE);
        this.pieceLayer.startAnimation(anim);
    }

    private void highlightSquare(int pos, boolean h) {
        if (pos != -1) {
            // This is the parity of rank plus file: index 0 gives 0, index 1 gives 1, index 8
            // gives 9 and index 9 gives 8, so neighbouring squares alternate between the two
            // colour pairs.
            boolean light = ((pos >> 3) ^ pos) % 2 == 0;
            if (h) {
                this.squares[pos].setBackgroundColor(light ? AppSettings2.getBoardLayout3() : AppSettings2.getBoardLayout2());
            } else {
                this.squares[pos].setBackgroundColor(light ? AppSettings2.getBoardLayout1() : AppSettings2.getBoardLayout0());
            }
        }
    }

    // Stretches and rotates the marker view so it runs from the move's source to its target square.
    private void placeMarker(View marker, Move m) {
        if (m == null) {
            marker.setVisibility(View.INVISIBLE);
            return;
        }
        double dist = (double) getDistance();
        Point p1 = new Point(m.from % 8, m.from / 8);
        Point p2 = new Point(m.to % 8, m.to / 8);
        // Mirrors both coordinates for the flipped view, matching the index mapping in setHost.
        if (!this.host) {
            p1.x = 7 - p1.x;
            p1.y = 7 - p1.y;
            p2.x = 7 - p2.x;
            p2.y = 7 - p2.y;
        }
        Point v = new Point(p2.x - p1.x, p2.y - p1.y);
        // Move length in squares, e.g. sqrt(5) ≈ 2.24 for a knight's step of (1, 2).
        double len = Math.pow((double) ((v.x * v.x) + (v.y * v.y)), 0.5d);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) marker.getLayoutParams();
        params.width = (int) dist;
        // The marker is one square wide and len squares tall before rotation.
        params.height = (int) (dist * len);
        marker.setLayoutParams(params);
        // X is the left edge of a one-square-wide view centred between the two squares: files 1
        // and 2 give 1.5 * dist, so the centre sits at 2 * dist, halfway between the square
        // centres at 1.5 and 2.5.
        marker.setX((float) ((int) ((0.5d * ((double) (p1.x + p2.x))) * dist)));
        // Row 0 is the bottom row. For y 1 to 3 (len 2) this gives 0.5 * dist * (14 - 1 - 3 - 2 +
        // 1) = 4.5 * dist, so the centre is at 5.5 * dist, halfway between the square centres at
        // 6.5 and 4.5.
        marker.setY((float) ((int) (0.5d * dist * (((((double) 14) - ((double) p1.y)) - ((double) p2.y)) - len + 1.0d))));
        // atan2(x, y) measures the angle from the vertical, so a move straight along a file gives
        // 0 or 180 and a move along a rank gives ±90; rotating about the view's centre lays the
        // long side onto the move line.
        marker.setRotation((float) ((int) (180.0d * Math.atan2((double) v.x, (double) v.y) / 3.141592653589793d)));
        marker.setVisibility(View.VISIBLE);
    }

    private float getDistance() {
        // Edge length of one square in pixels; it is 0 until the frame has been laid out, which
        // gives zero-size markers and animations.
        return ((float) this.boardFrame.getWidth()) / 8.0f;
    }

    public void animateSquare(int i) {
        // getX is relative to the square's parent row, so the row's Y supplies the vertical
        // coordinate.
        Animation animation = BoardAnimations.rejectAnimation(i, this.squares[i].getX(), ((LinearLayout) this.squares[i].getParent()).getY(), getDistance());
        animation.setAnimationListener(new SquareAnimationListener(this, i));
        // Only the square view is blanked; position still holds the piece, which the overlay then
        // shows.
        this.squares[i].setPiece(0, this.normalFont, this.symbolFont, !this.host && this.rotate, this.host && this.rotate);
        animatePiece(this.position.getPiece(i), this.squares[i].getWidth(), this.squares[i].getHeight(), animation);
    }

    /**
     * Clears every move mark, restores the old selection's colour and redraws the pieces, then
     * highlights curSel and, when the move-hint setting is on, marks each index in moves; passing
     * -1 only clears.
     */
    public void setSelection(int curSel, ArrayList<Integer> moves) {
        for (int i = 0; i < 64; i++) {
            this.squares[i].setSign(false);
        }
        if (this.selection != -1) {
            highlightSquare(this.selection, false);
            setPosition(this.position);
        }
        this.selection = curSel;
        if (this.selection != -1) {
            highlightSquare(this.selection, true);
            if (AppSettings2.isMoveEnabled() && moves != null) {
                Iterator it = moves.iterator();
                while (it.hasNext()) {
                    this.squares[((Integer) it.next()).intValue()].setSign(true);
                }
            }
        }
    }

    public void setFonts(Typeface normal, Typeface symbol) {
        this.normalFont = normal;
        this.symbolFont = symbol;
    }

    public void showHeaderMove(Move m) {
        placeMarker(this.headerView, m);
    }

    /**
     * Reports false to listener, then animates from start to end; the listener attached here
     * receives msg_num, m, end, handler, param and listener to continue once the animation is
     * done.
     */
    public void animateMove(OnToggleListener listener, Move m, Handler handler, int msg_num, int param) {
        listener.onToggle(false);
        int end;
        // message 3 plays the move backwards
        int start = msg_num == 3 ? m.to : m.from;
        if (msg_num == 3) {
            end = m.from;
        } else {
            end = m.to;
        }
        Animation animation = BoardAnimations.moveAnimation(this.squares[start].getX(), ((LinearLayout) this.squares[start].getParent()).getY(), this.squares[end].getX(), ((LinearLayout) this.squares[end].getParent()).getY(), start, end);
        animation.setAnimationListener(new MoveAnimationListener(this, msg_num, m, end, handler, param, listener));
        // With no position there is nothing to draw, so message msg_num with arg1 = param is sent
        // at once and the animation built above is never started.
        if (this.position == null) {
            Message message = handler.obtainMessage(msg_num);
            message.arg1 = param;
            handler.sendMessage(message);
            return;
        }
        this.squares[start].setPiece(0, this.normalFont, this.symbolFont, !this.host && this.rotate, this.host && this.rotate);
        animatePiece(this.position.getPiece(start), this.squares[end].getWidth(), this.squares[end].getHeight(), animation);
    }

    public boolean isHost() {
        return this.host;
    }

    public void showFooterMove(Move m) {
        placeMarker(this.footerView, m);
    }

    public int getSelection() {
        return this.selection;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces a square: the smaller offered side is used to re-measure the children with
        // EXACTLY (1073741824), and 1/36 of it becomes the label text size, e.g. 720 px gives 20
        // px.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int dim = Math.min(getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(MeasureSpec.makeMeasureSpec(dim, 1073741824), MeasureSpec.makeMeasureSpec(dim, 1073741824));
        dim /= 36;
        this.labelBars[0].setTextSize(dim);
        this.labelBars[1].setTextSize(dim);
        this.labelBars[2].setTextSize(dim);
        this.labelBars[3].setTextSize(dim);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setClickable(isEnabled);
        for (ChessView square : this.squares) {
            square.setEnabled(isEnabled);
        }
    }

    public void setHost(boolean host) {
        this.host = host;
        for (int i = 0; i < 64; i++) {
            // seen from the other side the board is turned by 180 degrees
            int writeIndex;
            if (host) {
                writeIndex = i;
            } else {
                // Each index takes the cell diagonally opposite: i = 0 takes cell 63, and i = 10
                // (rank 1, file 2) takes (7 - 1) * 8 + (7 - 2) = 53.
                writeIndex = (7 - (i / 8)) * 8 + (7 - (i % 8));
            }
            this.squares[i] = (ChessView) findViewById(squareIds[writeIndex]);
            // The tag carries the board index, so a click listener can read it whichever way the
            // board faces.
            this.squares[i].setTag(Integer.valueOf(i));
            boolean light = ((i >> 3) ^ i) % 2 == 0;
            this.squares[i].setBackgroundColor(light ? AppSettings2.getBoardLayout1() : AppSettings2.getBoardLayout0());
        }
        for (int i2 = 0; i2 < 4; i2++) {
            this.labelBars[i2].setOrder(host);
        }
        // Clears the selection, redraws the pieces and hides both markers, so no highlight stays
        // on a cell that now stands for another index.
        setSelection(-1, null);
        if (this.position != null) {
            setPosition(this.position);
        }
        showFooterMove(null);
        showHeaderMove(null);
    }

    public void setOnChessClickListener(OnClickListener listener) {
        for (ChessView square : this.squares) {
            square.setOnClickListener(listener);
        }
    }

    public void setPNum(int pNum) {
        this.pNum = pNum;
    }

    public void setPosition(Position pos) {
        // pos must not be null; every square's mark is cleared and its piece and rotation are
        // redrawn.
        this.position = pos;
        for (int i = 0; i < 64; i++) {
            this.squares[i].setSign(false);
            this.squares[i].setPiece(pos.getPiece(i), this.normalFont, this.symbolFont, !this.host && this.rotate, this.host && this.rotate);
        }
    }

    public void setRotate(boolean rotate) {
        // Takes effect only at the next setPosition, setHost or animation, which pass it on to the
        // squares.
        this.rotate = rotate;
    }
}
