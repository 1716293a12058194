/*
 * Shows one event's details and keeps them in step with incoming broadcasts. initViews loads the
 * cached EventInfo for the activity's "id" extra, shows its cover and description, and sends
 * status and query commands. handleIntent then handles each registered action; all but the shop
 * action are ignored when their id is not this event's. It updates the event or this fragment's
 * flags and calls refreshView, which posts message 0 to the StatusHandler built on this fragment.
 * onDataChanged, the FriendManager callback registered for both player uids, fills in names and
 * avatars. Clicks dispatch on each view's numeric tag.
 */
package com.zebra.ichess.event;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseFragment;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.intent.GameController;
import com.zebra.ichess.social.CardActivity;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.gold.DailogGoldGetActivity;
import com.zebra.ichess.tool.gold.DailogGoldPriceActivity;
import com.zebra.ichess.tool.gold.GoldManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.CloudManager;
import com.zebra.ichess.util.codec.ByteReader;

public class EventDetailFragment extends BaseFragment implements DataChangeListener
{
    private ImageView coverView;
    TextView descView;
    View contentView;
    ImageView whiteAvatar;
    ImageView blackAvatar;
    TextView whiteName;
    TextView blackName;
    TextView statusLabel;
    TextView whiteLabel;
    TextView blackLabel;

    /**
     * Set from bits 1, 2 and 4 of the mark extra in an eventQueryJoinAction reply; they stay false
     * until that reply arrives.
     */
    boolean cardFlag;
    private boolean rankFlag;
    boolean payFlag;
    private boolean matchFlag;

    /**
     * Filled only by an eventQueryJoinAction reply of type 1; state carries the per-player bits
     * that canAccess tests, and a uid of 0 leaves that side blank in onDataChanged.
     */
    int round;
    int state;
    int whiteUid;
    int blackUid;

    /**
     * Stays -1 until an eventMyRankAction reply stores the gold extra, and goes back to -1 when an
     * eventGetGoldAction reply for this event arrives.
     */
    int gold=-1;
    private GameController gameManager = GameController.getInstance();

    static final FriendManager friendManager = FriendManager.getInstance();

