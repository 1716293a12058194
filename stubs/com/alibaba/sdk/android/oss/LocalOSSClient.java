/*
 * Stand-in for the Alibaba Cloud OSS service (the cloud behind OSSClient of the OSS Android SDK), which can't be had here.
 * It keeps the objects in a local folder on this machine, <root>/<bucket>/<object key>, and answers through the
 * SDK's own OSSCompletedCallback with the SDK's own request/result/exception classes, on a background thread as the SDK does.
 * The folder comes from the setting "ichess.oss.dir" (a system property), else <java.io.tmpdir>/ichess-oss.
 * An object the folder lacks is served from the cloud's published data shipped in stubs/oss/<bucket>/<key>
 * (the shop, key-value, world-event and wall-image files the app downloads at start), so a fresh start has them.
 */
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LocalOSSClient {

	public static final String SETTING = "ichess.oss.dir";

	/** The published objects, relative to the project folder (the working folder of the Maven runs). */
	public static final File DATA = new File("stubs/oss");

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "local-oss");
		thread.setDaemon(true);
		return thread;
	});

	private final File root;

	/** The store in the folder named by the setting. */
	public LocalOSSClient() {
		this(new File(System.getProperty(SETTING,
				new File(System.getProperty("java.io.tmpdir"), "ichess-oss").getPath())));
	}

	public LocalOSSClient(File root) {
		this.root = root;
	}

	public File getRoot() {
		return root;
	}

	public Future<?> asyncGetObject(final GetObjectRequest request,
			final OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
		return EXECUTOR.submit(() -> {
			File file = find(request.getBucketName(), request.getObjectKey());
			if (!file.isFile()) {
				callback.onFailure(request, null, new ServiceException(404, "The specified key does not exist.",
						"NoSuchKey", UUID.randomUUID().toString(), root.getPath(), ""));
				return;
			}
			try {
				byte[] data = Files.readAllBytes(file.toPath());
				ObjectMetadata metadata = new ObjectMetadata();
				metadata.setHeader("ETag", etag(data));
				metadata.setContentLength(data.length);
				metadata.setLastModified(new Date(file.lastModified()));
				GetObjectResult result = new GetObjectResult();
				result.setStatusCode(200);
				result.setMetadata(metadata);
				result.setContentLength(data.length);
				result.setObjectContent(new ByteArrayInputStream(data));
				callback.onSuccess(request, result);
			} catch (IOException e) {
				callback.onFailure(request, new ClientException(e), null);
			}
		});
	}

	public Future<?> asyncPutObject(final PutObjectRequest request,
			final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
		return EXECUTOR.submit(() -> {
			try {
				byte[] data = request.getUploadData();
				if (data == null)
					data = Files.readAllBytes(new File(request.getUploadFilePath()).toPath());
				File file = objectFile(request.getBucketName(), request.getObjectKey());
				File dir = file.getParentFile();
				if (!dir.isDirectory() && !dir.mkdirs())
					throw new IOException("cannot make " + dir);
				Files.write(file.toPath(), data);
				PutObjectResult result = new PutObjectResult();
				result.setStatusCode(200);
				result.setETag(etag(data));
				callback.onSuccess(request, result);
			} catch (IOException e) {
				callback.onFailure(request, new ClientException(e), null);
			}
		});
	}

	/** The file that holds an object: the folder's copy, else the published one (which may not exist either). */
	public File find(String bucket, String key) {
		File file = objectFile(bucket, key);
		return file.isFile() ? file : new File(new File(DATA, bucket), key);
	}

	private File objectFile(String bucket, String key) {
		return new File(new File(root, bucket), key);
	}

	private static String etag(byte[] data) {
		try {
			StringBuilder builder = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data))
				builder.append(String.format("%02X", b & 0xff));
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
