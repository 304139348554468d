package com.cylanex.sdk.core.callback;

/**
 * Request callbacks. prepare runs on a background thread with the raw response; the other methods
 * run on the main thread.
 */
public interface Callback {

    interface PrepareCallback<PrepareType, ResultType> extends Callback {

        ResultType prepare(PrepareType rawData) throws Throwable;

        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);
    }

    interface Callable<T> {
        void call(T result);
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String message) {
            super(message);
        }
    }
}
