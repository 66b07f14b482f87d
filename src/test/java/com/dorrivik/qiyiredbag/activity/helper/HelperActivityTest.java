/*
 * Tests the help hub and the screens it leads to. The hub test taps each entry and reads the
 * started intent from the activity's shadow. The question test waits for the list adapter and
 * checks that a row opens WebActivity at the page URL kept in the server state. The application
 * test first checks validation and the stored application. It then seeds more applications through
 * the API and pages the history list, including one failed page load.
 */
package com.dorrivik.qiyiredbag.activity.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.WebActivity;
import com.dorrivik.qiyiredbag.activity.feedback.FeedbackActivity;
import com.dorrivik.qiyiredbag.activity.question.QuestionActivity;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ProfileCmds;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class HelperActivityTest extends ServerTestBase {

    private State.User user;

    /**
     * Stores a fresh user's uid, so every screen in these tests sees a signed-in user.
     */
    @Before
    public void signIn() {
        user = state().newUser();
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
    }

    /**
     * getNextStartedActivity also removes the intent it returns, so each call sees only the intent
     * its own click started.
     */
    private Intent clickAndGetStarted(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachHelpEntryOpensItsScreen() {
        HelperActivity activity = Robolectric.buildActivity(HelperActivity.class).setup().get();
        assertEquals(QuestionActivity.class.getName(), clickAndGetStarted(activity, R.id.linearQuestion).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), clickAndGetStarted(activity, R.id.linearFeedback).getComponent().getClassName());
        assertEquals(ApplyServiceActivity.class.getName(), clickAndGetStarted(activity, R.id.linearApplyService).getComponent().getClassName());
        // The online service entry opens a chat rather than a screen class, so its target id and
        // title are read from the data URI.
        Intent chat = clickAndGetStarted(activity, R.id.linearService);
        assertEquals("1", chat.getData().getQueryParameter("targetId"));
        assertEquals("在线客服", chat.getData().getQueryParameter("title"));
    }

    @Test
    public void questionsOpenTheirAnswerPages() {
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The adapter is set only when the questions arrive from the server.
        waitFor("the questions", () -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("怎样提现？", list.getAdapter().getItem(1));

        // Position 1 is the second of the three questions, and its answer page is the state's
        // "q-withdraw" page.
        list.performItemClick(null, 1, 1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(state().pageUrl("q-withdraw"), page.getStringExtra("url"));
    }

    @Test
    public void anApplicationIsStoredAndListedInTheHistoryByPages() {
        ApplyServiceActivity activity = Robolectric.buildActivity(ApplyServiceActivity.class).setup().get();
        // With empty content the screen refuses with a toast before any request.
        activity.findViewById(R.id.tvFeedback).performClick();
        assertEquals("请输入申请内容", ShadowToast.getTextOfLatestToast());

        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(2);
        ((EditText) activity.findViewById(R.id.etContent)).setText("想在首页投放广告");
        activity.findViewById(R.id.tvFeedback).performClick();
        waitFor("the screen closes", activity::isFinishing);
        // Spinner position 2 is stored as the title "申请广告", and the content is stored as typed.
        ProfileCmds.Item stored = server.group(ProfileCmds.class).applications.get(0);
        assertEquals("申请广告", stored.title);
        assertEquals("想在首页投放广告", stored.content);

        // Eleven more applications, sent with the same command the screen uses, bring the total to
        // twelve, more than one page of ten.
        for (int i = 0; i < 11; i++) {
            BaseRequestBean bean = new BaseRequestBean();
            bean.setCmd("applyservice");
            bean.setUid(user.uid);
            bean.setTitle("5");
            bean.setContent("申请" + i);
            Api.getInstance().service.getBaseRemote(new Gson().toJson(bean)).toBlocking().first();
        }
        ApplyHistoryActivity history = Robolectric.buildActivity(ApplyHistoryActivity.class).setup().get();
        XRecyclerView list = history.findViewById(R.id.xRecyclerView);
        // XRecyclerView's adapter counts two items besides the data rows, so 10 + 2 means a full
        // first page of ten.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10 + 2);
        // The helper is given 11 and a condition that holds once the network failure toast shows;
        // after it, the second page adds the last two rows for twelve in all.
        scrollToAFailedPageAndAgain(list, 11, () -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12 + 2);
    }
}
