/*
 * Tests the login screen against the test server: sending an SMS code, logging in with it, opening
 * the service terms, and third-party sign-in. next waits until the activity has started another
 * screen, takes that intent and checks its target class. waitForToast waits for a given toast
 * text. A successful login stores the user's uid and token in shared preferences, and the tests
 * compare them with the server's state.
 */
package com.dorrivik.qiyiredbag.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.WebActivity;
import com.dorrivik.qiyiredbag.activity.bind.BindActivity;
import com.dorrivik.qiyiredbag.activity.main.MainActivity;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTestBase {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private Intent next(Activity a, Class<?> expected) {
        // peek leaves the intent queued so the wait does not remove it; get then takes it.
        waitFor("the next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void smsCodeIsSentAndTheButtonCountsDown() {
        LoginActivity a = open();
        a.findViewById(R.id.tvGetCode).performClick();
        // Without a phone number the request is refused before anything is sent.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(a, R.id.etPhone, "13800000001");
        a.findViewById(R.id.tvGetCode).performClick();
        waitForToast("验证码已发送");
        // The server state keeps the code sent to each phone, and the code is six characters long.
        assertEquals(6, state().smsCode("13800000001").length());
        // After a successful send the button counts down, its text ending in 秒.
        assertTrue(((TextView) a.findViewById(R.id.tvGetCode)).getText().toString().endsWith("秒"));
    }

    @Test
    public void phoneLoginWithTheSentCodeOpensTheMainScreen() {
        LoginActivity a = open();
        type(a, R.id.etPhone, "13800000002");
        a.findViewById(R.id.tvLogin).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tvGetCode).performClick();
        // Two toasts are the earlier empty-code refusal and the send confirmation; the test waits
        // for both and for the stored code before reading it.
        waitFor("the code and its answer", () -> state().smsCode("13800000002") != null
                && ShadowToast.shownToastCount() == 2);
        String code = state().smsCode("13800000002");
        // Picks a code that always differs from the real one: if the real code is 000000, 111111
        // is used.
        type(a, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.tvLogin).performClick();
        waitForToast("验证码错误");
        // A wrong code shows a toast and starts no screen.
        assertNull(shadowOf(a).getNextStartedActivity());

        type(a, R.id.etCode, code);
        a.findViewById(R.id.tvLogin).performClick();
        Intent main = next(a, MainActivity.class);
        // This phone login passes isNew "0"; the already bound third-party account below passes
        // "1".
        assertEquals("0", main.getStringExtra("isNew"));
        State.User user = state().userByPhone("13800000002");
        assertEquals(user.uid, SharePrefUtil.getString(a, "USER_ID"));
        assertEquals(user.rytoken, SharePrefUtil.getString(a, "RY_TOKEN"));
    }

    @Test
    public void serviceTermsOpenTheServicePageTheServerNamed() {
        LoginActivity a = open();
        // SHARE_URL is stored from a server answer after the screen opens, and the terms address
        // is built from it.
        waitFor("the page addresses", () -> SharePrefUtil.getString(a, "SHARE_URL") != null);
        a.findViewById(R.id.tvServiceAgree).performClick();
        Intent web = next(a, WebActivity.class);
        // The page address is the server's base URL followed by page/service.html.
        assertEquals(server.url() + "page/service.html", web.getStringExtra("url"));
        assertEquals("服务条款", web.getStringExtra("title"));
    }

    @Test
    public void thirdPartySignInBindsANewAccountAndEntersABoundOne() {
        LoginActivity a = open();
        a.findViewById(R.id.tvQq).performClick();
        // An account with no binding goes to BindActivity, carrying the request bean under
        // "bundle" with the sign-in type and open id.
        BaseRequestBean qq = (BaseRequestBean) next(a, BindActivity.class).getSerializableExtra("bundle");
        assertEquals("qq", qq.getType());
        assertEquals("qq_user", qq.getOpenId());

        a.findViewById(R.id.tvZfb).performClick();
        BaseRequestBean zfb = (BaseRequestBean) next(a, BindActivity.class).getSerializableExtra("bundle");
        assertEquals("zfb", zfb.getType());
        // For this type the server also holds a user for the open id, and its uid is already saved
        // even though the screen goes to binding.
        assertEquals(state().userByOpenId("zfb", zfb.getOpenId()).uid, SharePrefUtil.getString(a, "USER_ID"));

        // A user that already has a phone and a "wx" open id goes straight to the main screen.
        State.User bound = state().newUser();
        bound.phone = "13800000003";
        bound.openIds.put("wx", "weixin_user");
        a.findViewById(R.id.tvWx).performClick();
        assertEquals("1", next(a, MainActivity.class).getStringExtra("isNew"));
        assertEquals(bound.uid, SharePrefUtil.getString(a, "USER_ID"));
    }
}
