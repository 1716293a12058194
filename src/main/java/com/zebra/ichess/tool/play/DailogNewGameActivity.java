/*
 * Dialog-style screen where the player picks a game type (0, 1 or 2) and two levels, then returns
 * them to the caller as an activity result. start launches it for a result with request code
 * R.id.action_playchess and the current choices as extras. initListeners restores those choices by
 * passing the matching views to the same handlers a user tap triggers. The three type buttons go
 * through onClick, the level views through EngineLevelClickListener and the side views through
 * GameSlotClickListener. Confirm packs the resulting fields into the result; back and cancel both
 * return RESULT_CANCELED.
 */
package com.zebra.ichess.tool.play;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.widget.board.ChessView;

/**
 * 创建棋局
 */
public class DailogNewGameActivity extends BaseActivity {

    /**
     * Level view ids in index order. Each view's tag is its index here, which
     * EngineLevelClickListener stores in whiteLevel.
     */
    private static final int[] engineLevelIds = {R.id.levelZero, R.id.levelOne, R.id.levelTwo, R.id.levelThree,
            R.id.levelFour, R.id.levelFive, R.id.levelSix, R.id.levelSeven,
            R.id.levelEight, R.id.levelNine, R.id.levelTen, R.id.levelEleven};

    /**
     * Must stay the same length as engineLevelIds, because initViews fills both arrays in one loop
     * bounded by levelViews.length.
     */
    private static final int[] engineSideIds = {R.id.sideZero, R.id.sideOne, R.id.sideTwo, R.id.sideThree,
            R.id.sideFour, R.id.sideFive, R.id.sideSix, R.id.sideSeven,
            R.id.sideEight, R.id.sideNine, R.id.sideTen, R.id.sideEleven};

    /**
     * Set by the type buttons in onClick and returned in the "type" extra.
     */
    private int gameType;
    /**
     * Index into levelViews of the highlighted level. It is package-private so
     * EngineLevelClickListener can read and change it.
     */
    int whiteLevel;
    /**
     * Seeded from the intent and returned as the "black" extra; initListeners passes
     * sideViews[blackLevel] to the side listener.
     */
    int blackLevel;

    private TextView titleView;
    private ChessView whiteBoard;
    private ChessView blackBoard;
    private TextView typeButtonZero;
    private TextView typeButtonOne;
    private TextView typeButtonTwo;

    private View confirmButton;
    private View cancelButton;

    TextView[] levelViews;
    TextView[] sideViews;

    /**
     * Both listeners are created at field initialization, so initListeners can call them directly
     * to apply the starting selection.
     */
    View.OnClickListener levelClickListener = new EngineLevelClickListener(this);
    View.OnClickListener sideClickListener = new GameSlotClickListener(this);

    @Override
    protected void initViews() {
        setContentView(R.layout.dialog_play_type);

        titleView = (TextView) findViewById(R.id.titleView);
        confirmButton = findViewById(R.id.confirmButton);
        cancelButton = findViewById(R.id.cancelButton);
        whiteBoard = (ChessView) findViewById(R.id.whiteBoard);
        blackBoard = (ChessView) findViewById(R.id.blackBoard);
        typeButtonZero = (TextView) findViewById(R.id.typeButtonZero);
        typeButtonOne = (TextView) findViewById(R.id.typeButtonOne);
        typeButtonTwo = (TextView) findViewById(R.id.typeButtonTwo);

        // Tags are Integer indexes, and the level listener casts getTag back to Integer, so tags
        // must stay integers.
        levelViews = new TextView[engineLevelIds.length];
        sideViews = new TextView[engineSideIds.length];

        for (int i = 0; i < levelViews.length; i++) {
            levelViews[i] = (TextView) findViewById(engineLevelIds[i]);
            levelViews[i].setTag(i);
            levelViews[i].setOnClickListener(levelClickListener);

            sideViews[i] = (TextView) findViewById(engineSideIds[i]);
            sideViews[i].setTag(i);
            sideViews[i].setOnClickListener(sideClickListener);
        }
    }

