/*
 * Wraps one OSS client and one bucket name behind a lazily created singleton. Each public method
 * turns its arguments into an object key and starts an asynchronous download or upload, so the
 * call returns at once and any result reaches the caller only through the callback objects and the
 * Handler passed in. Puzzle sync chains two requests: the download callback merges into the local
 * database and then starts the upload, whose callback reports to the handler.
 */
package com.zebra.ichess.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.LocalOSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.MyApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 云存储：公共配置、商城、赛事、图片和用户数据的下载与上传。
 * 存储位置（endpoint）由 OSS 客户端的设置决定，存储空间名取设置 "ichess.oss.bucket"。
 * 结果按各回调的约定发给调用者的 Handler：1 成功，-1 失败，文本为 1024。
 */
public class CloudManager {
	/** 存储空间名的设置项 */
	public static final String BUCKET_SETTING = "ichess.oss.bucket";

	static MyApplication app = MyApplication.getInstance();

	/**
	 * Created on the first call to getInstance and reused afterwards.
	 */
	private static CloudManager instance;

	private final LocalOSSClient oss;
	private final String bucket;

	private CloudManager() {
		oss = new LocalOSSClient();
		// Read once here, so changing the system property later does not affect an instance
		// already made; without the property the bucket is "ichess".
		bucket = System.getProperty(BUCKET_SETTING, "ichess");
	}

	/**
	 * Synchronized so two threads making the first call cannot build two clients.
	 */
	public static synchronized CloudManager getInstance() {
		if (instance == null) {
			instance = new CloudManager();
		}
		return instance;
	}

	private void get(String key, OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
		// Returns at once; the callback gets the result or the failure later.
		oss.asyncGetObject(new GetObjectRequest(bucket, key), callback);
	}

	private void put(String key, byte[] data, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
		oss.asyncPutObject(new PutObjectRequest(bucket, key, data), callback);
	}

	/** 公共键值配置，存为 "组-键" 及 "key-value-version"。 */
	public void loadPublicData() {
		get("key-value.json", new KeyValueCallback(this));
	}

	/** 商城数据，存为 "shop-value" 及 "shop-value-version"。 */
	public void loadShopData() {
		get("shop-value.json", new ShopValueCallback(this, "shop-value"));
	}

	/** 国际赛事列表，存为 "world-event" 及 "world-event-version"。 */
	public void loadWorldEvent() {
		get("world-event.json", new ShopValueCallback(this, "world-event"));
	}

	/** 首页图片墙，存为 "wall-image" 及 "wall-image-version"。 */
	public void loadWallImage() {
		get("wall-image.json", new ShopValueCallback(this, "wall-image"));
	}

	/** 赛事说明文本：handler 收到 1024，obj 为文本。 */
	public void downloadEvent(int id, Handler handler) {
		get("event/" + id + ".txt", new TextMessageCallback(this, handler));
	}

	/** 实名卡片图片，存到 FileUtil.pngDir + name：handler 收到 1 或 -1。 */
	public void downloadCard(String name, Handler handler) {
		get("card/" + name, new FileDownloadCallback(this, name, handler));
	}

	/** 俱乐部头像，存到 FileUtil.pngDir + "club" + id + ".png"。 */
	public void downloadClubIcon(int clubId) {
		get("icon/club/" + clubId + ".png", new FileDownloadCallback(this, "club" + clubId + ".png",
				new Handler(Looper.getMainLooper())));
	}

	/** 上传用户头像：handler 收到 1 或 -1。 */
	public void uploadUserIcon(int userId, byte[] data, Handler handler) {
		// The key depends only on the id, so each upload for a user replaces the earlier icon.
		put("icon/user/" + userId + ".png", data, new HandlerCallback(this, handler));
	}

	/** 上传俱乐部头像：handler 收到 1 或 -1。 */
	public void uploadClubIcon(int clubId, byte[] data, Handler handler) {
		put("icon/club/" + clubId + ".png", data, new HandlerCallback(this, handler));
	}

