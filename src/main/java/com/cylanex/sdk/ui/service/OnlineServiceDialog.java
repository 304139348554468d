/*
 * Shows a dialog with up to one QQ row and one WeChat row, filled from an OnlineService list that
 * callers pass in through toBundle. initView binds the views. initData sizes the window, reads the
 * list, hides both rows and then shows each row that has a matching entry. Tapping the QQ row asks
 * for confirmation and then opens the QQ client by URI. Tapping the WeChat row hands the account
 * text to TextHelper.plainText and toasts on completion. The window size is recomputed on resume
 * and on configuration change.
 */
package com.cylanex.sdk.ui.service;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanex.sdk.core.base.BaseDialogFragment;
import com.cylanex.sdk.core.image.ImageManagerImpl;
import com.cylanex.sdk.core.image.ImageOptions;
import com.cylanex.sdk.core.provider.ApplicationWrapper;
import com.cylanex.sdk.core.util.DisplayHelper;
import com.cylanex.sdk.core.util.LogHelper;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.core.util.ToastHelper;
import com.cylanex.sdk.ui.common.MsgAlertDialog;
import com.cylanex.sdk.ui.data.model.OnlineService;

import java.util.ArrayList;
import java.util.List;

public class OnlineServiceDialog extends BaseDialogFragment {
    /**
     * Argument key shared by toBundle, which writes it, and initData, which reads it.
     */
    private static final String EXTRA_ONLINE_SERVICE_LIST = "online_service_list";

    private LinearLayout qqContainer;
    private ImageView qqLogo;
    private TextView qqTitle;
    private TextView qqAccount;
    private LinearLayout wechatContainer;
    private ImageView wechatLogo;
    private TextView wechatTitle;
    private TextView wechatAccount;

    /**
     * Copies the list into an ArrayList because putParcelableArrayList takes that type. A null
     * list leaves the key out, and initData then treats it as an empty list and shows neither row.
     */
    public static Bundle toBundle(List<OnlineService> onlineServiceList) {
        Bundle bundle = new Bundle();
        if (onlineServiceList != null) {
            bundle.putParcelableArrayList(EXTRA_ONLINE_SERVICE_LIST, new ArrayList<>(onlineServiceList));
        }
        return bundle;
    }

    @Override
    protected String getLayoutResName() {
        return "yc_dialog_online_service";
    }

    @Override
    protected String dialogStyle() {
        return "YCSDK.AppTheme.ThemeOverlay.Transparent.AlertDialog";
    }

    @Override
    protected void initView(View view) {
        qqContainer = findViewById(view, "yc_qq_container");
        qqLogo = findViewById(view, "yc_qq_logo");
        qqTitle = findViewById(view, "yc_qq_title");
        qqAccount = findViewById(view, "yc_qq_account");
        // ORs the underline flag into the existing paint flags so any flags already set are kept.
        qqAccount.setPaintFlags(qqAccount.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        wechatContainer = findViewById(view, "yc_wechat_container");
        wechatLogo = findViewById(view, "yc_wechat_logo");
        wechatTitle = findViewById(view, "yc_wechat_title");
        wechatAccount = findViewById(view, "yc_wechat_account");
    }

    @Override
    protected void initData() {
        // setDialogWindowSize returns early while getDialog is null, so the onResume call repeats
        // the sizing once the dialog exists.
        setDialogWindowSize(getResources().getConfiguration());

        // Bundle.EMPTY stands in for missing arguments so the lookup below needs no null check.
        Bundle bundle = getArguments() == null ? Bundle.EMPTY : getArguments();
        List<OnlineService> list = bundle.getParcelableArrayList(EXTRA_ONLINE_SERVICE_LIST);
        if (list == null) {
            list = new ArrayList<>();
        }

        // Both rows start hidden, so a row appears only when the list holds an entry of its kind.
        qqContainer.setVisibility(View.GONE);
        wechatContainer.setVisibility(View.GONE);

        // Every entry for which isWeChat is false is treated as QQ. If several entries share a
        // kind, the last one overwrites the row's logo, title and account.
        for (OnlineService onlineService : list) {
            if (onlineService.isWeChat()) {
                wechatContainer.setVisibility(View.VISIBLE);
                ImageManagerImpl.with().bind(wechatLogo, onlineService.getLogo(), getImageOptions());
                wechatTitle.setText(onlineService.getTitle());
                wechatAccount.setText(onlineService.getValue());
            } else {
                qqContainer.setVisibility(View.VISIBLE);
                ImageManagerImpl.with().bind(qqLogo, onlineService.getLogo(), getImageOptions());
                qqTitle.setText(onlineService.getTitle());
                qqAccount.setText(onlineService.getValue());
            }
        }

        qqContainer.setOnClickListener(v -> {
            // The account is read from the text view at click time, so it is whatever the loop
            // last set. This dialog is dismissed right after the confirmation is requested.
            showAlertDialog(qqAccount.getText().toString());
            dismissAllowingStateLoss();
        });

        // Unlike the QQ row, this keeps the dialog open after copying.
        wechatContainer.setOnClickListener(v -> TextHelper.plainText(wechatAccount.getText().toString(), new Runnable() {
            @Override
            public void run() {
                ToastHelper.show("复制成功!");
            }
        }));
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
     * Sets the window width to a share of the screen width in dp, converted to px, and lets the
     * height wrap its content. For example, portrait with screenWidthDp 360 gives 0.7 × 360 = 252
     * dp, and landscape with 800 gives 0.4 × 800 = 320 dp. The fractional part is truncated by the
     * int cast.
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

    private ImageOptions getImageOptions() {

        // A new 40 by 40 centre-scaled option set is built for each logo bind.
        return new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER)
                .setSize(40, 40)
                .build();
    }

    private void showAlertDialog(final String qq) {
        // Shown through getFragmentManager, the manager that holds this dialog, rather than its
        // child manager, so it stays up after this dialog is dismissed.
        new MsgAlertDialog.Builder()
                .setTitle("联系客服")
                .setMessage("即将打开QQ联系客服")
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startQQAppClient(qq);
                    }
                })
                .show(getFragmentManager());
    }

    /**
     * Builds a QQ chat URI containing the account. On API 22 and above it is parsed with
     * URI_ANDROID_APP_SCHEME; older versions use a plain ACTION_VIEW intent. NEW_TASK is required
     * because the activity is started from the application context.
     */
    private void startQQAppClient(String qq) {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
            Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationWrapper.context().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogHelper.d("未检测到QQ客户端，请安装后重试。");
            ToastHelper.show("未检测到QQ客户端，请安装后重试。");
        } catch (Exception e) {
            LogHelper.d("打开QQ客户端失败!");
            ToastHelper.show("打开QQ客户端失败!");
        }
    }
}
