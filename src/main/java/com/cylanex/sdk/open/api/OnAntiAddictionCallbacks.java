package com.cylanex.sdk.open.api;

/**
 * Registered through setOnAntiAddictionCallbacks; it declares no methods.
 */
public interface OnAntiAddictionCallbacks {
}
