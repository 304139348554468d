package com.cylanex.sdk.ui.common;

import android.app.DialogFragment;
import android.app.FragmentManager;

import com.cylanex.sdk.core.callback.OnConsumer;

public class TimeSelectorDialog extends DialogFragment {

    public static TimeSelectorDialog with(FragmentManager fm, String title) {
        return new TimeSelectorDialog();
    }

    public TimeSelectorDialog setOnCompletedCallbacks(OnConsumer<String> onCompletedCallbacks) {
        return this;
    }
}
