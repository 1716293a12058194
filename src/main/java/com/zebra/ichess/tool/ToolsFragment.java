/*
 * Shows the tools menu and starts the matching screen for each of its ten buttons. createView
 * inflates the layout and looks up every button; initListeners then sets this fragment as their
 * click listener; onClick maps each button id to one activity, started with the hosting activity
 * as context.
 */
package com.zebra.ichess.tool;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseFragment;
import com.zebra.ichess.game.WatchListActivity;
import com.zebra.ichess.tool.gold.RechargeActivity;
import com.zebra.ichess.tool.gold.ShopActivity;
import com.zebra.ichess.tool.pgn.DirectoryActivity;
import com.zebra.ichess.tool.play.PosSetActivity;
import com.zebra.ichess.tool.set.SetActivity;

public class ToolsFragment extends BaseFragment {
	private View rankButton;
	private View codeButton;
	private View clockButton;
	private View rechargeButton;
	private View setButton;
	private View posSetButton;
	private View watchButton;
	private View shopButton;
	private View inviteButton;
	private View directoryButton;

	@Override
	protected void initListeners() {
		// Each field is assigned in createView, so this must run after it or these calls fail with
		// null.
		rankButton.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		clockButton.setOnClickListener(this);
		setButton.setOnClickListener(this);
		posSetButton.setOnClickListener(this);
		watchButton.setOnClickListener(this);
		shopButton.setOnClickListener(this);
		directoryButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
	}

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container) {
		// Stored in the base class's rootView field, from which all button lookups below are made.
		rootView = inflater.inflate(R.layout.more_fragment, container, false);
		rankButton = rootView.findViewById(R.id.more_button_rank);
		codeButton = rootView.findViewById(R.id.more_button_code2d);
		clockButton = rootView.findViewById(R.id.more_button_clock);
		setButton = rootView.findViewById(R.id.more_button_set);
		posSetButton = rootView.findViewById(R.id.more_button_posset);
		watchButton = rootView.findViewById(R.id.more_button_live);
		shopButton = rootView.findViewById(R.id.more_button_shop);
		directoryButton = rootView.findViewById(R.id.more_button_directory);
		inviteButton = rootView.findViewById(R.id.more_button_invite);
		rechargeButton = rootView.findViewById(R.id.more_button_recharge);
	}

	@Override
	public void onClick(View v) {
		// An unmatched id does nothing; the last case needs no break as nothing follows it.
		switch (v.getId()) {
		case R.id.more_button_rank:
			RankActivity.start(getActivity());
			break;
		case R.id.more_button_code2d:
			Code2DActivity.start(getActivity());
			break;
		case R.id.more_button_clock:
			ClockActivity.start(getActivity());
			break;
		case R.id.more_button_set:
			SetActivity.start(getActivity());
			break;
		case R.id.more_button_posset:
			PosSetActivity.launch(getActivity());
			break;
		case R.id.more_button_live:
			WatchListActivity.start(getActivity());
			break;
		case R.id.more_button_shop:
			ShopActivity.start(getActivity());
			break;
		case R.id.more_button_directory:
			DirectoryActivity.start(getActivity());
			break;
		case R.id.more_button_invite:
			InviteActivity.start(getActivity());
			break;
		case R.id.more_button_recharge:
			RechargeActivity.start(getActivity());
		}
	}
}
