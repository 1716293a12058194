/*
 * On creation, starts a background thread that reads a bundled PGN asset, splits it into games at
 * each "[Event " header line, and saves each game as a numbered puzzle through the book database
 * helper, then exports the book data. importGame replays each game through a shared navigator,
 * keeping its start position and its encoded non-null moves. Any exception stops the rest of the
 * import and is only logged.
 */
package com.zebra.ichess.extra;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.game.core.FenException;
import com.zebra.ichess.game.core.GameNavigator;
import com.zebra.ichess.game.core.GameOptions;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.learn.puzzle.Puzzle;
import com.zebra.ichess.util.codec.ByteWriter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ImportDataActivity extends Activity implements Runnable
{

    /**
     * Shared by every importGame call and reset before each load; only the import thread uses it.
     */
    GameNavigator game = new GameNavigator(null, 0, 0, 0);

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_import );

        new Thread( this ).start();
    }

    @Override
    public void run()
    {
        final BookDbHelper book = BookDbHelper.getInstance();
        try
        {
            InputStreamReader reader = new InputStreamReader( getResources().getAssets().open( "game.pgn" ) );
            BufferedReader buffer = new BufferedReader( reader );
            String value = "";
            int round = 1;
            while ( true )
            {
                String line = buffer.readLine();
                if ( line == null ) break;
                // a new "[Event " header starts the next game
                if ( !value.equals( "" ) && line.contains( "[Event " ) )
                {
                    importGame( round, value );
                    value = "";
                    ++round;
                }
                value += line + '\n';
            }

            // Saves the last game, which no following header flushes; with an empty asset it runs
            // with an empty string.
            importGame( round, value );
            buffer.close();
            book.exportData();

            Log.e( "DATA", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" );
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e( "DATA", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx" );
        }
    }

    public void importGame( int index, String pgn ) throws FenException
    {
        Log.e( "DATA", "-----------------------" + index + "--------------------------" );
        game.reset();
        game.loadPgn( pgn, new GameOptions() );

        // Copied before stepping forward, so it stays the game's start position.
        Position pos = new Position( game.getPosition() );
        ArrayList<Short> array = new ArrayList<Short>();
        while ( game.hasNextMove() )
        {
            game.goForward();
            Move mv = game.getCurrentMove();
            // Null moves are skipped and not stored.
            if ( !mv.isNull() ) array.add( Move.encode( mv ) );
        }

        ByteWriter writer = ByteWriter.create();
        for (Short mv : array)
        {
            writer.writeShort( mv );
        }

        Puzzle puzzle = new Puzzle();
        puzzle.setIndex( index );
        puzzle.setChapter( 3 );
        // Games 1 to 180 get level 1, 181 to 360 level 2, and so on, capped at 15 from game 2521
        // on, since (2521 - 1) / 180 + 1 = 15.
        int level = Math.min( 15, ( index - 1 ) / 180 + 1 );
        puzzle.setTotal( level );
        puzzle.setTitle( "" + index );
        puzzle.setFenBytes( Position.toBytes( pos ) );
        puzzle.setMoveBytes( writer.toByteArray() );

        BookDbHelper.getInstance().savePuzzle( puzzle );
    }
}
