/*
 * Receives the type of message list that MessageDispatcher reports as changed.
 */
package com.cylanex.sdk.ui.message.callback;

public interface OnMessageListChangedCallbacks {

    void onMessageListChanged(MessageType type);
}
