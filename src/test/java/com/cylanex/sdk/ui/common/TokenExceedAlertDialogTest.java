/*
 * Checks that a signed-in session whose token the server no longer accepts shows
 * TokenExceedAlertDialog, with its transparent alert theme, only once. Confirming the dialog must
 * log out and open the login dialog.
 */
package com.cylanex.sdk.ui.common;

import static org.junit.Assert.*;

import android.app.DialogFragment;
import android.app.FragmentManager;

import com.cylanex.sdk.R;
import com.cylanex.sdk.SdkTest;
import com.cylanex.sdk.open.YCSDKApi;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.welfare.DiscountListFragment;

import org.junit.Test;

public class TokenExceedAlertDialogTest extends SdkTest {

    @Test
    public void anExpiredTokenAsksOnceThenLogsOutAndOpensTheLogin() {
        FragmentManager manager = activity.getFragmentManager();
        YCSDKApi.with().register(activity, "{\"gameId\":\"1\",\"ipAddress\":\"127.0.0.1:" + standIn.port() + "\"}");
        signIn();
        // After standIn.reset(), the token from signIn() is refused, and loading
        // DiscountListFragment is what brings up the alert.
        standIn.reset();
        show(new DiscountListFragment());
        await(() -> manager.findFragmentByTag("TokenExceedAlertDialog") != null);
        // A second show while the alert is up must not add another one, so exactly one
        // MsgAlertDialog-typed fragment is expected.
        TokenExceedAlertDialog.show(activity);
        await(() -> true);
        DialogFragment alert = (DialogFragment) manager.findFragmentByTag("TokenExceedAlertDialog");
        assertEquals(R.style.YCSDK_AppTheme_ThemeOverlay_Transparent_AlertDialog, alert.getTheme());
        assertEquals(1, manager.getFragments().stream().filter(f -> f instanceof MsgAlertDialog).count());
        alert.getView().findViewById(R.id.yc_msg_confirm).performClick();
        await(() -> manager.findFragmentByTag("LoginDialog") != null);
        assertNull(manager.findFragmentByTag("TokenExceedAlertDialog"));
        assertFalse(AccountManager.with().isAuthToken());
    }
}
