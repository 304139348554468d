/*
 * Exercises the public YCSDKApi entry points on top of SdkTest. It covers register() with a JSON
 * option, the privacy and permission dialogs, and the float window and menu that depend on
 * sign-in. It also covers shake toggling, logout when an activity is destroyed, and the exit
 * dialog. Callbacks append names to events, and tests compare that list after driving dialogs
 * through views found by resource name. register() waits for success and then clears events, so
 * assertions see only what each test caused.
 */
package com.cylanex.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.cylanex.sdk.SdkTest;
import com.cylanex.sdk.open.api.OnAuthorizeCallbacks;
import com.cylanex.sdk.open.api.OnInitCallbacks;
import com.cylanex.sdk.ui.common.MsgAlertDialog;
import com.cylanex.sdk.ui.common.PermissionsPromptDialog;
import com.cylanex.sdk.ui.common.PrivacyPolicyDialog;
import com.cylanex.sdk.ui.data.db.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

public class YCSDKApiTest extends SdkTest {

    /**
     * Both callback objects write here, so entries appear in the order the SDK called back.
     */
    private final List<String> events = new ArrayList<>();

    private final OnInitCallbacks initCallbacks = new OnInitCallbacks() {
        @Override
        public void onInitSuccess() {
            events.add("success");
        }

        @Override
        public void onInitFailure(String msg) {
            events.add("failure");
        }
    };

    private final OnAuthorizeCallbacks authorizeCallbacks = new OnAuthorizeCallbacks() {
        @Override
        public void onGranted() {
            events.add("granted");
        }

        @Override
        public void onDenied() {
            events.add("denied");
        }
    };

    private void register() {
        // The option holds gameId and an ipAddress whose port comes from standIn.port(); the
        // failure test shows that both keys are required.
        YCSDKApi.with().register(activity, "{\"gameId\":\"1001\",\"ipAddress\":\"127.0.0.1:" + standIn.port() + "\"}", initCallbacks);
        // Success may arrive asynchronously, so await polls for it; clearing afterwards keeps that
        // success entry out of each test's own assertions.
        await(() -> events.contains("success"));
        events.clear();
    }

    private <T extends Fragment> T find(Class<T> type) {
        // Idling the main looper first lets pending fragment transactions commit, so a dialog that
        // was just shown is found and a dismissed one is not. A fragment that is not added is
        // skipped, and null means no match.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private void click(DialogFragment dialog, String idName) {
        // Ids are resolved by name at run time through getIdentifier, so the test does not
        // reference generated R constants.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        dialog.getDialog().findViewById(id).performClick();
        // Idles again so the effects of the click, such as a dismiss or a new dialog, have
        // committed before find() looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerSucceedsWithACompleteOption() {
        register();
    }

    @Test
    public void registerFailsOnUnreadableOrIncompleteOption() {
        // Three bad options: text that is not JSON, an option without gameId, and one without
        // ipAddress. await waits for all three answers, and each must be a failure.
        YCSDKApi.with().register(activity, "not json", initCallbacks);
        YCSDKApi.with().register(activity, "{\"ipAddress\":\"127.0.0.1:1\"}", initCallbacks);
        YCSDKApi.with().register(activity, "{\"gameId\":\"1001\"}", initCallbacks);
        await(() -> events.size() == 3);
        assertEquals(List.of("failure", "failure", "failure"), events);
    }

    @Test
    public void privacyPolicyLinkThenConfirmGrantsAndIsNotAskedAgain() {
        register();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        YCSDKApi.with().showPrivacyAgreementDialog(activity, authorizeCallbacks);
        // The policy link hides the prompt while PrivacyPolicyDialog is shown. Confirming that
        // dialog brings the prompt back, and confirming the prompt grants.
        click(find(PermissionsPromptDialog.class), "yc_permissions_privacy_policy");
        assertNull(find(PermissionsPromptDialog.class));
        click(find(PrivacyPolicyDialog.class), "yc_privacy_policy_confirm");
        click(find(PermissionsPromptDialog.class), "yc_permissions_confirm");
        assertEquals(List.of("granted"), events);
        assertNull(find(PermissionsPromptDialog.class));

        // Once granted, a second request answers granted at once and does not show the prompt
        // again.
        YCSDKApi.with().showPrivacyAgreementDialog(activity, authorizeCallbacks);
        assertEquals(List.of("granted", "granted"), events);
        assertNull(find(PermissionsPromptDialog.class));
    }

