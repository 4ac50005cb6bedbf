/*
 * _tasks maps each running pin to its blob transaction and is the only guard against starting a
 * pin twice. start adds the entry, and completion, failure and pause remove it, so a pin can be
 * started again after any of them. Every event hops to the UI loop, so listeners are never called
 * on the io loop. Only a completed download is stored and counted; a failure tells no listener.
 */
package com.huaban.bizhi.download;

import com.huaban.bizhi.RoseApplication;
import com.huaban.bizhi.api.bean.Pin;
import com.huaban.bizhi.stat.DownloadCounter;

import com.huaban.bizhi.util.FormatUtil;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.brasatra.android.bitmap.BitmapAgent;
import org.brasatra.idiom.ExectionLoop;
import org.brasatra.idiom.block.Blob;
import org.brasatra.rosa.api.BlobAgent;
import org.brasatra.rosa.api.TransactionPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads pins' pictures into the local picture cache and tells the registered listeners, on
 * the UI loop. The blob agent's callbacks, and so the disk work, run on the io loop.
 */
public class DownloadSupport {

	public DownloadSupport(final RoseApplication app, final BlobAgent blobAgent, final BitmapAgent localAgent,
			final DownloadCounter counter, final ExectionLoop ioLoop, final ExectionLoop uiLoop) {
		this._app = app;
		this._blobAgent = blobAgent;
		this._localAgent = localAgent;
		this._counter = counter;
		this._ioLoop = ioLoop;
		this._uiLoop = uiLoop;
	}

	public void registListener(final DownloadListener listener) {
		// Duplicates are ignored, so each listener gets one call per event.
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public void unregistListener(final DownloadListener listener) {
		_listeners.remove(listener);
	}

	/**
	 * Fetches the pin's picture, resuming what an earlier pause left, and stores it in the local
	 * picture cache; a finished download is counted. Nothing happens while it is already running.
	 */
	public void start(final Pin pin) {
		// A URL that parseUri rejects, giving null, makes start do nothing.
		final URI uri = FormatUtil.parseUri(pin.getPictureUrl());
		if (null == uri || _tasks.containsKey(pin)) {
			return;
		}
		final BlobAgent.BlobTransaction trans = _blobAgent.createBlobTransaction();
		// Put in the map before trans.start, so a callback that arrives quickly already finds the
		// entry to remove.
		_tasks.put(pin, trans);
		notifyListeners(pin, STARTED, 0f);
		trans.start(uri, pin, new BlobAgent.BlobReactor<Pin>() {
			@Override
			public void onProgress(final Pin pin, final long current, final long total) throws Exception {
				// Without a positive total there is no fraction to report, so nothing is sent; for
				// example, 512 of 2048 bytes reports 0.25.
				if (total > 0) {
					notifyListeners(pin, PROGRESS, (float) current / total);
				}
			}

			@Override
			public void onBlobReceived(final Pin pin, final Blob blob) throws Exception {
				// Stored before the entry is removed and listeners are told, so by the time
				// listeners hear of it the picture has been handed to the local cache.
				_localAgent.store(uri, blob);
				_tasks.remove(pin);
				_counter.add(pin);
				notifyListeners(pin, FINISH, 1f);
			}

			@Override
			public void onBlobFailure(final Pin pin, final int failureReason) throws Exception {
				// Failure only logs and frees the pin; listeners that saw the start get no further
				// event.
				LOG.warn("download of {} failed: {}", pin.getPinid(), failureReason);
				_tasks.remove(pin);
			}
		}, new TransactionPolicy().priority(1));
	}

	/**
	 * Stops the pin's download; what it got is kept for the next start.
	 */
	public void pause(final Pin pin) {
		// Removed first, so a later start creates a new transaction even if detach throws.
		final BlobAgent.BlobTransaction trans = _tasks.remove(pin);
		if (null != trans) {
			try {
				trans.detach();
			} catch (final Exception e) {
				LOG.warn("exception when pause {}", pin.getPinid(), e);
			}
		}
	}

	/**
	 * The stored picture's path, or null when it is not downloaded.
	 */
	public String getFilePath(final Pin pin) {
		final URI uri = FormatUtil.parseUri(pin.getPictureUrl());
		// Both a bad URL and an uncached picture give null, which isDownloaded reads as not
		// downloaded.
		final File file = null == uri ? null : _localAgent.getCachedFile(uri);
		return null == file ? null : file.getAbsolutePath();
	}

	public boolean isDownloaded(final Pin pin) {
		return null != getFilePath(pin);
	}

	/**
	 * event and progress are captured for the UI loop; any event other than STARTED or PROGRESS is
	 * taken as a finish.
	 */
	private void notifyListeners(final Pin pin, final int event, final float progress) {
		_uiLoop.submit(new Runnable() {
			@Override
			public void run() {
				// The copy-on-write list iterates a snapshot, so a listener may unregister itself
				// inside a callback.
				for (final DownloadListener listener : _listeners) {
					if (STARTED == event) {
						listener.onStarted(pin, progress);
					} else if (PROGRESS == event) {
						listener.onProgress(pin, progress);
					} else {
						listener.onFinish(pin);
					}
				}
			}
		});
	}

	private static final Logger LOG = LoggerFactory.getLogger(DownloadSupport.class);
	private static final int STARTED = 0;
	private static final int PROGRESS = 1;
	private static final int FINISH = 2;

	private final RoseApplication _app;
	private final BlobAgent _blobAgent;
	private final BitmapAgent _localAgent;
	private final DownloadCounter _counter;
	private final ExectionLoop _ioLoop;
	private final ExectionLoop _uiLoop;
	/**
	 * Concurrent because start and pause run on the caller's thread while the reactor removes
	 * entries from the io loop.
	 */
	private final Map<Pin, BlobAgent.BlobTransaction> _tasks = new ConcurrentHashMap<Pin, BlobAgent.BlobTransaction>();
	private final List<DownloadListener> _listeners = new CopyOnWriteArrayList<DownloadListener>();
}
