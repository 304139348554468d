/*
 * Shows a dialog with a text box whose content is posted as feedback together with the account
 * token. Cancel closes the dialog. Submit checks the token, then the text, then sends the request
 * and reacts to the result code. The window is sized the same way as the online contact dialog, on
 * initData, resume and configuration change.
 */
package com.cylanex.sdk.ui.service;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.cylanex.sdk.core.base.BaseDialogFragment;
import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.util.DisplayHelper;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.core.util.ViewHelper;
import com.cylanex.sdk.ui.common.LoadingDialogWrapper;
import com.cylanex.sdk.ui.common.TokenExceedAlertDialog;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;

import java.util.HashMap;
import java.util.Map;

public class ProblemFeedbackDialog extends BaseDialogFragment {
    /**
     * Created in initView, so it exists before any submit click.
     */
    private LoadingDialogWrapper loadingDialogWrapper;
    private EditText editText;

    @Override
    protected String getLayoutResName() {
        return "yc_dialog_problem_feedback";
    }

    @Override
    protected void initView(View view) {
        loadingDialogWrapper = LoadingDialogWrapper.create(getActivity());

        editText = findViewById(view, "xt_et_feedback");
        ViewHelper.setSingleClick(findViewById(view, "xt_tv_feedback_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        ViewHelper.setSingleClick(findViewById(view, "xt_tv_feedback_submit"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitContent();
            }
        });
    }

    @Override
    protected void initData() {
        // This call does nothing while getDialog is null; the onResume call then applies the size.
        setDialogWindowSize(getResources().getConfiguration());
    }

    @Override
    public void onResume() {
        super.onResume();
        setDialogWindowSize(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setDialogWindowSize(newConfig);
    }

    /**
     * Width is 70% of screenWidthDp in portrait and 40% otherwise, converted to px; for example,
     * landscape with 640 dp gives 256 dp. Height wraps content.
     */
    private void setDialogWindowSize(Configuration configuration) {
        if (getDialog() == null) {
            return;
        }
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            boolean isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
            float maxWidth = (isPortrait ? 0.7f : 0.4f) * configuration.screenWidthDp;
            dialogWindow.setLayout(DisplayHelper.dp2px(getActivity(), (int) maxWidth), WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setGravity(Gravity.CENTER);
        }
    }

    /**
     * The token is checked before the text. A missing token closes this dialog before the alert is
     * shown, while empty text only toasts and keeps the dialog open for editing.
     */
    private void submitContent() {
        String token = AccountManager.with().getToken();
        if (TextHelper.isEmpty(token)) {
            dismissAllowingStateLoss();
            TokenExceedAlertDialog.show(getActivity());
            return;
        }

        String content = "";
        // getText is guarded, so a null Editable is treated as empty text and stopped by the check
        // below.
        if (editText.getText() != null) {
            content = editText.getText().toString();
        }

        if (TextHelper.isEmpty(content)) {
            ToastHelper.show("请输入想反馈的问题");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("message", content);

        // Loading is shown only while the dialog reports itself visible, but every callback still
        // calls dismiss.
        if (loadingDialogWrapper != null && getUserVisibleHint()) {
            loadingDialogWrapper.show();
        }

        ClientRequest.with().post(HostConstants.subOpinion, params, new Callback.PrepareCallback<String, ResultBody<String>>() {

            @Override
            public ResultBody<String> prepare(String responseText) throws Throwable {
                return ResultBody.format(responseText);
            }

            @Override
            public void onSuccess(ResultBody<String> result) {

                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }

                // Code 200 and code 1001 both close the dialog. Any other code keeps it open with
                // the typed text and toasts the server message so the user can retry.
                if (result.getCode() == 200) {
                    ToastHelper.show("反馈成功!");
                    dismiss();
                } else if (result.getCode() == 1001) {
                    TokenExceedAlertDialog.show(getActivity());
                    dismiss();
                } else {
                    ToastHelper.show(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }

                ToastHelper.show("反馈失败，请重试!");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

                if (loadingDialogWrapper != null) {
                    loadingDialogWrapper.dismiss();
                }

                ToastHelper.show("反馈失败，请重试!");
            }
        });
    }
}
