package com.cylanex.sdk.ui.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylanex.sdk.R;
import com.cylanex.sdk.SdkTest;
import com.cylanex.sdk.ui.data.api.HostConstants;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

public class WelfareFragmentTest extends SdkTest {

    private WelfareFragment welfare;

    @Before
    public void openWelfare() {
        signIn();
        welfare = new WelfareFragment();
        show(welfare);
    }

    private Fragment open(int tab) {
        welfare.getView().findViewById(tab).performClick();
        await(() -> content() != null && content().getView() != null);
        return content();
    }

    private Fragment content() {
        return welfare.getChildFragmentManager().findFragmentById(R.id.welfare_content);
    }

    private Fragment secondary() {
        return welfare.getChildFragmentManager().findFragmentById(R.id.welfare_secondary_container);
    }

    private ListView loaded(int tab, int count) {
        ListView list = open(tab).getView().findViewById(R.id.refresh_list_view);
        await(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private View row(int position) {
        ListView list = content().getView().findViewById(R.id.refresh_list_view);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View openSecondary(Runnable action) {
        action.run();
        await(() -> secondary() != null && secondary().getView() != null);
        assertEquals(View.GONE, welfare.getView().findViewById(R.id.welfare_container).getVisibility());
        return secondary().getView();
    }

    private DialogFragment dialog(Fragment host, String tag) {
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
        return dialog == null || dialog.getDialog() == null ? null : dialog;
    }

    @Test
    public void activityListShowsActivities() {
        loaded(R.id.welfare_tab_activity, 3);
        assertEquals(View.GONE, content().getView().findViewById(R.id.state_view_container).getVisibility());
        assertEquals("申请返利", text(row(0), R.id.txtApplyType));
        assertEquals("自动返利", text(row(1), R.id.txtApplyType));
    }

    @Test
    public void emptyActivityListShowsEmptyState() throws Exception {
        seedStandIn("activities", new ArrayList<>());
        View root = open(R.id.welfare_tab_activity).getView();
        await(() -> root.findViewById(R.id.state_view_container).getVisibility() == View.VISIBLE);
        assertEquals("暂无活动", text(root, R.id.state_view_text));
        assertEquals(View.GONE, root.findViewById(R.id.refresh_layout).getVisibility());
    }

    @Test
    public void activityListAnsweredWithoutDataShowsEmptyState() throws Exception {
        seedStandIn("activities", null);
        View root = open(R.id.welfare_tab_activity).getView();
        await(() -> root.findViewById(R.id.state_view_container).getVisibility() == View.VISIBLE);
    }

    @Test
    public void detailOfManualAndAutomaticActivity() {
        ListView list = loaded(R.id.welfare_tab_activity, 3);
        View manual = openSecondary(() -> list.performItemClick(null, 0, 0));
        assertEquals("进行中", text(manual, R.id.txtActivityStatus));
        assertEquals("发放方式：申请发放", text(manual, R.id.txtDistributionMethod));
        assertTrue(manual.findViewById(R.id.btnApplyRebate).isEnabled());
        // The toolbar's back control returns to the tabs.
        ((ViewGroup) manual.findViewById(R.id.rebate_detail_toolbar)).getChildAt(0).performClick();
        await(() -> secondary() == null);
        assertEquals(View.VISIBLE, welfare.getView().findViewById(R.id.welfare_container).getVisibility());
        View automatic = openSecondary(() -> list.performItemClick(null, 1, 1));
        assertEquals("发放方式：自动发放", text(automatic, R.id.txtDistributionMethod));
        assertFalse(automatic.findViewById(R.id.btnApplyRebate).isEnabled());
        assertEquals("自动返利", text(automatic, R.id.btnApplyRebate));
    }

    /** Opens the first activity's apply page and waits for the play account's preselection. */
    private View openApply(String nickname) {
        View root = openSecondary(() -> row(0).findViewById(R.id.txtApplyType).performClick());
        await(() -> nickname.equals(text(root, R.id.txtTrumpet)));
        return root;
    }

    private void pickToday(View root) {
        root.findViewById(R.id.txtRechargeTime).performClick();
        await(() -> dialog(secondary(), "TimeSelectorDialog") != null);
        ((DatePickerDialog) dialog(secondary(), "TimeSelectorDialog").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks a secondary account in the apply page's own selector. */
    private void pickAccount(View root, int position) {
        root.findViewById(R.id.txtTrumpet).performClick();
        await(() -> dialog(secondary(), "SecondaryAccountSelectorDialog") != null);
        ListView accounts = dialog(secondary(), "SecondaryAccountSelectorDialog").getView().findViewById(R.id.xt_lv_accounts);
        accounts.performItemClick(null, position, position);
    }

    @Test
    public void applyRefusedWithoutDateThenSentWithTheSelectedAccountsAmount() {
        loaded(R.id.welfare_tab_activity, 3);
        View root = openApply("小号1");
        ((EditText) root.findViewById(R.id.editGameZone)).setText("S1区");
        ((EditText) root.findViewById(R.id.editRoleName)).setText("勇士");
        ((EditText) root.findViewById(R.id.editRoleId)).setText("9527");
        root.findViewById(R.id.btnNowApply).performClick();
        assertEquals("请选择充值时间", lastToast());

        pickToday(root);
        await(() -> "98.00".equals(text(root, R.id.txtRechargeMoney)));
        root.findViewById(R.id.btnNowApply).performClick();
        await(() -> secondary() == null);
        assertEquals("申请已提交，请等待审核", lastToast());

        // Playing the other secondary account, its own amount comes.
        signIn("20002");
        View second = openApply("小号2");
        pickToday(second);
        await(() -> "45.00".equals(text(second, R.id.txtRechargeMoney)));

        // An account picked in the page's own selector gets its own amount.
        pickAccount(second, 0);
        await(() -> "98.00".equals(text(second, R.id.txtRechargeMoney)));
        assertEquals("小号1", text(second, R.id.txtTrumpet));

        // When the next account's amount cannot be had, the earlier one is not kept to be sent.
        HostConstants.initUrl("127.0.0.1:1");
        pickAccount(second, 1);
        await(() -> "获取充值金失败!".equals(lastToast()));
        assertEquals("", text(second, R.id.txtRechargeMoney));
    }

    @Test
    public void couponClaimedAndRowMarked() {
        loaded(R.id.welfare_tab_coupon, 10);
        assertEquals("立即领取", text(row(0), R.id.xt_tv_status));
        row(0).findViewById(R.id.rlStart).performClick();
        await(() -> "领取优惠券成功!".equals(lastToast()));
        assertEquals("已领取", text(row(0), R.id.xt_tv_status));
    }

    @Test
    public void loadMorePagesCoupons() {
        ListView list = loaded(R.id.welfare_tab_coupon, 10);
        ((DiscountListFragment) content()).onLoadMore(null);
        await(() -> list.getAdapter().getCount() == 12);
        assertEquals("60元代金券", ((com.cylanex.sdk.ui.data.model.DiscountList) list.getAdapter().getItem(11)).getName());
    }

    @Test
    public void receivedGiftShowsItsKey() {
        loaded(R.id.welfare_tab_gift, 4);
        row(0).findViewById(R.id.xt_gift_receive).performClick();
        await(() -> "领取礼包成功!".equals(lastToast()));
        View row = row(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.xt_gift_copy).getVisibility());
        assertTrue(text(row, R.id.xt_gift_copy).startsWith("YC1"));
    }

    @Test
    public void tradesListed() {
        loaded(R.id.welfare_tab_trade, 3);
        assertEquals("60级满装角色3", text(row(2), R.id.xt_tv_title));
        assertEquals("区服:S3区", text(row(2), R.id.xt_tv_server));
    }
}
