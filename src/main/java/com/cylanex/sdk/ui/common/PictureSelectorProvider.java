package com.cylanex.sdk.ui.common;

import android.app.Activity;
import android.content.Intent;

/**
 * Receives the game activity's results for a picture pick. Nothing in the SDK starts a pick, so
 * no result is ever its own.
 */
public class PictureSelectorProvider {

    private static final PictureSelectorProvider provider = new PictureSelectorProvider();

    public static PictureSelectorProvider with() {
        return provider;
    }

    public void setOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
