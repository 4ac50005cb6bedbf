/*
 * Wraps the string unchanged: toString returns exactly what the constructor got, null included.
 */
package com.huaban.bizhi.api.bean;

/**
 * Operation-related special rights of a terminal, carried as one query string.
 */
public class Capability {

	public Capability(final String value) {
		this._value = value;
	}

	@Override
	public String toString() {
		return _value;
	}

	private final String _value;
}
