/*
 * Board editor for building a position. The twelve palette views and the board both act on the
 * Position held here, through PosSetTabClickListener on the palette and PosSetPieceClickListener
 * on the board. Confirm checks the position with a FEN round trip and then opens a MenuActivity,
 * whose choice comes back through onActivityResult to share an image, open the new-game dialog, or
 * analyze. A confirmed new-game dialog also returns through onActivityResult and launches
 * PlayActivity from this position. The position is stored as bytes on destroy and restored at
 * start.
 */
package com.zebra.ichess.tool.play;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.game.BoardAnalysisActivity;
import com.zebra.ichess.game.core.FenException;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.util.BoardRenderer;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.dailog.MenuActivity;
import com.zebra.ichess.widget.board.BoardView;
import com.zebra.ichess.widget.board.ChessView;

/**
 * 局面设置
 */
public class PosSetActivity extends BaseActivity {

    /**
     * Twelve palette ids. initListeners gives their views the tags 1 to 12 and the labels
     * ChessView.fileLabels[1..12].
     */
    private static final int[] pieceViewIds = {
            R.id.queenZero, R.id.kingZero,
            R.id.rookZero, R.id.bishopZero, R.id.knightZero, R.id.pawnZero,
            R.id.queenOne, R.id.kingOne,
            R.id.rookOne, R.id.bishopOne, R.id.knightOne, R.id.pawnOne
    };

    private Button sideToggleButton;
    private TextView titleView;

    private View clearButton;
    private View resetButton;
    private View backButton;
    ImageView shareIcon;

    /**
     * Package-private so the click listeners can reach the board, the palette, the cursor and the
     * position.
     */
    BoardView boardView;
    TextView[] pieceViews;

    int pieceCursor = 7;
    /**
     * Edited in place by the listeners and the clear button. Reset, restore and a successful check
     * replace it with a new object.
     */
    Position position;

    View.OnClickListener pieceClickListener = new PosSetTabClickListener(this);
    View.OnClickListener boardClickListener = new PosSetPieceClickListener(this);

    public static void launch(Context context) {
        Intent intent = new Intent(context, PosSetActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sets the castle mask to 0xf and clears the en passant square on the current object, then
     * rebuilds the position by printing and reparsing it. On success position becomes the parsed
     * copy. On FenException the reason is toasted, false is returned, and the edited position
     * keeps those two changed fields.
     */
    private boolean applyPositionFen() {
        position.setCastleMask(0xf);
        position.setEpSquare(-1);

        try {
            position = MoveNotation.parseFen(position.toString());
            return true;
        } catch (FenException e) {
            ChessAppUtils.showShortToast(e.reason);
            return false;
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_position_set);

        sideToggleButton = (Button) findViewById(R.id.sideToggleButton);
        titleView = (TextView) findViewById(R.id.titleView);

        clearButton = findViewById(R.id.clearButton);
        resetButton = findViewById(R.id.resetButton);
        backButton = findViewById(R.id.backButton);
        shareIcon = (ImageView) findViewById(R.id.confirmButton);

        boardView = (BoardView) findViewById(R.id.boardView);

        // Fixed at twelve to match pieceViewIds.
        pieceViews = new TextView[12];

        for (int i = 0; i < 12; i++) {
            pieceViews[i] = (TextView) findViewById(pieceViewIds[i]);
        }
    }

    @Override
    protected void initListeners() {
        titleView.setText("棋盘");

        // Only a 36-byte array is taken as a saved position. Anything else falls back to the
        // standard start, or to a new Position() if that FEN fails to parse.
        byte[] data = application.getBytes("position");

        if (data.length == 36) {
            position = Position.fromBytes(data);
        } else {
            try {
                position = MoveNotation.parseFen("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1");
            } catch (FenException e) {
                position = new Position();
                e.printStackTrace();
            }
        }

        boardView.setPosition(position);
        // onClick reads the side to move back from this button's text, so the text must be set
        // from the loaded position.
        sideToggleButton.setText(position.whiteToMove ? R.string.position_is_whites_move : R.string.position_is_blacks_move);

        for (int i = 0; i < 12; i++) {
            pieceViews[i].setTag(i + 1);
            pieceViews[i].setText(ChessView.fileLabels[i + 1]);
            pieceViews[i].setTypeface(AppSettings2.getSkinTypeface());
        }
    }

    @Override
    protected void loadData() {
        sideToggleButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        boardView.setOnChessClickListener(boardClickListener);

        for (int i = 0; i < 12; i++) {
            pieceViews[i].setOnClickListener(pieceClickListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // requestCode is not checked. Menu choices and the dialog's confirm are told apart by the
        // "id" extra, and results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (intent.getIntExtra("id", 0)) {
                case R.id.option1:
                    // The shared image is named after the current Unix time in seconds.
                    ChessAppUtils.shareBitmap(BoardRenderer.renderBoardImage(position), "" + System.currentTimeMillis() / 1000, this);
                    break;
                case R.id.option0:
                    // Opens the dialog with type 0 and both levels at 0.
                    DailogNewGameActivity.start(this, 0, 0, 0);
                    break;
                case R.id.confirmButton:
                    int type = intent.getIntExtra("type", 0);
                    int white = intent.getIntExtra("white", 0);
                    int black = intent.getIntExtra("black", 0);

                    // The position's string form goes to PlayActivity as its "pgn" extra, which
                    // becomes the starting position of the game.
                    PlayActivity.launchFromPgn(this, position.toString(), type, white, black);
                    break;
                case R.id.option2:
                    BoardAnalysisActivity.start(this, position.whiteToMove, position.toString());
                    break;
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.sideToggleButton:
                // Reads the side to move from the button text, flips the text, then derives
                // whiteToMove from the new text. E.g. a button showing white's move ends up
                // showing black's move, with whiteToMove false.
                boolean whiteToMove = ((Button) view).getText().toString().equals(this.getString(R.string.position_is_whites_move));
                ((Button) view).setText(whiteToMove ? R.string.position_is_blacks_move : R.string.position_is_whites_move);
                position.whiteToMove = ((Button) view).getText().toString().equals(this.getString(R.string.position_is_whites_move));
                break;
            case R.id.resetButton:
                try {
                    position = MoveNotation.parseFen("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1");
                    sideToggleButton.setText(R.string.position_is_whites_move);
                    boardView.setPosition(position);
                    // A reset or a clear returns the confirm icon to its edit image.
                    shareIcon.setImageResource(R.drawable.action_editplay);
                } catch (FenException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.clearButton:
                // Writes piece code 0 to all 64 squares and leaves the side to move as it was.
                for (int i = 0; i < 64; i++) {
                    position.setPiece(i, 0);
                }

                boardView.setPosition(position);
                shareIcon.setImageResource(R.drawable.action_editplay);
                break;
            case R.id.confirmButton:
                // The icon switches to action_theorize only after the position passes the check.
                if (applyPositionFen()) {
                    MenuActivity.start(this, 100, null, "局面对局"
                            , "一键分享", "局面分析", null);
                    shareIcon.setImageResource(R.drawable.action_theorize);
                } else {
                    shareIcon.setImageResource(R.drawable.action_editplay);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Saved for initListeners, which accepts the data only when it is 36 bytes long.
        application.putBytes("position", Position.toBytes(position));
        super.onDestroy();
    }
}
