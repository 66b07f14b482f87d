/*
 * Tests binding a phone number to a WeChat sign-in on BindActivity. A number already held by
 * another user is refused, both when it is typed and when a code is asked for, and no SMS code is
 * stored for it. A free number gets a code, and binding with that code starts MainActivity, sets
 * the phone on the signed-in user and saves that user's uid under USER_ID. The bean passed as
 * "bundle" carries the openId weixin_user, which matches the signedIn user.
 */
package com.dorrivik.qiyiredbag.activity.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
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
public class BindActivityTest extends ServerTestBase {

    /**
     * Hands waitFor a check on the latest toast text and a label built from the expected text.
     */
    private void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFreeNumberIsBoundWithItsCodeAndATakenOneIsRefused() {
        // The taken user already holds the phone and a different wx openId.
        State.User taken = state().newUser();
        taken.phone = "13800000004";
        taken.openIds.put("wx", "someone_else");
        State.User signedIn = state().newUser(); // the new WeChat account that LoginActivity sent here
        signedIn.openIds.put("wx", "weixin_user");
        BaseRequestBean bean = new BaseRequestBean();
        bean.setOpenId("weixin_user");
        bean.setUserName("微信用户");
        bean.setUserIcon("");
        bean.setToken("");
        bean.setType("wx");
        BindActivity a = Robolectric.buildActivity(BindActivity.class, new Intent().putExtra("bundle", bean)).setup().get();
        EditText phone = a.findViewById(R.id.etPhone), code = a.findViewById(R.id.etCode);

        // With the phone field empty the toast is checked at once, without waiting for the server.
        a.findViewById(R.id.tvGetCode).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000004");
        // Typing the number alone brings the check and its toast, with no click.
        waitForToast("该手机号已绑定");
        // Clearing the toasts makes the next assertion prove that the click itself showed the
        // message again.
        ShadowToast.reset();
        a.findViewById(R.id.tvGetCode).performClick();
        assertEquals("该手机号已绑定", ShadowToast.getTextOfLatestToast());
        assertNull(state().smsCode("13800000004"));

        phone.setText("13800000005");
        waitForToast("该手机号可以绑定");
        a.findViewById(R.id.tvBind).performClick();
        // Binding with an empty code is refused before any code is checked.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tvGetCode).performClick();
        waitFor("the code and its answer", () -> state().smsCode("13800000005") != null
                && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code stored on the server is typed in, as a user would after getting the SMS.
        code.setText(state().smsCode("13800000005"));
        a.findViewById(R.id.tvBind).performClick();
        waitFor("the main screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800000005", signedIn.phone);
        assertEquals(signedIn.uid, SharePrefUtil.getString(a, "USER_ID"));
    }
}
