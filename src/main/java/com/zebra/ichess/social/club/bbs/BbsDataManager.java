/*
 * Keeps one in-memory BbsPost per int sequence and one BbsThread per long id. Each is loaded from
 * ChessDatabase the first time it is asked for, and ones still missing data are handed to
 * TaskQueue for remote fetching. Save methods copy fields from an incoming object onto the cached
 * instance, so callers already holding that instance see the change. They then write it to the
 * database and post a message to BbsHandler, which calls firstListener for post saves and
 * secondListener for thread and title saves.
 */
package com.zebra.ichess.social.club.bbs;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.TaskQueue;

/**
 * 论坛帖子与跟贴的本地缓存, 数据更新后通知监听器.
 */
public class BbsDataManager {

	/**
	 * Creates the single instance on the first call; later calls return that same object.
	 */
	public static BbsDataManager getInstance() {
		if (instance == null) {
			instance = new BbsDataManager();
		}
		return instance;
	}

	private static BbsDataManager instance = null;

	private static final ChessDatabase localStore = ChessDatabase.getInstance();

	private static final TaskQueue remoteSync = TaskQueue.getInstance();

	/**
	 * On a miss, the new post gets its sequence before loadBlog is called and is cached whatever
	 * the load finds. Example: two calls with 5 return the same BbsPost.
	 */
	private BbsPost getOrCreatePost(final int postId) {
		final int posIndex = this.postCache.indexOfKey(postId);
		BbsPost post = null;
		if (posIndex < 0) {
			post = new BbsPost();
			post.setSequence(postId);
			localStore.loadBlog(post);
			this.postCache.put(postId, post);
		} else {
			post = (BbsPost) this.postCache.valueAt(posIndex);
		}
		return post;
	}

	public BbsThread getOrCreateThread(final long threadId) {
		final int index = this.threadCache.indexOfKey(threadId);
		BbsThread thread = null;
		if (index < 0) {
			thread = new BbsThread();
			thread.setThreadId(threadId);
			localStore.loadReply(thread);
			this.threadCache.put(threadId, thread);
		} else {
			thread = (BbsThread) this.threadCache.valueAt(index);
		}
		return thread;
	}

	/**
	 * Returns the cached post at once; if it is not yet marked published, it is also queued on
	 * TaskQueue as a RetryableTask.
	 */
	public BbsPost fetchPost(final int postId) {
		final BbsPost post = this.getOrCreatePost(postId);
		if (!post.isPublished()) {
			remoteSync.enqueue(post);
		}
		return post;
	}

	/**
	 * Queues the thread only when isReady() is true, which for BbsThread means its title is still
	 * empty; once a title is stored, later calls just return the cached object.
	 */
	public BbsThread fetchThread(final long threadId) {
		final BbsThread thread = this.getOrCreateThread(threadId);
		if (thread.isReady()) {
			remoteSync.enqueue(thread);
		}
		return thread;
	}

	/**
	 * Marks the cached post published, so later fetchPost calls stop queuing it; defer and
	 * saveBlog get the cached object, not the argument.
	 */
	public void savePost(final BbsPost entry) {
		final BbsPost self = this.getOrCreatePost(entry.getSequence());
		self.setAuthorId(entry.getAuthorId());
		self.setCreateTime(entry.getCreateTime());
		self.setTitle(entry.getTitle());
		self.setPublished(true);
		remoteSync.defer(self);
		localStore.saveBlog(self);

		// BLOG_UPDATED reaches firstListener through BbsHandler.
		this.handler.sendEmptyMessage(BbsHandler.BLOG_UPDATED);
	}

	public void setFirstListener(final DataChangeListener firstListener) {
		this.firstListener = firstListener;
	}

	public void setSecondListener(final DataChangeListener secondListener) {
		this.secondListener = secondListener;
	}

	/**
	 * Writes the text through setContent on the cached post, saves it, and notifies secondListener
	 * via THREAD_UPDATED.
	 */
	public void updatePostTitle(final int sequence, final String title) {
		final BbsPost post = this.getOrCreatePost(sequence);
		post.setContent(title);
		localStore.saveBlog(post);

		this.handler.sendEmptyMessage(BbsHandler.THREAD_UPDATED);
	}

	public void saveThread(final BbsThread info) {
		// Goes through fetchThread, so a thread without a title is queued before the incoming
		// title is copied onto it.
		final BbsThread thread = this.fetchThread(info.getThreadId());
		thread.setQuotedId(info.getQuotedId());
		thread.setAuthorId(info.getAuthorId());
		thread.setLastTime(info.getLastTime());
		thread.setTitle(info.getTitle());
		remoteSync.defer(thread);
		localStore.saveReply(thread);

		this.handler.sendEmptyMessage(BbsHandler.THREAD_UPDATED);
	}

	/**
	 * Messages sent here are handled by BbsHandler, which reads the two listener fields below.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new BbsHandler(this);
	/**
	 * Keyed by post sequence; no entry is removed anywhere in this class.
	 */
	private SparseArray postCache = new SparseArray();
	private LongSparseArray threadCache = new LongSparseArray();

	/**
	 * Called for BLOG_UPDATED; while null, the message is dropped.
	 */
	DataChangeListener firstListener = null;

	DataChangeListener secondListener = null;

}
