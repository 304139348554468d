/*
 * Collects a rebate application for the activity passed in through arguments built by toBundle,
 * then posts it to the server. Once the views are bound, initData shows the game name and fetches
 * the user's secondary accounts, preselecting the one whose uid matches the logged-in account.
 * Picking an account or a date calls getRechargeAmount, which queries the recharge amount only
 * when both selectedAccountId and startRechargeDate are set, then writes the result into
 * txtRechargeMoney. submitRebateApply checks the form, including that this amount is above zero,
 * sends it, and on a 200 reply runs the callback set through setOnBackCallback.
 */
package com.cylanex.sdk.ui.welfare;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylanex.sdk.core.base.BaseFragment;
import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.callback.OnConsumer;
import com.cylanex.sdk.core.util.BigDecimalHelper;
import com.cylanex.sdk.core.util.DateHelper;
import com.cylanex.sdk.core.util.LogHelper;
import com.cylanex.sdk.core.util.ResHelper;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.core.widget.MaterialToolBar;
import com.cylanex.sdk.ui.common.LoadingDialogWrapper;
import com.cylanex.sdk.ui.common.TimeSelectorDialog;
import com.cylanex.sdk.ui.common.TokenExceedAlertDialog;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.db.OptionManager;
import com.cylanex.sdk.ui.data.model.RebateActivityList;
import com.cylanex.sdk.ui.data.model.SecondaryAccount;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 返利申请
 */
