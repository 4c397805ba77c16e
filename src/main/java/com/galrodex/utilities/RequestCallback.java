/*
 * Gets DodRequest's outcome on the main looper: the parsed answer, or the exception.
 */
package com.galrodex.utilities;

public interface RequestCallback {
	void onSuccess(Object object);
	void onFail(Object error);
}
