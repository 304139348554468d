/*
 * Contract for fetching a notice and showing it on the given activity.
 */
package com.cylanex.sdk.ui.notice;

import android.app.Activity;

public interface INoticeApiProvider {

    void getNoticeContent(Activity activity);
}
