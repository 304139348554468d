package com.cylanex.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylanex.sdk.open.YCSDKApi;
import com.cylanex.sdk.open.api.OnRechargeResultCallbacks;
import com.cylanex.sdk.open.data.OrderBody;
import com.cylanex.sdk.ui.common.FloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs GameActivity under Robolectric and plays the player's part: agrees to the privacy prompt,
 * signs in as the stand-in's "player01" with its first secondary account and an adult ID number,
 * taps the float window to open the menu, recharges (coming back to the game from the pay page)
 * and logs out. Start the stand-in first
 * (java stubs/PlatformStandIn.java 8765), then: mvn -B -o test -Dtest=GameLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    private GameActivity activity;
    private boolean recharged;

    @Test
    public void run() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        click("yc_permissions_confirm");
        this.<TextView>find("xt_edit_account").setText("player01");
        this.<TextView>find("xt_edit_password").setText("123456");
        click("xt_tv_login");
        this.<ListView>find("xt_lv_accounts").performItemClick(null, 0, 0);
        // The stand-in asks for the real name only until it has one.
        await(() -> YCSDKApi.with().isShowingFloatWindow() || shown("realname_name") != null);
        if (!YCSDKApi.with().isShowingFloatWindow()) {
            this.<TextView>find("realname_name").setText("张三");
            this.<TextView>find("realname_idcard").setText("110101199001011237");
            click("realname_auth");
            await(() -> YCSDKApi.with().isShowingFloatWindow());
        }

        findFloatView(activity.getWindow().getDecorView()).performClick();
        find("menu_container");
        System.out.println("menu shown");
        YCSDKApi.with().showMenu(false);

        YCSDKApi.with().recharge(new OrderBody("60元宝", "6", "cp0001", ""), new OnRechargeResultCallbacks() {
            @Override
            public void onRechargeSuccess(String orderNo) {
                System.out.println("onRechargeSuccess: " + orderNo);
                recharged = true;
            }

            @Override
            public void onRechargeFailure(int code, String msg) {
                System.out.println("onRechargeFailure: " + code + " " + msg);
                recharged = true;
            }
        });
        click("xt_rl_zfb_select");
        click("xt_tv_pay");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Back from the pay page, the game is resumed and the SDK asks for the order's status.
        controller.pause().resume();
        System.out.println("back in the game from the pay page");
        await(() -> recharged);

        YCSDKApi.with().setOnLogoutCallback(() -> System.out.println("onLogout"));
        YCSDKApi.with().logout();
        System.out.println("float window shown: " + YCSDKApi.with().isShowingFloatWindow());
    }

    private View findFloatView(View view) {
        if (view instanceof FloatView) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = findFloatView(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    private void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // The main looper's clock follows the real one, so delayed work runs too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** A shown view with this id in one of the activity's dialogs, or null. */
    private <T extends View> T shown(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                T view = ((DialogFragment) fragment).getDialog().getWindow().getDecorView().findViewById(id);
                if (view != null && view.isShown()) {
                    return view;
                }
            }
        }
        return null;
    }

    private <T extends View> T find(String idName) {
        await(() -> shown(idName) != null);
        return shown(idName);
    }

    private void click(String idName) {
        find(idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
