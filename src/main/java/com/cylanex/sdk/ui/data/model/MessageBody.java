package com.cylanex.sdk.ui.data.model;

/**
 * A page of messages with the player's total and read counts.
 */
public class MessageBody<T> {

    public int total;
    public int readTotal;
    public T message;
}
