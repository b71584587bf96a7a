/*
 * Turns a native operation handle into a callback. The handle is wrapped in NAsyncOperation and
 * its get is called once. The outcome goes to exactly one of the handler's methods, on the calling
 * thread.
 */
package com.pelnenor.util.concurrent;

import com.pelnenor.jna.HNObject;

import java.util.concurrent.ExecutionException;

/**
 * Hands the outcome of a native asynchronous operation to a CompletionHandler.
 */
public final class NCompletionHandler {

	/**
	 * Takes over the operation handle's reference. The native operations are complete when handed
	 * out, so the handler is called here, on the caller's thread.
	 */
	public static <V, A> void register(HNObject hOperation, A attachment, CompletionHandler<V, ? super A> handler) {
		if (handler == null) throw new NullPointerException("handler");
		NAsyncOperation<V> operation = NAsyncOperation.fromHandle(hOperation);
		V result;
		try {
			result = operation.get();
		} catch (ExecutionException e) {
			// The ExecutionException is unwrapped so failed receives the native error itself.
			handler.failed(e.getCause(), attachment);
			return;
		} catch (InterruptedException | RuntimeException e) {
			// A null handle wraps to null, so operation.get() throws NullPointerException, which
			// is caught here and also reaches failed.
			handler.failed(e, attachment);
			return;
		}
		// completed is called outside the try, so an exception it throws propagates to the caller
		// instead of reaching failed.
		handler.completed(result, attachment);
	}

	private NCompletionHandler() {
	}
}
