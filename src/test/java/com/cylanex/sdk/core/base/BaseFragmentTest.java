/*
 * Attaches a fragment whose layout name refers to an existing layout and whose hooks log each
 * call, then detaches and reattaches it. The reattach builds the view again, so the test expects
 * initView before initData, twice, in that order.
 */
package com.cylanex.sdk.core.base;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Page extends BaseFragment {
        /**
         * Appended in call order, so the string records both how many hook calls were made and
         * their order.
         */
        final StringBuilder calls = new StringBuilder();

        @Override
        protected String getLayoutResName() {
            return "yc_dialog_msg_alert";
        }

        @Override
        protected void initView(View rootView) {
            calls.append("view,");
        }

        @Override
        protected void initData() {
            calls.append("data,");
        }
    }

    @Test
    public void namedLayoutThenInitViewThenInitDataEachTimeTheViewIsMade() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Page page = new Page();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        activity.getFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals("view,data,view,data,", page.calls.toString());
    }
}