    @Override
    protected void initListeners() {
        // Integer math gives 90% of the screen width, e.g. 9 * 1080 / 10 = 972 px on a 1080 px
        // display.
        final int dialogWidth = 9 * application.getDisplayMetrics().widthPixels / 10;

        titleView.setWidth(dialogWidth);

        // When extras are absent the defaults are type 0, white 0 and black 3. Both levels must be
        // 0 to 11, since they index the twelve-element view arrays.
        gameType = getIntent().getIntExtra("type", 0);
        whiteLevel = getIntent().getIntExtra("white", 0);
        blackLevel = getIntent().getIntExtra("black", 3);

        // Any type other than 0 or 1 selects the third button, which sets gameType to 2.
        onClick(gameType == 0 ? typeButtonZero : gameType == 1 ? typeButtonOne : typeButtonTwo);
        // EngineLevelClickListener grays levelViews[whiteLevel] before reading the tag, so passing
        // that same view just highlights the starting level.
        levelClickListener.onClick(levelViews[whiteLevel]);
        sideClickListener.onClick(sideViews[blackLevel]);

        whiteBoard.setPiece(6, AppSettings2.getSkinTypeface(), AppSettings2.getSkinTypeface(), false, false);
        blackBoard.setPiece(12, AppSettings2.getSkinTypeface(), AppSettings2.getSkinTypeface(), false, false);
    }

    @Override
    protected void loadData() {
        // onClick handles confirm, cancel and the three type buttons; the level and side views got
        // their listeners in initViews.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        typeButtonZero.setOnClickListener(this);
        typeButtonOne.setOnClickListener(this);
        typeButtonTwo.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Gives the same result as the cancel button, and PlayActivity's onActivityResult skips
        // RESULT_CANCELED, so a back press changes nothing there.
        setResult(RESULT_CANCELED);
        finish();
    }

    public static void start(Activity activity, int type, int white, int black) {
        Intent intent = new Intent(activity, DailogNewGameActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("white", white);
        intent.putExtra("black", black);
        // PlayActivity acts on the result only for this request code, while PosSetActivity tells
        // results apart by the "id" extra instead.
        activity.startActivityForResult(intent, R.id.action_playchess);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmButton:
                Intent intent = new Intent();
                // Callers switch on the "id" extra to recognize a confirmed dialog.
                intent.putExtra("id", R.id.confirmButton);
                intent.putExtra("type", gameType);
                intent.putExtra("white", whiteLevel);
                intent.putExtra("black", blackLevel);

                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.cancelButton:
                setResult(RESULT_CANCELED);
                finish();
                break;

            // Each type case shows its own button in indigo with the pressed background and resets
            // the other two buttons to gray with their selector backgrounds.
            case R.id.typeButtonZero:
                gameType = 0;
                typeButtonZero.setTextColor(getResources().getColor(R.color.indigo));
                typeButtonZero.setBackgroundResource(R.drawable.dialog_top_pressed_bg);
                typeButtonOne.setTextColor(getResources().getColor(R.color.gray));
                typeButtonOne.setBackgroundResource(R.drawable.dialog_middle_selector);
                typeButtonTwo.setTextColor(getResources().getColor(R.color.gray));
                typeButtonTwo.setBackgroundResource(R.drawable.dialog_bottom_selector);
                break;
            case R.id.typeButtonOne:
                gameType = 1;
                typeButtonZero.setTextColor(getResources().getColor(R.color.gray));
                typeButtonZero.setBackgroundResource(R.drawable.dialog_top_selector);
                typeButtonOne.setTextColor(getResources().getColor(R.color.indigo));
                typeButtonOne.setBackgroundResource(R.drawable.dialog_middle_pressed_bg);
                typeButtonTwo.setTextColor(getResources().getColor(R.color.gray));
                typeButtonTwo.setBackgroundResource(R.drawable.dialog_bottom_selector);
                break;
            case R.id.typeButtonTwo:
                gameType = 2;
                typeButtonZero.setTextColor(getResources().getColor(R.color.gray));
                typeButtonZero.setBackgroundResource(R.drawable.dialog_top_selector);
                typeButtonOne.setTextColor(getResources().getColor(R.color.gray));
                typeButtonOne.setBackgroundResource(R.drawable.dialog_middle_selector);
                typeButtonTwo.setTextColor(getResources().getColor(R.color.indigo));
                typeButtonTwo.setBackgroundResource(R.drawable.dialog_bottom_pressed_bg);
                break;
        }
    }
}
