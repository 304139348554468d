/*
 * Posts the stored token and game id to the notice endpoint. On a 200 answer with data, it parses
 * that data as an object and shows its title and content in a dialog without a cancel button.
 * Failures of the request or of the parsing are only logged.
 */
package com.cylanex.sdk.ui.notice;

import android.app.Activity;

import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.util.LogHelper;
import com.cylanex.sdk.ui.common.MsgAlertDialog;
import com.cylanex.sdk.ui.data.api.ClientRequest;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.api.ResultBody;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.db.OptionManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the game's notice after login and shows it when the server has one.
 */
public class NoticeApiProvider implements INoticeApiProvider {

    @Override
    public void getNoticeContent(Activity activity) {
        // Without an activity there is nowhere to show a dialog, so no request is made.
        if (activity == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", AccountManager.with().getToken());
        params.put("game_id", OptionManager.with().getGameId());
        ClientRequest.with().post(HostConstants.getNotice, params, new Callback.PrepareCallback<String, ResultBody<String>>() {
            @Override
            public ResultBody<String> prepare(String rawData) throws Throwable {
                return ResultBody.format(rawData);
            }

            @Override
            public void onSuccess(ResultBody<String> result) {
                // A non-200 code or null data means there is no notice to show, and a finishing
                // activity is skipped so no dialog goes onto a screen that is closing.
                if (result.getCode() != 200 || result.getData() == null || activity.isFinishing()) {
                    return;
                }
                try {
                    // Missing title or content keys show as empty strings rather than failing the
                    // parse.
                    JSONObject notice = new JSONObject(result.getData());
                    new MsgAlertDialog.Builder()
                            .setTitle(notice.optString("title"))
                            .setMessage(notice.optString("content"))
                            .setCancelButtonEnable(false)
                            .show(activity.getFragmentManager());
                } catch (Exception e) {
                    LogHelper.e("公告解析失败:" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors and cancellations are not shown to the user, only logged.
                LogHelper.e("获取公告失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogHelper.e("获取公告失败");
            }
        });
    }
}