    @Test
    public void privacyCancelDenies() {
        register();
        YCSDKApi.with().showPrivacyAgreementDialog(activity, authorizeCallbacks);
        click(find(PermissionsPromptDialog.class), "yc_permissions_cancel");
        assertEquals(List.of("denied"), events);
        assertNull(find(PermissionsPromptDialog.class));
    }

    @Test
    public void floatWindowShowsAfterLoginAndHidesAfterLogout() {
        register();
        assertFalse(YCSDKApi.with().isShowingFloatWindow());
        // onAuthCompleted is then called with AccountManager's account, after which the window
        // shows; logout hides it again.
        signIn();
        ((YCSDKApi) YCSDKApi.with()).onAuthCompleted(AccountManager.with().getAccount());
        assertTrue(YCSDKApi.with().isShowingFloatWindow());
        YCSDKApi.with().logout();
        assertFalse(YCSDKApi.with().isShowingFloatWindow());
    }

    @Test
    public void shakeShowsThenHidesTheFloatWindowWhenSignedIn() throws InterruptedException {
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before register() and signIn(), and shake events are sent
        // only after both.
        shadowOf(manager).addSensor(sensor);
        register();
        signIn();
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {30, 0, 0}).build());
        assertTrue(YCSDKApi.with().isShowingFloatWindow());
        // A real wait rather than looper time, so more than a second of wall clock separates the
        // two shakes: the first shows the window and the second hides it.
        Thread.sleep(1100);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {30, 0, 0}).build());
        assertFalse(YCSDKApi.with().isShowingFloatWindow());
    }

    @Test
    public void destroyingTheActivityLogsOut() {
        // A local controller replaces activity with one whose lifecycle this test holds, so that
        // destroying it can be checked for logout.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        register();
        signIn();
        controller.destroy();
        assertFalse(AccountManager.with().isAuthToken());
    }

    @Test
    public void destroyingAnActivityThatALaterRegisterReplacedKeepsTheLogin() {
        // second keeps the activity SdkTest supplied, while first is a new activity registered
        // before it. After register() with second, destroying first leaves the token in place, and
        // only controller.destroy() at the end clears it.
        Activity second = activity;
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        activity = first.get();
        register();
        activity = second;
        register();
        signIn();
        first.destroy();
        assertTrue(AccountManager.with().isAuthToken());
        controller.destroy();
        assertFalse(AccountManager.with().isAuthToken());
    }

    @Test
    public void menuShowsOnlyWhenSignedIn() {
        register();
        // Before signIn(), showMenu(true) adds no MenuFragment; after it, the fragment is added,
        // and showMenu(false) removes it.
        YCSDKApi.with().showMenu(true);
        assertNull(find(com.cylanex.sdk.ui.menu.MenuFragment.class));
        signIn();
        YCSDKApi.with().showMenu(true);
        assertNotNull(find(com.cylanex.sdk.ui.menu.MenuFragment.class));
        YCSDKApi.with().showMenu(false);
        assertNull(find(com.cylanex.sdk.ui.menu.MenuFragment.class));
    }

    @Test
    public void exitDialogConfirmCallsItsCallback() {
        register();
        // The lambda adds "exit" to events, so that single entry is the whole list after the
        // confirm click.
        YCSDKApi.with().showExitGameAlertDialog(() -> events.add("exit"));
        click(find(MsgAlertDialog.class), "yc_msg_confirm");
        assertEquals(List.of("exit"), events);
    }
}
