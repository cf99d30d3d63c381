package com.ws.utilities.commandgenerator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The arguments of one WBEM operation, kept in the order they were added.
 */
public class WBEMArguments {

	private final WBEMOperation mOperation;
	private final Map<String, Object> mArguments = new LinkedHashMap<String, Object>();

	/**
	 * @param operation the operation these arguments are for
	 */
	public WBEMArguments(WBEMOperation operation) {
		mOperation = operation;
	}

	public WBEMOperation getOperation() {
		return mOperation;
	}

	/**
	 * Adds or replaces an argument; a null value leaves the key out.
	 */
	public void addArgument(String key, Object value) {
		if (value == null) {
			mArguments.remove(key);
		} else {
			mArguments.put(key, value);
		}
	}

	/**
	 * @return the value, or null when the key is absent
	 */
	public Object getArgument(String key) {
		return mArguments.get(key);
	}

	/**
	 * @return the keys, in the order they were added
	 */
	public Iterable<String> getArgumentKeys() {
		return mArguments.keySet();
	}
}
