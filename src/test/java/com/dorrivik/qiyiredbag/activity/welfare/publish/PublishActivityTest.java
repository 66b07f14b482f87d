/*
 * Tests the welfare publishing screen step by step. The first test presses confirm after each
 * missing field and reads its toast. It then fills in the category, title, content, range, map
 * place and pictures, and checks that only one uploaded picture remains after one is removed.
 * Finally it reads the stored post and the reloaded pending list. The second test shows a VIP
 * adding three ranges, each given its own place through the map slot its row asks for. Places come
 * back by posting a DizhiBean on RxManager under "position" plus the slot.
 */
package com.dorrivik.qiyiredbag.activity.welfare.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.dorrivik.base_libs.baserx.RxManager;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.WelfareTestBase;
import com.dorrivik.qiyiredbag.activity.map.Map2Activity;
import com.dorrivik.qiyiredbag.bean.DizhiBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import server.WelfareCmds;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest extends WelfareTestBase {

    private PublishActivity activity;

    /**
     * Taps confirm and checks the toast it raised; used where validation must stop the post.
     */
    private void sure(String toast) {
        activity.findViewById(R.id.tvSure).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void setText(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Writes a 40 by 30 PNG into the app's cache directory so the picker result points at real
     * files to upload.
     */
    private File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Counts the uploaded paths in the private comma-joined imgPath field; an empty string counts
     * as zero, since splitting it would give one element.
     */
    private int uploaded() {
        String path = ReflectionHelpers.getField(activity, "imgPath");
        return path.isEmpty() ? 0 : path.split(",").length;
    }

    @Test
    public void eachMissingPartIsToldThenACompletePostIsStoredAndTheListsReload() throws Exception {
        // The pending page is opened first so the test can watch it reload after publishing.
        RecyclerView pending = page(openTab(), "1");
        activity = Robolectric.buildActivity(PublishActivity.class).setup().get();
        // For a non-VIP user the add-range tap raises a refusal toast; retrying until that toast
        // shows means the VIP state has loaded.
        waitFor("categories, then the VIP state", () -> {
            activity.findViewById(R.id.tvAddRange).performClick();
            return "您还不是vip，不能添加地址".equals(ShadowToast.getTextOfLatestToast());
        });

        sure("请选择分类");
        activity.onSelect(activity.findViewById(R.id.tvType));
        pick(1);
        assertEquals("助老", text(R.id.tvType));
        sure("请输入标题");
        setText(R.id.etTopic, "重阳节探访");
        sure("请输入内容");
        setText(R.id.etContent, "周六上午九点在社区集合");
        sure("请设置完整的投放红包位置与范围");

        activity.findViewById(R.id.tvRange).performClick();
        pick(2);
        assertEquals("5Km", text(R.id.tvRange));
        // A range alone is not enough while the place is still missing.
        sure("请设置完整的投放红包位置与范围");
        activity.findViewById(R.id.linearMap).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Map2Activity.class.getName(), map.getComponent().getClassName());
        // The only range row's map asks for slot 4, so the answer below is posted under position4.
        assertEquals("4", map.getStringExtra("type"));
        DizhiBean place = new DizhiBean(); // what the map screen answers
        // LatLng takes latitude first, while the stored range later lists longitude first.
        place.setmLatlng(new LatLng(39.9, 116.4));
        place.setAddress("东城区社区中心");
        new RxManager().post("position4", place);
        waitFor("the place", () -> "东城区社区中心".equals(text(R.id.tvPos)));

        // two pictures picked and uploaded, then the first removed from the grid
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ivAdd).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Arrays.asList(picture("a.png").getPath(), picture("b.png").getPath()))));
        // Confirming while the uploads are still running is refused.
        sure("图片尚未上传完成");
        waitFor("both uploads", () -> uploaded() == 2);
        GridView grid = activity.findViewById(R.id.gvList);
        // Tapping grid item 0 removes the first picture; the remaining picture is uploaded again,
        // leaving one path.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        waitFor("the rest uploaded again", () -> uploaded() == 1);

        activity.findViewById(R.id.tvSure).performClick();
        waitFor("the screen closes", activity::isFinishing);
        assertEquals("发布成功，请等待审核", ShadowToast.getTextOfLatestToast());
        WelfareCmds.Post post = welfare.posts.values().iterator().next();
        assertEquals("重阳节探访", post.title);
        // Category index 1 is stored as typeId 2.
        assertEquals("2", post.typeId);
        assertArrayEquals(new double[]{116.4, 39.9, 5}, post.ranges.get(0), 0);
        assertEquals(1, post.pics.size());
        // Uploaded pictures are stored under the qiyihongbao/upload/ prefix seen here.
        assertTrue(post.pics.get(0).startsWith("qiyihongbao/upload/2-"));
        waitFor("the pending list reloads", () -> pending.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aVipAddsUpToThreeRangesEachWithItsOwnPlace() {
        vip();
        activity = Robolectric.buildActivity(PublishActivity.class).setup().get();
        ViewGroup ranges = activity.findViewById(R.id.linearRange);
        // Retried until the VIP state loads and a second range row appears.
        waitFor("the VIP state", () -> {
            activity.findViewById(R.id.tvAddRange).performClick();
            return ranges.getChildCount() == 2;
        });
        activity.findViewById(R.id.linearMap).performClick(); // the first range's map
        assertEquals("4", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
        activity.findViewById(R.id.tvAddRange).performClick();
        activity.findViewById(R.id.tvAddRange).performClick();
        assertEquals(3, ranges.getChildCount());

        activity.onSelect(activity.findViewById(R.id.tvType));
        pick(0);
        setText(R.id.etTopic, "河道清洁");
        setText(R.id.etContent, "带手套和垃圾袋");
        for (int i = 0; i < 3; i++) {
            View range = ranges.getChildAt(i);
            range.findViewById(R.id.linearMap).performClick();
            // Each row's map reports its own slot, which names the RxManager event its place must
            // be posted under.
            String slot = shadowOf(activity).getNextStartedActivity().getStringExtra("type");
            DizhiBean place = new DizhiBean();
            // Latitudes 30.2, 31.2 and 32.2 tell the three rows apart.
            place.setmLatlng(new LatLng(30.2 + i, 120.1));
            place.setAddress("河段" + slot);
            new RxManager().post("position" + slot, place);
            range.findViewById(R.id.tvRange).performClick();
            // Range index i picks the i-th radius choice; index 2 is 5 km, as in the first test.
            pick(i);
            waitFor("range " + slot, () -> ((TextView) range.findViewById(R.id.tvPos)).getText().length() > 0);
        }
        assertEquals("河段6", ((TextView) ranges.getChildAt(2).findViewById(R.id.tvPos)).getText().toString());
        activity.findViewById(R.id.tvSure).performClick();
        waitFor("the screen closes", activity::isFinishing);
        WelfareCmds.Post post = welfare.posts.values().iterator().next();
        assertEquals(3, post.ranges.size());
        // The third range holds longitude 120.1, latitude 32.2 (30.2 + 2) and 5 km; the tolerance
        // absorbs floating-point error in that sum.
        assertArrayEquals(new double[]{120.1, 32.2, 5}, post.ranges.get(2), 0.0001);
    }
}
