/*
 * Scans a PGN file line by line, treating each run of header lines as the start of a game. Each
 * game records the byte offset of its first header and the offset where the next game's headers
 * begin. Its description is filled in from the collected tags. Progress goes to an optional dialog
 * in whole percents, and interrupting the thread cancels the scan. readGameText later reads one
 * game's raw text back using those offsets.
 */
package com.zebra.ichess.tool.pgn;

import android.app.Activity;
import android.app.ProgressDialog;

import com.zebra.ichess.game.core.LoadResult;
import com.zebra.ichess.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Indexes the games of a PGN file, including multi-game PGN files, and
 * reads the text of a single game on demand.
 */
public class PgnParser {
	private final File file;

    public PgnParser(String path) {
		file = new File(path);
    }

    /**
     * Parse multi-game PGN file.
     */
    public final LoadResult  parse(Activity act, ProgressDialog pd) {
    	final ArrayList pgnGames = new ArrayList();
    	long length = 0;
    	PgnFileReader reader = null;
    	try {
    		pgnGames.clear();
    		int ngames = 0;
    		boolean inHeader = false;
    		DataManager pgn = null;
    		PgnGameInfo gameInfo = null;
    		// Starting at -1 lets the first computed percent, even 0, count as new progress.
    		int shownPercent = -1;
    		reader = new PgnFileReader(file.getAbsolutePath());
    		length = reader.getLength();
    		while (true) {
    			// Taken before readLine, so it is the first byte of this line; the first header
    			// after non-header text ends the previous game here and starts the next.
    			long offset = reader.getPosition();
    			String line = reader.readLine();
    			if (null == line) {
    				if (gameInfo != null) {
    					// Add final game.
    					gameInfo.endOffset = offset;
    					gameInfo.description = pgn.toString();
    					pgnGames.add(gameInfo);
    				}
    				reader.close();
    				// Nulling the reader marks it as closed for the finally block.
    				reader = null;
    				break;
    			}
    			int nline = line.length();
    			if (0 == nline)
    				continue;
    			// The mark encodes as three bytes in UTF-8, so adding 3 keeps startOffset on the
    			// '['.
    			if (offset == 0 && nline > 1 && line.charAt(0) == '\uFEFF') {
    				// Some PGN editors insert a UTF8 byte order marker.
    				line = line.substring(1);
    				--nline;
    				offset += 3;
    			}
    			// A line starting with '[' and containing a quote is
    			// a header line.
    			boolean isHeaderLine = line.charAt(0) == '['
    				&& line.contains("\"");
    			if (isHeaderLine) {
    				if (!inHeader) {
    					// Done with previous game (if any).
    					if (gameInfo != null) {
    						gameInfo.endOffset = offset;
    						gameInfo.description =
    							pgn.toString();
    						pgnGames.add(gameInfo);
    						// E.g. offset 2500 of 10000 bytes gives 25; multiplying before
    						// dividing avoids truncation to 0.
    						int percent = (int) (100 * offset / length);
    						if (percent > shownPercent) {
    							if (pd != null)
    								act.runOnUiThread(
    										new ProgressUpdater(
    												this,
    												pd,
    												percent));
    							shownPercent = percent;
    						}
                			// Check for cancellation.
                			if (Thread.currentThread().isInterrupted()) {
                				// Interruption is only checked after a game is completed, and the
                				// games collected so far are dropped.
                				return new LoadResult(ParseStatus.CANCEL, null);
                			}
    					}
    					// Create a new game.
    					gameInfo = new PgnGameInfo();
    					gameInfo.startOffset = offset;
        				// -1 means the end is not yet known.
        				gameInfo.endOffset = -1;
        				pgn = new DataManager(++ngames);
    					inHeader = true;
    				}
    				if (line.startsWith("[Event ")) {
    					// The value lies between the fixed prefix with its quote and the last two
    					// characters; e.g. [Event "Open"] is 14 long, so substring(8, 12) gives
    					// "Open".
    					if (nline >= 10) {
    						pgn.event =
    								line.substring(8, nline - 2);
    						// A "?" placeholder becomes empty for Event, Site, Date and Round, but
    						// not for White or Black.
    						if (pgn.event.equals("?")) {
    							pgn.event = "";
    						}
    					}
    					continue;
    				}
    				if (line.startsWith("[Site ")) {
    					if (nline >= 9) {
    						pgn.site =
    								line.substring(7, nline - 2);
    						if (pgn.site.equals("?")) {
    							pgn.site = "";
    						}
    					}
    					continue;
    				}
    				if (line.startsWith("[Date ")) {
    					if (nline >= 9) {
    						pgn.date =
    								line.substring(7, nline - 2);
    						if (pgn.date.equals("?")) {
    							pgn.date = "";
    						}
    					}
    					continue;
    				}
    				if (line.startsWith("[Round ")) {
    					if (nline >= 10) {
    						pgn.round =
    								line.substring(8, nline - 2);
    						if (pgn.round.equals("?")) {
    							pgn.round = "";
    						}
    					}
    					continue;
    				}
    				if (line.startsWith("[White ")) {
    					if (nline >= 10) {
    						pgn.white =
    								line.substring(8, nline - 2);
    					}
    					continue;
    				}
    				if (line.startsWith("[Black ")) {
    					if (nline >= 10) {
    						pgn.black =
    								line.substring(8, nline - 2);
    					}
    					continue;
    				}
    				if (!line.startsWith("[Result ")) {
    					// Not any of the recognized tag pair types.
    					continue;
    				}
    				if (nline >= 11) {
    					pgn.result =
    							line.substring(9, nline - 2);
    					// "1/2" becomes "1/2-1/2", and any other unknown value becomes "*".
    					if (pgn.result.equals("1-0"))
    						pgn.result =
    								"1-0";
    					else if (pgn.result.equals("0-1"))
    						pgn.result =
    								"0-1";
    					else if (pgn.result.equals("1/2-1/2")
    							|| pgn.result.equals("1/2"))
    						pgn.result =
    								"1/2-1/2";
    					else
    						pgn.result =
    								"*";
    				}
    			} else {
    				// The line was not a header line.
    				inHeader = false;
    			}
    		}
    	} catch (IOException e) {
    	} catch (OutOfMemoryError err) {
    		pgnGames.clear();
    		return new LoadResult(ParseStatus.OUT_OF_MEMORY, null);
    	} finally {
    		FileUtil.closeQuietly(reader);
    	}
    	// An empty index means NOT_PGN only for a non-empty file. After an IOException, the games
    	// indexed so far fall through to here.
    	if (pgnGames.size() == 0 && length > 0)
    		return new LoadResult(ParseStatus.NOT_PGN, null);
   	
		return new LoadResult(ParseStatus.OK, pgnGames);
    }

    /**
     * Read in the PGN game text.
     */
    final String readGameText(PgnGameInfo game) {
    	// Load PGN text from file.
    	RandomAccessFile vf = null;
    	try {
    		vf = new RandomAccessFile(file, "r");
    		// E.g. start 120 and end 560 read 440 bytes.
    		int n = (int) (game.endOffset - game.startOffset);
    		byte[] b = new byte[n];
    		vf.seek(game.startOffset);
    		vf.readFully(b);
    		vf.close();
    		// Decodes with the platform default charset.
    		return new String(b);
    	} catch (IOException e) {
    	} finally {
    		FileUtil.closeQuietly(vf);
    	}
    	return null;
    }
}
