package com.zebra.ichess.tool.pgn;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;

import com.zebra.ichess.game.core.GameOptions;
import com.zebra.ichess.game.core.NagUtils;
import com.zebra.ichess.game.core.TokenListener;

import java.util.HashMap;

/**
 * Builds a SpannableStringBuilder containing recreated PGN moves.
 * <p>Each move is a span that is clickable. Selected move is rendered in a
 * bright color. Lines with main line moves are rendered in bold.
 */
public class PgnTextBuilder implements TokenListener {

	/**
	 * The main text object built by this listener. Contains completely
	 * rendered PGN moves.
	 */
	private SpannableStringBuilder text = new SpannableStringBuilder();

	/**
	 * Type of previous PGN token.
	 * The initial value of 11 is the end-of-game token.
	 */
	private int previousTokenType = 11;

	/**
	 * Nesting level of variations.
	 */
	int variationDepth = 0;

	/**
	 * When this is set the current position in {@link #text} is at the
	 * beginning of a new line.
	 */
	boolean atLineStart = true;

	/**
	 * The currently highlighted move.
	 */
	NagUtils selectedMove = null;
	
	/**
	 * Character position in {@link #text} of the {@link #selectedMove}.
	 */
	int selectedStart = 0;

	/**
	 * Maximum start value of all move spans.
	 */
	int lastSpanStart = 0;

	/**
	 * Set once the end-of-game token has been processed.
	 */
	boolean gameEnded = false;

	/**
	 * Character position in {@link #text} of the start of the current line.
	 */
	int lineStart = 0;

	/**
	 * The indent level of the current line.
	 */
	int indentLevel = 0;

	/**
	 * Set to true if the current line contains at least one main line move token.
	 */
	boolean boldLine = false;

	/**
	 * Set to true if the previous token ends a variation and we are still
	 * at the end of that line.
	 */
	boolean afterVariationEnd = false;

    /** The span used to render the selected move. */
    ForegroundColorSpan selectionSpan = new ForegroundColorSpan(0xFFF39800);
	
    /**
	 * Maps each rendered move node to its character range in {@link #text}.
	 */
    HashMap moveSpans = new HashMap();

    /**
     * The position listener to notify of move change.
     */
    PositionListener listener;
    
    /**
     * The current game with position management.
     */
    GameOptions game;
    
    /**
     * Create a new builder used for rendering the PGN score.
     */
    public PgnTextBuilder(PositionListener listener, GameOptions game) {
    	this.listener = listener;
    	this.game = game;
    }

