/*
 * Shows one user's profile, picked by the "fid" extra, and repaints it in onDataChanged whenever
 * FriendManager reports a change for that user, or ClubManager for their club once one is known.
 * initViews binds the layout, initListeners styles both charts, picks the action icon and loads
 * the Friend, and loadData then wires clicks and registers for updates, so friend is set before
 * any listener is added. The pie chart shows win, draw and lose counts for the category in
 * statsIndex, and tapping it moves to the next category. The line chart plots rating history
 * through drawTrend, which is package-private and takes an optional day to highlight. Menu and
 * dialog answers come back to onActivityResult, keyed by the request id they were started with.
 */
package com.zebra.ichess.social.friend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.club.ClubActivity;
import com.zebra.ichess.social.club.ClubInfo;
import com.zebra.ichess.social.club.ClubManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.dailog.DailogAskActivity;
import com.zebra.ichess.util.dailog.DailogEditActivity;
import com.zebra.ichess.util.dailog.MenuActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 个人信息
 */
public class FriendActivity extends BaseActivity implements DataChangeListener
{
    private static final ClubManager           clubManager                   = ClubManager.getInstance();
    private static final FriendManager         friendManager                 = FriendManager.getInstance();
    /**
     * One label per stats category. Each index selects a win/draw/lose triple in friend.getStats(), so
     * that array needs at least 9 entries.
     */
    private static final int[]                 rankStringIds                 =
                                                                                     { R.string.label_fast_game_craft,
            R.string.label_rapid_game_craft, R.string.label_match_game_craft };

    /**
     * Opens the profile for user id; the id travels as the "fid" extra that initListeners reads
     * back, with 0 if it is absent.
     */
    public static void start(Context context, int id)
    {
        Intent intent = new Intent(context, FriendActivity.class);
        intent.putExtra("fid", id);
        context.startActivity(intent);
    }


    public static View.OnClickListener   clickListener                 = new FriendClickListener();

    /**
     * Id of the shown user, taken from the launch intent; it decides both the action icon and what
     * tapping that icon does.
     */
    private int                          friendId;
    /**
     * Id of the club whose ClubManager listener is already added; it is 0 until a club is seen, so
     * a listener is added only when the club id changes.
     */
    private int                          clubId;
    /**
     * Stats category shown in the pie chart, always 0 to 2; tapping the chart advances it, and
     * data refreshes keep it.
     */
    private int                          statsIndex;
    Friend                               friend;
    private ClubInfo                     club;

    /*
     * 布局文件初始化变量列表开始
     */
    private View                         backButton;
    private View                         headerView;
    private View                         clubRow;
    private ImageView                    avatarView;
    private ImageView                    actionIcon;
    private TextView                     rankText;
    private TextView                     idText;
    private TextView                     nameText;
    private TextView                     levelText;
    private TextView                     ageText;
    private TextView                     regionText;
    private TextView                     clubText;
    private TextView                     titleText;
    private TextView                     drawCountText;
    private TextView                     winCountText;
    private TextView                     loseCountText;
    private LineChart                    lineChart;
    private TextView                     signatureText;
    private TextView                     trendTitle;
    private TextView                     verifiedText;
    private TextView                     certText;
    private PieChart                     pieChart;

