/*
 * Asks which piece a pawn promotes to and returns the completed move. start encodes the pending
 * move as an int extra, along with the side to move. initListeners labels four ChessView tiles
 * with that side's pieces and tags them 0 to 3. A tap or the back key passes a tile index to
 * updateMove, which decodes the move, sets its promotion from that tile's piece, re-encodes it and
 * sets RESULT_OK. Back therefore never cancels; it picks the first tile, the one found as pieceQ.
 */
package com.zebra.ichess.util.dailog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.widget.board.ChessView;

public class DailogChessUpActivity extends BaseActivity {
    private TextView titleView;
    private ChessView[] pieceViews;

    /**
     * Decodes the move from the intent on each call, so a missing extra decodes as Move.decode(0).
     * piece must be 0 to 3, since it indexes pieceViews. The method only sets the result; the
     * caller closes the activity.
     */
    private void updateMove(int piece) {
        Move move = Move.decode(getIntent().getIntExtra("move", 0));
        move.promotion = pieceViews[piece].getPiece();
        Intent intent = new Intent();
        intent.putExtra("move", (int) Move.encode(move));
        setResult(RESULT_OK, intent);
    }

    public static void start(Activity context, boolean isWhite, Move move) {
        Intent intent = new Intent(context, DailogChessUpActivity.class);
        intent.putExtra("isWhite", isWhite);
        intent.putExtra("move", (int) Move.encode(move));
        context.startActivityForResult(intent, 2131296277);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_dailog_chess_up);

        titleView = (TextView) findViewById(R.id.dailog_title);
        pieceViews = new ChessView[4];
        pieceViews[0] = (ChessView) findViewById(R.id.pieceQ);
        pieceViews[1] = (ChessView) findViewById(R.id.pieceR);
        pieceViews[2] = (ChessView) findViewById(R.id.pieceB);
        pieceViews[3] = (ChessView) findViewById(R.id.pieceN);
    }

    @Override
    protected void initListeners() {
        int width = app.getDisplayMetrics().widthPixels * 9 / 10;
        titleView.setWidth(width);
        titleView.setText("升变");
        // A missing extra defaults to white. Each tile gets one piece code for white and another
        // for black.
        boolean isWhite = getIntent().getBooleanExtra("isWhite", true);
        pieceViews[0].setTag(0);
        pieceViews[1].setTag(1);
        pieceViews[2].setTag(2);
        pieceViews[3].setTag(3);
        pieceViews[0].setPiece(isWhite?2:8, AppSettings2.getSkinTypeface(), AppSettings2.getSkinTypeface(), false, false);
        pieceViews[1].setPiece(isWhite?3:9, AppSettings2.getSkinTypeface(), AppSettings2.getSkinTypeface(), false, false);
        pieceViews[2].setPiece(isWhite?4:10, AppSettings2.getSkinTypeface(), AppSettings2.getSkinTypeface(), false, false);
        pieceViews[3].setPiece(isWhite?5:11, AppSettings2.getSkinTypeface(), AppSettings2.getSkinTypeface(), false, false);
    }

    @Override
    protected void loadData() {
        pieceViews[0].setOnClickListener(this);
        pieceViews[1].setOnClickListener(this);
        pieceViews[2].setOnClickListener(this);
        pieceViews[3].setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Sets the result before closing, so the caller still gets a full move.
        updateMove(0);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The tag set in initListeners is a boxed Integer, and unboxing gives the tile index.
        int piece = (Integer) v.getTag();
        updateMove(piece);
        // Calls the inherited back handling directly. Going through this class's onBackPressed
        // would run updateMove(0) again and replace the tapped piece with tile 0's.
        super.onBackPressed();
    }
}
