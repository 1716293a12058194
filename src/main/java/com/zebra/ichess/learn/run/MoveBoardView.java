/*
 * Square view that draws a set of recorded points as piece glyphs on an eight-by-eight grid.
 * addMove collects points, setPiece picks the glyph index and clears the points, and onDraw paints
 * every point with the current glyph.
 */
package com.zebra.ichess.learn.run;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.Float2;
import android.util.AttributeSet;
import android.view.View;

import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.widget.board.ChessView;

import java.util.ArrayList;
import java.util.List;

public class MoveBoardView extends View {
	private float cellSize;
	private Paint paint;
	private int pieceIndex;
	private List moves;

	public MoveBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTypeface(AppSettings2.getSkinTypeface());
		pieceIndex = 0;
		moves = new ArrayList();
	}

	public void addMove(Float2 move) {
		moves.add(move);
	}

	protected void onDraw(Canvas canvas) {
		paint.setTextSize(cellSize);
		for (Object item : moves) {
			Float2 move = (Float2) item;
			paint.setColor(0xffffffff);
			// Two glyphs are drawn at each point, white from rankLabels and then black from
			// fileLabels. The baseline sits one cell below the point's y.
			canvas.drawText(ChessView.rankLabels[pieceIndex], move.x,
					move.y + cellSize, paint);
			paint.setColor(0xff000000);
			canvas.drawText(ChessView.fileLabels[pieceIndex], move.x,
					move.y + cellSize, paint);
		}
	}

	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		int width = getDefaultSize(0, wMeasureSpec);
		int height = getDefaultSize(0, hMeasureSpec);
		setMeasuredDimension(width, height);
		// The smaller side becomes the square's edge and is passed exactly to super. cellSize is
		// then that edge divided by 8: 720 by 1000 gives an edge of 720 and cells of 90.
		width = Math.min(getMeasuredWidth(), getMeasuredHeight());
		cellSize = width;
		super.onMeasure(
				MeasureSpec.makeMeasureSpec((int) cellSize,
						MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((int) cellSize,
						MeasureSpec.EXACTLY));
		cellSize /= 8;
	}

	public void setPiece(int piece) {
		pieceIndex = piece;
		moves.clear();
	}
}
