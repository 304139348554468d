/*
 * Shows the stored login records as a drop-down list below an anchor view and passes the picked
 * record to a callback. create builds the list and the popup and must be called before show. Each
 * show reloads the records from AccountManager and fills the adapter in the same order, so a list
 * position indexes both. Any dismissal, from a pick or from outside, runs the dismiss callback.
 */
package com.cylanex.sdk.ui.auth;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cylanex.sdk.core.callback.OnConsumer;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.LoginRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down under the account field listing the accounts that logged in, newest first.
 * Picking one hands it to the item callback and closes the list.
 */
public class LoginRecordWindow {

    private final Activity activity;
    /**
     * Kept parallel to the adapter's account strings so that a clicked position maps back to the
     * full record.
     */
    private final List<LoginRecord> records = new ArrayList<>();
    private PopupWindow popupWindow;
    private View anchor;
    private ArrayAdapter<String> adapter;
    private OnConsumer<LoginRecord> onItemClickCallback;
    private Runnable onDismissCallback;

    public LoginRecordWindow(Activity activity) {
        this.activity = activity;
    }

    public LoginRecordWindow create(View anchor) {
        this.anchor = anchor;
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        // The item callback runs before dismiss, so it receives the record first and the dismiss
        // callback runs after it.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (onItemClickCallback != null) {
                onItemClickCallback.accept(records.get(position));
            }
            dismiss();
        });
        // The last argument makes the popup focusable, and with the background drawable set, a
        // touch outside closes it.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOnDismissListener(() -> {
            if (onDismissCallback != null) {
                onDismissCallback.run();
            }
        });
        return this;
    }

    public void setOnItemClickCallback(OnConsumer<LoginRecord> callback) {
        this.onItemClickCallback = callback;
    }

    public void setOnDismissCallback(Runnable callback) {
        this.onDismissCallback = callback;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show() {
        records.clear();
        records.addAll(AccountManager.with().getLoginRecords());
        adapter.clear();
        for (LoginRecord record : records) {
            adapter.add(record.getAccount());
        }
        // The width is read at show time because a view that has not been laid out yet reports
        // zero.
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }
}
