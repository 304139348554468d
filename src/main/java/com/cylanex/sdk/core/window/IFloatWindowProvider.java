/*
 * create returns the provider for chaining; setVisible and isShowing then act on it.
 */
package com.cylanex.sdk.core.window;

public interface IFloatWindowProvider {

    IFloatWindowProvider create();

    void setVisible(boolean visible);

    boolean isShowing();
}
