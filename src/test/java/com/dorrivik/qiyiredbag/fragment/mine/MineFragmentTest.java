/*
 * Robolectric test of the profile tab inside the real MainActivity. It seeds a server user, stores
 * its id as USER_ID, and starts MainActivity. It switches to the fifth bottom tab and waits for
 * the profile to arrive from the server. Then it clicks every grid item and linked view in turn.
 * After each click, opens() drains the main looper and pops the next started activity, so each
 * click must be followed by exactly one opens() call. Intents queued by startup are discarded
 * first so they do not get matched against a click.
 */
package com.dorrivik.qiyiredbag.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.WebActivity;
import com.dorrivik.qiyiredbag.activity.bonus.MyBonusActivity;
import com.dorrivik.qiyiredbag.activity.cerdit.MyCerditActivity;
import com.dorrivik.qiyiredbag.activity.collection.MyCollectionActivity;
import com.dorrivik.qiyiredbag.activity.friend.MyFriendActivity;
import com.dorrivik.qiyiredbag.activity.helper.HelperActivity;
import com.dorrivik.qiyiredbag.activity.identify.type.IdentifyTypeActivity;
import com.dorrivik.qiyiredbag.activity.main.MainActivity;
import com.dorrivik.qiyiredbag.activity.message.MessageActivity;
import com.dorrivik.qiyiredbag.activity.rank.CityRankActivity;
import com.dorrivik.qiyiredbag.activity.redbag.MyRedbagActivity;
import com.dorrivik.qiyiredbag.activity.redbag.RedbagStytleActivity;
import com.dorrivik.qiyiredbag.activity.rest.MyRestActivity;
import com.dorrivik.qiyiredbag.activity.setting.SettingActivity;
import com.dorrivik.qiyiredbag.activity.sos.SOSActivity;
import com.dorrivik.qiyiredbag.activity.userinfo.UserInfoActivity;
import com.dorrivik.qiyiredbag.activity.vip.VipplusActivity;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends ServerTestBase {

    private MainActivity main;

    /**
     * Reads the current text of a TextView in the main activity; used both in assertions and
     * inside waitFor polling.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper first lets click handlers that post their startActivity run. The
     * intent is consumed, not peeked, so the next call sees the next started screen.
     */
    private Intent opens(Class<?> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void mineShowsTheProfileAndOpensEachScreen() {
        State.User user = state().newUser();
        user.name = "李四";
        user.phone = "13800000009";
        user.balance = new BigDecimal("12.50");
        // USER_ID is saved before MainActivity is built, so the profile request uses this user's
        // uid.
        SharePrefUtil.saveString(org.robolectric.RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The fifth bottom button shows the profile tab; its data loads asynchronously, hence the
        // waitFor on the user name.
        main.findViewById(R.id.btBottomFifth).performClick();
        waitFor("the profile", () -> "李四".equals(text(R.id.tvUsername)));
        assertEquals("13800000009", text(R.id.tvPhone));
        assertEquals("12.50", text(R.id.tvMyRest));
        // Bonus, credit 100, level and identity state are the server's defaults for a new user,
        // since only name, phone and balance were set.
        assertEquals("0.00", text(R.id.tvMyBonus));
        assertEquals("100", text(R.id.tvMyCerdit));
        assertEquals("信用良好", text(R.id.tvLevel));
        assertEquals("未认证", text(R.id.tvMyIdentify));
        while (shadowOf(main).getNextStartedActivity() != null) ; // what the start asked for

        // The array's index is the grid position, so position i is clicked and must start
        // screens[i]. Null entries mark positions whose click starts no activity.
        GridView grid = main.findViewById(R.id.gvList);
        Class<?>[] screens = {MyCollectionActivity.class, MyFriendActivity.class, null, MyRedbagActivity.class,
                CityRankActivity.class, VipplusActivity.class, RedbagStytleActivity.class, null, HelperActivity.class,
                SettingActivity.class, SOSActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) continue; // 福利 switches tabs (MainActivityTest), 邀请 shares (below)
            // performItemClick with position and id both set to i, passing the child view at that
            // position.
            grid.performItemClick(grid.getChildAt(i), i, i);
            opens(screens[i]);
        }
        // links[i] and linked[i] are parallel arrays: each clicked view must start the class at
        // the same index.
        int[] links = {R.id.tvLevel, R.id.linearUser, R.id.tvMyIdentify, R.id.ivMessage, R.id.linearBonus, R.id.linearRest};
        Class<?>[] linked = {WebActivity.class, UserInfoActivity.class, IdentifyTypeActivity.class, MessageActivity.class,
                MyBonusActivity.class, MyRestActivity.class};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            opens(linked[i]);
        }
        main.findViewById(R.id.linearCerdit).performClick();
        // The credit screen receives the displayed credit value as the string extra "value".
        assertEquals("100", opens(MyCerditActivity.class).getStringExtra("value"));

        grid.performItemClick(grid.getChildAt(7), 7, 7); // 邀请好友
        // Item 1 of the share dialog ends in the success toast checked next, without starting an
        // activity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 微信
        assertEquals("成功了", ShadowToast.getTextOfLatestToast());
        // The activity is driven through pause, stop and destroy so its teardown also runs in the
        // test.
        controller.pause().stop().destroy();
    }
}
