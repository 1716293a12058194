/*
 * Builds the friend tab, a ListView whose adapter lists friends below five fixed header rows:
 * search, divider, current club, split line and footer. Tags on the search and club rows route
 * onClick, either to friend search or, for the club, to a create-or-join dialog or a club screen.
 * onDataChanged fills the club row from ClubManager, sets the search, club and main-activity
 * badges from FriendManager state, then refreshes the adapter. The alias editor opened from a long
 * press reports back through onActivityResult.
 */
package com.zebra.ichess.social.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MainActivity;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.base.BaseFragment;
import com.zebra.ichess.social.club.ClubActivity;
import com.zebra.ichess.social.club.ClubInfo;
import com.zebra.ichess.social.club.ClubMainActivity;
import com.zebra.ichess.social.club.ClubManager;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.List;

/**
 * The friend list tab. Search and club rows sit above the friends as non-selectable headers, and
 * the view refreshes on FriendManager changes only while resumed.
 */
public class FriendFragment extends BaseFragment implements DataChangeListener {
	private LinearLayout footerLayout;
	private ListView friendList ;
	private LinearLayout searchRow ;
	
	private LinearLayout clubRow ;

	private ImageView searchIcon ;
	private TextView searchLabel ;
	
	private View searchBadge ;
	private View clubBadge ;
  