	/** 上传实名卡片的正面 "A" 或背面 "B"，与 downloadCard 的文件名相同：handler 收到 1 或 -1。 */
	public void uploadCardImage(int userId, String side, byte[] data, Handler handler) {
		// For example, user 42 and side "A" give "card/42A.jpg".
		put("card/" + userId + side + ".jpg", data, new HandlerCallback(this, handler));
	}

	/** 保存分享的对局棋谱。 */
	public void savePgn(long id, String pgn) {
		// getBytes uses the default charset; nothing reports back to the caller, and a failure is
		// only logged.
		put("pgn/" + id + ".pgn", pgn.getBytes(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientError,
					ServiceException serviceError) {
				Log.e("cloud", "savePgn " + request.getObjectKey() + " failed");
			}
		});
	}

	/**
	 * 同步用户的解题记录：云端记录并入本地（只增不减），再把合并后的记录传回云端。
	 * 云端还没有记录时直接上传本地记录。handler 收到 1 成功，-1 失败。
	 */
	public void downloadUserPuzzles(int userId, final Handler handler) {
		// The same key, with no extension, serves both the download and the upload that follows
		// it.
		final String key = "puzzle/" + userId;
		get(key, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
			@Override
			public void onSuccess(GetObjectRequest request, GetObjectResult result) {
				try {
					byte[] data = readAll(result.getObjectContent());
					ChessDatabase database = ChessDatabase.getInstance();
					// Local records are restored before the cloud bytes are decoded into them,
					// then saved, and only then is the merged set uploaded; the handler hears
					// nothing until that upload's callback runs.
					database.restoreFinished();
					database.decodeFinished(data);
					database.saveFinished();
					uploadUserPuzzles(key, handler);
				} catch (IOException e) {
					e.printStackTrace();
					// A read error ends the sync before any upload.
					handler.sendEmptyMessage(-1);
				}
			}

			@Override
			public void onFailure(GetObjectRequest request, ClientException clientError,
					ServiceException serviceError) {
				// A 404 means the user has no cloud record yet, which is not treated as an error:
				// the local records are uploaded as they are. Either error object may be null,
				// hence the separate checks.
				if (serviceError != null && serviceError.getStatusCode() == 404) {
					uploadUserPuzzles(key, handler);
				} else {
					if (clientError != null)
						clientError.printStackTrace();
					if (serviceError != null)
						serviceError.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		});
	}

	private void uploadUserPuzzles(String key, Handler handler) {
		ChessDatabase database = ChessDatabase.getInstance();
		// Restored here as well because the 404 path reaches this method without passing through
		// the download branch.
		database.restoreFinished();
		put(key, database.serializeFinished(), new HandlerCallback(this, handler));
	}

	/** Reads the text line by line, each line followed by lineEnd, and closes the stream. */
	static String readLines(InputStream content, String lineEnd) throws IOException {
		// readLine drops each line ending and lineEnd takes its place, so the text a CRLF b read
		// with "\n" gives "a\nb\n"; the last line gets lineEnd even when the text had none. The
		// reader uses the default charset, and closing it also closes the stream.
		BufferedReader reader = new BufferedReader(new InputStreamReader(content));
		StringBuilder builder = new StringBuilder();
		try {
			while (true) {
				String line = reader.readLine();
				if (line != null)
					builder.append(line).append(lineEnd);
				else
					break;
			}
		} finally {
			reader.close();
		}
		return builder.toString();
	}

	/** Reads the stream to its end and closes it. */
	static byte[] readAll(InputStream content) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies in 2048-byte chunks; an empty stream gives an empty array, and the stream is
		// closed even when a read throws.
		byte[] bs = new byte[2048];
		int readed;
		try {
			while ((readed = content.read(bs)) != -1) {
				out.write(bs, 0, readed);
			}
		} finally {
			content.close();
		}
		return out.toByteArray();
	}
}
