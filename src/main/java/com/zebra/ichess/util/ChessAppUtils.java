/*
 * Static helpers for the chess app. It builds Chess960 start positions from two string tables and
 * shows toasts through the application context. It displays images through Universal Image Loader
 * with a different empty-URI placeholder for each kind of image. It also builds round-robin
 * schedules, shares through OnekeyShare or an ACTION_SEND intent, queues DownloadManager downloads
 * that report to completion receivers, and fetches text over HTTP. Share helpers that need an
 * image first put a file on disk, either an asset copied once into the cache directory or a bitmap
 * saved by FileUtil, and then pass its path on. fetchUrlContent sends its address through
 * webAddress, which can swap the scheme and host for a configured base.
 */
package com.zebra.ichess.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveContext;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.learn.WeekPgnItem;
import com.zebra.ichess.learn.run.RunGame;
import com.zebra.ichess.social.club.ClubManager;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.util.codec.ByteCodec;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChessAppUtils {
	public static String platformTag;
	public static String platformSuffix;

	static {
		if (Build.VERSION.SDK_INT == 16) {
			platformTag = "";
			platformSuffix = "";
		} else {
			platformTag = "";
			platformSuffix = "";
		}
	}
	
	/**
	 * Appends the current club's id to the key, so one key name gives a separate value for each
	 * club; the current club must exist.
	 */
	public static String appendClubId(String key) {
		return key + ClubManager.getInstance().getCurrentClub().getId();
	}

	/**
	 * Appends the signed-in user's id to the key, so one key name gives a separate value for each
	 * user.
	 */
	public static String appendUserId(String key) {
		return key + FriendManager.getInstance().getSelfInfo().getUserId();
	}

	/**
	 * 计算哈希摘要。
	 */
	public static byte[] computeDigest(byte[] input) {
		// If MessageDigest does not recognise the algorithm name, the stack trace is printed and
		// null is returned, so callers must handle a null digest.
		byte[] output = null;
		try {
			MessageDigest digestFunction = MessageDigest.getInstance("");
			digestFunction.update(input);
			output = digestFunction.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * 编码用的模板，'-' 处填入符号串中的字符。
	 */
	private static final String[] boardTemplates = {
		"", "", "", "",
		"", "", "", "",
		"", "", "", "",
		"", "", "", ""
	};

	/**
	 * 编码用的符号串。
	 */
	private static final String[] boardSymbols = {
		"", "", "", "",
		"", "", "", "",
		"", ""
	};

	/**
	 * 由长整数取 960 种开局之一，返回其 FEN。
	 */
	public static String chess960Fen(long code) {
		// Reduces any long, negative ones included, to 0..959. That index splits uniquely as 96*a
		// + 16*b + c: a (0..9) picks the symbol string, b (0..5) the slot for 'q', and c (0..15)
		// the template. For example, code -1000 gives -1000 % 960 = -40, so abs = 40: symbols[0],
		// 'q' inserted at 40/16 % 6 = 2, and template[40 % 16] = template[8].
		int abs = (int)Math.abs(code % 960);
		StringBuffer symbolSB = new StringBuffer(boardSymbols[abs / 96]);
		// the tables above may be empty: the code then gives an unreadable FEN, which the callers
		// take as a FenException, instead of failing here
		symbolSB.insert(Math.min(abs / 16 % 6, symbolSB.length()), 'q');
		String symbolURL = symbolSB.toString();
		StringBuffer templateSB = new StringBuffer(boardTemplates[abs % 16]);
		// Only the first eight characters, one rank, are scanned; each '-' takes the next symbol
		// in order, and j counts how many have been used.
		for (int i = 0, j = 0; i < Math.min(8, templateSB.length()); i++) {
			if (templateSB.charAt(i) == '-') {
				templateSB.setCharAt(i, symbolURL.charAt(j));
				j++;
			}
		}
		String template = templateSB.toString();
		// The rank is written again in upper case after the filled rank, giving the mirrored rank
		// for the other side.
		String upperCase = template.toUpperCase(Locale.getDefault());
		templateSB.append("");
		templateSB.append(upperCase);
		templateSB.append("");
		return templateSB.toString();
	}

	/**
	 * 显示短文本消息。
	 */
	public static void showShortToastText(String text) {
		// Toasts use the application context, so these helpers can be called without an Activity
		// at hand.
		Toast toast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 显示长文本消息。
	 */
	public static void showLongToastText(String text) {
		Toast toast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 使用资源ID显示短消息。
	 * @param resid 资源ID。
	 */
	public static void showShortToast(int resid) {
		Toast toast = Toast.makeText(MyApplication.getInstance(), resid, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 使用资源ID显示长消息。
	 * @param resid 资源ID。
	 */
	public static void showLongToast(int resid) {
		Toast toast = Toast.makeText(MyApplication.getInstance(), resid, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 判断列表里是否包含指定的字符串。
	 * @param strings 字符串列表。
	 * @param string 要搜索的字符串。
	 * @return 是否包含。
	 */
	public static boolean containsString(List<String> strings, String string) {
		// Linear scan that calls equals on each element, so list elements must not be null; a null
		// search string returns false.
		for (String s : strings) {
			if (s.equals(string)) {
				return true;
			}
		}
		return false;
	}

	/** 图片加载显示选项 */
	private static final DisplayImageOptions optionsPrimary = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(2130837715)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();

	/**
	 * Caches in memory and on disk like optionsPrimary; only the placeholder drawable for an empty
	 * URI differs, and each display method below picks one of these option sets.
	 */
	private static final DisplayImageOptions optionsSecondary = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(2130837711)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();

	private static final DisplayImageOptions optionsTertiary = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(2130837617)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();

	private static final DisplayImageOptions optionsQuaternary = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(2130837521)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();

	private static final DisplayImageOptions optionsQuinary = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(2130837705)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();

	/**
	 * 显示图片，非http地址时改用空地址。
	 */
	public static void displayPrimaryImage(String url, ImageView view) {
		// Any address not beginning with "http" (https included) is replaced, so the loader shows
		// the empty-URI placeholder; a null url is not accepted here. The other display methods
		// pass the url through unchanged.
		if (!url.startsWith("http")) url = "";
		ImageLoader.getInstance().displayImage(url, view, optionsPrimary);
	}

	public static void displaySecondaryImage(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, optionsSecondary);
	}

	public static void displayTertiaryImage(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, optionsTertiary);
	}

	public static void displayQuaternaryImage(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, optionsQuaternary);
	}

	public static void displayQuinaryImage(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, optionsQuinary);
	}

	/**
	 * 根据url删除之前存好的图片缓存。
	 * @param url 要删除图片的url。
	 */
	public static void removeCachedImage(String url) {
		// Null or empty urls are skipped; otherwise the entry is dropped from both the disk cache
		// and the memory cache, so the next display reloads it.
		if (!TextUtils.isEmpty(url)) {
			DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
			MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
		}
	}

	/**
	 * 根据整型数组获取好友列表。
	 */
	public static List<Friend> toFriendList(int[] array) {
		// Keeps the order of the ids, with one FriendManager lookup per id; toIntArray maps in the
		// other direction.
		List<Friend> fs = new ArrayList<Friend>(array.length);
		for (int n : array) {
			fs.add(FriendManager.getInstance().getFriend(n));
		}
		return fs;
	}

	/**
	 * 将好友列表转换为整型ID数组。
	 */
	public static int[] toIntArray(List<Friend> fs) {
		int[] array = new int[fs.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = fs.get(i).getUserId();
		}
		return array;
	}

	/**
	 * 构造循环赛日程数组。人数为奇数时自动补一个位置。
	 * @param n 总人数。
	 * @return 循环赛日程数组，每行一轮。
	 */
	public static int[][] buildRoundRobinPairs(int n) {
		int[][] pairs;
		// Fewer than two players gives an empty schedule. An odd count is raised by one, and the
		// extra number n acts as the bye seat.
		if (n < 2) {
			pairs = new int[0][0];
		} else {
			if (n % 2 != 0) n++;
			// There are n-1 rounds, each holding n/2 games in adjacent slots (2k, 2k+1); players
			// are numbered 1..n.
			pairs = new int[n - 1][n];

			int round = 0;
			int pos = 1;
			int pk = 1;
			int team = 1;
			int total = n * (n - 1) / 2;
			// Each pass places one game, n(n-1)/2 in all. team cycles through 1..n-1 and pos
			// through 1..n/2. When pos is 1 a new round starts and player n meets team. Traced for
			// n = 4 the rounds are 1-4 2-3, then 4-3 1-2, then 2-4 3-1, so every pair meets once.
			for (int i = 1; i <= total; i++) {
				if (team >= n) {
					team = 1;
				}
				if (pos > n / 2) {
					pos = 1;
				}
				if (pos == 1) {
					round++;
					pk = i == 1 ? n : team;
					// i-1 divided by n/2 is the zero-based round index, so player n swaps between
					// the first and second slot from one round to the next.
					if ((i - 1) / (n / 2) % 2 == 0) {
						pairs[round - 1][0] = team;
						pairs[round - 1][1] = n;
					} else {
						pairs[round - 1][0] = n;
						pairs[round - 1][1] = team;
					}
				} else if (pos > 1 && pos <= n / 2) {
	                // The opponent pk steps down cyclically through n-1..1, starting from the team
	                // that met player n in this round.
	                pk = pk > 1 ? pk - 1 : n - 1;
	                pairs[round - 1][pos * 2 - 2] = team;
	                pairs[round - 1][pos * 2 - 1] = pk;
				}
				pos++;
				team++;
			}
		}
		return pairs;
	}

	/**
	 * 构造双循环赛列表。
	 * @param numFriends 总人数。
	 * @return 赛程列表。
	 */
	public static int[][] buildDoubleRoundRobin(int numFriends) {
		// With two or more players the single schedule has at least one row, so rrFriendPairs[0]
		// below exists.
		if (numFriends < 2) return new int[0][0];
		int[][] rrFriendPairs = buildRoundRobinPairs(numFriends);
		int[][] doubleRrFriendPairs = new int[2 * rrFriendPairs.length][rrFriendPairs[0].length];
		// The first half takes the single round-robin rows themselves; arraycopy copies the row
		// references, not their contents.
		System.arraycopy(rrFriendPairs, 0, doubleRrFriendPairs, 0, rrFriendPairs.length);
		for (int i = 0; i < rrFriendPairs.length; i++) {
			for (int j = 0; j < rrFriendPairs[i].length; j++) {
				// j ^ 1 swaps the two slots of each game (0 with 1, 2 with 3), so the second leg
				// repeats every pairing with the sides reversed.
				doubleRrFriendPairs[rrFriendPairs.length + i][j] = rrFriendPairs[i][j ^ 1];
			}
		}
		return doubleRrFriendPairs;
	}

	/**
	 * 显示分享窗口。
	 */
	public static void showShareDialog(String title, String titleUrl, String text, String imagePath) {
		// The single link is used as title URL, content URL and site URL, and the dialog is shown
		// with the application context.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize(); // 禁用SSO功能

		oks.setTitle(title); // 标题
		oks.setTitleUrl(titleUrl); // 标题的网址
		oks.setText(text); // 文本
		oks.setImagePath(imagePath); // 图片路径
		oks.setUrl(titleUrl); // 链接网址
		oks.setComment(""); // 说明
		oks.setSiteUrl(titleUrl); // 网站的网址

		oks.setSilent(true); // 直接分享，不显示编辑窗

		oks.show(MyApplication.getInstance());
	}

	/**
	 * 分享网址，标题兼作文本，不带图片。
	 */
	public static void share(String title, String titleUrl) {
		// The title also serves as the share text, and no image is attached.
		showShareDialog(title, titleUrl, title, null);
	}

	/**
	 * 分享邀请码。
	 */
	public static void shareInvitation(String code) {
		// The invitation code is upper-cased with the default locale before it goes into the link.
		String titleUrl = "http://game-site.example/ic/invitation.aspx?code=" + code.toUpperCase(Locale.getDefault());
		File imageFile = new File(FileUtil.cacheDir + "invite.png");
		// The bundled asset is copied into the cache directory only the first time; later shares
		// reuse that file. The same applies in shareDataBook and shareChessRun.
		if (!imageFile.exists()) {
			try {
				InputStream is = MyApplication.getInstance().getAssets().open("invite.png");
				byte[] data = new byte[is.available()];
				is.read(data);
				is.close();
				FileUtil.writeFile(imageFile, data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String text = "国象小伙伴全在这里了,填写邀请码即可获得金币奖励！";
		String title = "";
		showShareDialog(title, titleUrl, text, imageFile.getPath());
	}

	/**
	 * 分享数据私教。
	 */
	public static void shareDataBook(String title, String titleUrl) {
		File imageFile = new File(FileUtil.cacheDir + "bigdata.png");
		if (!imageFile.exists()) {
			try {
				InputStream is = MyApplication.getInstance().getAssets().open("bigdata.png");
				byte[] data = new byte[is.available()];
				is.read(data);
				is.close();
				FileUtil.writeFile(imageFile, data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String text = "棋友乐园数据私教，开启学棋新方式！";
		showShareDialog(title, titleUrl, text, imageFile.getPath());
	}

	/**
	 * 分享小游戏成绩。
	 */
	public static void shareChessRun(int level, int match) {
		// The text reports the pieces collected and the percentile from RunGame.formatScore; the
		// board colour index travels in the link.
		String text = "" + match + "个小兵，击败了全国" + RunGame.formatScore(level, match) + "%的玩家，快来挑战我吧！";
		String titleUrl = "http://www.game-site.example/chessrun/index.aspx?color=" + AppSettings2.getBoardIndex();
		File imageFile = new File(FileUtil.cacheDir + "run.png");
		if (!imageFile.exists()) {
			try {
				InputStream is = MyApplication.getInstance().getAssets().open("run.png");
				byte[] data = new byte[is.available()];
				is.read(data);
				is.close();
				FileUtil.writeFile(imageFile, data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String title = "棋友乐园小游戏之" + RunGame.getTitle(level);
		showShareDialog(title, titleUrl, text, imageFile.getPath());
	}

	/**
	 * 分享终局截图和对局。
	 */
	public static void shareGameRecord(long id, String title, String pgngen, Position endPos, boolean host) {
		// Counts half-moves from the start: fullMoveNumber 10 with white to move gives 18, with
		// black to move 19; a null position gives 0.
		int start = endPos != null ? endPos.fullMoveNumber * 2 + (endPos.whiteToMove ? -2 : -1) : 0;
		String titleUrl = "http://game-site.example/share.aspx?id=" + id + "&version=" + 1 + "&host=" + (host ? 0 : 1) +
				"&start=" + start + "&color=" + AppSettings2.getBoardIndex();
		String text = "";
		String[] lines = pgngen.split("\n");
		for (int i = 0; i < lines.length; i++) {
			// Keeps only non-empty lines that are not PGN tag pairs ('['), so the share text is
			// the movetext.
			if (!lines[i].equals("") && !lines[i].startsWith("[")) {
				text += lines[i];
				text += "\n";
			}
		}
		Bitmap image = BoardRenderer.renderBoardSmall(endPos, host);
		String imagePath = FileUtil.saveBitmap(image, title);
		showShareDialog(title, titleUrl, text, imagePath);
		// The PGN is saved under the game id after the dialog has been started.
		CloudManager.getInstance().savePgn(id, pgngen);
	}

	/**
	 * 分享解题。
	 */
	public static void sharePuzzle(Activity activity, String title, Position newerPos, boolean host, boolean first, byte[] movebytes) {
		// Takes only the board field of the position's string form (the first space-separated
		// token) and drops its '/' separators to build the link.
		String fen = newerPos.toString().split(" ")[0];
		String titleEncode = "";
		try {
			titleEncode = first ? URLEncoder.encode(title, "utf-8") :
				URLEncoder.encode(title + "-" + (newerPos.whiteToMove ? "" : ""), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String moves = fen
				.replace("/", "");
		String titleUrl = "http://game-site.example/puzzle.aspx?title=" +
			titleEncode + "&host=" + (host ? 0 : 1) + "&first=" +
			(first ? 0 : 1) + "" + moves + "" + ByteCodec.toHex(movebytes, "") + "&color=" + AppSettings2.getBoardIndex();
		// When first is set, the first move decoded from movebytes at offset 0 is played on the
		// caller's position. The poster then shows the position after that move, while the link
		// carries the board from before it.
		if (first)
			newerPos.makeMove(Move.decode(ByteCodec.CipherKey.decode(movebytes, 0)), new MoveContext());
		Bitmap image = BoardRenderer.renderQrPoster(newerPos, title, titleUrl);
		shareBitmap(image,title,activity); 
		
	}
	
	/**
	 * 分享图片
	 */
	public static void shareBitmap(Bitmap bmp,String title,Activity activity) {  
	    // The bitmap is saved under the title and shared as a file URI with the chooser left to
	    // the system; FLAG_ACTIVITY_NEW_TASK is set on the intent.
	    String imagePath = FileUtil.saveBitmap(bmp, title);      
	    Intent shareIntent = new Intent(Intent.ACTION_SEND); 
	    File file = new File(imagePath);
	    shareIntent.setType("image/*"); 
	    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));  
	    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);         
	    activity.startActivity(shareIntent); 
	}  
	
	/**
	 * 分享文件
	 */
	public static void shareFile(Activity activity,File file) {  
	    Intent shareIntent = new Intent(Intent.ACTION_SEND); 
	    shareIntent.setType("*/*"); 
	    Uri uri = Uri.fromFile(file);	   
	    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);    
	    activity.startActivity(shareIntent); 
	}  

	/**
	 * 检测程序是否不在前台运行；找不到本程序进程时返回false。
	 */
	public static boolean isAppInBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// Looks for the process whose name equals the package name; anything other than
		// IMPORTANCE_FOREGROUND counts as background.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 下载APP更新。
	 */
	public static void downloadUpdate(String title, String downloadUrl) {
		Context context = MyApplication.getInstance();
		String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
		String fullPath= downloadPath + title;
		Uri uri = Uri.parse("file://" + fullPath);
		File file = new File(fullPath);
		// Any earlier file with the same name is deleted first, so the download writes to the
		// exact URI handed to the receiver.
		if (file.exists()) {
			file.delete();
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
		request.setDescription("棋友乐园APP正在更新中...");
		request.setTitle(title);
		request.setDestinationUri(uri);
		long id = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		// The receiver is given the download id and the file URI to act on the completion
		// broadcast; it is registered on the application context.
		ApkInstallReceiver broadcastReceiver = new ApkInstallReceiver(id, uri);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		context.registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * 下载每周棋报。
	 */
	public static void downloadWeeklyReport(WeekPgnItem item) {
		Context context = MyApplication.getInstance();
		String downloadUrl = item.getPgnUrl();
		// The saved file name is the item title plus ".zip", placed in the public Downloads
		// directory.
		String title = item.getTitle() + ".zip";
		Uri uri = Uri.parse(downloadUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(true);
		request.setDescription("棋友乐园每周棋报 " + item.getDate());
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Creates the public Downloads directory if it is missing before it is set as the
		// destination.
		folder.mkdir();
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
		String extension = MimeTypeMap.getFileExtensionFromUrl(downloadUrl);
		// The MIME type comes from the extension of the download URL, not from the saved name.
		request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
		request.allowScanningByMediaScanner();
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setTitle(item.getTitle());
		// The notification stays visible while the entry is hidden from the Downloads app.
		request.setVisibleInDownloadsUi(false);
		long downloadId = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		DownloadCompleteReceiver broadcastReceiver = new DownloadCompleteReceiver(downloadId, item);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		context.registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * 读出远程url的文本内容，失败时返回null。
	 */
	public static String fetchUrlContent(String url) {
		String result = null;
		try {
			// The address is first rewritten by webAddress. Only a 5-second connect timeout is
			// set; reads have none.
			URL realURL = new URL(webAddress(url));
			HttpURLConnection connection = (HttpURLConnection)realURL.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			InputStreamReader reader = new InputStreamReader(connection.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(reader);
			StringBuffer sb = new StringBuffer();
			String line = null;
			// Lines are joined with '\n', so a non-empty body ends with a newline and an empty
			// body gives "". Any exception yields null.
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
				sb.append('\n');
			}
			bufferedReader.close();
			reader.close();
			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** The setting that points the app's fetches and images at a web server of its own, a base like "http://localhost:8080". */
	public static final String WEB_KEY = "ichess.web";

	/**
	 * The address as it is opened: with the setting {@value #WEB_KEY} set (a Java system property, then a
	 * MyApplication preference of the same name) its scheme://host is replaced by that base; unset, as written.
	 */
	public static String webAddress(String url) {
		String base = System.getProperty(WEB_KEY);
		// The instance check lets this run before the application object exists, falling back to
		// the system property alone.
		if (TextUtils.isEmpty(base) && MyApplication.getInstance() != null)
			base = MyApplication.getInstance().getStringPref(WEB_KEY, null);
		// The regex replaces only a leading scheme and authority (host and port), keeping path and
		// query; a url without a scheme is returned unchanged.
		return TextUtils.isEmpty(base) ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", base);
	}

	/**
	 * 号码增加*隐藏效果。
	 */
	public static String maskNumbers(String info) {
		if (info != null) {
			Pattern pattern = Pattern.compile("");
			Matcher matcher = pattern.matcher(info);
			StringBuffer sbr = new StringBuffer();
			// Each match becomes as many '*' as its text has characters, capped at four: a
			// seven-character match becomes "****". A null input is returned as null.
			while (matcher.find()) {
				// with the pattern emptied there is no group 1: the whole (empty) match is kept as it is
				String numStr = matcher.groupCount() > 0 ? matcher.group(1) : matcher.group();
				String maskedStr = "";
				maskedStr = numStr.length() == 0 ? "" :
					numStr.length() == 1 ? "*" :
						numStr.length() == 2 ? "**" :
							numStr.length() == 3 ? "***" : "****";
				matcher.appendReplacement(sbr, maskedStr);
			}
			matcher.appendTail(sbr);
			info = sbr.toString();
		}
		return info;
	}

	/**
	 * 删除所有匹配的内容，null时返回空串。
	 */
	public static String removeMatches(String info) {
		String text = "";
		if (info != null) {
			Pattern pattern = Pattern.compile("");
			Matcher matcher = pattern.matcher(info);
			// Every match is removed from the text.
			text = matcher.replaceAll("");
		}
		return text;
	}

	/**
	 * 将URL进行UTF-8编码。
	 */
	public static String urlEncode(String url) {
		String result = url;
		try {
			// URLEncoder applies form encoding (spaces become '+'); if encoding throws, the input
			// is returned unchanged.
			result = URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
}
