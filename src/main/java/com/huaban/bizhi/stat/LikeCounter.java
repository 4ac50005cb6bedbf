/*
 * Keeps like counts per pin id in a map that is loaded from a file at start, written back on
 * onDestroy, and raised by server replies. like stores the given value and then sends the pin id
 * to the server. A reply replaces the stored count only when it is larger, and then notifies the
 * listener on the UI loop. The saved file is loaded only if it exists and ShelfLifeHelper still
 * counts it valid for LIKE.
 */
package com.huaban.bizhi.stat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.huaban.bizhi.RoseApplication;
import com.huaban.bizhi.api.bean.LikeRequest;
import com.huaban.bizhi.api.bean.LikeResponse;
import com.huaban.bizhi.helper.FilePathHelper;
import com.huaban.bizhi.helper.ShelfLifeHelper;
import com.huaban.bizhi.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.brasatra.idiom.ExectionLoop;
import org.brasatra.rosa.api.BusinessServerAgent;
import org.brasatra.rosa.api.TransactionPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class LikeCounter extends AbsCounter {

	public LikeCounter(RoseApplication ctx, BusinessServerAgent businessAgent,
			ExectionLoop uiLoop,
			ExectionLoop ioLoop) {
		super(ctx, businessAgent, uiLoop);
		// Loading runs on the io loop. A key put before the load finishes keeps its value.
		ioLoop.submit(new Runnable() {
			@Override
			public void run() {
                initFromPersist();
			}
		});
	}

	/**
	 * Unlike a reply, this put overwrites even a larger stored count, and no listener is notified
	 * here.
	 */
	public void like(String pinid, int newValue) {
		put(pinid, newValue);
		upload(pinid);
	}

	public synchronized Integer get(String pinid) {
		return _likes.get(pinid);
	}
	
	public synchronized void put(String pinid, int newValue) {
		_likes.put(pinid, newValue);
	}	

	/**
	 * With 3 stored, a reply of 2 keeps 3 and returns false; a reply of 4 stores 4 and returns
	 * true.
	 */
	private synchronized boolean putIfBigger(String pinid, int newValue) {

		boolean updated = false;
		Integer oldValue = get(pinid);

		if (oldValue == null || newValue > oldValue) {
			put(pinid, newValue);
			updated = true;
		}

		return updated;
	}

	private void upload(final String pinid) {
		BusinessServerAgent.SignalTransaction signal = _businessAgent.createSignalTransaction();
		signal.start(buildRequest(pinid), null,
				LikeResponse.class, 
				new BusinessServerAgent.SignalReactor<Object, LikeResponse>() {
					@Override
					public void onResponseReceived(Object ctx,
							LikeResponse response)
							throws Exception {
						if (null != response) {
							handleResponse(response);
						}
					}

					@Override
					public void onTransactionFailure(Object ctx,
							int failureReason) throws Exception {
						// The locally stored value stays as like set it.
						LOG.warn("onTransactionFailure:{}",
									failureReason);
					}
				},
				new TransactionPolicy().timeoutFromActived(5000).priority(-10));
	}

	private LikeRequest buildRequest(String pinid){
		return new LikeRequest()
					.setPinid(pinid)
					.setSession(_context.getObj("session"));
	}
	
	private void handleResponse(LikeResponse response) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("handleResponse:{}", response);
		}

		if (putIfBigger(response.getPinid(), response.getNewCount())) {

			notifyListener(response.getPinid(), response.getNewCount());
		}
	}

	private final Map<String, Integer> _likes = new HashMap<String, Integer>();
	
	private static final Logger LOG = LoggerFactory.getLogger(LikeCounter.class
			.getCanonicalName());
	
	public void onDestroy(){
		persistList();
	}
	
	/**
	 * Runs under the lock so the map can't change during serialization. An empty map writes
	 * nothing and leaves any earlier file as it was. A null file name from FilePathHelper cancels
	 * the write.
	 */
	private synchronized void persistList(){
		if(!_likes.isEmpty()){
			final String fileName = FilePathHelper.getLikeRecFile(_context);
			if(null == fileName) {
				LOG.warn("persistList---cancel : storage unable");
				return;
			}
			
			LOG.info("persistList---start, file:" + fileName);
			FileUtil.writeFile(fileName, JSON.toJSONString(_likes), false);
			LOG.info("persistList, end");
		}
	}
	
	private void initFromPersist(){
		final String fileName = FilePathHelper.getLikeRecFile(_context);
		if(checkFile(fileName)){
			if(LOG.isInfoEnabled()) LOG.info("initFromPersist---start");
			final String record = FileUtil.readFile(fileName);
			if(null != record && record.length() > 0){
				final Map<String,Integer> saved = JSON.parseObject(record, new TypeReference<Map<String,Integer>>(){});
				// Memory is copied over the loaded map before the merge, so saved {a:3, b:2} with
				// memory {a:5} ends as {a:5, b:2}.
				synchronized (this) {
					saved.putAll(_likes);
					_likes.putAll(saved);
				}
			}
			if(LOG.isInfoEnabled()) LOG.info("initListFromPersist---end,size:{}",_likes.size());
		}
	}
	
	/**
	 * True only when the name is non-null, the file exists and its last-modified time passes the
	 * shelf-life check. Every other case logs why and returns false.
	 */
	private boolean checkFile(final String fileName) {
		boolean result = false;
		if(null == fileName) {
			LOG.warn("initFromPersist---cancel : storage unable");
		} else {
			final File file = new File(fileName);
			if(!file.exists()) {
				if(LOG.isInfoEnabled()) LOG.info("initFromPersist---cancel : file not exist");
			} else if(isValid(file.lastModified())) {
				result = true;
			} else if(LOG.isInfoEnabled()) {
				LOG.info("initFromPersist---cancel: file out of date");
			}
		}
		return result;
	}
	
	private boolean isValid(final long lastTime) {
		return ShelfLifeHelper.isValid(ShelfLifeHelper.LIKE, lastTime);
	}

}
