/*
 * Callback that receives the new count for the item with the given id.
 */
package com.huaban.bizhi.stat;

public interface CounterListener {
	public void onNewCount(String id, int count);
}
