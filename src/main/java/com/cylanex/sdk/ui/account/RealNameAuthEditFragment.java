/*
 * A form collects a real name and an ID number, checks them locally, and submits them with the
 * session token to the user-verification endpoint while a loading dialog shows. On code 200 it
 * saves the verified name and number through AccountManager and runs the completion callback set
 * by its host. Every non-200 response, transport error or cancellation sends a failure AuthResult
 * through RealNameAuthDispatcher and then shows a toast or a dialog. Local validation failures
 * only show a toast or alert and notify nobody.
 */
package com.cylanex.sdk.ui.account;

import android.view.View;
import android.widget.EditText;

import com.cylanex.sdk.core.base.BaseFragment;
import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.ex.HttpException;
import com.cylanex.sdk.core.util.LogHelper;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.open.YCSDKApi;
import com.cylanex.sdk.open.data.AuthResult;
import com.cylanex.sdk.ui.common.LoadingDialogWrapper;
import com.cylanex.sdk.ui.common.MsgAlertDialog;
import com.cylanex.sdk.ui.common.TokenExceedAlertDialog;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.RealNameResult;

import java.util.HashMap;
import java.util.Map;

public class RealNameAuthEditFragment extends BaseFragment {

    /**
     * Runs only after a 200 response has been stored. A null value means the host is not told of
     * success.
     */
    private Runnable onRealNameAuthCompletedCallbacks;
    private LoadingDialogWrapper loadingDialogWrapper;
    private EditText realNameEdit;
    private EditText idCardEdit;

    public void setOnRealNameAuthCompletedCallbacks(Runnable onRealNameAuthCompletedCallbacks) {
        this.onRealNameAuthCompletedCallbacks = onRealNameAuthCompletedCallbacks;
    }

    @Override
    protected void initView(View view) {
        // Created once along with the view. Each request shows it, and every response branch
        // dismisses it.
        loadingDialogWrapper = LoadingDialogWrapper.create(getActivity());
        realNameEdit = findViewById(view, "realname_name");
        idCardEdit = findViewById(view, "realname_idcard");
        View realNameButton = findViewById(view, "realname_auth");
        realNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRealNameAuthInfo();
            }
        });
    }

    /**
     * Local checks return at the first failure without sending a request: token, non-empty name,
     * TextHelper.isChinese, non-empty ID, and TextHelper.isIdCard. Runs of spaces are stripped
     * from both fields before checking, and the stripped values are the ones sent.
     */
    private void submitRealNameAuthInfo() {
        String token = AccountManager.with().getToken();
        if (TextHelper.isEmpty(token)) {
            TokenExceedAlertDialog.show(getActivity());
            return;
        }

        String realName = TextHelper.getEditText(realNameEdit);
        realName = realName.replaceAll(" +", "");
        if (TextHelper.isEmpty(realName)) {
            ToastHelper.show("请输入真实姓名");
            return;
        }

        if (!TextHelper.isChinese(realName)) {
            ToastHelper.show("请输入正确真实姓名");
            return;
        }

        String idCard = TextHelper.getEditText(idCardEdit);
        idCard = idCard.replaceAll(" +", "");
        if (TextHelper.isEmpty(idCard)) {
            ToastHelper.show("请输入证件号码");
            return;
        }

        if (!TextHelper.isIdCard(idCard)) {
            ToastHelper.show("请输入正确的证件号码");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("idcard", idCard);
        params.put("realname", realName);
        params.put("version", "133");

        // The loading dialog is shown only while getUserVisibleHint() is true. Every response
        // branch still calls dismiss, whether or not the dialog was shown.
        if (loadingDialogWrapper != null && getUserVisibleHint()) {
            loadingDialogWrapper.show();
        }

        ClientRequest.with().post(HostConstants.userVerified, params, new Callback.PrepareCallback<String, ResultBody<RealNameResult>>() {
            @Override
            public ResultBody<RealNameResult> prepare(String rawData) throws Throwable {
                return RealNameResult.format(rawData);
            }

            @Override
            public void onSuccess(ResultBody<RealNameResult> result) {
                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }
                // Outcome by code: 200 stores the result and notifies the host, and 102 dispatches
                // 2 and then shows the logout-only dialog. 1001 dispatches -1 and shows
                // TokenExceedAlertDialog, and any other code dispatches -1 and toasts the server
                // message. The dispatcher is notified before any UI, so listeners hear of the
                // failure even when the dialog cannot be shown.
                if (result.getCode() == 200) {
                    LogHelper.d("实名认证完成：" + result);
                    RealNameResult realNameResult = result.getData();
                    // A null data object stores empty strings instead of throwing.
                    String verifiedRealName = realNameResult != null ? realNameResult.getRealName() : "";
                    String verifiedIdCard = realNameResult != null ? realNameResult.getIdCard() : "";
                    AccountManager.with().modifyRealName(verifiedRealName, verifiedIdCard);
                    if (onRealNameAuthCompletedCallbacks != null) {
                        onRealNameAuthCompletedCallbacks.run();
                    }
                } else if (result.getCode() == 102) {
                    LogHelper.d("未满18岁,拒绝登录");
                    setOnRealNameAuthErrorCallback(2);
                    showAntiAddictionAlertDialog();
                } else if (result.getCode() == 1001) {
                    setOnRealNameAuthErrorCallback(-1);
                    TokenExceedAlertDialog.show(getActivity());
                } else {
                    setOnRealNameAuthErrorCallback(-1);
                    ToastHelper.show(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }
                setOnRealNameAuthErrorCallback(-1);
                // An HttpException message is shown as is. Any other exception gets a generic
                // failure toast.
                if (ex instanceof HttpException) {
                    ToastHelper.show(ex.getMessage());
                } else {
                    ToastHelper.show("实名认证失败!");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }
                setOnRealNameAuthErrorCallback(-1);
                ToastHelper.show("实名认证失败!");
            }
        });
    }

    /**
     * Wraps the numeric code in an AuthResult and passes it to whatever listeners
     * RealNameAuthDispatcher holds. The success path never calls this.
     */
    private void setOnRealNameAuthErrorCallback(int result) {
        AuthResult authResult = AuthResult.buildRealNameAuthResult(result);
        RealNameAuthDispatcher.with().notifyResult(authResult);
    }

    /**
     * Returns with only a log when getActivity() is null, for example when the response arrives
     * after the fragment has been detached.
     */
    private void showAntiAddictionAlertDialog() {
        if (getActivity() == null) {
            LogHelper.d("弹出防沉迷警告弹框失败，所依赖Activity不存在!");
            return;
        }
        LogHelper.d("弹出防沉迷警告弹框");
        // The dialog is not cancelable and has no cancel button, so its confirm button, which
        // calls logout, is the only way out.
        new MsgAlertDialog.Builder().setTitle("提示")
                .setMessage("根据国家相关规定，您未满18周岁，暂时不可登录游戏")
                .setCancelable(false)
                .setCancelButtonEnable(false)
                .setOnConfirmListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YCSDKApi.with().logout();
                    }
                }).show(getFragmentManager());
    }

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_realname_auth_edit";
    }
}
