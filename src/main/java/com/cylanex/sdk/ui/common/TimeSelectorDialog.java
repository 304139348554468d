/*
 * Picks a calendar date. with() creates the fragment, puts the title into its arguments and shows
 * it at once, so the consumer can only be set afterwards; onCreateDialog then builds a date picker
 * opened on today. When the player sets a date, onDateSet turns it into that day's local midnight
 * in epoch milliseconds and passes the number, as text, to the consumer.
 */
package com.cylanex.sdk.ui.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.widget.DatePicker;

import com.cylanex.sdk.core.callback.OnConsumer;

import java.util.Calendar;

/**
 * Shows a date picker as soon as it is created by {@link #with}. The picked day, at its first
 * millisecond in local time, is handed to the consumer as an epoch-millis string.
 */
public class TimeSelectorDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String EXTRA_TITLE = "title";

    private OnConsumer<String> onCompletedCallbacks;

    public static TimeSelectorDialog with(FragmentManager fm, String title) {
        TimeSelectorDialog dialog = new TimeSelectorDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        // The title goes into the arguments rather than a field so it survives the fragment being
        // recreated, for example after a rotation.
        dialog.setArguments(bundle);
        dialog.show(fm, "TimeSelectorDialog");
        return dialog;
    }

    public TimeSelectorDialog setOnCompletedCallbacks(OnConsumer<String> onCompletedCallbacks) {
        this.onCompletedCallbacks = onCompletedCallbacks;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar months are 0-based, which is what DatePickerDialog expects, so no offset is
        // needed in either direction.
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(getArguments().getString(EXTRA_TITLE));
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar day = Calendar.getInstance();
        // clear() zeroes every field, including hour, minute, second and millisecond, so only the
        // picked day remains; for example, day 5 of month 0 becomes that day at 00:00:00.000 local
        // time.
        day.clear();
        day.set(year, month, dayOfMonth);
        // A date set before any consumer was given is dropped.
        if (onCompletedCallbacks != null) {
            onCompletedCallbacks.accept(String.valueOf(day.getTimeInMillis()));
        }
    }
}
