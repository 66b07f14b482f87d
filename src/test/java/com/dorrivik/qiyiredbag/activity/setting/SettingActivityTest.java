/*
 * Tests the settings screen against the test server. Before each test, a new user is signed in by
 * storing USER_ID, the about page URL is stored under ABOUT_URL, and SettingActivity is built. The
 * tests cover three things. The version check compares the server's "version" object with the app.
 * Clearing the cache deletes files but keeps the login. Each entry starts its screen, and logging
 * out empties USER_ID, starts the login screen and finishes this one.
 */
package com.dorrivik.qiyiredbag.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.WebActivity;
import com.dorrivik.qiyiredbag.activity.account.AccountManagerActivity;
import com.dorrivik.qiyiredbag.activity.login.LoginActivity;
import com.dorrivik.qiyiredbag.activity.modifyphone.ModifyPhoneActivity;
import com.dorrivik.qiyiredbag.activity.syssetting.SysSettingActivity;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends ServerTestBase {

    private State.User user;
    private SettingActivity activity;

    @Before
    public void signInAndOpen() {
        user = state().newUser();
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "ABOUT_URL", state().pageUrl("about"));
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Reading the started intent removes it from the shadow's queue, so each call sees the
     * activity started by its own click.
     */
    private String clickAndGetStarted(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The reset stops a matching toast left by an earlier check from ending the wait early.
     */
    private void checkVersion(String toast) {
        ShadowToast.reset();
        activity.findViewById(R.id.linearUpdate).performClick();
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void versionCheckOffersOnlyANewerVersion() {
        // The server's initial version is not newer than the app, so no dialog appears.
        checkVersion("当前版本为最新版本");

        JsonObject version = state().data.getAsJsonObject("version");
        // With num "2" the server reports a newer version. The dialog shown is titled with
        // versionName, "2.0".
        version.addProperty("num", "2");
        version.addProperty("versionName", "2.0");
        // This click is made directly rather than through checkVersion, because success shows a
        // dialog, not a toast.
        activity.findViewById(R.id.linearUpdate).performClick();
        waitFor("the download dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Without a "version" object the check fails, which gives a different toast from "already
        // up to date".
        state().data.remove("version");
        checkVersion("获取最新版本失败");
    }

    @Test
    public void entriesOpenTheirScreensAndClearingTheCacheKeepsTheLogin() throws Exception {
        File cached = new File(activity.getCacheDir(), "picture.jpg");
        // An empty file in the cache directory is enough. Clearing must delete it while the
        // USER_ID preference stays.
        assertTrue(cached.createNewFile());
        activity.findViewById(R.id.linearClear).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertEquals(user.uid, SharePrefUtil.getString(activity, "USER_ID"));

        activity.findViewById(R.id.linearAbout).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(state().pageUrl("about"), about.getStringExtra("url"));
        assertEquals(ModifyPhoneActivity.class.getName(), clickAndGetStarted(R.id.linearModify));
        assertEquals(SysSettingActivity.class.getName(), clickAndGetStarted(R.id.linearSetting));
        assertEquals(AccountManagerActivity.class.getName(), clickAndGetStarted(R.id.linearAccount));
    }

    @Test
    public void logOutClearsTheUserAndOpensTheLogin() {
        assertEquals(LoginActivity.class.getName(), clickAndGetStarted(R.id.tvExit));
        // After logout, USER_ID reads back as the empty string.
        assertEquals("", SharePrefUtil.getString(activity, "USER_ID"));
        assertTrue(activity.isFinishing());
    }
}
