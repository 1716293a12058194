/*
 * Lists candidate next moves for the activity's current position with their win/draw/loss counts
 * and proportional result bars. The row count never drops below the number of visible rows, so
 * short lists are padded with blank rows. Binding the selected row also draws its move on the
 * board and shows the row's marker.
 */
package com.zebra.ichess.analysis;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;

class OpenAdapter extends BaseAdapter {
  final MyOpenActivity activity;

  OpenAdapter(MyOpenActivity activity) {
    this.activity = activity;
  }
  
  private View createView() {
    LinearLayout view = new LinearLayout(activity);
    activity.getLayoutInflater().inflate(R.layout.open_move_row, view);
    OpeningViewHolder holder = new OpeningViewHolder(activity);
    holder.move = (TextView) view.findViewById(R.id.text);
    // Every row gets the activity's fixed row height, so padded blank rows match filled ones.
    holder.move.setHeight(activity.rowSize);
    holder.score = (TextView) view.findViewById(R.id.scoreText);
    holder.whiteBar = (TextView) view.findViewById(R.id.whiteBar);
    holder.drawBar = (TextView) view.findViewById(R.id.drawBar);
    holder.blackBar = (TextView) view.findViewById(R.id.blackBar);
    holder.selected = view.findViewById(R.id.selected);
    view.setTag(holder);
    return view;
  }

  @Override
  public int getCount() {
    // For example, 3 openings and 8 visible rows give 8 rows, the last 5 blank.
    return Math.max(activity.visibleRows, activity.openings.size());
  }

  @Override
  public Object getItem(int index) {
    // Valid only for indexes below openings.size(); padded rows have no item.
    return activity.openings.get(index);
  }

  @Override
  public long getItemId(int index) {
    return index;
  }

  @Override
  public View getView(int index, View view, ViewGroup viewGroup) {
    if (view == null) {
      view = createView();
    }
    OpeningViewHolder holder = (OpeningViewHolder) view.getTag();
    // A recycled row may still show an earlier selection marker, so it is cleared before
    // rebinding.
    holder.selected.setVisibility(View.INVISIBLE);
    if (index < activity.openings.size()) {
      OpeningEntry entry = (OpeningEntry) activity.openings.get(index);
      Position position = activity.controller.game.getPosition();
      // The prefix is the full-move number with "." when White is to move or "..." when Black is,
      // such as "12." or "12...", followed by the move formatted against the current position.
      String prefix = String.valueOf(position.fullMoveNumber)
          + (activity.controller.isWhiteToMove() ? "." : "...");
      String suffix = MoveNotation.format(position, entry.getMove(), false, false);
      holder.move.setText(prefix + suffix);
      holder.score.setText(String.format("%d/%d/%d",
          entry.getWins(),
          entry.getDraws(),
          entry.getLosses()));

      // Width is screen width × count × 100 / totalGames / 200, in int from left to right, so a
      // move played in every game spans half the screen; 1080 px with 50 wins out of 100 games
      // gives 270 px. totalGames must be positive whenever a filled row binds.
      int whiteWinWidth = MyOpenActivity.app.getDisplayMetrics().widthPixels *
          entry.getWins() * 100 / activity.totalGames / 200;
      holder.whiteBar.getLayoutParams().width = whiteWinWidth;
      holder.whiteBar.setLayoutParams(holder.whiteBar.getLayoutParams());
      holder.whiteBar.setVisibility(View.VISIBLE);

      int drawWinWidth = MyOpenActivity.app.getDisplayMetrics().widthPixels *
          entry.getDraws() * 100 / activity.totalGames / 200;
      holder.drawBar.getLayoutParams().width = drawWinWidth;
      holder.drawBar.setLayoutParams(holder.drawBar.getLayoutParams());
      holder.drawBar.setVisibility(View.VISIBLE);

      int bkWinWidth = MyOpenActivity.app.getDisplayMetrics().widthPixels *
          entry.getLosses() * 100 / activity.totalGames / 200;
      holder.blackBar.getLayoutParams().width = bkWinWidth;
      holder.blackBar.setLayoutParams(holder.blackBar.getLayoutParams());
      holder.blackBar.setVisibility(View.VISIBLE);
      // The selected row's move is shown as an arrow on the board each time the row is bound.
      if (activity.selectedIndex == index) {
        activity.boardView.showHeaderMove(entry.getMove());
        holder.selected.setVisibility(View.VISIBLE);
      }
    } else {
      // Padding rows clear their text and hide the bars but keep their views for reuse.
      holder.move.setText("");
      holder.score.setText("");
      holder.whiteBar.setVisibility(View.INVISIBLE);
      holder.drawBar.setVisibility(View.INVISIBLE);
      holder.blackBar.setVisibility(View.INVISIBLE);
    }
    return view;
  }

}
