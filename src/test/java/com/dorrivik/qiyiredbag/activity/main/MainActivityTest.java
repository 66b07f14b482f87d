/*
 * Tests the main screen: the invite code dialog for new users, the top bar's identity and rank, a
 * reload after a payment, and tab switching with back-to-exit. open grants the permissions the
 * screen asks for, stores the user's uid and token, and builds the activity with an isNew extra.
 * The controller is kept so that close can tear the activity down after each test. click taps a
 * view and drains the main looper so fragment switches finish before any assertion. shown returns
 * the visible fragment of a given type or fails the test.
 */
package com.dorrivik.qiyiredbag.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorrivik.base_libs.baserx.RxManager;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.activity.identify.type.IdentifyTypeActivity;
import com.dorrivik.qiyiredbag.activity.rank.CityRankActivity;
import com.dorrivik.qiyiredbag.activity.welfare.publish.PublishActivity;
import com.dorrivik.qiyiredbag.fragment.love.ThirdFragment;
import com.dorrivik.qiyiredbag.fragment.mainmsg.MainMsgFragment;
import com.dorrivik.qiyiredbag.fragment.map.MapFragment;
import com.dorrivik.qiyiredbag.fragment.mine.MineFragment;
import com.dorrivik.qiyiredbag.fragment.send.SendFragment;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestBase {

    /**
     * Kept so close can take the activity through pause, stop and destroy; it stays null if a test
     * never reaches open.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity open(State.User user, String isNew) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "RY_TOKEN", user.rytoken);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isNew", isNew)).setup();
        return controller.get();
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy(); // its bus subscriptions end with it
    }

    private static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        // Fragment switches and posted work run on the main looper; idling it completes them
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T shown(MainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // A fragment counts only if it is of the type and visible, since the fragments of
            // other tabs stay in the manager.
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private void expectNext(MainActivity a, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewUserMayEnterAnotherUsersInviteCode() {
        State.User user = state().newUser(), inviter = state().newUser();
        // isNew "0" makes the screen show the invite code dialog at start.
        MainActivity a = open(user, "0");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.etInviteCode);
        dialog.findViewById(R.id.tvSure).performClick();
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());

        code.setText("ZZ0000");
        dialog.findViewById(R.id.tvSure).performClick();
        waitFor("the refusal", () -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown code is refused by the server and the dialog stays open.
        assertTrue(dialog.isShowing());

        code.setText(inviter.inviteCode);
        dialog.findViewById(R.id.tvSure).performClick();
        waitFor("the dialog closes", () -> !dialog.isShowing());
        // A valid code closes the dialog and the server records the inviter on the user.
        assertEquals(inviter.uid, user.invitedBy);
    }

    @Test
    public void theTopBarShowsTheIdentityAndRankAndPublishWaitForIt() throws Exception {
        Thread.sleep(1000); // NoFastClickUtils also gates the first location fix: let an earlier test's tap age
        State.User user = state().newUser();
        MainActivity a = open(user, null);
        // both first answers that show the identity: myInfo's, and isAuth's after the location's and the list's
        waitFor("the identity state", () -> "未认证".equals(text(a, R.id.tvPosition))
                && SharePrefUtil.getString(a, "USER_INFO") != null && "0".equals(SharePrefUtil.getString(a, "IS_AUTH")));
        // For an unverified user the rank area shows a toast and opens the identity chooser
        // instead of the rank.
        click(a, R.id.linearRight);
        assertEquals("请先认证", ShadowToast.getTextOfLatestToast());
        expectNext(a, IdentifyTypeActivity.class);
        click(a, R.id.btBottomThird);
        click(a, R.id.tvRight);
        // While the user is unverified, the welfare tab's right button starts nothing.
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // These server-side fields change only what later answers report; the screen sees them
        // once it asks again.
        user.isAuthentication = "1";
        user.authenticationType = "1";
        user.city = "北京市";
        click(a, R.id.btBottomFirst); // the messages page asks again when shown
        waitFor("the rank", () -> "北京市".equals(text(a, R.id.tvPosition)));
        // The rank and the money come from the same answer that set the city.
        assertEquals("1", text(a, R.id.tvRank));
        assertEquals("0.00", text(a, R.id.tvMoney));
        click(a, R.id.linearRight);
        expectNext(a, CityRankActivity.class);
        click(a, R.id.btBottomThird);
        click(a, R.id.tvRight);
        expectNext(a, PublishActivity.class);
    }

    @Test
    public void aReloadAfterAPaymentKeepsOneMap() {
        State.User user = state().newUser();
        MainActivity a = open(user, null);
        // REST holds the balance from the user's info, which is "0.00" for a new user.
        waitFor("the user's info", () -> "0.00".equals(SharePrefUtil.getString(a, "REST")));
        user.balance = new BigDecimal("5.00");
        // A paySuccess event on the bus makes the screen reload the user's info, and the new
        // balance of 5.00 shows that the reload ran.
        new RxManager().post("paySuccess", "");
        waitFor("the reload", () -> "5.00".equals(SharePrefUtil.getString(a, "REST")));
        // Drains the looper so any fragment the reload adds is attached before the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MapFragment).count());
    }

    @Test
    public void theTabsSwitchPagesAndTheTopBarAndBackTwiceCloses() {
        MainActivity a = open(state().newUser(), null);
        shown(a, MainMsgFragment.class);
        click(a, R.id.btBottomSecond);
        // The map tab shows its own container and hides the fragment container.
        assertEquals(View.VISIBLE, a.findViewById(R.id.mapContainer).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.relaContainer).getVisibility());
        assertEquals("地图", text(a, R.id.tvTitle));
        click(a, R.id.btBottomThird);
        shown(a, ThirdFragment.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvRight).getVisibility());
        click(a, R.id.btBottomForth);
        shown(a, SendFragment.class);
        assertEquals("发红包", text(a, R.id.tvTitle));
        click(a, R.id.btBottomFifth);
        MineFragment mine = shown(a, MineFragment.class);
        // The fifth tab hides the top bar and marks its own button selected.
        assertEquals(View.GONE, a.findViewById(R.id.linearTop).getVisibility());
        assertTrue(a.findViewById(R.id.btBottomFifth).isSelected());

        GridView grid = mine.getView().findViewById(R.id.gvList);
        // Grid item 2 on the mine page switches to the third tab: the selection moves there and
        // the top bar returns with the title 福利.
        grid.performItemClick(grid.getChildAt(2), 2, 2); // 福利
        waitFor("the welfare tab", () -> a.findViewById(R.id.btBottomThird).isSelected());
        shown(a, ThirdFragment.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearTop).getVisibility());
        assertEquals("福利", text(a, R.id.tvTitle));
        assertFalse(a.findViewById(R.id.btBottomFifth).isSelected());

        // The first back press only shows a warning toast; the second one finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
