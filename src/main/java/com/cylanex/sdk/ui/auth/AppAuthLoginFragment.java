/*
 * Shows one tap target that fills the "authorization" value into the URL template from
 * Constant.getAppAuthUrl() and passes the result, with the activity, to Constant's app-launch
 * helper.
 */
package com.cylanex.sdk.ui.auth;

import android.view.View;

import com.cylanex.sdk.core.base.BaseFragment;
import com.cylanex.sdk.ui.data.api.Constant;

/**
 * APP授权登录
 */
public class AppAuthLoginFragment extends BaseFragment {

    @Override
    protected String getLayoutResName() {
        return "yc_fragment_app_auth_login";
    }

    @Override
    protected void initView(View rootView) {
        View cylaNexApp = findViewById(rootView, "yc_app_auth_login");
        cylaNexApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The template needs a format specifier to take "authorization"; if it has more
                // specifiers than arguments, String.format throws.
                String appAuthUrl = String.format(Constant.getAppAuthUrl(), "authorization");
                Constant.startCylaNexApp(getActivity(), appAuthUrl);
            }
        });
    }

}