    EventInfo event;
    Handler handler = new StatusHandler(this);
    Button joinButton;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container)
    {
        rootView=inflater.inflate(R.layout.fragment_event_detail,container,false);
        joinButton = (Button) rootView.findViewById(R.id.join_button);
        coverView = (ImageView) rootView.findViewById(R.id.image);
        // Keeps the cover at a 720:300 width-to-height ratio of the screen width; multiplying
        // before dividing keeps integer precision, e.g. 1080 px wide gives 450 px.
        coverView.getLayoutParams().height = application.getDisplayMetrics().widthPixels * 300 / 720;
        descView = (TextView) rootView.findViewById(R.id.content);
        contentView = rootView.findViewById(R.id.layout_vs);
        whiteAvatar = (ImageView) rootView.findViewById(R.id.white_avatar);
        blackAvatar = (ImageView) rootView.findViewById(R.id.black_avatar);
        whiteLabel = (TextView) rootView.findViewById(R.id.white_label);
        whiteName = (TextView) rootView.findViewById(R.id.white_name);
        blackName = (TextView) rootView.findViewById(R.id.black_name);
        blackLabel = (TextView) rootView.findViewById(R.id.black_label);
        statusLabel = (TextView) rootView.findViewById(R.id.status_label);
    }

    @Override
    protected void initViews()
    {
        // A missing extra gives id 0, and the loaded event is used at once, so loadMatch is
        // expected to return one for this id.
        int eventId = getActivity().getIntent().getIntExtra("id", 0);
        event = ChessDatabase.getInstance().loadMatch(eventId);
        Log.e("event", event.toString());
        ChessAppUtils.displayTertiaryImage(event.getImageUrl(), coverView);
        descView.setText(event.getDesc());
        // Cached data is shown first; handleIntent applies later broadcasts whose id matches this
        // event.
        CommandSender.sendEventStatus(event);
        CommandSender.sendQuery(eventId);
    }

    @Override
    protected void initListeners()
    {
        joinButton.setOnClickListener(this);

        // These seven actions are exactly the ones handleIntent branches on.
        registerAction(BroadcastHelper.eventInfoAction);
        registerAction(BroadcastHelper.eventRankAction);
        registerAction(BroadcastHelper.eventQueryJoinAction);
        registerAction(BroadcastHelper.eventJoinAction);
        registerAction(BroadcastHelper.eventMyRankAction);
        registerAction(BroadcastHelper.eventGetGoldAction);
        registerAction(BroadcastHelper.shopAction);
    }

    /**
     * Returns matchFlag for type-0 events and tests the current user's side bit for type-1 events;
     * any other type is refused. Example: state 20 masks to 16, so the white player gets true and
     * anyone else gets false.
     */
    final boolean canAccess()
    {
        if (event.getType() == 0)
            return this.matchFlag;

        if (event.getType() == 1)
        {
            // bit 16 belongs to the white player, bit 32 to the black one
            int uid = friendManager.getSelfInfo().getUserId();
            int s = this.state & 48;
            if ((uid == this.whiteUid ? s & 16 : s & 32) != 0)
                return true;

            return false;
        }

        return false;
    }

    /**
     * Drops any queued message 0 before posting a new one, so a burst of updates leaves only one
     * refresh pending from this method.
     */
    public void refreshView()
    {
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void handleIntent(Intent intent)
    {
        if (intent.getAction().equals(BroadcastHelper.eventInfoAction))
        {
            int id = intent.getIntExtra("id", 0);

            if (event.getId() == id)
            {
                byte[] buf = intent.getByteArrayExtra("buffer");
                // Fields must be read in this fixed order; reordering or skipping one read shifts
                // every later value.
                ByteReader br = ByteReader.wrap(buf);
                event.setTag(br.readVarInt());
                event.setName(br.readString());
                event.setTime(br.readVarInt());
                event.setAdd(br.readVarInt());
                event.setMax(br.readVarInt());
                event.setType(br.readVarInt());
                event.setMark(br.readVarInt());
                event.setPayType(br.readVarInt());
                event.setPayNum(br.readVarInt());
                event.setLimit(br.readVarInt());
                event.setAgeLower(br.readVarInt());
                event.setAgeUpper(br.readVarInt());
                event.setLevelLower(br.readVarInt());
                event.setLevelUpper(br.readVarInt());
                // Scaled by 1000 to milliseconds, the unit that DateFormat in EventInfo.toString
                // expects.
                event.setJoinTime(br.readVarLong() * 1000L);

                // count join windows follow, each a start and a duration; e.g. start 1000 and
                // duration 60 give 1,000,000 and 1,060,000 ms. The long 1000L keeps each product
                // out of int range.
                int count = br.readVarInt();
                long[] startTimes = new long[count];
                long[] endTimes = new long[count];
                for(int i=0;i<count;i++)
                {
                    startTimes[i]=br.readVarLong()*1000L;
                    endTimes[i]=startTimes[i]+br.readVarInt()*1000L;

                }
                event.setJoinStartTimes(startTimes);
                event.setJoinEndTimes(endTimes);

                ChessDatabase.getInstance().saveMatch(event);
                Log.e("event", event.toString());
                CloudManager.getInstance().downloadEvent(event.getId(),handler);
            }
        }
        else if (intent.getAction().equals(BroadcastHelper.eventRankAction))
        {
            int id = intent.getIntExtra("id", 0);
            if (event.getId() == id)
            {
                // The tag extra becomes the event flag and the buffer its image bytes, and both
                // are persisted.
                int tag = intent.getIntExtra("tag", 0);
                event.setFlag(tag);
                byte[] buf = intent.getByteArrayExtra("buffer");
                event.setImage(buf);
                ChessDatabase.getInstance().saveMatch(event);
            }
        }
        else if (intent.getAction().equals(BroadcastHelper.eventJoinAction))
        {
            int id = intent.getIntExtra("id", 0);

            if (event.getId() == id)
            {
                int result = intent.getIntExtra("result", -1);
                String describe = intent.getStringExtra("describe");
                if (result == 1)
                {
                    ChessAppUtils.showLongToastText(describe);
                }
                else
                {
                    ChessAppUtils.showLongToastText(describe);
                }
            }
        }
        else if (BroadcastHelper.shopAction.equals(intent.getAction()))
        {
            // Not filtered by event id. The charge string is handed to the activity named by this
            // package plus a fixed suffix, and request code 200 identifies its result.
            String charge=intent.getStringExtra("charge");
            Log.i("charge", charge);
            Intent intent2 = new Intent();
            String packageName = this.getActivity().getPackageName();
            ComponentName componentName = new ComponentName(packageName, packageName+".wxapi.WXPayEntryActivity");
            intent2.setComponent(componentName);
            intent2.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
            this.startActivityForResult(intent2, 200);
        }
        else if (intent.getAction().equals(BroadcastHelper.eventQueryJoinAction))
        {
            int id = intent.getIntExtra("id", 0);

            if (event.getId() == id)
            {
                // Example: mark 5 (binary 101) sets cardFlag and payFlag and clears rankFlag.
                int mark = intent.getIntExtra("mark", 0);
                this.cardFlag = (mark & 1) != 0;
                this.rankFlag = (mark & 2) != 0;
                this.payFlag = (mark & 4) != 0;

                int type = intent.getIntExtra("type", 0);
                // Types other than 0 and 1 keep the previous match, round and player values.
                switch (type)
                {
                    case 0:
                        this.matchFlag = intent.getIntExtra("match", 0) == 1;
                        break;
                    case 1:
                        this.round = intent.getIntExtra("round", -1);
                        this.state = intent.getIntExtra("state", 0);
                        this.whiteUid = intent.getIntExtra("wUid", 0);
                        this.blackUid = intent.getIntExtra("bUid", 0);
                        // Registering both uids lets onDataChanged fill in names and avatars once
                        // FriendManager reports their data.
                        friendManager.addListener(whiteUid, this);
                        friendManager.addListener(blackUid, this);
                        break;
                }

                refreshView();
            }
        }
        else if (intent.getAction().equals(BroadcastHelper.eventMyRankAction))
        {
            int id = intent.getIntExtra("id", 0);
            if (id == event.getId()){
                gold = intent.getIntExtra("gold", 0);
                refreshView();

            }
        }
        else if (intent.getAction().equals(BroadcastHelper.eventGetGoldAction))
        {
            int id = intent.getIntExtra("id", 0);
            if (id == event.getId()){
                gold = -1;
                int result=intent.getIntExtra("result", 0);
                String describe = intent.getStringExtra("describe");
                // A non-negative result is the amount shown in the success dialog, and an empty
                // describe is replaced with a text built from the current GoldManager total;
                // negative results only show describe as a toast.
                if(result>=0){
                    if (TextUtils.isEmpty(describe))
                        describe = "拥有金币 " + GoldManager.getInstance().getGold();
                    DailogGoldGetActivity.start(this.getActivity(), "比赛奖励","领取成功",result,describe);
                }
                else {

                    ChessAppUtils.showLongToastText(describe);
                }
                refreshView();
            }
        }
    }

    @Override
    public void onDataChanged()
    {
        // A uid of 0, the default before any type-1 reply, skips that side so no friend lookup is
        // made.
        if (this.whiteUid > 0)
        {
            ChessAppUtils.displayPrimaryImage(friendManager.getFriend(this.whiteUid).getPortrait(), whiteAvatar);
            whiteName.setText(friendManager.getFriend(this.whiteUid).getName());
        }
        if (this.blackUid > 0)
        {
            ChessAppUtils.displayPrimaryImage(friendManager.getFriend(this.blackUid).getPortrait(), blackAvatar);
            blackName.setText(friendManager.getFriend(this.blackUid).getName());
        }
    }

    @Override
    public void onDestroy()
    {
        // Cancels queued refresh messages and unregisters from friendManager before super.onDestroy().
        this.handler.removeMessages(0);
        EventDetailFragment.friendManager.removeListener(this);

        super.onDestroy();
    }

    @Override
    public void onClick(View view)
    {
        // Each clickable view's tag must be a numeric string; 1 to 4 are handled, other numbers do
        // nothing and a non-numeric tag throws NumberFormatException.
        switch (Integer.parseInt(view.getTag().toString()))
        {
            case 1 :
                CardActivity.start(this.getActivity());
                break;
            case 2: //弹出确定报名框
                // payType 2 opens MenuPayActivity; any other pay type shows the gold price dialog
                // with payNum as the price.
                if(event.getPayType()==2){
                    MenuPayActivity.start(getActivity(),event.getId());
                }
                else
                    DailogGoldPriceActivity.start(this.getActivity(), "比赛报名", event.getName()+"报名费", event.getPayNum(), 22);
                break;
            case 3:
                if (this.canAccess())
                {
                    this.gameManager.resetState();
                }
                else
                {
                    gameManager.setStateOption(event.getId());
                }
                break;
            case 4:
                CommandSender.sendCountRequest(event.getId());
                break;
        }


    }

}
