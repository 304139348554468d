/*
 * Opens MenuFragment as a dialog after signIn() and drives its account and message pages by
 * clicking views found by id name. It then checks texts, toasts, lists and AccountManager state.
 * The helpers poll with await, so each assertion waits for the server round trips a click starts.
 * Dialogs that a page opens live in the child fragment manager of the menu's first child fragment.
 */
package com.cylanex.sdk.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylanex.sdk.SdkTest;
import com.cylanex.sdk.core.util.ResHelper;
import com.cylanex.sdk.core.util.TextHelper;
import com.cylanex.sdk.open.YCSDKApi;
import com.cylanex.sdk.ui.data.db.AccountManager;
import com.cylanex.sdk.ui.data.model.CommentMessageList;
import com.cylanex.sdk.ui.data.model.NoticeMessageList;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

/** The menu's account and messages pages, driven through their views against the stand-in. */
public class MenuTest extends SdkTest {

    /**
     * Set by openMenu() or by switchAccountLogsOutAndOpensLogin; find() reads views from it.
     */
    private MenuFragment menu;

    private void openMenu() {
        signIn();
        menu = new MenuFragment();
        menu.showDialog(activity.getFragmentManager(), "cylanex_menu_content");
        // The nickname view appearing shows that the account page has been built.
        await(() -> menu.getView() != null && find("account_nickname") != null);
    }

    private <T extends View> T find(String id) {
        return ResHelper.findViewById(menu.getView(), id);
    }

    private String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    private void click(String id) {
        find(id).performClick();
        await(() -> true);
    }

    private ListView list(String id) {
        await(() -> find(id) != null);
        return find(id);
    }

    /** The page's dialog with that tag, once it is shown. */
    private View dialog(String tag) {
        // A page's dialogs belong to the child manager of the menu's first child fragment, not to
        // the menu's own manager.
        FragmentManager manager = menu.getChildFragmentManager().getFragments().get(0).getChildFragmentManager();
        // Waits until the dialog is both added and has a view.
        await(() -> manager.findFragmentByTag(tag) != null && manager.findFragmentByTag(tag).getView() != null);
        return ((DialogFragment) manager.findFragmentByTag(tag)).getView();
    }

    @Test
    public void nicknameChangedAndEmptyRefused() {
        openMenu();
        assertEquals("玩家01", text("account_nickname"));
        assertEquals("UID:20001", text("account_uid"));
        click("account_modify_nickname");
        View dialog = dialog("ModifyNickNameDialog");
        EditText input = ResHelper.findViewById(dialog, "xt_et_nickname");
        // Input of spaces only is refused with a toast, and the nickname stays unchanged.
        input.setText("   ");
        ResHelper.findViewById(dialog, "xt_tv_submit").performClick();
        assertEquals("请输入昵称", lastToast());

        // The space is dropped: 新 玩家 is saved and shown as 新玩家.
        input.setText("新 玩家");
        ResHelper.findViewById(dialog, "xt_tv_submit").performClick();
        await(() -> text("account_nickname").equals("新玩家"));
        assertEquals("新玩家", AccountManager.with().getAccount().getNickname());
    }

    @Test
    public void passwordMismatchRefusedAndChangeLogsOut() throws InterruptedException {
        openMenu();
        click("account_modify_password");
        // Opening the password page hides account_container; the old, new and repeated passwords
        // are then filled in.
        assertEquals(View.GONE, find("account_container").getVisibility());
        ((EditText) find("xt_old_pwd")).setText("123456");
        ((EditText) find("xt_new_pwd")).setText("abc12345");
        ((EditText) find("xt_re_new_pwd")).setText("abc12399");
        // The repeat differs from the new password in its last two digits, so it is refused with a
        // toast.
        click("xt_commit_change");
        assertEquals("两次输入的新密码不一致", lastToast());

        ((EditText) find("xt_re_new_pwd")).setText("abc12345");
        Thread.sleep(510); // the commit button ignores a second click within half a second
        click("xt_commit_change");
        // A successful change clears the token, which ends this login.
        await(() -> TextHelper.isEmpty(AccountManager.with().getToken()));
        assertEquals("修改密码成功请重新登录", lastToast());
    }

