/*
 * Callback interface for native collection changes; the listeners of one collection are called in
 * the order they were added.
 */
package com.pelnenor.util;

import java.util.EventListener;

/**
 * Told of each change of a native collection that supports change events.
 */
public interface NCollectionChangeListener<E> extends EventListener {

	void collectionChanged(NCollectionChangeEvent<E> event);
}
