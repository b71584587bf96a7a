/*
 * Immutable record of one native collection change, built by NListBase when the native callback
 * fires and passed to each listener. Action maps the native action number to a constant through a
 * lookup built once per enum.
 */
package com.pelnenor.util;

import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypes;

import java.util.List;
import java.util.Map;

/**
 * One change of a native collection: what happened, at which index, and the items concerned (the
 * added ones, the removed ones, the new one of a replace, or all that a clear removed).
 */
public final class NCollectionChangeEvent<E> {

	public enum Action implements NEnum {

		ADDED(0),
		REMOVED(1),
		REPLACED(2),
		CLEARED(3);

		private int value;

		private static final Map<Integer, Action> lookup = NTypes.getEnumMap(Action.class);

		private Action(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static Action get(int value) {
			// Null for a number with no constant, such as 7.
			return NTypes.getEnum(value, lookup);
		}
	}

	private final Action action;
	private final int index;
	private final List<E> items;

	NCollectionChangeEvent(Action action, int index, List<E> items) {
		this.action = action;
		this.index = index;
		// Kept as given, without a copy.
		this.items = items;
	}

	public Action getAction() {
		return action;
	}

	public int getIndex() {
		return index;
	}

	public List<E> getItems() {
		return items;
	}
}
