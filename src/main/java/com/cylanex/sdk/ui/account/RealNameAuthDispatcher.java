/*
 * A lazily created, process-wide singleton forwards AuthResult values to the registered real-name
 * listener. Each setCallbacks call clears the set before adding the new listener. notifyResult
 * calls every registered listener and does nothing when the set is empty.
 */
package com.cylanex.sdk.ui.account;

import com.cylanex.sdk.open.api.OnRealNameAuthCallbacks;
import com.cylanex.sdk.open.data.AuthResult;

import java.util.concurrent.CopyOnWriteArraySet;

public class RealNameAuthDispatcher {

    /**
     * volatile makes the double-checked locking in with() publish a fully constructed instance to
     * other threads.
     */
    private static volatile RealNameAuthDispatcher dispatcher;
    /**
     * The copy-on-write set lets notifyResult iterate while another thread replaces the listener,
     * without a ConcurrentModificationException.
     */
    private final CopyOnWriteArraySet<OnRealNameAuthCallbacks> callbacks = new CopyOnWriteArraySet<>();

    public static RealNameAuthDispatcher with() {
        if (dispatcher == null) {
            synchronized (RealNameAuthDispatcher.class) {
                if (dispatcher == null) {
                    dispatcher = new RealNameAuthDispatcher();
                }
            }
        }
        return dispatcher;
    }

    public void setCallbacks(OnRealNameAuthCallbacks callbacks) {
        this.callbacks.clear();
        this.callbacks.add(callbacks);
    }

    public void notifyResult(AuthResult authResult){
        for (OnRealNameAuthCallbacks callback : callbacks) {
            callback.onCallback(authResult);
        }
    }
}
