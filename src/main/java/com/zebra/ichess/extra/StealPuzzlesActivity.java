/*
 * Board screen that loads puzzles by id: the id field's listener calls fetchPuzzle, which runs a
 * fetcher thread, and the handler shows the page text in the status view and passes the FEN to
 * showPuzzle. showPuzzle parses the FEN and starts a new game from it, with the side argument
 * chosen from whose turn it is.
 */
package com.zebra.ichess.extra;

import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.game.BoardGameActivity;
import com.zebra.ichess.game.core.FenException;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;

public class StealPuzzlesActivity extends BoardGameActivity
{
	private EditText idInput;
	/**
	 * Written by the handler with the fetched page text.
	 */
	TextView statusView;

	Handler handler = new StealPuzzlesHandler( this );

	void fetchPuzzle( int puzzleId )
	{
		new PuzzleFetcher( this, puzzleId ).start();
	}

	void showPuzzle( String fen )
	{
		Position pos = null;
		try
		{
			pos = MoveNotation.parseFen( fen );
		}
		catch ( FenException e )
		{
			e.printStackTrace();
		}
		// A FEN that fails to parse leaves the current game unchanged.
		if ( pos == null )
		{
			return;
		}

		int debt = 20;
		// Passes 1 when white is to move, otherwise 2.
		controller.newGame( debt, pos.whiteToMove ? 1 : 2, fen );
	}

	@Override
	protected void initViews()
	{
		setContentView( R.layout.activity_steal_puzzle );
		idInput = (EditText) findViewById( R.id.editText_id );
		statusView = (TextView) findViewById( R.id.textView_status );
		super.initViews();
	}

	@Override
	protected void loadData()
	{
		super.loadData();
		idInput.setOnEditorActionListener( new PuzzleIdEditorListener( this ) );
	}
}