	/**
	 * Finish the current line: apply its indentation and bold spans and
	 * start a new line.
	 * @param singleMode true to leave out the trailing newline.
	 */
	private final void flushLine(boolean singleMode) {
		// An empty line is never flushed, so repeated calls add no blank lines and leave indent
		// and bold state untouched.
		if (!atLineStart) {
			if (indentLevel > 0) {
				int el = text.length();
				// The margin is 15 pixels per level, e.g. indent level 2 gives a 30 px leading
				// margin.
				int leading = indentLevel * 15;
				text.setSpan(new LeadingMarginSpan.Standard(leading),
							 lineStart, el, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (boldLine) {
				int el = text.length();
				text.setSpan(new StyleSpan(Typeface.BOLD),
							 lineStart, el, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// End of game passes true so the score ends without a trailing newline.
			if (!singleMode)
				text.append('\n');
			lineStart = text.length();
			// The next line takes the current depth as its indent, so a line opened right after
			// "(" sits one level deeper.
			indentLevel = variationDepth;
			boldLine = false;
		}
		atLineStart = true;
	}

	/** Start a new line if the current line is not empty. */
	private final void startNewLine() {
		flushLine(false);
	}

	/** Access the final SpannableStringBuilder. */
	public final SpannableStringBuilder getText() {
		return text;
	}
	
	/**
	 * Highlight the selected move in the PGN score.
	 * @param node The currently selected node, or null.
	 */
	public void selectMove(NagUtils node) {
		// There is a single selection span, so removing it first moves the highlight instead of
		// adding a second one.
		text.removeSpan(selectionSpan);
    	TextRange tr = (TextRange) moveSpans.get(node);
    	// A node with no rendered range falls back to its parent's range. A null node only clears
    	// the highlight.
    	if (tr == null && node != null && node.getParent() != null)
    		tr = (TextRange) moveSpans.get(node.getParent());
		if (tr != null) {
			text.setSpan(selectionSpan, tr.start, tr.end,
			             Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			selectedStart = tr.start;
		} else {
			selectedStart = 0;
		}
		selectedMove = node;
	}

	@Override
	public void onToken(NagUtils node, int tokenType, String token) {
		// A header block ends at the first token after "]" that is not another "[". With headers
		// shown, forcing atLineStart false makes flushLine add a second newline, leaving a blank
		// line before the moves. Otherwise the header text is discarded.
		if (previousTokenType == 5
		    && tokenType != 4) {
			if (game.display.showHeaders) {
				atLineStart = false;
				startNewLine();
			} else {
				text.clear();
				boldLine = false;
			}
		}
		// The line break after ")" is deferred until the next token is known, so consecutive ")"
		// stay on one line.
		if (afterVariationEnd
		    && tokenType != 7) {
			startNewLine();
			afterVariationEnd = false;
		}
		switch (tokenType) {
		case 0 /* quoted string */:
			text.append(" \"");
			text.append(token);
			text.append('"');
			break;
		case 1 /* symbol */:
			// No space is added after "(", after a header line or at line start.
			if (previousTokenType != 6
			    && previousTokenType != 5
			    && !atLineStart)
				text.append(' ');
			text.append(token);
			atLineStart = false;
			break;
		case 2 /* period */:
			text.append('.');
			atLineStart = false;
			break;
		case 3 /* asterisk */:
			text.append(" *");
			atLineStart = false;
			break;
		case 4 /* left bracket */:
			text.append('[');
			atLineStart = false;
			break;
		case 5 /* right bracket */:
			text.append("]\n");
			atLineStart = false;
			break;
		case 6 /* variation start */:
			variationDepth++;
			// At line start flushLine does nothing and would not pick up the new depth, so the
			// indent is raised here.
			if (atLineStart)
				indentLevel++;
			startNewLine();
			text.append('(');
			atLineStart = false;
			break;
		case 7 /* variation end */:
			text.append(')');
			variationDepth--;
			afterVariationEnd = true;
			break;
		case 8 /* NAG */:
			text.append(NagUtils.nagToString(Integer.parseInt(token)));
			atLineStart = false;
			break;
		case 9 /* move */:
			if (previousTokenType != 5
			    && previousTokenType != 4
			    && !atLineStart)
				text.append(' ');
            int mel = text.length();
			text.append(token);
			int mtl = text.length();
			// Ranges are keyed by node, so a node rendered twice keeps only its last range.
			moveSpans.put(node, new TextRange(mel,mtl));
			text.setSpan(new MoveClickableSpan(this,node),
				         mel, mtl, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (lastSpanStart < mel)
				lastSpanStart = mel;
			atLineStart = false;
			// Only main line moves, at depth 0, make the line bold.
			if (variationDepth == 0)
				boldLine = true;
			break;
		case 10 /* comment */:
			if (previousTokenType != 5) {
				if (variationDepth == 0) {
					// A comment on the main line goes on its own
					// indented line.
					variationDepth++;
					// Raising the depth around the flush gives the comment line an indent of 1
					// without changing the real variation depth.
					startNewLine();
					variationDepth--;
				} else if (previousTokenType != 6
						   && !atLineStart)
					text.append(' ');
			}
			int cl = text.length();
			// Whitespace runs collapse to one space, e.g. "good\n  move" renders as "good move".
			text.append(token.replaceAll("[ \t\r\n]+", " ").trim());
			text.setSpan(new ForegroundColorSpan(0xBB6E432F), cl, text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			atLineStart = false;
			// After a main line comment, the next move starts on a fresh line at indent 0.
			if (variationDepth == 0)
				startNewLine();
			break;
		case 11 /* end of game */:
            flushLine(true);
            gameEnded = true;
		}
		// This is recorded after the switch, so the checks above always see the token before this
		// one.
		previousTokenType = tokenType;
	}
	
	@Override
    public void reset() {
		// Type 11 makes the first token of the next game be treated as following an end of game.
		text.clear();
		previousTokenType = 11;
		variationDepth = 0;
		atLineStart = true;
		selectedMove = null;
		selectedStart = 0;
		lastSpanStart = 0;
		moveSpans.clear();
		lineStart = 0;
		indentLevel = 0;
		boldLine = false;
		afterVariationEnd = false;
		gameEnded = false;
    }

	/** The character offset of the selected move within the text, or 0. */
	public final int getSelectedStart() {
		return selectedStart;
	}
}
