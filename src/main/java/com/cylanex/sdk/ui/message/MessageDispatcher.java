package com.cylanex.sdk.ui.message;

import com.cylanex.sdk.core.callback.OnConsumer;
import com.cylanex.sdk.ui.message.callback.MessageType;
import com.cylanex.sdk.ui.message.callback.OnMessageListChangedCallbacks;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells the registered message lists when a list changed on the server, and keeps the unread
 * notice count that the notice list reports for the messages page's notice tab.
 */
public class MessageDispatcher {

    private static volatile MessageDispatcher dispatcher;
    private final CopyOnWriteArraySet<OnMessageListChangedCallbacks> callbacks = new CopyOnWriteArraySet<>();
    private OnConsumer<Integer> onUnreadNoticeCallback;
    private int unreadNotice;

    public static MessageDispatcher with() {
        if (dispatcher == null) {
            synchronized (MessageDispatcher.class) {
                if (dispatcher == null) {
                    dispatcher = new MessageDispatcher();
                }
            }
        }
        return dispatcher;
    }

    public void register(OnMessageListChangedCallbacks callbacks) {
        this.callbacks.add(callbacks);
    }

    public void unregister(OnMessageListChangedCallbacks callbacks) {
        this.callbacks.remove(callbacks);
    }

    public void notifyMessageListChanged(MessageType type) {
        for (OnMessageListChangedCallbacks callback : callbacks) {
            callback.onMessageListChanged(type);
        }
    }

    /**
     * The unread count is the total less the read ones, e.g. 5 notices with 2 read give 3.
     */
    public void notifyNoticeState(int total, int readTotal) {
        unreadNotice = total - readTotal;
        if (onUnreadNoticeCallback != null) {
            onUnreadNoticeCallback.accept(unreadNotice);
        }
    }

    public int getUnreadNotice() {
        return unreadNotice;
    }

    /**
     * One listener at a time; null removes it.
     */
    public void setOnUnreadNoticeCallback(OnConsumer<Integer> onUnreadNoticeCallback) {
        this.onUnreadNoticeCallback = onUnreadNoticeCallback;
    }
}
