package com.huaban.bizhi.download;

import com.huaban.bizhi.RoseApplication;
import com.huaban.bizhi.api.bean.Pin;
import com.huaban.bizhi.stat.DownloadCounter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.brasatra.android.bitmap.BitmapAgent;
import org.brasatra.idiom.ExectionLoop;
import org.brasatra.rosa.api.BlobAgent;

/**
 * Downloads pins' pictures into the local picture cache and tells the registered listeners.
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
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public void unregistListener(final DownloadListener listener) {
		_listeners.remove(listener);
	}

	public void start(final Pin pin) {
		throw new UnsupportedOperationException("pictures are not downloaded yet");
	}

	public void pause(final Pin pin) {
		throw new UnsupportedOperationException("pictures are not downloaded yet");
	}

	public String getFilePath(final Pin pin) {
		throw new UnsupportedOperationException("pictures are not downloaded yet");
	}

	public boolean isDownloaded(final Pin pin) {
		throw new UnsupportedOperationException("pictures are not downloaded yet");
	}

	private final RoseApplication _app;
	private final BlobAgent _blobAgent;
	private final BitmapAgent _localAgent;
	private final DownloadCounter _counter;
	private final ExectionLoop _ioLoop;
	private final ExectionLoop _uiLoop;
	private final List<DownloadListener> _listeners = new CopyOnWriteArrayList<DownloadListener>();
}
