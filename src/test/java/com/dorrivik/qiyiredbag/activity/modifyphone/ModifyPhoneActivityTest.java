/*
 * Walks the change-phone screen through a refused code request, an accepted one, and a second
 * request after the 60-second countdown has run out. It then binds the number. A second user is
 * created so that one number is already taken. The code the server issued for the final number is
 * typed in, and the signed-in user's phone must then change in server state.
 */
package com.dorrivik.qiyiredbag.activity.modifyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneActivityTest extends ServerTestBase {

    @Test
    public void aCodeSentToTheNewPhoneChangesIt() {
        State.User user = state().newUser();
        user.phone = "13800000001";
        // Another user owns 13800000002, so asking for a code for it must be refused.
        state().newUser().phone = "13800000002";
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
        ModifyPhoneActivity activity = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.etPhone);

        phone.setText("13800000002");
        activity.findViewById(R.id.tvGetCode).performClick();
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal toast text identifies the number as already registered.
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        phone.setText("13800000003");
        activity.findViewById(R.id.tvGetCode).performClick();
        waitFor("the code is sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the toasts lets the next wait tell a fresh "sent" toast apart from the earlier
        // one, which has the same text.
        ShadowToast.reset();
        // Idling the main looper for 60 seconds lets the countdown's posted steps run, so the next
        // get-code tap is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the countdown ends
        phone.setText("13800000004");
        activity.findViewById(R.id.tvGetCode).performClick();
        waitFor("a second code is sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.etCode)).setText(state().smsCode("13800000004"));
        // Binds with the code issued for 13800000004, the last number requested, not 13800000003.
        activity.findViewById(R.id.tvBind).performClick();
        waitFor("the screen closes", activity::isFinishing);
        // The change is read straight from server state for the signed-in user.
        assertEquals("13800000004", user.phone);
    }
}
