/*
 * Callback pair for an asynchronous result: completed gets the value and failed gets the error,
 * each with the caller's attachment.
 */
package com.pelnenor.util.concurrent;

/**
 * Receives the result of an asynchronous operation.
 */
public interface CompletionHandler<V, A> {

	void completed(V result, A attachment);

	void failed(Throwable exc, A attachment);
}
