/*
 * Pairs a total and a read count with a generic message payload.
 */
package com.cylanex.sdk.ui.data.model;

public class MessageBody<T> {

    public int total;
    public int readTotal;
    public T message;
}
