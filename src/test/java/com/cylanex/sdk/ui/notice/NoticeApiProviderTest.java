/*
 * Signs in, stores a game option, asks for the notice, and passes once a dialog tagged
 * MsgAlertDialog is attached to the activity.
 */
package com.cylanex.sdk.ui.notice;

import com.cylanex.sdk.SdkTest;
import com.cylanex.sdk.open.data.Option;
import com.cylanex.sdk.ui.data.db.OptionManager;

import org.junit.Test;

public class NoticeApiProviderTest extends SdkTest {

    @Test
    public void theGamesNoticeIsShownAfterLogin() {
        signIn();
        // Both save callbacks are left empty because the test waits on the dialog, not on the
        // save's outcome.
        OptionManager.with().save(Option.getOption("{\"gameId\":\"1001\",\"ipAddress\":\"127.0.0.1\"}"), new Option.OnOptionSaveCallback() {
            @Override
            public void onSuccess(Option option) {
            }

            @Override
            public void onFailure(String failure) {
            }
        });
        new NoticeApiProvider().getNoticeContent(activity);
        await(() -> activity.getFragmentManager().findFragmentByTag("MsgAlertDialog") != null);
    }
}
