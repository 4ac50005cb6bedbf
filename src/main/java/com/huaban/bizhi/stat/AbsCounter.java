/*
 * Holds one listener for count updates and hands each count from subclasses to it on the UI loop.
 */
package com.huaban.bizhi.stat;

import com.huaban.bizhi.RoseApplication;

import org.brasatra.idiom.ExectionLoop;
import org.brasatra.rosa.api.BusinessServerAgent;

public class AbsCounter {

	public AbsCounter(RoseApplication ctx, BusinessServerAgent businessAgent,
			ExectionLoop uiLoop) {
		_context = ctx;
		_businessAgent = businessAgent;
		_uiLoop = uiLoop;
	}

	public void setListener(CounterListener listener) {
		_listener = listener;
	}
	
	public void cancelListener(CounterListener listener) {
		if (_listener == listener) {
			_listener = null;
		}
	}

	protected void notifyListener(final String id, final int count) {
		if (_listener != null) {
			_uiLoop.submit(new Runnable() {
				@Override
				public void run() {
					// Checked again because the listener may be cancelled or replaced between
					// submit and run; the listener current at run time is the one called.
					if (_listener != null)
						_listener.onNewCount(id, count);
				}
			});
		}
	}

	protected final RoseApplication _context;
	protected final BusinessServerAgent _businessAgent;

	private final ExectionLoop _uiLoop;
	private CounterListener _listener;
}
