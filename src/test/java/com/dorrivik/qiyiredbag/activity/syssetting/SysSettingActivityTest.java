/*
 * Tests that system settings load from the server without being sent back, and that each change is
 * saved. The user's server-side settings are seeded with isFriend "1" and iscomment "0". The
 * activity must show them without sending any request. Turning both switches then stores the
 * flipped values on the server, with one toast each. The receiver switch is saved locally instead,
 * in the "jpush" preferences.
 */
package com.dorrivik.qiyiredbag.activity.syssetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ProfileCmds;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class SysSettingActivityTest extends ServerTestBase {

    @Test
    public void switchesLoadWithoutSendingAndSaveWhenTurned() {
        State.User user = state().newUser();
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
        ProfileCmds.Settings settings = server.group(ProfileCmds.class).settings(user.uid);
        settings.isFriend = "1";
        settings.iscomment = "0";

        SysSettingActivity activity = Robolectric.buildActivity(SysSettingActivity.class).setup().get();
        SwitchButton friend = activity.findViewById(R.id.switchFriend), pjhb = activity.findViewById(R.id.switchPjhb);
        // The friend switch shows unchecked when isFriend is "1". Its change marks the moment the
        // loaded values are applied.
        waitFor("the settings load", () -> !friend.isChecked());
        assertFalse(pjhb.isChecked());
        // The account switch is checked without any seeded setting.
        assertTrue(((SwitchButton) activity.findViewById(R.id.switchAccount)).isChecked());

        friend.toggle();
        pjhb.toggle();
        waitFor("both are saved", () -> "0".equals(settings.isFriend) && "1".equals(settings.iscomment)
                && ShadowToast.shownToastCount() >= 2);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("only the two turns were sent, none on loading", 2, ShadowToast.shownToastCount());

        ((SwitchButton) activity.findViewById(R.id.switchReceiver)).toggle();
        // Turning the receiver switch writes pushStartHour 23 locally. The -1 default would show
        // that no value was written.
        assertEquals(23, RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE)
                .getInt("pushStartHour", -1));
    }
}
