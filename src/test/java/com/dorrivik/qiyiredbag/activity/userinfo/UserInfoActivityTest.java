/*
 * Tests the profile screen. Before each test, a user named 小明 is signed in, and the whole myInfo
 * reply is stored as JSON under USER_INFO. UserInfoActivity shows the stored name, invite code and
 * level from it. Saving rejects a blank name, and sends a valid one to the server, posts one
 * "userInfo" event and finishes. The avatar test answers the image selector and the crop intent by
 * hand. It checks that only a confirmed crop is uploaded and that the saved profile then carries
 * the uploaded path.
 */
package com.dorrivik.qiyiredbag.activity.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.base_libs.baserx.RxManager;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends ServerTestBase {

    private State.User user;
    private UserInfoActivity activity;

    /** Signs in and stores the user's info as MainActivity does after myInfo. */
    @Before
    public void signInAndOpen() {
        user = state().newUser();
        user.name = "小明";
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("myInfo");
        bean.setUid(user.uid);
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_INFO",
                new Gson().toJson(Api.getInstance().service.getBaseRemote(new Gson().toJson(bean)).toBlocking().first()));
        activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    /**
     * Types the name and taps the header's right button, which saves.
     */
    private void save(String name) {
        ((EditText) activity.findViewById(R.id.etNickname)).setText(name);
        activity.findViewById(R.id.base_head_right).performClick();
    }

    @Test
    public void showsStoredInfoAndSavesANewName() {
        assertEquals("小明", ((EditText) activity.findViewById(R.id.etNickname)).getText().toString());
        assertEquals(user.inviteCode, ((TextView) activity.findViewById(R.id.tvInviteCode)).getText().toString());
        assertEquals("信用良好", ((TextView) activity.findViewById(R.id.tvLevel)).getText().toString());

        // A name made only of a space is treated as empty and is not sent.
        save(" ");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        List<String> posted = new ArrayList<>();
        new RxManager().<String>on("userInfo", posted::add);
        save("大明");
        waitFor("the screen closes", activity::isFinishing);
        // The server's record now holds the new name.
        assertEquals("大明", user.name);
        assertEquals(1, posted.size());
    }

    @Test
    public void aPickedAvatarIsCroppedUploadedAndSaved() throws Exception {
        // Both permissions are granted up front so the avatar click goes straight to the image
        // selector.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = jpeg(new File(Environment.getExternalStorageDirectory(), "picked.jpg"));
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.ivAvatar).performClick();
        // The picker is started for a result, so it is read from the for-result queue.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(picked.getPath()))));

        // the system crop screen is not here: do its part, writing the square picture where asked
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop is asked to work on the file just picked.
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The crop's output goes to the path in EXTRA_OUTPUT. A real JPEG is written there so that
        // an upload has a file to send.
        jpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // picUrl is private and is read through reflection to see whether an upload result was
        // taken.
        Field picUrl = UserInfoActivity.class.getDeclaredField("picUrl");
        picUrl.setAccessible(true);
        Object before = get(picUrl);
        shadow.receiveResult(crop, Activity.RESULT_CANCELED, null); // the crop's file is there, but cancelled
        settle(500);
        // A cancelled crop must leave picUrl as it was, even though the output file exists.
        assertEquals(before, get(picUrl));
        shadow.receiveResult(crop, Activity.RESULT_OK, null);

        // The server answers an upload with a path under /qiyihongbao/upload/, and picUrl takes
        // that path.
        waitFor("the upload's answer", () -> ((String) get(picUrl)).startsWith("/qiyihongbao/upload/3-"));
        // The name is left unchanged, so this save only carries the new avatar path, which becomes
        // user.icon.
        save("小明");
        waitFor("the screen closes", activity::isFinishing);
        assertTrue(user.icon.startsWith("/qiyihongbao/upload/3-"));
    }

    /**
     * Wraps the checked IllegalAccessException in an AssertionError, so the helper can be used
     * inside the waitFor lambdas.
     */
    private Object get(Field f) {
        try {
            return f.get(activity);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes a 48×48 square JPEG at quality 90 and returns the file, so it can be used inline.
     */
    private static File jpeg(File file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }
}
