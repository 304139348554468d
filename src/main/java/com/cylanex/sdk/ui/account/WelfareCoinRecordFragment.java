/*
 * Fills in PagedListFragment's hooks for the coin-record list: layout, empty text, request URL,
 * parsing of each page through WelfareCoinRecord.format, and the adapter that receives each page.
 * initView runs the parent's setup first, then sets the toolbar title and style. The toolbar's
 * navigation runs the back callback given by the opener, which in AccountFragment closes the
 * secondary container.
 */
package com.cylanex.sdk.ui.account;

import android.graphics.Typeface;
import android.view.View;
import android.widget.BaseAdapter;

import com.cylanex.sdk.core.widget.MaterialToolBar;
import com.cylanex.sdk.ui.account.adapter.WelfareCoinRecordAdapter;
import com.cylanex.sdk.ui.common.PagedListFragment;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.model.WelfareCoinRecord;

import java.util.List;

/**
 * The paged welfare-coin records of the signed-in account, with a toolbar whose navigation runs
 * the back callback.
 */
public class WelfareCoinRecordFragment extends PagedListFragment<WelfareCoinRecord> {

    /**
     * One adapter lasts as long as the fragment, so pages reach the same list between loads.
     */
    private final WelfareCoinRecordAdapter adapter = new WelfareCoinRecordAdapter();
    private Runnable onBackCallback;

    public void setOnBackCallback(Runnable onBackCallback) {
        this.onBackCallback = onBackCallback;
    }

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_coin_record";
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        MaterialToolBar toolBar = findViewById(view, "coin_record_toolbar");
        toolBar.setTitle("福利币记录");
        toolBar.setTitleStyle(Typeface.BOLD);
        toolBar.setNavigationOnClickListener(v -> {
            // With no callback set, tapping navigation does nothing.
            if (onBackCallback != null) {
                onBackCallback.run();
            }
        });
    }

    @Override
    protected String getEmptyText() {
        return "暂无福利币记录";
    }

    @Override
    protected String getUrl() {
        return HostConstants.getCoinRecord;
    }

    @Override
    protected ResultBody<List<WelfareCoinRecord>> format(String rawData) throws Throwable {
        return WelfareCoinRecord.format(rawData);
    }

    @Override
    protected BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void setDataChanged(List<WelfareCoinRecord> list, boolean isClearList) {
        adapter.setDataChanged(list, isClearList);
    }
}
