/*
 * Loads one path's PGN files, sorts them newest first into files, and serves only the visibleFiles
 * subset chosen by filter. visibleFiles starts empty, so rows appear only after filter runs; e.g.
 * filter("") matches every name. Delete and rename change both lists, so a later filter keeps the
 * result.
 */
package com.zebra.ichess.tool.pgn;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Lists the PGN files of a directory sorted by descending modification
 * date, filtered by name.
 */
public class FileListAdapter extends BaseAdapter {
	
	private Context context;
	
	private List files;
	
	private List visibleFiles;
	
    public FileListAdapter(Context context, String path) {
	    super();
	    this.context = context;
	    this.files = FileUtil.listPgnFiles(path);
	    // Sorts the list returned by listPgnFiles in place.
	    Collections.sort(files, new FileDateComparator(this));
	    visibleFiles = new ArrayList(files.size());
    }

	public View createItemView() {
    	LinearLayout rl = new LinearLayout(context);
    	LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pgn_file_list_item, rl);
    	TextView tvName = (TextView) rl.findViewById(R.id.text1);
    	TextView tvDate = (TextView) rl.findViewById(R.id.file_date);
    	rl.setTag(R.id.text1, tvName);
    	rl.setTag(R.id.file_date, tvDate);
    	return rl;
    }
	
	/**
	 * Positions index visibleFiles, so the File is taken from there first and then removed from
	 * both lists before it is deleted on disk.
	 */
	public void deleteItem(int pos) {
		File file = (File) visibleFiles.get(pos);
		visibleFiles.remove(pos);	
		files.remove(file);
		file.delete();
		notifyDataSetChanged();
	}
	
	/**
	 * The renamed File is appended to the end of files rather than placed by date, and replaces
	 * the old entry at the same visible position.
	 */
	public void renameItem(int pos,String name) {
		files.remove(visibleFiles.get(pos));
		File file = FileUtil.renameFile((File) visibleFiles.get(pos), name, ".pgn");
		files.add(file);
		visibleFiles.set(pos,file);
		notifyDataSetChanged();
	}
	
	public void filter(String filter) {
		visibleFiles.clear();
		// Query and names are both lowercased with the default locale, so "KAS" matches
		// "kasparov.pgn".
		filter = filter.toLowerCase(Locale.getDefault());
		for (Iterator it = files.iterator(); it.hasNext();) {
			File file = (File) it.next();
			if (file.getName().toLowerCase(Locale.getDefault()).contains(filter))
				visibleFiles.add(file);
		}
		notifyDataSetChanged();
	}

	@Override
    public int getCount() {
	    return visibleFiles.size();
    }

	@Override
    public Object getItem(int position) {
	    return visibleFiles.get(position);
    }
	
	@Override
    public long getItemId(int position) {
	    return position;
    }

	@Override
    public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = createItemView();
		TextView tvName = (TextView) view.getTag(R.id.text1);
		String name = ((File) visibleFiles.get(position)).getName();
		// Cuts at the last dot to hide the extension; e.g. "a.b.pgn" shows as "a.b".
		name = name.substring(0, name.lastIndexOf('.'));
		tvName.setText(name);
		TextView tvDate = (TextView) view.getTag(R.id.file_date);
		tvDate.setText(DateFormat.format("yyyy-MM-dd", ((File) visibleFiles.get(position)).lastModified()).toString());
	    return view;
    }
}