    @Test
    public void coinRecordsListed() {
        openMenu();
        click("account_coin_record");
        ListView list = list("refresh_list_view");
        // Three coin records are expected; row 0's xt_tv_mode text is read by building its view
        // from the adapter.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("充值返利", ((TextView) ResHelper.findViewById(list.getAdapter().getView(0, null, list), "xt_tv_mode")).getText().toString());

        ((ViewGroup) find("coin_record_toolbar")).getChildAt(0).performClick(); // the toolbar's back control
        // Going back shows account_container again and hides account_secondary_container.
        assertEquals(View.VISIBLE, find("account_container").getVisibility());
        assertEquals(View.GONE, find("account_secondary_container").getVisibility());
    }

    @Test
    public void realNameAskedOnlyUntilVerified() throws InterruptedException {
        openMenu();
        click("account_realname");
        // With no verified name, the click opens RealNameAuthDialog.
        assertNotNull(dialog("RealNameAuthDialog"));

        // The name and ID are set directly on AccountManager, after which the next click only
        // shows a toast; the sleep keeps the two clicks on account_realname more than half a
        // second apart.
        AccountManager.with().modifyRealName("张三", "110101199001011234");
        Thread.sleep(510);
        click("account_realname");
        assertEquals("已完成实名认证", lastToast());
    }

    @Test
    public void noticeReadUpdatesListAndCount() {
        openMenu();
        click("menu_tab_message");
        ListView list = list("message_list_view");
        // Three notices are listed, two of them unread, and the tab label shows that count as (2).
        await(() -> list.getAdapter().getCount() == 3 && text("message_tab_notice").equals("公告(2)"));

        // Opening notice 0 shows it in a MsgAlertDialog and marks it read with isRead 1, and the
        // unread count drops from 2 to 1.
        list.performItemClick(null, 0, 0);
        assertNotNull(dialog("MsgAlertDialog"));
        await(() -> text("message_tab_notice").equals("公告(1)"));
        assertEquals(1, ((NoticeMessageList) list.getAdapter().getItem(0)).getIsRead());
    }

    @Test
    public void activityAndCommentMessagesListed() {
        openMenu();
        click("menu_tab_message");
        // The activity and comment tabs each list two items, and the comment tab's items are
        // CommentMessageList.
        click("message_tab_activity");
        await(() -> list("refresh_list_view").getAdapter().getCount() == 2);
        click("message_tab_comment");
        await(() -> list("refresh_list_view").getAdapter().getCount() == 2
                && list("refresh_list_view").getAdapter().getItem(0) instanceof CommentMessageList);
    }

    @Test
    public void switchAccountLogsOutAndOpensLogin() {
        signIn();
        // Registers with gameName and turns on auto login after a switch, then opens the menu
        // through showMenu and finds it by tag.
        YCSDKApi.with().register(activity, "{\"gameId\":\"1001\",\"gameName\":\"示例游戏\",\"ipAddress\":\"127.0.0.1:" + standIn.port() + "\"}");
        YCSDKApi.with().setAfterSwitchAccountAutoLogin(true);
        YCSDKApi.with().showMenu(true);
        FragmentManager manager = activity.getFragmentManager();
        await(() -> manager.findFragmentByTag("cylanex_menu_content") != null);
        menu = (MenuFragment) manager.findFragmentByTag("cylanex_menu_content");
        await(() -> menu.getView() != null && find("account_switch") != null);

        // Switching clears the token and shows LoginDialog.
        click("account_switch");
        await(() -> manager.findFragmentByTag("LoginDialog") != null);
        assertTrue(TextHelper.isEmpty(AccountManager.with().getToken()));
    }

    @Test
    public void exitGameConfirmedNotifiesCallback() {
        AtomicBoolean exited = new AtomicBoolean();
        // The callback is set before register() and openMenu(), and the flag is checked right
        // after the confirm click, with no wait.
        YCSDKApi.with().setOnExitGameCallback(() -> exited.set(true));
        YCSDKApi.with().register(activity, "{\"gameId\":\"1\",\"ipAddress\":\"127.0.0.1:" + standIn.port() + "\"}");
        openMenu();
        click("account_exit_game");
        FragmentManager manager = activity.getFragmentManager();
        await(() -> manager.findFragmentByTag("MsgAlertDialog") != null && manager.findFragmentByTag("MsgAlertDialog").getView() != null);
        ResHelper.findViewById(manager.findFragmentByTag("MsgAlertDialog").getView(), "yc_msg_confirm").performClick();
        assertTrue(exited.get());
    }
}
