package com.zebra.ichess.widget.board;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.zebra.ichess.AppHost;
import com.zebra.ichess.R;
import com.zebra.ichess.game.core.MoveNotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BoardViewTest {

	@Test
	public void turnsTheBoardForBlackAndDrawsMovesBetweenSquareCentres() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		a.setContentView(R.layout.board_entity);
		BoardView board = (BoardView) a.findViewById(R.id.center_board_view);
		board.setPosition(MoveNotation.parseFen(MoveNotation.initialFen));
		final int[] tapped = {-1};
		board.setOnChessClickListener(v -> tapped[0] = (Integer) v.getTag());
		AppHost.draw(a, "board");
		float d = a.findViewById(R.id.board_frame).getWidth() / 8f;
		View marker = board.findViewById(R.id.board_footer);

		// white at the bottom: e2-e4 runs up the e file, one square wide, from centre to centre
		board.showFooterMove(MoveNotation.parseMove("e2e4"));
		assertEquals(View.VISIBLE, marker.getVisibility());
		assertEquals(0f, marker.getRotation(), 0);
		assertEquals(4 * d, marker.getX(), 1);
		assertEquals(4.5 * d, marker.getY(), 1);
		assertEquals(2 * d, marker.getLayoutParams().height, 1);

		// seen from black: the top right square is a1 and a tap there gives a1; the move turns round
		board.setHost(false);
		ChessView topRight = (ChessView) board.findViewById(R.id.square70);
		topRight.performClick();
		assertEquals(0, tapped[0]);
		assertEquals(3, topRight.getPiece()); // the white rook
		assertEquals(View.INVISIBLE, marker.getVisibility());
		board.showFooterMove(MoveNotation.parseMove("e2e4"));
		assertEquals(180f, marker.getRotation(), 0);
		assertEquals(3 * d, marker.getX(), 1);
		assertEquals(1.5 * d, marker.getY(), 1);

		// a selection is remembered until cleared
		board.setSelection(12, new java.util.ArrayList<Integer>(java.util.Arrays.asList(20, 28)));
		assertEquals(12, board.getSelection());
		board.setSelection(-1, null);
		assertEquals(-1, board.getSelection());
	}
}
