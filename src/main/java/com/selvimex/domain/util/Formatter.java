package com.selvimex.domain.util;

import java.util.Collection;

/**
 * Small checks on domain values that the form code shares.
 */
public final class Formatter {

	private Formatter() {
	}

	/**
	 * True when the collection is null or holds no elements.
	 */
	public static boolean isEmpty(Collection<?> values) {
		return values == null || values.isEmpty();
	}
}
