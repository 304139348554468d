/*
 * Drives CustomerServiceFragment against the standIn server: the FAQ categories, a category's
 * paged question list, a question's detail page, the feedback form, the online-service dialog, and
 * failures from an expired token or an unreachable host. Helpers sign in, show the fragment and
 * wait on list counts or child fragments instead of fixed delays. The counts 3, 10 and 12 are the
 * sizes of standIn's answers for the categories, a first page and a first page plus the next.
 */
package com.cylanex.sdk.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylanex.sdk.SdkTest;
import com.cylanex.sdk.core.util.ResHelper;
import com.cylanex.sdk.core.widget.refresh.RefreshViewLayout;
import com.cylanex.sdk.ui.common.MsgAlertDialog;
import com.cylanex.sdk.ui.data.api.HostConstants;
import com.cylanex.sdk.ui.data.model.ServiceQuestion;

import org.junit.Test;

public class CustomerServiceTest extends SdkTest {

    private CustomerServiceFragment service;

    /**
     * Looks up a view by its resource name inside the fragment's root view, which must already be
     * created.
     */
    private static <T extends View> T view(Fragment fragment, String id) {
        return ResHelper.findViewById(fragment.getView(), id);
    }

    private void openService() {
        signIn();
        service = new CustomerServiceFragment();
        show(service);
        // Waiting on the row count also waits for the category request to finish.
        await(() -> this.<ListView>view(service, "service_list").getCount() == 3);
    }

    private Fragment click(Fragment host, String id, String tag) {
        view(host, id).performClick();
        // Waits for the view as well as the fragment, since a dialog just added may not have built
        // its view, and view() would then search a null root.
        await(() -> host.getChildFragmentManager().findFragmentByTag(tag) != null
                && host.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return host.getChildFragmentManager().findFragmentByTag(tag);
    }

    private QuestionListFragment openCategory() {
        openService();
        this.<ListView>view(service, "service_list").performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The item click adds the question list as the service fragment's first child fragment.
        QuestionListFragment questions = (QuestionListFragment) service.getChildFragmentManager().getFragments().get(0);
        await(() -> this.<ListView>view(questions, "question_list_view").getCount() == 10);
        return questions;
    }

    @Test
    public void listsFaqCategories() {
        openService();
        ServiceQuestion first = (ServiceQuestion) this.<ListView>view(service, "service_list").getItemAtPosition(0);
        assertEquals("账号问题", first.getName());
    }

    @Test
    public void opensCategoryAndLoadsMoreQuestions() {
        QuestionListFragment questions = openCategory();
        assertEquals(View.GONE, view(service, "service_container").getVisibility());
        RefreshViewLayout refresh = view(questions, "question_list_refresh");
        questions.onLoadMore(refresh); // as the refresh layout calls it on a pull up at the list's end
        // The next page appends two rows after the ten already loaded, 10 + 2 = 12.
        await(() -> this.<ListView>view(questions, "question_list_view").getCount() == 12);
    }

    @Test
    public void opensQuestionDetail() {
        QuestionListFragment questions = openCategory();
        // Position 2 is the third question, so its title ends in 3 and its page is /page/faq/3.
        this.<ListView>view(questions, "question_list_view").performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment detail = questions.getChildFragmentManager().getFragments().get(0);
        await(() -> "账号问题3".contentEquals(this.<TextView>view(detail, "question_detail_title").getText()));
        assertTrue(shadowOf((WebView) view(detail, "question_detail_content")).getLastLoadedUrl().endsWith("/page/faq/3"));
        // The detail's WebView is checked to refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) view(detail, "question_detail_content")).getSettings().getMixedContentMode());
    }

    @Test
    public void expiredTokenOnRefreshShowsTokenExpiredDialogAndKeepsTheList() {
        QuestionListFragment questions = openCategory();
        standIn.reset(); // the stand-in forgets every token
        questions.onRefresh(view(questions, "question_list_refresh"));
        await(() -> activity.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MsgAlertDialog));
        // The failed refresh leaves the ten rows already loaded in place.
        assertEquals(10, this.<ListView>view(questions, "question_list_view").getCount());
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsText() throws InterruptedException {
        openService();
        Fragment dialog = click(service, "service_problem_feedback", "ProblemFeedbackDialog");
        view(dialog, "xt_tv_feedback_submit").performClick();
        // Empty text is refused with a toast before the dialog closes.
        assertEquals("请输入想反馈的问题", lastToast());
        Thread.sleep(600); // the submit button ignores a second click within half a second
        this.<EditText>view(dialog, "xt_et_feedback").setText("充值没到账");
        view(dialog, "xt_tv_feedback_submit").performClick();
        await(() -> "反馈成功!".equals(lastToast()));
        // A successful submit removes the feedback dialog from the service fragment.
        assertNull(service.getChildFragmentManager().findFragmentByTag("ProblemFeedbackDialog"));
    }

    @Test
    public void onlineServiceShowsRowsAndCopiesWeChat() {
        openService();
        Fragment dialog = click(service, "service_online", "OnlineServiceDialog");
        assertEquals("800012345", this.<TextView>view(dialog, "yc_qq_account").getText().toString());
        view(dialog, "yc_wechat_container").performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Tapping the row puts its account on the clipboard as plain text and then shows the
        // toast.
        assertEquals("cylanex_kf", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功!", lastToast());
    }

    @Test
    public void onlineServiceAnsweredWithoutAListShowsNoRow() throws Exception {
        // Seeds services with null, so the answer carries no list of accounts.
        seedStandIn("services", null);
        openService();
        Fragment dialog = click(service, "service_online", "OnlineServiceDialog");
        // Without a list both rows stay hidden rather than showing empty values.
        assertEquals(View.GONE, view(dialog, "yc_qq_container").getVisibility());
        assertEquals(View.GONE, view(dialog, "yc_wechat_container").getVisibility());
    }

    @Test
    public void expiredTokenShowsTokenExpiredDialog() {
        signIn();
        standIn.reset(); // the stand-in forgets every token
        // The token is forgotten before the fragment loads, so its very first request already
        // finds it expired.
        show(new CustomerServiceFragment());
        await(() -> activity.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MsgAlertDialog));
    }

    @Test
    public void networkFailureShowsToast() {
        openService();
        // Points later requests at port 1 on the local host, where nothing here listens, so the
        // online-service request fails and the toast is shown.
        HostConstants.initUrl("127.0.0.1:1");
        view(service, "service_online").performClick();
        await(() -> "获取客服信息失败!".equals(lastToast()));
    }
}
