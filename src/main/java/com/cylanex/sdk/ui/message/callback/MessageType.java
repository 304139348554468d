package com.cylanex.sdk.ui.message.callback;

/**
 * The message lists whose changes MessageDispatcher reports.
 */
public enum MessageType {
    NOTICE
}
