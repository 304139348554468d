/*
 * A centered, non-cancelable dialog lets a logged-in user change their nickname. initView sets up
 * a live character counter, a cancel button, a submit button and a back-key handler. initData,
 * onResume and onConfigurationChanged each resize the window for the current orientation.
 * Submitting strips spaces and posts the token and nickname to the change-nickname endpoint. On
 * code 200 it stores the returned nickname in AccountManager, passes it to the optional completion
 * callback and closes the dialog.
 */
package com.cylanex.sdk.ui.account;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cylanex.sdk.core.base.BaseDialogFragment;
import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.util.DisplayHelper;
import com.cylanex.sdk.core.util.KeyValue;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.core.util.ViewHelper;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.Account;

import java.util.HashMap;
import java.util.Map;

public class ModifyNickNameDialog extends BaseDialogFragment {

    private EditText etNickname;
    /**
     * Optional listener that receives the nickname from the server response. It is read only in
     * the success handler, so a null value just skips the notification.
     */
    private Callback.Callable<String> onCompletedCallback;

    public void setOnCompletedCallback(Callback.Callable<String> onCompletedCallback) {
        this.onCompletedCallback = onCompletedCallback;
    }

    @Override
    protected void initView(View view) {
        // Stops the dialog from cancelling itself on back or an outside touch. The key listener
        // below closes it explicitly when back is pressed.
        setCancelable(false);

        etNickname = findViewById(view, "xt_et_nickname");
        final TextView tvCount = findViewById(view, "xt_tv_count");
        ViewHelper.setOnAfterTextChangedListener(etNickname, new Callback.Callable<String>() {
            @Override
            public void call(String s) {
                // Counts characters after runs of spaces are removed, the same way modifyNickname
                // cleans the text it sends. For example, "a b  c" shows "3/8". This listener only
                // displays the 8 and does not enforce it as a limit.
                s = s.replaceAll(" +", "");
                tvCount.setText(String.format("%s/8", s.length()));
            }
        });

        findViewById(view, "xt_tv_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(view, "xt_tv_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyNickname();
            }
        });

        // Back is consumed and dismisses the dialog even though the dialog is not cancelable.
        // Every other key returns false and falls through to default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // Sizing is applied at data init, on every resume and on each configuration change, so the
        // width follows the current orientation.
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
     * Width is a fraction of the screen width in dp, converted to pixels: portrait uses 0.65 and
     * any other orientation uses 0.4. The int cast truncates, so a 400dp portrait screen gives
     * (int)(400*0.65)=260dp and an 800dp landscape screen gives 320dp. Height wraps its content,
     * and the transparent background lets the layout draw its own. The method does nothing while
     * the dialog or its window is null.
     */
    private void setDialogWindowSize(Configuration configuration) {
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            boolean isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
            float scaleSize = isPortrait ? 0.65f : 0.4f;
            int targetWidth = (int) (configuration.screenWidthDp * scaleSize);
            window.setLayout(DisplayHelper.dp2px(getActivity(), targetWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Checks the token first, then the nickname, and returns with a toast at the first failure, so
     * a request is sent only when both are present.
     */
    private void modifyNickname() {
        String token = AccountManager.with().getToken();
        if (TextHelper.isEmpty(token)) {
            ToastHelper.show("请先登录");
            return;
        }

        String nickname = TextHelper.getEditText(etNickname);
        // Removes every run of space characters, so input of only spaces becomes empty and is
        // rejected below.
        nickname = nickname.replaceAll(" +", "");
        if (TextHelper.isEmpty(nickname)) {
            ToastHelper.show("请输入昵称");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("nickname", nickname);

        ClientRequest.with().post(HostConstants.changeNickName, params, new Callback.PrepareCallback<String, ResultBody<Account>>() {
            @Override
            public ResultBody<Account> prepare(String rawData) throws Throwable {
                // Parses the raw response text into a ResultBody holding an Account, which
                // onSuccess then receives.
                return Account.format(rawData);
            }

            @Override
            public void onSuccess(ResultBody<Account> result) {
                // Only code 200 counts as success. The nickname saved locally and passed to the
                // callback comes from the returned Account, not from the typed text. Any other
                // code shows the server's message and leaves the dialog open for another try.
                if (result.getCode() == 200) {
                    ToastHelper.show("昵称修改成功");
                    Account account = result.getData();
                    String newNickname = account.getNickname();
                    AccountManager.with().modifyAccount(new KeyValue("nickname", newNickname));
                    if (onCompletedCallback != null) {
                        onCompletedCallback.call(newNickname);
                    }
                    // Dismisses with state loss allowed, because this runs from an asynchronous
                    // response that may arrive after the host has saved its state.
                    dismissAllowingStateLoss();
                } else {
                    ToastHelper.show(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failure and cancellation both show the same failure toast and leave
                // the dialog open.
                ToastHelper.show("昵称修改失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastHelper.show("昵称修改失败");
            }
        });
    }

    @Override
    protected String dialogStyle() {
        // The style is returned as a resource name string, not as a resource id.
        return "YCSDK.AppTheme.ThemeOverlay.Transparent.AlertDialog";
    }

    @Override
    protected String getLayoutResName() {
        return "yc_dialog_modify_nickname";
    }
}