	private ImageView clubIcon ;
	private TextView clubLabel ;
	private ClubInfo club ;

	
	private FriendListAdapter adapter ;
	private static final FriendManager manager = FriendManager.getInstance();
	
	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_friend, container,	false);

        // The same item layout is inflated into two separate new LinearLayouts, giving the search
        // and club rows their own icon, label and badge views.
        searchRow = new LinearLayout(getActivity());
		inflater.inflate(R.layout.centeralign_imagetextview, searchRow);
		searchIcon = (ImageView) searchRow.findViewById(R.id.icon);
		searchLabel = (TextView) searchRow.findViewById(R.id.label);
		searchBadge = searchRow.findViewById(R.id.badge);
		
		clubRow = new LinearLayout(getActivity());
        inflater.inflate(R.layout.centeralign_imagetextview, clubRow);
        clubIcon = (ImageView) clubRow.findViewById(R.id.icon);
        clubLabel = (TextView) clubRow.findViewById(R.id.label);
        clubBadge = clubRow.findViewById(R.id.badge);
		
		footerLayout = new LinearLayout(getActivity());
		inflater.inflate(R.layout.view_friend_listview_footer, footerLayout);

		friendList = (ListView) rootView.findViewById(R.id.friend_list);
	}

	@Override
	protected void initViews() {
		searchIcon.setImageResource(R.drawable.icon_find_friend);
		searchLabel.setText(R.string.search_friend);
		
		// A view one pixel high and as wide as the screen, used as the header between the search
		// and club rows.
		TextView divider = new TextView(getActivity());
		DisplayMetrics dm = MyApplication.getInstance().getDisplayMetrics2() ;
		divider.setWidth(dm.widthPixels);
		divider.setHeight(1);
		divider.setBackgroundResource(2131165189);
		
		LinearLayout splitLine = new LinearLayout(getActivity());
        getActivity().getLayoutInflater().inflate(R.layout.single_line, splitLine);
		
        
        
		View sphere = (View) footerLayout.findViewById(R.id.placeholder);
		LayoutParams lp = sphere.getLayoutParams();
		DisplayMetrics displayMetrics = application.getDisplayMetrics2();
		// The height is the screen height minus 274 times the density, in pixels. For example,
		// 1920 pixels at density 3 gives 1920 - 822 = 1098. The LayoutParams object is changed in
		// place.
		lp.height = (int) (displayMetrics.heightPixels - 274 * displayMetrics.density);
		
		// This header order fixes their list positions 0 to 4, so adapter rows start at position
		// 5.
		friendList.addHeaderView(searchRow, null, false);
		friendList.addHeaderView(divider, null, false);
		friendList.addHeaderView(clubRow, null, false);
		friendList.addHeaderView(splitLine, null, false);
		friendList.addHeaderView(footerLayout, null,false);
        // The adapter receives the footer placeholder resized above.
        adapter = new FriendListAdapter(getActivity(), sphere);
		friendList.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		// These tags are the switch keys in onClick.
		searchRow.setTag(0);
		searchRow.setOnClickListener(this);
		clubRow.setTag(1);
		clubRow.setOnClickListener(this);
        
		friendList.setOnItemClickListener(new FriendItemClickListener2(this));
		friendList.setOnItemLongClickListener(new FriendItemLongClickListener(this));
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the alias editor that FriendOptionClickListener starts with request code 9483 is
		// handled. Its "tag" extra is the key passed to manager.getFriend.
		if(resultCode != Activity.RESULT_CANCELED && requestCode == 9483 ) {
			int tag = data.getIntExtra("tag", 0) ;
			Friend friend = manager.getFriend(tag) ;
			String alias = data.getStringExtra("edit") ;
			friend.setAlias(alias);
			// The friend is saved through FriendManager before the adapter refresh, so the list
			// shows the new alias.
			manager.saveFriendInfo(friend);
			adapter.notifyDataSetChanged() ;
		}
	}
	
	

	@Override
	public void onDataChanged() {
			// club is kept in a field because onClick's club branch reads it, so a click on the
			// club row needs onDataChanged to have run at least once.
			club = ClubManager.getInstance().getCurrentClub() ;
			ChessAppUtils.displaySecondaryImage(club.getIconUrl(), clubIcon);
			clubLabel.setText(club.getName());
			int visibility = View.INVISIBLE ;
			// Any exception in the badge work, including the MainActivity cast, is printed and
			// swallowed, and the adapter still refreshes after the block.
			try {
				List<?> friends = manager.getFriends() ;
				boolean isNoticed = manager.isNoticeSign() ;
				visibility = isNoticed ?View.VISIBLE :View.INVISIBLE  ;
				searchBadge.setVisibility(visibility) ;
				// visibility is reset here and reused to carry whether the club badge was shown
				// into the main badge decision.
				visibility = View.INVISIBLE ;
				clubBadge.setVisibility(View.INVISIBLE) ;
				List<?> members = FriendManager.getInstance().getMembers() ;
				// The club badge shows when any member with a new message is not in the friend list. Matching
				// is by userId through Friend.equals.
				for(int i= members.size()-1 ;i>=0 ;i--) {
					Friend social = (Friend) members.get(i) ;
					if(social.hasNewMessage() ) {
						if(!friends.contains(social) ) {
							visibility = View.VISIBLE ;
							clubBadge.setVisibility( View.VISIBLE) ;
							break ;
						}
					}
				}
				// The main badge shows if a notice is pending, the club badge is shown, or,
				// checked only otherwise, any friend has a new message.
				visibility = (isNoticed || visibility == View.VISIBLE ) ?View.VISIBLE :View.INVISIBLE ;
				if(visibility == View.INVISIBLE ) {
					for(int i= friends.size()-1 ;i>=0 ;i--) {
						Friend social = (Friend) friends.get(i) ;
						if(social.hasNewMessage() ) {
							visibility = View.VISIBLE ;
								break ;
						}
					}
				}
				MainActivity mainActivity = ((MainActivity) getActivity());
				mainActivity.setBadgeVisible(visibility == View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace() ;
			}
			adapter.notifyDataSetChanged() ;
	}

	@Override
	public void onResume() {
		super.onResume() ;
		// Registered only between onResume and onPause, so these views get no change callbacks
		// while the fragment is paused.
		FriendManager.getInstance().addListener(0, this) ;
	}

	@Override
	public void onPause() {
		FriendManager.getInstance().removeListener(this) ;
		super.onPause() ;
	}

	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag() ;
		switch (tag) {
		case 0:
			FriendSearchActivity.start(getActivity()) ;
			break ;
		case 1:
			// A placeholder club gets the dialog. Otherwise a self ranking of 0 opens ClubActivity
			// for this club's id, and any other ranking opens ClubMainActivity.
			if (club.isPlaceholder()) {
				showCreateOrJoinDialog() ;
			} else {
				if(FriendManager.getInstance().getSelfInfo().getRanking() == 0) {
					ClubActivity.start(getActivity(),club.getId()) ;
				}else {
					ClubMainActivity.start(getActivity()) ;
				}
			}
			break;
		default:
			break;
		}
	}
    /**
     * 创建或加入弹出对话框
     */
	private void showCreateOrJoinDialog() {
		// The item order must match the which indexes checked in ClubChoiceClickListener.
		String[] items = new String[] {"创建一个俱乐部", "加入一个俱乐部" };
		new AlertDialog.Builder(getActivity()).setItems(items, new ClubChoiceClickListener(this)).show();
	}
	
   

}
