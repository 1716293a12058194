/*
 * Runs a pawn-catching exercise: white pieces on indices 0..7 try to take black pawns (value 12)
 * that march down from indices 56..63. makeMove updates the board and passes animListener to the
 * callback. When that animation ends, OpponentMoveListener calls playOpponentTurn, which moves the
 * pawns, adds a new one and regenerates the player's moves. board, playerTurn and state are shared
 * with the listener classes in this package. start must run before play, since the constructor
 * leaves an empty board with playerTurn false. The game is won after captureGoal captures and lost
 * when a pawn takes a white piece or reaches indices 0..7.
 */
package com.zebra.ichess.learn.run;

import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.PieceRules;
import com.zebra.ichess.widget.listener.AnimationEndListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class RunGame
{
    /**
     * True while the player may move; makeMove clears it and the end of playOpponentTurn sets it
     * again.
     */
    boolean playerTurn;

    /**
     * 64 squares, index = rank * 8 + file; 0 is empty, 12 is a black pawn, and white pieces are
     * the values PieceRules.isWhite accepts.
     */
    int[] board;

    /**
     * Player moves from the last generateMoves; it is left empty whenever it is not the player's
     * turn in the normal state.
     */
    private ArrayList legalMoves;

    private int captures;

    /**
     * Capture count that wins; start sets it to 100.
     */
    private int captureGoal;

    /**
     * The pieceToDefend value from the constructor; it selects which white pieces start sets up.
     */
    private int level;

    private static final Random random = new Random();

    private static DecimalFormat scoreFormat = new DecimalFormat("0.0");

    /**
     * One of STATE_NORMAL, STATE_VICTORY or STATE_DEFEAT; it is 0, i.e. normal, even before start.
     */
    int state;

    BoardCallback callback;

    public RunGame(BoardCallback cb, int pieceToDefend)
    {
        callback = cb;
        level = pieceToDefend;
        board = new int[64];
        legalMoves = new ArrayList();
    }

    /**
     * Maps a capture count onto 0..100 with the logistic curve 200 / (e^(-c/k) + 1) - 100, where k
     * is 10, 8, 6 or 4 for pieceToDefend 2..5. E.g. pieceToDefend 2 with 10 captures: e^-1 =
     * 0.368, 200 / 1.368 = 146.2, result "46.2". Any other pieceToDefend gives "0.0".
     */
    public static String formatScore(int pieceToDefend, double captures)
    {
        double score = 0;
        switch (pieceToDefend)
        {
            case 2:
            {
                score = 200 / (Math.exp(-captures / 10) + 1) - 100;
            }
            break;

            case 3:
            {
                score = 200 / (Math.exp(-captures / 8) + 1) - 100;
            }
            break;

            case 4:
            {
                score = 200 / (Math.exp(-captures / 6) + 1) - 100;
            }
            break;

            case 5:
            {
                score = 200 / (Math.exp(-captures / 4) + 1) - 100;
            }
            break;

            default:
            break;
        }

        return scoreFormat.format(score);
    }

    // Walks up to amount steps of delta; stops at a piece, taking it if it is a black pawn.
    private final void addSlideMoves(ArrayList list, int from, int amount, int delta)
    {
        // Callers pass amount as the number of squares to the board edge in this direction, which
        // keeps to within 0..63 and stops file wrap-around; e.g. from square 2 going left, amount
        // is 2 and the walk reaches squares 1 and 0.
        int to = from;
        while (amount > 0)
        {
            to += delta;
            if (board[to] == 12)
            {
                list.add(new Move(from, to, 0));
                break;
            }
            else if (board[to] != 0)
            {
                break;
            }

            list.add(new Move(from, to, 0));
            amount--;
        }
    }

    /**
     * Picks a fixed title string for each pieceToDefend value 2..5, with a separate string for any
     * other value.
     */
    public static String getTitle(int pieceToDefend)
    {
        String title;
        switch (pieceToDefend)
        {
            case 2:
            {
                title = "\u7687\u540e\u6349\u5c0f\u5175";
            }
            break;

            case 3:
            {
                title = "\u57ce\u5821\u6349\u5c0f\u5175";
            }
            break;

            case 4:
            {
                title = "\u4e3b\u6559\u6349\u5c0f\u5175";
            }
            break;

            case 5:
            {
                title = "\u9a91\u58eb\u6349\u5c0f\u5175";
            }
            break;

            default:
            {
                title = "\u6349\u5c0f\u5175";
            }
            break;
        }

        return title;
    }

    /**
     * Rebuilds legalMoves in place and returns it, leaving it empty outside the player's turn in
     * the normal state. Pieces 3 and 2 slide along ranks and files, 4 and 2 along diagonals, and 5
     * makes knight jumps. No move ends on any piece except a pawn (12), and taking a pawn ends the
     * slide.
     */
    private ArrayList generateMoves()
    {
        legalMoves.clear();
        if (state == STATE_NORMAL && playerTurn)
        {
            int file;
            for (int from = 0; from < 64; from++)
            {
                file = from % 8;
                int rank = from / 8;
                int piece = board[from];
                if (PieceRules.isWhite(piece))
                {
                    if (piece == 3 || piece == 2)
                    {
                        addSlideMoves(legalMoves, from, 7 - file, 1);
                        addSlideMoves(legalMoves, from, 7 - rank, 8);
                        addSlideMoves(legalMoves, from, file, -1);
                        addSlideMoves(legalMoves, from, rank, -8);
                    }

                    if (piece == 4 || piece == 2)
                    {
                        // Delta 9 is one file right and one rank up, 7 is one file left and one
                        // rank up, and -9 and -7 are the reverse; the limit is the nearer edge,
                        // e.g. from square 0 the +9 ray gets min(7, 7) = 7 steps.
                        addSlideMoves(legalMoves, from, Math.min(7 - file, 7 - rank), 9);
                        addSlideMoves(legalMoves, from, Math.min(file, 7 - rank), 7);
                        addSlideMoves(legalMoves, from, Math.min(file, rank), -9);
                        addSlideMoves(legalMoves, from, Math.min(7 - file, rank), -7);
                    }

                    // Each jump is one step of addSlideMoves, so it lands unless a piece other
                    // than a pawn is there. The guards keep the target on the board and in the
                    // right file, e.g. +10 is two files right and one rank up, so it needs file <
                    // 6 and rank < 7.
                    if (piece == 5)
                    {
                        if (file < 6 && rank < 7)
                        {
                            addSlideMoves(legalMoves, from, 1, 10);
                        }
                        if (file < 7 && rank < 6)
                        {
                            addSlideMoves(legalMoves, from, 1, 17);
                        }
                        if (file > 0 && rank < 6)
                        {
                            addSlideMoves(legalMoves, from, 1, 15);
                        }
                        if (file > 1 && rank < 7)
                        {
                            addSlideMoves(legalMoves, from, 1, 6);
                        }
                        if (file > 1 && rank > 0)
                        {
                            addSlideMoves(legalMoves, from, 1, -10);
                        }
                        if (file > 0 && rank > 1)
                        {
                            addSlideMoves(legalMoves, from, 1, -17);
                        }
                        if (file < 7 && rank > 1)
                        {
                            addSlideMoves(legalMoves, from, 1, -15);
                        }
                        if (file < 6 && rank > 0)
                        {
                            addSlideMoves(legalMoves, from, 1, -6);
                        }
                    }
                }
            }
        }

        return legalMoves;
    }
    
    /**
     * Draws random squares from 56..63 until it finds one that is empty, and returns it.
     */
    private int randomEmptyBackRankSquare()
    {
        int from;

        do
        {
            from = 56 + random.nextInt(8);
        }
        while (board[from] != 0);

        return from;
    }

    /**
     * Collects the destination squares of legalMoves that start at from; the list is empty when
     * from has no moves or it is not the player's turn.
     */
    public ArrayList getTargets(int from)
    {
        ArrayList targets = new ArrayList();

        if (state == STATE_NORMAL && playerTurn)
        {
            for (Move move: (ArrayList<Move>) legalMoves)
            {
                if (move.from == from)
                {
                    targets.add(move.to);
                }
            }
        }
        return targets;
    }

    /**
     * Resets the game: 100 captures to win and the player to move. The white pieces chosen by
     * level go on indices 0..7, e.g. level 3 puts 3 on 0 and 7, and any other level places no
     * white piece. Two pawns go on 58 and 61, then the player's moves are generated and the board
     * is shown.
     */
    public void start()
    {
        state = STATE_NORMAL;
        captures = 0;
        captureGoal = 100;
        playerTurn = true;

        Arrays.fill(board, 0);
        switch (level)
        {
            case 2:
            {
                board[3] = 2;
            }
            break;

            case 3:
            {
                board[0] = 3;
                board[7] = 3;
            }
            break;

            case 4:
            {
                board[2] = 4;
                board[5] = 4;
            }
            break;

            case 5:
            {
                board[1] = 5;
                board[6] = 5;
            }
            break;

            default:
            break;
        }

        board[58] = 12;
        board[61] = 12;
        generateMoves();
        callback.showBoard(board);
    }

    /**
     * Counts a capture when the destination holds a pawn, and switches to victory at captureGoal.
     * The callback is asked to animate while board still holds the pre-move position; the move
     * then lands in board and playerTurn clears. When the animation ends, animListener redraws
     * and, unless the game was won, runs the opponent's turn. The move is expected to have passed
     * isLegalMove.
     */
    public void makeMove(Move move)
    {
        if (state == STATE_NORMAL && playerTurn)
        {
            if (board[move.to] == 12)
            {
                captures++;
                if (captures >= captureGoal)
                {
                    state = STATE_VICTORY;
                }
            }

            callback.showMove(move, animListener);
            board[move.to] = board[move.from];
            board[move.from] = 0;
            playerTurn = false;
        }
    }

    /**
     * Shared by every animation the game requests, so each finished animation redraws the board
     * and, when it is the opponent's move, continues play.
     */
    AnimationEndListener animListener = new OpponentMoveListener(this);

    public int pieceAt(int i)
    {
        return board[i];
    }

    /**
     * Runs the pawns' turn in priority order: capture, then promotion, then advance and a new
     * pawn. Each later phase runs only while the state is still normal, and the turn is handed
     * back to the player at the end.
     */
    public void playOpponentTurn()
    {
        if (state == STATE_NORMAL && !playerTurn)
        {
            // a black pawn that can take a white piece does so and wins
            loop1:
            for (int i = 8; i < 64; i++)
            {
                if (board[i] == 12)
                {
                    // i - 7 is one rank down and one file right, so file 7 is excluded to avoid
                    // wrapping; i - 9 is one file left, so file 0 is excluded. Starting the scan
                    // at 8 keeps both indices at 0 or above.
                    if (i % 8 < 7 && PieceRules.isWhite(board[i - 7]))
                    {
                        callback.showMove(new Move(i, i - 7, 0), animListener);
                        board[i] = 0;
                        board[i - 7] = 12;
                        state = STATE_DEFEAT;
                        break loop1;
                    }

                    if (i % 8 > 0 && PieceRules.isWhite(board[i - 9]))
                    {
                        callback.showMove(new Move(i, i - 9, 0), animListener);
                        board[i] = 0;
                        board[i - 9] = 12;
                        state = STATE_DEFEAT;
                        break loop1;
                    }
                }
            }

            // a black pawn on the first rank is promoted and wins
            if (state == STATE_NORMAL)
            {
                for (int i = 0; i < 8; i++)
                {
                    if (board[i] == 12)
                    {
                        // Promoted pawns become 8. The board is shown directly because this phase
                        // starts no animation, so the listener chain stops here.
                        board[i] = 8;
                        state = STATE_DEFEAT;
                    }
                }

                if (state != STATE_NORMAL)
                {
                    callback.showBoard(board);
                }
            }

            // every other black pawn steps forward where it can
            if (state == STATE_NORMAL)
            {
                ArrayList captures = new ArrayList();
                // Ascending order matters: a pawn moved from i lands on i - 8, a square already
                // scanned, so no pawn moves twice in one turn. The list holds each pawn's starting
                // square, which the callback animates.
                for (int i = 8; i < 64; i++)
                {
                    if (board[i] == 12 && PieceRules.isEmpty(board[i - 8]))
                    {
                        board[i] = 0;
                        board[i - 8] = 12;
                        captures.add(i);
                    }
                }

                // The new pawn placed below is already in board by the time this animation ends,
                // so it appears in the redraw done by animListener.
                callback.showCaptures(captures, animListener);
            }

            if (state == STATE_NORMAL)
            {
                board[randomEmptyBackRankSquare()] = 12;
            }
            playerTurn = true;
            // Rebuilds the player's moves; after a defeat this leaves legalMoves empty.
            generateMoves();
        }
    }

    public boolean isLegalMove(Move move)
    {
        // Every move is refused outside the player's turn in the normal state.
        return state == STATE_NORMAL && playerTurn ? legalMoves.contains(move) : false;
    }

    public int getState()
    {
        return state;
    }

    public int getCaptures()
    {
        return captures;
    }

    public boolean isPlayerTurn()
    {
        return playerTurn;
    }

    /**
     * Value 0, so a freshly constructed game already reads as normal.
     */
    public static final int STATE_NORMAL = 0;

    static final int STATE_VICTORY = 1;

    static final int STATE_DEFEAT = -1;
}
