/*
 * Tracks download counts per pin id. add stores one more than the pin's count, notifies the
 * listener and sends the pin id to the server; a server reply can only raise the stored count.
 * Both paths notify through AbsCounter on the UI loop.
 */
package com.huaban.bizhi.stat;

import com.huaban.bizhi.RoseApplication;
import com.huaban.bizhi.api.bean.DownloadRequest;
import com.huaban.bizhi.api.bean.DownloadResponse;
import com.huaban.bizhi.api.bean.Pin;

import java.util.HashMap;
import java.util.Map;

import org.brasatra.idiom.ExectionLoop;
import org.brasatra.rosa.api.BusinessServerAgent;
import org.brasatra.rosa.api.TransactionPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadCounter extends AbsCounter {

	public DownloadCounter(RoseApplication ctx, BusinessServerAgent businessAgent,
			ExectionLoop uiLoop) {
		super(ctx, businessAgent, uiLoop);
	}

	public synchronized void add(Pin pin) {

		// Overwrites whatever is stored, even a larger count from an earlier reply; a pin with
		// down count 4 stores 5.
		_counter.put(pin.getPinid(), pin.getDownCount()+1);

		notifyListener(pin.getPinid(), pin.getDownCount() + 1);

		upload(pin.getPinid());
	}

	public synchronized Integer get(String pinid) {
		return _counter.get(pinid);
	}

	private void upload(final String pinid) {
		// The transaction uses timeoutFromActived(5000) and priority -10. A failure is only logged
		// at debug level, so the local count stays as add set it.
		BusinessServerAgent.SignalTransaction signal = _businessAgent.createSignalTransaction();
		signal.start(buildRequest(pinid), null,
				DownloadResponse.class, 
				new BusinessServerAgent.SignalReactor<Object, DownloadResponse>() {
					@Override
					public void onResponseReceived(Object ctx,
							DownloadResponse response)
							throws Exception {
						if (null != response) {
							handleResponse(response);
						}
					}

					@Override
					public void onTransactionFailure(Object ctx,
							int failureReason) throws Exception {
						if (LOG.isDebugEnabled()) {
							LOG.debug("onTransactionFailure:{}",
									failureReason);
						}
					}
				},
				new TransactionPolicy().timeoutFromActived(5000).priority(-10));
	}

	private DownloadRequest buildRequest(String pinid){
		return new DownloadRequest()
					.setPinid(pinid)
					.setSession(_context.getObj("session"));
	}
	
	private void handleResponse(DownloadResponse response) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("handleResponse:{}", response);
		}

		if (putIfBigger(response.getPinid(), response.getNewCount())) {

			notifyListener(response.getPinid(), response.getNewCount());
		}
	}

	/**
	 * With 6 stored, a reply of 5 keeps 6 and returns false, so nobody is notified; a reply of 8
	 * stores 8 and returns true. The nested synchronized get is allowed because Java locks are
	 * reentrant.
	 */
	private synchronized boolean putIfBigger(String pinid, int newValue) {

		boolean updated = false;
		Integer oldValue = get(pinid);

		if (oldValue == null || newValue > oldValue) {
			_counter.put(pinid, newValue);
			updated = true;
		}

		return updated;
	}

	private Map<String, Integer> _counter = new HashMap<String, Integer>();

	private static final Logger LOG = LoggerFactory.getLogger(DownloadCounter.class
			.getCanonicalName());
}
