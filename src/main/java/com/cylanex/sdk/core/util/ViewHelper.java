/*
 * Attaches listeners to views: a debounced click listener, and a text watcher that passes on the
 * full text after each edit.
 */
package com.cylanex.sdk.core.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.cylanex.sdk.core.callback.Callback;

public class ViewHelper {

    /** Clicks that come within half a second of the last handled one are ignored. */
    public static void setSingleClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            // Kept per listener, so each view is debounced separately; it starts at 0, so the
            // first click passes.
            private long lastClick;

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // An ignored click doesn't reset the timer; e.g. clicks at 0, 300 and 600 ms run
                // the listener at 0 and at 600.
                if (now - lastClick < 500) return;
                lastClick = now;
                listener.onClick(v);
            }
        });
    }

    /** Hands the whole text to the callback after every change. */
    public static void setOnAfterTextChangedListener(TextView view, Callback.Callable<String> callable) {
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every change, including setText from code, and receives the text as it
                // stands after that change.
                callable.call(s.toString());
            }
        });
    }
}
