/*
 * A one-argument callback that receives a value and returns nothing.
 */
package com.cylanex.sdk.core.callback;

public interface OnConsumer<T> {
    void accept(T t);
}
