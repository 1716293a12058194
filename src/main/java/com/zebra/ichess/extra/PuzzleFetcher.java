/*
 * Downloads a puzzle page by id on its own thread, sends the text from the problem header onward
 * to the activity's handler as message 0, then cuts out the FEN between "[FEN ~" and "~]" and
 * sends it as message 1. A missing page or marker ends the thread without a message for that step.
 */
package com.zebra.ichess.extra;

import com.zebra.ichess.util.ChessAppUtils;

class PuzzleFetcher extends Thread
{
	final StealPuzzlesActivity activity;
	private final int puzzleId;

	PuzzleFetcher( StealPuzzlesActivity activity, int puzzleId )
	{
		this.activity = activity;
		this.puzzleId = puzzleId;
	}

	@Override
	public void run()
	{
		String page = ChessAppUtils.fetchUrlContent(
						"http://www.chessproblems.com/prob.php?id=" + puzzleId );
		String prTag = "<td><b>Problem #</b></td>";
		if ( page == null ) return;
		int stB = page.indexOf( prTag );
		if ( stB < 0 ) return;
		String prPage = page.substring( stB );
		activity.handler.sendMessage( activity.handler.obtainMessage( 0, prPage ) );
		
		String token = "[FEN ~";
		int stA = prPage.indexOf( token );
		if ( stA < 0 ) return;
		String fenPage = prPage.substring( stA + token.length() );
		int stC = fenPage.indexOf( "~]" );
		if ( stC < 0 ) return;
		String fen = fenPage.substring( 0, stC );
		activity.handler.sendMessage( activity.handler.obtainMessage( 1, fen ) );
	}
}