    /**
     * Fills the category label, the three count texts and the pie chart for category index,
     * reading stats at index*3, +1 and +2 as win, draw and lose. When animate is true the chart
     * plays a 400 ms Y animation; otherwise it just redraws. Only a tap that cycles categories
     * passes true.
     */
    private void updateStats(int index, boolean animate)
    {
        rankText.setText(rankStringIds[index]);
        int[] stats = friend.getStats();
        winCountText.setText(getString(R.string.button_win_label) + " " + stats[index * 3]);
        drawCountText.setText(getString(R.string.button_draw_label) + " " + stats[index * 3 + 1]);
        loseCountText.setText(getString(R.string.button_lose_label) + " " + stats[index * 3 + 2]);
        int total = stats[index * 3] + stats[index * 3 + 1] + stats[index * 3 + 2];

        // With no games the else branch draws a single gray slice of value 1 and hides values, so
        // the chart never divides by zero and still shows a full circle.
        if (total != 0)
        {
            ArrayList<Entry> yVals1 = new ArrayList<Entry>();
            int count = 0;
            int[] colors =
            { R.color.red, R.color.blue, R.color.darkgray };
            int i = 0;

            // 只保留非零项，颜色随之前移
            while (i < 3)
            {
                // Zero counts get no slice, and colors is compacted in step so that each slice
                // keeps its category's color. For win 0, draw 2 and lose 1, the entries sit at x 1
                // and 2 and are colored blue and dark gray.
                if (stats[index * 3 + i] != 0)
                {
                    colors[count++] = colors[i];
                    // This is the percentage truncated to one decimal with integer math: 2 of 3
                    // games gives 2*1000/3 = 666, then 666/10.0f = 66.6. The x index keeps the
                    // category position i.
                    yVals1.add(new Entry(stats[index * 3 + i] * 1000 / total / 10.0f, i));
                }

                i++;
            }

            PieDataSet set = new PieDataSet(yVals1, "");
            // The array holds color resource ids, and this context resolves them.
            set.setColors(colors, this);

            PieData data = new PieData(new String[]
            { "", "", "" }, set);

            pieChart.setDrawYValues(true);
            pieChart.setData(data);
        }
        else
        {
            ArrayList<Entry> yVals1 = new ArrayList<Entry>();
            yVals1.add(new Entry(1, 0));

            PieDataSet set = new PieDataSet(yVals1, "");
            set.setColors(new int[]
            { R.color.palegray }, this);

            PieData data = new PieData(new String[]
            { "" }, set);

            pieChart.setDrawYValues(false);
            pieChart.setData(data);
        }

        if (animate)
            pieChart.animateY(400);
        else
            pieChart.invalidate();
    }