public class RebateApplyFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Bundle key for the rebate activity; RebateDetailFragment declares the same key string.
     */
    private static final String EXTRA_REBATE_DETAIL = "rebate_detail";

    /**
     * Stores the activity as a Parcelable under EXTRA_REBATE_DETAIL, which initData reads back
     * into rebate.
     */
    public static Bundle toBundle(RebateActivityList rebate) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_REBATE_DETAIL, rebate);
        return bundle;
    }

    /**
     * Run by the toolbar's navigation button and after a successful submit; while
     * setOnBackCallback has not been called it stays null and both of those do nothing.
     */
    private Runnable onBackCallbacks;

    private EditText xt_et_remarks;

    private TextView txtSecondaryAccount;// 充值的小号
    private TextView txtRechargeTime;// 充值时间
    private TextView txtRechargeMoney;// 充值金额
    private TextView txtGameName;// 游戏名
    private EditText editGameZone;// 充值区服
    private EditText editRoleName;// 游戏角色名
    private EditText editRoleId;// 游戏角色ID

    private RebateActivityList rebate;

    /**
     * Filled only by a 200 reply in getSecondaryAccountList; while it is empty, the account picker
     * shows a failure toast instead of opening.
     */
    private final List<SecondaryAccount> secondaryAccounts = new ArrayList<>();

    /**
     * Uid of the chosen account; null until the default match or a pick sets it, and both
     * getRechargeAmount and submitRebateApply stop while it is empty.
     */
    private String selectedAccountId;// 已选择的充值小号
    /**
     * Millisecond time of the picked recharge date; 0 means none chosen, which the amount lookup
     * treats as missing and submit rejects.
     */
    private long startRechargeDate = 0;// 选择的充值时间戳

    /**
     * Shared by the amount lookup and the submit request; each shows it only while the fragment is
     * visible and dismisses it in every callback.
     */
    private LoadingDialogWrapper loadingDialogWrapper;

    public void setOnBackCallback(Runnable onBack) {
        this.onBackCallbacks = onBack;
    }

    @Override
    protected void initView(View rootView) {
        // Created before any request can start, since getSecondaryAccountList and later clicks
        // rely on it being set.
        loadingDialogWrapper = LoadingDialogWrapper.create(getActivity());

        MaterialToolBar toolBar = findViewById(rootView, "rebate_apply_toolbar");
        toolBar.setTitle("申请返利");
        toolBar.setTitleStyle(Typeface.BOLD);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackCallbacks != null) {
                    onBackCallbacks.run();
                }
            }
        });

        // Views are found by resource name; the names txtRechargeTime, txtTrumpet and btnNowApply
        // must match the ones onClick resolves again.
        txtSecondaryAccount = findViewById(rootView, "txtTrumpet");
        txtRechargeTime = findViewById(rootView, "txtRechargeTime");
        txtRechargeMoney = findViewById(rootView, "txtRechargeMoney");
        txtGameName = findViewById(rootView, "txtGameName");
        editGameZone = findViewById(rootView, "editGameZone");
        editRoleName = findViewById(rootView, "editRoleName");
        editRoleId = findViewById(rootView, "editRoleId");
        xt_et_remarks = findViewById(rootView, "xt_et_remarks");// 备注

        txtSecondaryAccount.setOnClickListener(this);
        txtRechargeTime.setOnClickListener(this);
        findViewById(rootView, "btnNowApply").setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 设置游戏名
        txtGameName.setText(OptionManager.with().getGameName());
        // 接收上一个页面传递的返利活动对象
        Bundle args = getArguments();
        if (args == null) {
            args = Bundle.EMPTY;
        }
        // May be null when no arguments were given; it is only read in submitRebateApply, as the
        // source of bt_id.
        rebate = args.getParcelable(EXTRA_REBATE_DETAIL);

        // 获取小号信息
        getSecondaryAccountList();

    }

    /**
     * Compares the clicked id with ids resolved by name at click time, so only the three views
     * registered in initView lead anywhere; returning after each match keeps it to one action per
     * click.
     */
    @Override
    public void onClick(View v) {
        // 弹出时间选择器
        if (v.getId() == ResHelper.getId(getActivity(), "txtRechargeTime")) {
            showDatePickerDialog();
            return;
        }
        // 展示小号列表
        if (v.getId() == ResHelper.getId(getActivity(), "txtTrumpet")) {
            showSecondaryAccountListDialog();
            return;
        }
        // 提交返利申请
        if (v.getId() == ResHelper.getId(getActivity(), "btnNowApply")) {
            submitRebateApply();
            return;
        }


    }

    private void showDatePickerDialog() {
        TimeSelectorDialog.with(getChildFragmentManager(), "请选择充值时间")
                .setOnCompletedCallbacks(new OnConsumer<String>() {
                    @Override
                    public void accept(String selectedTimestamp) {
                        // The picker hands back a timestamp string; if it cannot be parsed,
                        // timestamp stays 0, so startRechargeDate becomes 0 and getRechargeAmount
                        // returns without a request.
                        Date date = DateHelper.findDateByTimestamp(selectedTimestamp);
                        long timestamp = 0;
                        if (date != null) {
                            timestamp = date.getTime();
                        }
                        // 返回 yyyy-MM-dd 格式
                        String dateStr = DateHelper.formatDate(timestamp, "yyyy-MM-dd");

                        txtRechargeTime.setText(dateStr);

                        startRechargeDate = timestamp;

                        // 获取充值金额
                        getRechargeAmount();
                    }
                });

    }

    private void showSecondaryAccountListDialog() {
        // 小号列表为空时提示获取失败
        if (secondaryAccounts.isEmpty()) {
            ToastHelper.show("获取小号列表失败!");
            return;
        }

        SecondaryAccountSelectorDialog.with(getChildFragmentManager(), secondaryAccounts)
        .setOnCompletedCallbacks(new OnConsumer<SecondaryAccount>() {
            @Override
            public void accept(SecondaryAccount selectedAccount) {
                if (selectedAccount == null) {
                    ToastHelper.show("请选择充值小号");
                    return;
                }
                // Re-queries the amount only when the uid differs, compared without regard to
                // case; picking the same account again keeps the amount already shown.
                if (selectedAccountId == null || !selectedAccountId.equalsIgnoreCase(selectedAccount.getUid())) {
                    // 选择了新的小号
                    selectedAccountId = selectedAccount.getUid();

                    txtSecondaryAccount.setText(selectedAccount.getNickname());

                    // 获取充值金额
                    getRechargeAmount();
                }
            }
        });
    }

    private void getSecondaryAccountList() {
        // Without a token the expiry dialog is shown and no request is sent.
        String accessToken = AccountManager.with().getToken();
        if (TextHelper.isEmpty(accessToken)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("token", accessToken);
        // prepare turns the raw body into a ResultBody before onSuccess runs; code 200 replaces
        // the list, 1001 shows the token expiry dialog, and any other code toasts the server
        // message.
        ClientRequest.with().post(HostConstants.getSubList, param, new Callback.PrepareCallback<String, ResultBody<List<SecondaryAccount>>>() {
            @Override
            public ResultBody<List<SecondaryAccount>> prepare(String rawResult) throws Throwable {
                return SecondaryAccount.format(rawResult);
            }

            @Override
            public void onSuccess(ResultBody<List<SecondaryAccount>> result) {
                if (result.getCode() == 200) {
                    // Clearing first means a repeated request replaces the list rather than adding
                    // duplicate entries.
                    secondaryAccounts.clear();
                    secondaryAccounts.addAll(result.getData());
                    // 设置默认账号
                    setDefaultAccount(secondaryAccounts);
                } else if (result.getCode() == 1001) {
                    TokenExceedAlertDialog.show(getActivity());
                } else {
                    ToastHelper.show(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastHelper.show("获取小号列表失败!");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastHelper.show("获取小号列表失败!");
            }
        });
    }

    /**
     * Uses the account whose uid equals the logged-in uid, ignoring case, as the default; with no
     * match, selectedAccountId and the label keep their earlier values.
     */
    private void setDefaultAccount(List<SecondaryAccount> accounts) {
        String uid = AccountManager.with().getUid();
        for (SecondaryAccount account : accounts) {
            if (account.getUid().equalsIgnoreCase(uid)) {
                selectedAccountId = uid;
                txtSecondaryAccount.setText(account.getNickname());
            }
        }
    }

    /**
     * Called after each pick, so the first pick of account or date usually just logs and returns;
     * the request only goes out once the token, the account and the date are all present.
     */
    private void getRechargeAmount() {
        String accessToken = AccountManager.with().getToken();
        if (TextHelper.isEmpty(accessToken)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }
        if (TextHelper.isEmpty(selectedAccountId)) {
            LogHelper.d("未选择要申请的小号!");
            return;
        }
        if (startRechargeDate == 0) {
            LogHelper.d("未选择充值时间!");
            return;
        }
        // 先清空旧的充值金额，请求失败时不会提交别的小号或日期的金额
        txtRechargeMoney.setText("");
        // 根据选择的时间返回 yyyy-MM-dd 格式
        String rechargeDate = DateHelper.formatDate(startRechargeDate, "yyyy-MM-dd");
        /*
        uid    用户id
        starttime    充值时间, 格式：yyyy-mm-dd
         */
        Map<String, String> param = new HashMap<>();
        param.put("token", accessToken);
        param.put("starttime", rechargeDate);

        // 获取充值金额用的是已选择的充值小号的uid
        param.put("uid", selectedAccountId);

        param.put("game_id", OptionManager.with().getGameId());

        // Shown only while the fragment is visible, but dismiss is called in each callback either
        // way.
        if (loadingDialogWrapper != null && getUserVisibleHint()) {
            loadingDialogWrapper.show();
        }

        ClientRequest.with().post(HostConstants.getRechargeMoney, param, new Callback.PrepareCallback<String, ResultBody<String>>() {
            @Override
            public ResultBody<String> prepare(String rawResult) throws Throwable {
                // Parsed by hand rather than through ResultBody.format so that data.money can be
                // normalised here, with scale 2 and RoundingMode.DOWN, which cuts extra digits
                // toward zero, so 12.349 would become 12.34; a missing data object passes an empty
                // string to the formatter.
                JSONObject responseObject = new JSONObject(rawResult);
                int code = responseObject.optInt("code");
                String msg = responseObject.optString("msg");
                if (code == 200) {
                    JSONObject dataObj = responseObject.optJSONObject("data");
                    // 数据格式化
                    String money = dataObj != null ? dataObj.optString("money") : "";
                    money = BigDecimalHelper.formatAmount(BigDecimalHelper.format(money), 2, RoundingMode.DOWN);
                    return ResultBody.create(money, code, msg);
                }
                // Non-200 replies carry no data, only the code and message that onSuccess branches
                // on.
                return ResultBody.create(code, msg);
            }

            @Override
            public void onSuccess(ResultBody<String> result) {
                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }
                // A 200 reply with empty data writes an empty string, so the field stays as blank
                // as it was cleared before the request.
                if (result.getCode() == 200) {
                    String money = "";
                    if (TextHelper.isNotEmpty(result.getData())) {
                        money = result.getData();
                    }
                    // 设置充值额度
                    txtRechargeMoney.setText(money);
                } else if (result.getCode() == 1001) {
                    TokenExceedAlertDialog.show(getActivity());
                } else {
                    ToastHelper.show(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }
                ToastHelper.show("获取充值金失败!");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }
                ToastHelper.show("获取充值金失败!");
            }
        });
    }

    /**
     * Checks the token, account, zone, role name, role id, date and amount in that order, stopping
     * at the first failure with a toast. Every space is stripped from text inputs, so a zone typed
     * as "S 1" is sent as "S1".
     */
    private void submitRebateApply() {
        String accessToken = AccountManager.with().getToken();
        if (TextHelper.isEmpty(accessToken)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }
        if (TextHelper.isEmpty(selectedAccountId)) {
            ToastHelper.show("请选择充值小号");
            return;
        }
        // 充值区服
        String gameZone = TextHelper.getEditText(editGameZone).replaceAll(" +", "");
        if (TextHelper.isEmpty(gameZone)) {
            ToastHelper.show("请正确填写充值所在区服");
            return;
        }
        // 角色名称
        String roleName = TextHelper.getEditText(editRoleName).replaceAll(" +", "");
        if (TextHelper.isEmpty(roleName)) {
            ToastHelper.show("请输入游戏内角色名称");
            return;
        }
        // 角色专属ID
        String roleId = TextHelper.getEditText(editRoleId).replaceAll(" +", "");
        if (TextHelper.isEmpty(roleId)) {
            ToastHelper.show("请输入游戏内角色专属ID");
            return;
        }
        // 充值时间，格式为 yyyy-MM-dd
        String rechargeTime = DateHelper.formatDate(startRechargeDate, "yyyy-MM-dd");
        // Only a positive startRechargeDate passes; the formatted string above is used only after
        // this check succeeds.
        if (startRechargeDate <= 0) {
            ToastHelper.show("请选择充值时间");
            return;
        }
        // 充值金额
        String rechargeMoney = txtRechargeMoney.getText().toString().replaceAll(" +", "");
        Number number = BigDecimalHelper.format(rechargeMoney);
        // Stops on an amount that gives no number and on zero or negative values.
        if (number == null || number.doubleValue() <= 0) {
            ToastHelper.show("充值金额不能为0");
            return;
        }
        // 备注
        String remarks = TextHelper.getEditText(xt_et_remarks).replaceAll(" +", "");


        Map<String, String> param = new HashMap<>();

        // bt_status is sent as "1" on every submit.
        param.put("bt_status", "1");

        param.put("game_id", OptionManager.with().getGameId());

        param.put("token", accessToken);
        // 需要申请返利的小号UID
        param.put("uid", selectedAccountId);
        // 充值区服
        param.put("game_server", gameZone);
        // 游戏内角色专属ID
        param.put("role_id", roleId);
        // 角色名称
        param.put("role_name", roleName);
        // 充值金额
        param.put("recharge_money", rechargeMoney);
        // 备注
        param.put("remarks", remarks);
        // 返利活动ID
        param.put("bt_id", rebate.getId());
        // 充值时间
        param.put("starttime", rechargeTime);

        if (loadingDialogWrapper != null && getUserVisibleHint()) {
            loadingDialogWrapper.show();
        }

        // ResultBody.format parses the reply. The server message is toasted on every reply, and
        // only code 200 closes the form through the back callback.
        ClientRequest.with().post(HostConstants.submitRebateApply, param, new Callback.PrepareCallback<String, ResultBody<String>>() {
            @Override
            public ResultBody<String> prepare(String rawResult) throws Throwable {
                return ResultBody.format(rawResult);
            }

            @Override
            public void onSuccess(ResultBody<String> result) {
                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }
                ToastHelper.show(result.getMsg());
                if (result.getCode() == 200) {
                    if (onBackCallbacks != null) {
                        onBackCallbacks.run();
                    }
                }
            }

            // Failures close the loading dialog and say so. The form keeps its input so the user
            // can send again.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }
                ToastHelper.show("申请提交失败!");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }
                ToastHelper.show("申请提交失败!");
            }
        });
    }

    /**
     * The layout is found by this name, and the view names used in initView must exist in it.
     */
    @Override
    protected String getLayoutResName() {
        return "yc_fragment_rebate_apply";
    }
}
