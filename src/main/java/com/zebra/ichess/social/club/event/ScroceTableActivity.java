/*
 * Shows an event's score table. It reads the event from ClubEventManager by the id extra and shows
 * a copy of its scores at once. It then becomes the manager's listener and sends sendClubAdjust
 * with the event id and score tag. Each onDataChanged refills the copy from the event and redraws,
 * and onDestroy clears the listener.
 */
package com.zebra.ichess.social.club.event;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.DataChangeListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ScroceTableActivity extends BaseActivity implements DataChangeListener
{
    private static final ClubEventManager eventManager = ClubEventManager.getInstance();
    /**
     * One decimal place, so 1 prints as 1.0 and 0.5 as 0.5.
     */
    static final DecimalFormat scoreFormat = new DecimalFormat("0.0");

    private TextView titleView;
    private View backButton;
    private ListView listView;
    private ScoreTableAdapter adapter;

    ClubEvent event;
    /**
     * The copy of the event's scores that the screen displays; it stays the same object and is
     * refilled, not replaced.
     */
    List scores;

    public static void start(Context context, int eventId)
    {
        Intent intent = new Intent(context, ScroceTableActivity.class);
        intent.putExtra("id", eventId);

        context.startActivity(intent);
    }

    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_club_score_table);

        titleView = (TextView) findViewById(R.id.title_view);
        backButton = findViewById(R.id.back_button);

        listView = (ListView) findViewById(R.id.list_view);
    }

    @Override
    protected void initListeners()
    {
        event = eventManager.getEvent(getIntent().getIntExtra("id", 0), false);
        titleView.setText(event.getEventName() + "成绩表");

        scores = new ArrayList(event.getScores());
        adapter = new ScoreTableAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData()
    {
        // This takes the manager's listener slot from EventListFragment until onDestroy sets it to
        // null.
        eventManager.setListener(this);
        CommandSender.sendClubAdjust(event.getEventId(), event.getScoreTag());
    }

    @Override
    protected void loadData()
    {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(new ScoreTableItemClickListener(this));
    }

    @Override
    public void onDataChanged()
    {
        // Cleared and refilled rather than reassigned, so anything holding this list object sees
        // the new scores.
        scores.clear();
        scores.addAll(event.getScores());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        case R.id.back_button:
            onBackPressed();
            break;
        }
    }

    @Override
    protected void onDestroy()
    {
        eventManager.setListener(null);
        super.onDestroy();
    }
}
