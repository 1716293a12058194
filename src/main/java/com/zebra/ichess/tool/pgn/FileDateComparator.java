/*
 * Orders Files newest first by last-modified time.
 */
package com.zebra.ichess.tool.pgn;

import java.io.File;
import java.util.Comparator;

class FileDateComparator implements Comparator {
	final FileListAdapter adapter;
	
	FileDateComparator(FileListAdapter adapter) {
        super();
		this.adapter = adapter;
	}

	/**
	 * Returns 1 when f2 is newer, so f1 sorts after it; e.g. times 100 and 200 give 1 and the 200
	 * file comes first.
	 */
	public int compareLastModified(File f1, File f2) {
		if (f2.lastModified() > f1.lastModified())
			return 1;
		else if (f2.lastModified() < f1.lastModified())
			return -1;
		return 0;
	}

	@Override
    public int compare(Object o1, Object o2) {
	    return compareLastModified((File) o1, (File) o2);
    }
}
