package com.cylanex.sdk.ui.notice;

import android.app.Activity;

/**
 * 登录后获取游戏公告
 */
public class NoticeApiProvider implements INoticeApiProvider {

    @Override
    public void getNoticeContent(Activity activity) {
    }
}
