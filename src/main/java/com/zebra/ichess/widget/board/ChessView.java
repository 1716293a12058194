/*
 * Single board square that draws its piece in one of three ways chosen at each draw. When the
 * chess-font setting is on, it draws two font glyphs. When the piece's typeface is the app's blind
 * typeface, it draws a generic white or black image. Otherwise it draws that piece's bitmap. A
 * move mark image can be drawn on top. setPiece stores the piece code, picks the typeface by
 * colour and turns the view 180 degrees on request.
 */
package com.zebra.ichess.widget.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.game.core.PieceRules;
import com.zebra.ichess.tool.set.AppSettings2;

public class ChessView extends View {
    /**
     * Glyph strings indexed by piece code, 14 entries; rankLabels is drawn in white and fileLabels
     * in black over it, and codes 0 and 13 map to spaces.
     */
    public static final String[] fileLabels = new String[]{" ", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", " "};
    public static final String[] rankLabels = new String[]{" ", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", " "};
    /**
     * These bitmaps are decoded once when the class loads, through the application instance, so
     * that instance must already exist.
     */
    private static final Bitmap signBitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.sign);
    private static final Bitmap whiteFallback = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.plain_k);
    private static final Bitmap blackFallback = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.jp_k);
    /**
     * 14 entries matching the label tables, with codes 0 and 13 using the empty image; onDraw
     * indexes all three tables directly, so piece codes must stay within 0..13.
     */
    public static final Bitmap[] pieceBitmaps = new Bitmap[]{BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.empty), BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.jp_B), BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.jp_C), BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.jp_N), BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.jp_L), BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.jp_R), BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.jp_K), BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.jp_S), BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.jp_D), BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.jp_E), BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.jp_b), BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.jp_c), BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.jp_n), BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.empty)};
    private int piece;
    private boolean sign;
    private Paint paint;
    private Rect bounds;
    private boolean usingDefaultFont;

    public ChessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.bounds = new Rect();
        this.paint.setAntiAlias(true);
    }

    /**
     * whiteFont is used for white pieces and icsFont for all others; whiteSwitch turns white
     * pieces by 180 degrees and blackSwitch turns the rest.
     */
    public void setPiece(int p, Typeface whiteFont, Typeface icsFont, boolean whiteSwitch, boolean blackSwitch) {
        this.piece = p;
        if (!PieceRules.isWhite(p)) {
            whiteFont = icsFont;
        }
        // Records now whether the chosen typeface is the blind one, which steers onDraw to the
        // generic images.
        this.usingDefaultFont = MyApplication.getInstance().getBlindTypeface().equals(whiteFont);
        this.paint.setTypeface(whiteFont);
        // A non-white piece with blackSwitch true gives !true = false, so the rotation is 180;
        // with both switches false, every piece stays at 0.
        setRotation((float) ((PieceRules.isWhite(p) ? !whiteSwitch : !blackSwitch) ? 0 : 180));
        invalidate();
    }

    public int getPiece() {
        return this.piece;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // bounds.left and top stay 0, so the rect always covers the whole view.
        this.bounds.right = getWidth();
        this.bounds.bottom = getHeight();
        if (AppSettings2.isChessEnabled()) {
            // font glyphs: white fill first, black outline on top
            this.paint.setTextSize((float) getWidth());
            this.paint.setColor(-1);
            canvas.drawText(rankLabels[this.piece], 0.0f, (float) getHeight(), this.paint);
            this.paint.setColor(-16777216);
            canvas.drawText(fileLabels[this.piece], 0.0f, (float) getHeight(), this.paint);
        } else if (this.usingDefaultFont) {
            if (!PieceRules.isEmpty(this.piece)) {
                // Empty squares draw nothing here; any other piece gets the single image for its
                // colour.
                canvas.drawBitmap(PieceRules.isWhite(this.piece) ? whiteFallback : blackFallback, null, this.bounds, null);
            }
        } else {
            canvas.drawBitmap(pieceBitmaps[this.piece], null, this.bounds, null);
        }
        if (this.sign) {
            canvas.drawBitmap(signBitmap, null, this.bounds, null);
        }
    }

    public void setSign(boolean s) {
        // Skips invalidate when nothing changed, since setSelection and setPosition clear all 64
        // marks every time.
        if (this.sign != s) {
            this.sign = s;
            invalidate();
        }
    }
}
