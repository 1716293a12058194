/*
 * Screen for changing one round of a club event: its start time and its pairings. It loads the
 * event from ClubEventManager using the id and index extras. It then works on a copy of the
 * round's pairings and lets the user pick a date, a time and players for each match. On submit it
 * runs checkSchedule and, only if that passes, sends the whole edited round with
 * sendClubEventResult. A true result extra closes the screen; a false one shows a toast and keeps
 * the edits.
 */
package com.zebra.ichess.social.club.event;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditRoundActivity extends BaseActivity
{
    private TextView titleView;
    private TextView roundTitleView;
    TextView dateView;
    TextView timeView;
    private View backButton;
    private View submitButton;
    private GridView matchGrid;
    private EditRoundAdapter matchAdapter;
    private static final ClubEventManager eventManager = ClubEventManager.getInstance();

    ClubEvent event;
    int roundIndex;
    /**
     * Working copy of the round's pairings; onActivityResult replaces entries here and never in
     * the event's own list.
     */
    List<Pairing> matches;
    /**
     * Edited start of the round in epoch milliseconds; it is seeded from the round and read by
     * checkSchedule and by submit.
     */
    long startTime;

    /**
     * Both extras fall back to 0 when read, so a missing index opens the first round.
     */
    public static void start(Context context, int eventId, int roundIndex)
    {
        Intent intent = new Intent(context, EditRoundActivity.class);
        intent.putExtra("id", eventId);
        intent.putExtra("index", roundIndex);

        context.startActivity(intent);
    }

    /**
     * Does what ClubEvent.validate does, but for one round: it compares the edited startTime with
     * the saved times of the neighbouring rounds. Returns false with a toast on the first failed
     * check.
     */
    private boolean checkSchedule()
    {
        // For the first round only the start is checked: start plus timeout minutes must not be
        // earlier than now.
        if (roundIndex == 0) {
            long beginTime = startTime + event.getTimeout()*60*1000;
            if (beginTime < System.currentTimeMillis()) {
                ChessAppUtils.showLongToastText("赛事开始时间不能早于当前时间");
                return false;
            }
        }
        else {
            int interval = 60*1000*(event.getBaseTime() + event.getTimeout());
            // With baseTime 10 and timeout 5 the gap must be at least 900000 ms: with the previous
            // round at 14:00, a startTime of 14:10 fails and 14:15 passes.
            if (startTime - event.getRounds().get(roundIndex - 1).getTime() < interval) {
                ChessAppUtils.showLongToastText("轮次间间隔时间必须大于比赛时间");
                return false;
            }
            // The following round is checked only when one exists.
            if (roundIndex + 1 < event.getRounds().size() &&
                    event.getRounds().get(roundIndex + 1).getTime() - startTime < interval) {
                ChessAppUtils.showLongToastText("轮次间间隔时间必须大于比赛时间");
                return false;
            }
        }

        // Every match needs both players, and no player may appear twice in the round
        List<Friend> players = new ArrayList<Friend>();
        for (Pairing pairing: matches) {
            if (pairing.getPlayer2() == null || pairing.getPlayer1() == null) {
                ChessAppUtils.showLongToastText("存在未安排的比赛");
                return false;
            }
            if (players.contains(pairing.getPlayer1())) {
                ChessAppUtils.showLongToastText("选手在同一轮里存在多场比赛");
                return false;
            }
            players.add(pairing.getPlayer1());

            if (players.contains(pairing.getPlayer2())) {
                ChessAppUtils.showLongToastText("选手在同一轮里存在多场比赛");
                return false;
            }
            players.add(pairing.getPlayer2());
        }

        return true;
    }

    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_club_edit_round);

        titleView = (TextView) findViewById(R.id.title_view);
        roundTitleView = (TextView) findViewById(R.id.round);

        dateView = (TextView) findViewById(R.id.date);
        timeView = (TextView) findViewById(R.id.time);

        backButton = findViewById(R.id.back_button);
        submitButton = findViewById(R.id.submit_button);

        matchGrid = (GridView) findViewById(R.id.grid_view);

        registerAction(BroadcastHelper.clubEventEditAction);
    }

    @Override
    protected void handleIntent(Intent intent)
    {
        // A missing result extra counts as a failure.
        if (intent.getBooleanExtra("result", false)) {
            finish();
        }
        else {
            ChessAppUtils.showLongToastText("编辑失败");
        }
    }

    @Override
    protected void initListeners()
    {
        titleView.setText("编辑轮次");

        roundIndex = getIntent().getIntExtra("index", 0);
        event = eventManager.getEvent(getIntent().getIntExtra("id", 0), false);
        // roundIndex must be a valid index into the event's rounds, or get() throws.
        final Round round = event.getRounds().get(roundIndex);

        roundTitleView.setText(event.getEventName() + " 第" + (roundIndex + 1) + "轮");

        // setFlags replaces the Paint's whole flag set, which drops anti-aliasing, so it is
        // switched back on right after.
        dateView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dateView.getPaint().setAntiAlias(true);

        timeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        timeView.getPaint().setAntiAlias(true);

        startTime = round.getTime();
        dateView.setText(DateFormat.format("MM月dd日", round.getTime()));
        timeView.setText(DateFormat.format("HH时mm分", round.getTime()));

        // A copied ArrayList, so set() in onActivityResult leaves the round stored in the event
        // unchanged.
        matches = new ArrayList<Pairing>(round.getPairings());
        matchAdapter = new EditRoundAdapter(this);
        matchGrid.setAdapter(matchAdapter);
    }

    @Override
    protected void loadData()
    {
        dateView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        matchGrid.setOnItemClickListener(new RoundMatchClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result other than cancel is taken as a chosen pairing. Missing extras fall back to
        // 0, so such a result would overwrite match 0.
        if (resultCode != RESULT_CANCELED) {
            int index = data.getIntExtra("match", 0);
            int white = data.getIntExtra("white", 0);
            int black = data.getIntExtra("black", 0);
            matches.set(index, new Pairing(white, black));
            matchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v)
    {
        // The calendar is seeded from startTime on every click, so the pickers open on the start
        // being edited rather than on today.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(startTime));

        switch (v.getId()) {
        case R.id.back_button:
            onBackPressed();
            break;

        case R.id.submit_button:
            // Nothing is sent when a check fails; the toast from checkSchedule is the only
            // feedback.
            if (checkSchedule()) {
                CommandSender.sendClubEventResult(event, roundIndex, startTime, matches);
            }
            break;

        case R.id.date:
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new RoundDateSetListener(this, calendar),
                   calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
            break;

        case R.id.time:
            // The final true asks for a 24-hour picker, matching the HH pattern of the time label.
            TimePickerDialog timePickerDialog =
                    new TimePickerDialog(this, new RoundTimeSetListener(this, calendar),
                            calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            timePickerDialog.show();
            break;
        }
    }
}