    /**
     * Plots value as one point per day, ending today. The array is read newest first: value[0]
     * lands at the last x index, which is labelled with today's month.day. If highlight is not -1,
     * a vertical marker is added at that x index, and the trend title shows that day's date and
     * value.
     */
    void drawTrend(int[] value, int highlight)
    {
        int lineColor = getResources().getColor(R.color.blue);

        ArrayList<LineDataSet> lDataSets = new ArrayList<LineDataSet>();
        ArrayList<String> lLabels = new ArrayList<String>();
        ArrayList<Entry> lValues = new ArrayList<Entry>();
        Calendar calendar = Calendar.getInstance();
        // Moves the calendar back to the oldest day, six days ago for 7 values; the loop then
        // steps forward one day per label.
        calendar.add(Calendar.DAY_OF_YEAR, -value.length + 1);

        for (int i = 0; i < value.length; i++)
        {
            lValues.add(new Entry(value[value.length - i - 1], i));
            lLabels.add((calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        LineDataSet lineDataset = new LineDataSet(lValues, "line");
        lineDataset.setLineWidth(1.5f);
        lineDataset.setDrawCubic(true);
        lineDataset.setColor(lineColor);
        lineDataset.setDrawCircles(false);
        lDataSets.add(lineDataset);

        LineData lineData = new LineData(lLabels, lDataSets);

        // Pads the data range by 10 and snaps it to multiples of 50; the cast happens before the
        // division. With y from 1234 to 1380, max = 1224/50*50 = 1200 and min = 1390/50*50+50 =
        // 1400, so the axis spans 1200 to 1400.
        int max = (int) (lineData.getYMin() - 10) / 50 * 50;
        int min = (int) (lineData.getYMax() + 10) / 50 * 50 + 50;
        lineChart.setYRange(max, min, false);

        if (highlight == -1)
            trendTitle.setText("最近积分统计");
        else
        {
            // 在选中日期处画一条竖直标记线
            ArrayList<Entry> pointValues = new ArrayList<Entry>();
            // The points at 3000 and -1000 around the chosen value stretch the marker far past the
            // snapped y range. It therefore shows as a full-height vertical line through that day.
            pointValues.add(new Entry(3000, highlight));
            pointValues.add(lValues.get(highlight));
            pointValues.add(new Entry(-1000, highlight));
            LineDataSet pointDataset = new LineDataSet(pointValues, "point");
            pointDataset.setDrawCircles(true);
            pointDataset.setColor(getResources().getColor(R.color.corall));
            pointDataset.setCircleColor(lineColor);
            pointDataset.setCircleSize(2f);
            lDataSets.add(pointDataset);

            // After the loop the calendar sits one day past today, so adding highlight - size
            // lands on the highlighted day. For 7 values and highlight 2, that is today+1+2-7,
            // four days ago, which is label 2.
            calendar.add(Calendar.DAY_OF_YEAR, highlight - lLabels.size());
            // A negative value shows the pending-grade text instead of a number, the same way
            // levelText treats a negative rating.
            int num = (int) lValues.get(highlight).getVal();
            trendTitle.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日 [ "
                    + (num < 0 ? "待定级" : Integer.toString(num)) + " ] ");

        }

        // Clearing first drops the old data before the new data sets are attached.
        lineChart.clear();
        lineChart.setData(lineData);
    }

    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_user_profile);
        actionIcon = (ImageView) findViewById(R.id.icon);
        avatarView = (ImageView) findViewById(R.id.avatar);

        idText = (TextView) findViewById(R.id.client_id);
        ageText = (TextView) findViewById(R.id.age);
        nameText = (TextView) findViewById(R.id.name);
        levelText = (TextView) findViewById(R.id.level);
        regionText = (TextView) findViewById(R.id.region);
        clubText = (TextView) findViewById(R.id.club);

        signatureText = (TextView) findViewById(R.id.signature);
        rankText = (TextView) findViewById(R.id.rank_text);
        winCountText = (TextView) findViewById(R.id.win_count);
        drawCountText = (TextView) findViewById(R.id.draw_count);
        loseCountText = (TextView) findViewById(R.id.lose_count);

        pieChart = (PieChart) findViewById(R.id.pie_chart);
        lineChart = (LineChart) findViewById(R.id.line_chart);

        titleText = (TextView) findViewById(R.id.title_text);
        headerView = findViewById(R.id.header_view);
        backButton = findViewById(R.id.back_button);
        clubRow = findViewById(R.id.club_row);
        trendTitle = (TextView) findViewById(R.id.trend_title);

        verifiedText = (TextView) findViewById(R.id.verified_text);
        certText = (TextView) findViewById(R.id.certificate);

    }

    @Override
    protected void initListeners()
    {
        titleText.setText("个人信息");

        // The header height is set to three quarters of the screen width.
        headerView.getLayoutParams().height = application.getDisplayMetrics().widthPixels * 3 / 4;

        friendId = getIntent().getIntExtra("fid", 0);

        // Your own profile gets the edit icon and an existing friend gets the chat icon. Anyone
        // who is neither a friend nor blocked gets the add icon, but only while the friend count
        // is under 200. Otherwise the icon keeps whatever the layout gives it. onClick repeats
        // these same tests to choose the action.
        if (friendId == friendManager.getSelfInfo().getUserId())
        {
            actionIcon.setImageResource(R.drawable.chess_manager_icon);
            actionIcon.setVisibility(View.VISIBLE);
        }
        else if (friendManager.isFriend(friendId))
        {
            actionIcon.setImageResource(R.drawable.chat_manager_icon);
            actionIcon.setVisibility(View.VISIBLE);
        }
        else if (!friendManager.isFriendOrBlocked(friendId) && friendManager.friendCount() < 200)
        {
            actionIcon.setImageResource(R.drawable.friend_add_icon);
            actionIcon.setVisibility(View.VISIBLE);
        }

        lineChart.setDrawYValues(false);
        lineChart.setDrawYLabels(true);
        lineChart.setDrawXLabels(true);
        lineChart.setDrawBorder(true);
        lineChart.setDrawLegend(false);
        lineChart.setDrawVerticalGrid(true);
        lineChart.setDrawHorizontalGrid(true);
        lineChart.setDrawGridBackground(false);
        lineChart.setHighlightEnabled(false);
        lineChart.setHighlightIndicatorEnabled(false);

        lineChart.getPaint(4).setColor(0x08000000);
        lineChart.getXLabels().setTextColor(getResources().getColor(R.color.gray));
        lineChart.getYLabels().setTextColor(getResources().getColor(R.color.gray));
        lineChart.getXLabels().setPosition(com.github.mikephil.charting.utils.XLabels.XLabelPosition.BOTTOM);

        lineChart.setBorderColor(getResources().getColor(R.color.lightgray));
        lineChart.setGridColor(getResources().getColor(R.color.lightgray));
        lineChart.setBorderPositions(new com.github.mikephil.charting.charts.BarLineChartBase.BorderPosition[]
        { com.github.mikephil.charting.charts.BarLineChartBase.BorderPosition.LEFT, com.github.mikephil.charting.charts.BarLineChartBase.BorderPosition.RIGHT,
                com.github.mikephil.charting.charts.BarLineChartBase.BorderPosition.TOP, com.github.mikephil.charting.charts.BarLineChartBase.BorderPosition.BOTTOM });
        // Not starting at zero keeps the y range that drawTrend sets.
        lineChart.setStartAtZero(false);
        lineChart.setBackgroundColor(Color.TRANSPARENT);
        lineChart.setDescription("");
        lineChart.getYLabels().setFormatter(new IntegerAxisFormatter(this));
        lineChart.setDragEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        // Touch stays on while drag and zoom are off, so the touch listener added in loadData
        // still receives events.
        lineChart.setTouchEnabled(true);

        pieChart.setDescription("");
        pieChart.setDrawLegend(false);
        pieChart.setDrawXValues(true);
        pieChart.setUsePercentValues(true);
        // Chart touch is off, so taps reach the pie chart only through the click listener set in
        // loadData.
        pieChart.setTouchEnabled(false);

        // Loaded here, before loadData registers any listener, so onDataChanged has a Friend to
        // read.
        friend = friendManager.getFriend(friendId, true);

    }

    @Override
    protected void loadData()
    {
        titleText.setOnClickListener(this);
        actionIcon.setOnClickListener(this);
        pieChart.setOnClickListener(this);
        backButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        clubRow.setOnClickListener(this);

        // Registers for changes to this user; onDataChanged then repaints the whole profile.
        friendManager.addListener(friendId, this);

        lineChart.setOnTouchListener(new SideBarTouchListener(this));
    }

    @Override
    public void onDataChanged()
    {
        ChessAppUtils.displayPrimaryImage(friend.getPortrait(), avatarView);

        idText.setText("ID: " + friend.getUserId());
        nameText.setText(friend.getShownAlias());
        // Bit 0 of the level marks a verified user.
        verifiedText.setVisibility((friend.getLevel() & 1) == 0 ? View.GONE : View.VISIBLE);
        // The certificate label is shown only for cert types 13 and above.
        certText.setVisibility(friend.getCertType() >= 13 ? View.VISIBLE : View.GONE);
        // getCertType() must be a valid index into cert_types, even when the label stays hidden.
        certText.setText(getResources().getStringArray(R.array.cert_types)[friend.getCertType()]);
        updateStats(statsIndex, false);

        // No highlighted day is passed, so the trend title shows the default heading.
        drawTrend(friend.getMatchHistory(), -1);

        if (friend.getClubId() != 0)
        {
            club = clubManager.getClubAndSync(friend.getClubId(), false);
            clubText.setText(club.getName());
            // Adds at most one listener per distinct club, so repeated refreshes don't stack
            // listeners.
            if (clubId != club.getId())
            {
                clubId = club.getId();
                clubManager.addListener(club.getId(), this);
            }
        }
        else
            clubText.setText("未加入");

        // Sex 1 selects the male icon, and any other value selects the female one.
        ageText.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(friend.getSex() == 1 ? R.drawable.chess_genger_male_icon
                        : R.drawable.chess_genger_female_icon), null, null, null);
        ageText.setText(friend.getAge() + " 岁");
        ageText.setTextColor(friend.getSex() == 0 ? 0xffee7357 : 0xff589bee);

        regionText.setText(BookDbHelper.getInstance().getCityName(friend.getCityCode()));
        signatureText.setText(friend.getSignature());

        int level = friend.getRating();
        // A negative rating means the user is not yet graded, and no grade name is shown.
        levelText.setText(level < 0 ? "待定级" : Friend.gradeName(level) + " [ " + level + " ]");
        updateStats(statsIndex, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Canceled dialogs and menus are ignored.
        if (resultCode != RESULT_CANCELED)
        {
            // This is the friend menu opened in onClick. option0 to option2 match its three
            // entries in order: set remark, delete friend and clear chat history.
            if (requestCode == R.id.function)
            {
                switch (data.getIntExtra("id", 0))
                {
                    case R.id.option0:
                        DailogEditActivity.start(this, R.id.dialog_remark, "设置备注", "");
                        break;
                    case R.id.option1:
                        DailogAskActivity.start(this, R.id.delete, "确认", "你确定删除与" + friend.getShownAlias() + "的好友关系吗？", "删除");
                        break;
                    case R.id.option2:
                        FriendManager.getInstance().resetFriend(friend);
                        break;
                }
            }
            else if (requestCode == R.id.delete)
            {
                // A confirmed delete calls sendControlCode8 for this user and then closes the
                // profile.
                CommandSender.sendControlCode8(friend.getUserId());
                finish();
            }
            else if (requestCode == R.id.dialog_remark)
            {
                // Stores the edited remark as the alias and persists it.
                friend.setAlias(data.getStringExtra("edit"));
                friendManager.saveFriendInfo(friend);
                // Refreshes the shown alias after the new remark is saved.
                nameText.setText(friend.getShownAlias());
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.avatar:
                DailogImageViewActivity.start(this, friend.getPortrait());
                break;
            case R.id.club_row:
                if (friend.getClubId() > 0)
                    ClubActivity.start(this, friend.getClubId());
                break;
            case R.id.pie_chart:
                // Cycles the categories 0, 1, 2, 0 and animates the change.
                statsIndex = (statsIndex + 1) % 3;
                updateStats(statsIndex, true);
                break;
            case R.id.icon:
                // Uses the same three-way test as the icon choice in initListeners.
                if (friendId == friendManager.getSelfInfo().getUserId())
                {
                    FriendEditorActivity.start(this);
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_fade_out);
                }
                else if (friendManager.isFriend(friendId))
                {
                	MenuActivity.start(this, R.id.function, null, "设置备注", "删除好友", "清空聊天记录", null);
                }
                else
                {
                    // For a stranger, this records the user through addBlacklist and sends setting
                    // byte 3 for them. It then hides the icon, since an invisible view takes no
                    // clicks, so the request can't be sent twice from this screen.
                    friendManager.addBlacklist(friend.getUserId());
                    CommandSender.sendSettingByte(friend.getUserId(), (byte) 3);
                    actionIcon.setVisibility(View.INVISIBLE);
                    ChessAppUtils.showLongToastText("好友申请已发送");
                }
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters from both managers so they no longer call back into this activity.
        pieChart.clear();
        clubManager.removeListener(this);
        friendManager.removeListener(this);
        super.onDestroy();
    }

}
