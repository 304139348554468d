/*
 * An immutable pair of strings, a key and its value, both fixed at construction and not checked
 * for null.
 */
package com.cylanex.sdk.core.util;

public class KeyValue {

    private final String key;
    private final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
