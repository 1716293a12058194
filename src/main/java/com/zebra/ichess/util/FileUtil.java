/*
 * Keeps the app's folders under external storage and does the file work around them: creating,
 * writing and reading files, saving images and PGN text, and finding PGN files. I/O errors are
 * printed rather than thrown, so callers learn of a failure only where a method returns null or
 * the original file. Titles pass through toFileName before they become file names.
 */
package com.zebra.ichess.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.tool.pgn.PgnListActivity;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件读写及程序目录。所有目录都以 "/" 结尾。
 */
public class FileUtil {
	/** 外部存储根目录 */
	public static final String sdcard = Environment.getExternalStorageDirectory().getPath() + "/";
	/** 棋谱扫描的起点 */
	public static final String storageRoot = sdcard;
	/** 存储根目录，不列入棋谱目录 */
	public static final String rootDir = sdcard;
	/** 程序目录 */
	public static final String appDir = sdcard + "国象联盟/";
	/** 棋谱目录 */
	public static final String gameDir = appDir + "PGN/";
	/** 每周棋报目录 */
	public static final String weekDir = appDir + "Week/";
	/** 图片目录 */
	public static final String pngDir = appDir + "Image/";
	/** 临时文件目录（分享用的图片等） */
	public static final String cacheDir = appDir + "Cache/";

	/**
	 * Matched regardless of case by isPgnFile, so "GAME.PGN" also counts.
	 */
	private static final String PGN_EXT = ".pgn";

	/**
	 * 确保文件及其上级目录存在。
	 */
	public static File touchFile(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		// A failed mkdirs or createNewFile is not reported; the File is returned either way.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (!file.exists()) {
			try {
				// Creates an empty file only when none exists; existing content is left alone.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 写入文件，覆盖原有内容；上级目录不存在时先创建。
	 */
	public static void writeFile(File file, byte[] data) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			// Opening the stream truncates the file, so a failed write can leave it empty or cut
			// short.
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * 读出文件的全部字节，失败时返回null。
	 */
	private static byte[] readBytes(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			// This null is the failure signal that readPgnFile passes on.
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * 把图片存为PNG，返回文件路径。
	 */
	public static String saveBitmap(Bitmap bitmap, String title) {
		// The same title maps to the same cache file, so a later save replaces the earlier image;
		// the return value of compress is not checked.
		File file = touchFile(cacheDir + toFileName(title) + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
		}
		return file.getPath();
	}

	/**
	 * 把棋谱文本存到棋谱目录下的“标题.pgn”，返回文件路径。
	 */
	public static String savePgnText(String pgn, String title) {
		// For example, the title "a/b:c" becomes "a_b_c.pgn" in gameDir; the text is stored in the
		// default charset.
		File file = new File(gameDir + toFileName(title) + PGN_EXT);
		writeFile(file, pgn.getBytes());
		return file.getPath();
	}

	/**
	 * 把下载的棋谱存到棋谱目录下的“文件名.pgn”。
	 */
	public static void savePgn(String pgn, String fileName) {
		if (pgn != null) {
			savePgnText(pgn, fileName);
		}
	}

	/**
	 * 按对局ID保存棋谱：棋谱目录下的“ID.pgn”。
	 */
	public static void saveGame(String pgn, long id) {
		writeFile(new File(gameDir + id + PGN_EXT), pgn.getBytes());
	}

	/**
	 * 读出对局的棋谱；“ID.pgn”还不存在时由对局生成并保存。
	 */
	public static String readGamePgn(GameEntity entity) {
		File file = new File(gameDir + entity.getId() + PGN_EXT);
		// If the file exists but cannot be read, pgn stays null and the file is rewritten from the
		// entity; id 123, for example, gives gameDir + "123.pgn".
		String pgn = file.exists() ? readPgnFile(file) : null;
		if (pgn == null) {
			pgn = entity.toString();
			saveGame(pgn, entity.getId());
		}
		return pgn;
	}

	/**
	 * 读出棋谱文件的文本，失败时返回null。
	 */
	public static String readPgnFile(File file) {
		byte[] data = readBytes(file);
		return data == null ? null : new String(data);
	}

	/**
	 * 打开棋谱文件的对局列表。
	 */
	public static void openPgnFile(Activity activity, File file) {
		PgnListActivity.start(activity, file.getPath());
	}

	/**
	 * 列出目录下的棋谱文件；目录不存在时返回空列表。
	 */
	public static List<File> listPgnFiles(String path) {
		List<File> pgnFiles = new ArrayList<File>();
		// listFiles gives null when the path is missing or is not a folder, hence the empty list;
		// only direct children are checked.
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && isPgnFile(file)) {
					pgnFiles.add(file);
				}
			}
		}
		return pgnFiles;
	}

	/**
	 * 在目录下逐层查找含有棋谱文件的目录（最多depth层），每找到一个就把该目录（File）发给handler。
	 */
	public static void scanPgnFiles(File directory, int depth, Handler handler) {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		// found reports each folder once, however many PGN files it holds, while sub-folders are
		// still searched. Depth 0 checks only this folder's files, and depth 1 adds its visible
		// sub-folders. The recursion runs inside the loop, so a sub-folder can be reported before
		// its parent.
		boolean found = false;
		for (File file : files) {
			if (file.isDirectory()) {
				if (depth > 0 && !file.isHidden()) {
					scanPgnFiles(file, depth - 1, handler);
				}
			} else if (!found && isPgnFile(file)) {
				found = true;
				handler.sendMessage(handler.obtainMessage(0, directory));
			}
		}
	}

	/**
	 * 在原目录下改名为“name+ext”，返回改名后的文件；改名失败时返回原文件。
	 */
	public static File renameFile(File file, String name, String ext) {
		File renamed = new File(file.getParentFile(), name + ext);
		// ext must carry its dot, as in name "game" with ext ".pgn"; when renameTo returns false,
		// the original is returned.
		return file.renameTo(renamed) ? renamed : file;
	}

	private static boolean isPgnFile(File file) {
		return file.getName().toLowerCase(Locale.getDefault()).endsWith(PGN_EXT);
	}

	/**
	 * 去掉文件名中不能使用的字符。
	 */
	private static String toFileName(String title) {
		// A null title becomes "null"; backslash, slash, colon, star, question mark, quote, angle
		// brackets, bar, newline, carriage return and tab each become an underscore.
		return String.valueOf(title).replaceAll("[\\\\/:*?\"<>|\\n\\r\\t]", "_");
	}

	/** Closes c if it is there; a failure to close is only printed. */
	public static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
