/*
 * Shows each directory from the activity's shared directories list as one row, with the storage
 * root text removed from its path. The adapter keeps no copy: the count and rows are read live
 * from that list, which is filled elsewhere.
 */
package com.zebra.ichess.tool.pgn;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.util.FileUtil;

import java.io.File;

/**
 * Lists the directories found by DirectoryScanThread.
 */
class DirectoryAdapter extends BaseAdapter {
	/**
	 * The activity that owns this adapter.
	 */
	final DirectoryActivity activity;
	
	DirectoryAdapter(DirectoryActivity activity) {
        super();
		this.activity = activity;
	}

	/**
	 * Inflates the row into a new LinearLayout and stores its TextView as the view tag, so getView
	 * can refill recycled rows without looking the view up again.
	 */
	public View createItemView() {
    	LinearLayout rl = new LinearLayout(activity);
    	LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.simple_list_item_1, rl);
    	TextView tv = (TextView) rl.findViewById(R.id.text1);
    	rl.setTag(tv);
    	return rl;
    }

	public File getFile(int position) {
		return (File) activity.directories.get(position);
	}
	
	@Override
    public int getCount() {
	    return activity.directories.size();
    }

	@Override
    public Object getItem(int position) {
	    return getFile(position);
    }
	
	@Override
    public long getItemId(int position) {
	    return position;
    }

	@Override
    public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = createItemView();
    	TextView tv = (TextView) view.getTag();
    	// replace drops every occurrence of the root string, not just a leading one; e.g. root
    	// "/r" turns "/r/pgn" into "/pgn".
    	tv.setText(((File) activity.directories.get(position)).getPath()
    			.replace(FileUtil.storageRoot, ""));
	    return view;
    }
	
	
}
