package com.cylanex.sdk.ui.message;

import com.cylanex.sdk.core.callback.OnConsumer;
import com.cylanex.sdk.ui.message.callback.MessageType;
import com.cylanex.sdk.ui.message.callback.OnMessageListChangedCallbacks;

public class MessageDispatcher {

    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    public static MessageDispatcher with() {
        return INSTANCE;
    }

    public void register(OnMessageListChangedCallbacks callbacks) {
    }

    public void unregister(OnMessageListChangedCallbacks callbacks) {
    }

    public void notifyMessageListChanged(MessageType type) {
    }

    public void notifyNoticeState(int total, int readTotal) {
    }

    public int getUnreadNotice() {
        return 0;
    }

    public void setOnUnreadNoticeCallback(OnConsumer<Integer> onUnreadNoticeCallback) {
    }
}
