package com.cylanex.sdk.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.cylanex.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MsgAlertDialogTest {

    @Test
    public void showsItsTextsInItsStyleAndConfirmCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentManager manager = activity.getFragmentManager();
        int[] confirmed = {0};
        MsgAlertDialog dialog = new MsgAlertDialog.Builder()
                .setTitle("提示")
                .setMessage("内容")
                .setCancelButtonEnable(false)
                .setOnConfirmListener("好的", v -> confirmed[0]++)
                .show(manager);
        ShadowLooper.idleMainLooper();
        View view = dialog.getView();
        assertEquals(R.style.YCSDK_AppTheme_ThemeOverlay_Transparent_AlertDialog, dialog.getTheme());
        assertEquals("提示", ((TextView) view.findViewById(R.id.yc_msg_title)).getText().toString());
        assertEquals("内容", ((TextView) view.findViewById(R.id.yc_msg_message)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.yc_msg_cancel).getVisibility());
        TextView confirm = view.findViewById(R.id.yc_msg_confirm);
        assertEquals("好的", confirm.getText().toString());
        confirm.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, confirmed[0]);
        assertNull(manager.findFragmentByTag("MsgAlertDialog"));
    }
}
