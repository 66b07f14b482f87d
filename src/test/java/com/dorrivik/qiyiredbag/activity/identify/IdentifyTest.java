/*
 * Tests identity verification: the type chooser, the person and business forms, the read-only view
 * of a stored verification, the upgrade form, and the server's delayed review. Before each test a
 * fresh user is signed in, camera and storage permissions are granted, and one picture is placed
 * in the public pictures folder for the image picker to find. Forms are filled through text, pick
 * (a field tap and then a row in its popup list) and pickPhoto or sendPhoto, which run the picker
 * activity and feed its result back to the form. submitExpecting taps submit and checks the
 * refusal toast. The test also listens on the RxManager bus for the "identify" and "userInfo"
 * events the screens post.
 */
package com.dorrivik.qiyiredbag.activity.identify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorrivik.base_libs.baserx.RxManager;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.activity.identify.business.BusinessIdentifyActivity;
import com.dorrivik.qiyiredbag.activity.identify.person.PersonIdentifyActivity;
import com.dorrivik.qiyiredbag.activity.identify.type.IdentifyTypeActivity;
import com.dorrivik.qiyiredbag.activity.update.UpdateIdentifyActivity;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import server.IdentifyCmds;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class IdentifyTest extends ServerTestBase {

    private State.User user;
    private IdentifyCmds identify;
    /**
     * The subscriptions made in signIn are cleared after each test, so their handlers stop
     * recording into posted.
     */
    private final RxManager bus = new RxManager();
    /**
     * Names of the bus events received, in arrival order; tests wait until a given name appears.
     */
    private final List<String> posted = new ArrayList<>();

    @Before
    public void signIn() throws IOException {
        user = state().newUser();
        identify = server.group(IdentifyCmds.class);
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // one picture in the device's pictures folder for the picker (a 1x1 PNG)
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The folder may already exist; the picture file is written again on each run.
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "id.png"))) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0));
        }
        // The handlers ignore the payload and only record that the event arrived.
        bus.on("identify", (String s) -> posted.add("identify"));
        bus.on("userInfo", (String s) -> posted.add("userInfo"));
    }

    @After
    public void clearBus() {
        bus.clear();
    }

    @Test
    public void chooserOpensPersonOrBusiness() {
        IdentifyTypeActivity chooser = Robolectric.buildActivity(IdentifyTypeActivity.class).setup().get();
        // With no choice made, the head's right button opens the person form and the chooser
        // finishes itself.
        chooser.findViewById(R.id.base_head_right).performClick();
        assertEquals(PersonIdentifyActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chooser.isFinishing());

        chooser = Robolectric.buildActivity(IdentifyTypeActivity.class).setup().get();
        // Tapping the business row first changes which form the same button opens.
        chooser.findViewById(R.id.linearBusiness).performClick();
        chooser.findViewById(R.id.base_head_right).performClick();
        assertEquals(BusinessIdentifyActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personFormNeedsEveryPartThenGoesToReview() {
        PersonIdentifyActivity a = open(PersonIdentifyActivity.class, new Intent());
        // Each submit is refused for the first missing part, in the order name, id number, city,
        // photos; the test adds one part after each refusal.
        submitExpecting(a, "请输入姓名");
        text(a, R.id.etName, "张三");
        submitExpecting(a, "请输入身份证号");
        text(a, R.id.etIdentifyNum, "330106199001011234");
        submitExpecting(a, "请选择城市");
        // The city field refuses until a province is chosen.
        a.findViewById(R.id.tvCity).performClick();
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.tvProvince, 1);
        pick(a, R.id.tvCity, 1);
        pick(a, R.id.tvArea, 0);
        // A new province clears city and area, so submit reports the city missing again and the
        // area field refuses until a city is picked.
        pick(a, R.id.tvProvince, 0); // another province: its city and area must be chosen again
        submitExpecting(a, "请选择城市");
        a.findViewById(R.id.tvArea).performClick();
        assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.tvCity, 0);
        pick(a, R.id.tvArea, 2);
        // Province row 0, city row 0 and area row 2 give these names from the region tree the
        // server sent.
        assertEquals("北京市 北京市 朝阳区", text(a, R.id.tvProvince) + " " + text(a, R.id.tvCity) + " " + text(a, R.id.tvArea));
        submitExpecting(a, "请上传身份证正反面");
        // Only the front photo is not enough; the same toast stays until the back photo is
        // uploaded too.
        pickPhoto(a, R.id.ivIconUp);
        submitExpecting(a, "请上传身份证正反面");
        pickPhoto(a, R.id.ivIconDown);

        a.findViewById(R.id.tvSubmit).performClick();
        waitFor("the screen closes", a::isFinishing);
        assertEquals("提交成功,请等待审核", ShadowToast.getTextOfLatestToast());
        // The server updates the user's fields as soon as it stores the verification, before any
        // review.
        assertEquals("2", user.isAuthentication); // 认证中
        assertEquals("3", user.authenticationType);
        IdentifyCmds.Verification v = identify.verifications.get(user.authenticationId);
        // The verification stores the chosen area's code in town, not the names shown, and type
        // "1" for a person form.
        assertEquals("张三 330106199001011234 110105 1", v.name + " " + v.idCode + " " + v.town + " " + v.type);
        // Each upload's path comes back from the server and is stored on the verification.
        assertTrue(v.idIconUp.startsWith("/qiyihongbao/upload/") && v.idIconDown.startsWith("/qiyihongbao/upload/"));
        // The bus event may arrive after the screen closes, so it is waited on.
        waitFor("identify is posted", () -> posted.contains("identify"));
    }

    @Test
    public void businessNeedsCreditCodeAndLicence() {
        BusinessIdentifyActivity a = open(BusinessIdentifyActivity.class, new Intent());
        text(a, R.id.etName, "李四");
        text(a, R.id.etIdentifyNum, "440304198805050011");
        pick(a, R.id.tvProvince, 2);
        pick(a, R.id.tvCity, 0);
        pick(a, R.id.tvArea, 0);
        // A new city clears only the area; the province stays chosen.
        pick(a, R.id.tvCity, 1); // another city: its area must be chosen again
        submitExpecting(a, "请选择城市");
        pick(a, R.id.tvArea, 1);
        // The credit code is checked after the region and before any photo.
        submitExpecting(a, "请输入企业统一社会信用代码");
        text(a, R.id.etCode, "91440300MA5F000001");
        pickPhoto(a, R.id.ivIconUp);
        pickPhoto(a, R.id.ivIconDown);
        // With the front and back photos uploaded, the licence is the last thing refused.
        submitExpecting(a, "请上传营业执照");
        pickPhoto(a, R.id.ivOrgIcon);

        a.findViewById(R.id.tvSubmit).performClick();
        waitFor("the screen closes", a::isFinishing);
        IdentifyCmds.Verification v = identify.verifications.get(user.authenticationId);
        // A business form stores type "2" along with the credit code.
        assertEquals("2 91440300MA5F000001 440305", v.type + " " + v.orgCreditCode + " " + v.town);
        assertTrue(v.orgIcon.startsWith("/qiyihongbao/upload/"));
        assertEquals("", v.idIconHand == null ? "" : v.idIconHand); // the hand-held photo is optional
    }

    @Test
    public void viewShowsTheStoredVerificationReadOnly() {
        // submitPerson stores a verification straight through the API; opening a form with its id
        // loads that record instead of starting blank.
        String id = submitPerson();
        PersonIdentifyActivity a = open(PersonIdentifyActivity.class, new Intent().putExtra("id", id));
        // The stored fields arrive asynchronously, so the name is waited on before the rest is
        // read.
        waitFor("the stored name", () -> "王五".equals(text(a, R.id.etName)));
        assertEquals("330106199001011234", text(a, R.id.etIdentifyNum));
        // The stored city code is shown as its province, city and area names.
        assertEquals("浙江省 杭州市 西湖区", text(a, R.id.tvProvince) + " " + text(a, R.id.tvCity) + " " + text(a, R.id.tvArea));
        // In view mode the photo slots and region fields take no clicks, and the submit button is
        // gone.
        assertFalse(a.findViewById(R.id.ivIconUp).isClickable());
        assertFalse(a.findViewById(R.id.tvProvince).isClickable());
        assertFalse(a.findViewById(R.id.tvArea).isClickable());
        assertEquals(View.GONE, a.findViewById(R.id.tvSubmit).getVisibility());
        // The business form opened with the same id is read-only in the same way.
        BusinessIdentifyActivity b = open(BusinessIdentifyActivity.class, new Intent().putExtra("id", id));
        assertFalse(b.findViewById(R.id.tvCity).isClickable() || b.findViewById(R.id.tvArea).isClickable());

        // The head's right button opens the upgrade form and passes the same id on.
        a.findViewById(R.id.base_head_right).performClick(); // 升级
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UpdateIdentifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
    }

    @Test
    public void upgradeNeedsCreditCodeAndIsStoredForReview() {
        // A zero review delay lets the person verification be approved before the upgrade is
        // submitted.
        identify.reviewSeconds = 0;
        String id = submitPerson();
        waitFor("the person is approved", () -> "1".equals(user.authenticationType));
        UpdateIdentifyActivity a = open(UpdateIdentifyActivity.class, new Intent().putExtra("id", id));
        submitExpecting(a, "请输入企业统一社会信用代码");
        text(a, R.id.etCode, "91330106MA2H000002");

        a.findViewById(R.id.tvSubmit).performClick();
        waitFor("the screen closes", a::isFinishing);
        // The upgrade writes the credit code onto the same verification id rather than creating a
        // new record.
        assertEquals("91330106MA2H000002", identify.verifications.get(id).orgCreditCode);
        waitFor("userInfo is posted", () -> posted.contains("userInfo"));
        // Once the upgrade is reviewed the user's type becomes "2", and isAuthentication is "1".
        waitFor("the upgrade is approved", () -> "2".equals(user.authenticationType));
        assertEquals("1", user.isAuthentication);
    }

    @Test
    public void eachUploadLandsInTheSlotItWasPickedFor() {
        // sendPhoto starts the hand-held photo's upload without waiting for its answer.
        UpdateIdentifyActivity a = open(UpdateIdentifyActivity.class, new Intent().putExtra("id", submitPerson()));
        sendPhoto(a, R.id.ivIconHand);
        a.findViewById(R.id.ivOrgIcon).performClick(); // the next slot, before the upload answers
        // The answer must land in idIconHand, the slot tapped when the upload began, and leave
        // idOrgIcon, the slot tapped since, empty; both fields are read by reflection.
        waitFor("the upload", () -> !"".equals(ReflectionHelpers.getField(a, "idIconHand")));
        assertEquals("", ReflectionHelpers.getField(a, "idOrgIcon"));
    }

    @Test
    public void theProvinceListWaitsForTheRegionTree() {
        // With the server stopped, the region tree request gets no answer.
        server.stop(); // the tree never comes
        for (Class<? extends Activity> screen : Arrays.asList(PersonIdentifyActivity.class, BusinessIdentifyActivity.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            a.findViewById(R.id.tvProvince).performClick();
            // Without the tree, tapping province opens no popup on either form.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        }
    }

    @Test
    public void reviewApprovesAfterItsDelay() {
        identify.reviewSeconds = 3; // the first ask must come before it, even on a loaded machine
        submitPerson();
        // Right after the submit, the server still reports the verification as in review with "2".
        assertEquals("2", ask("isAuthentication").getIsAuthentication());
        // After the delay the server reports "1"; myInfo then gives type "1" and the city 杭州市 for
        // the stored code.
        waitFor("approval", () -> "1".equals(ask("isAuthentication").getIsAuthentication()));
        BaseBeanResult info = ask("myInfo");
        assertEquals("1 杭州市", info.getAuthenticationType() + " " + info.getCity());
    }

    /**
     * Opens a screen and, except for the upgrade form, waits until its private result field is
     * set, so that pick finds the region lists ready.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        if (a instanceof UpdateIdentifyActivity) return a;
        waitFor("the region tree", () -> ReflectionHelpers.getField(a, "result") != null);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * This three-argument overload writes the field; the two-argument one above reads it.
     */
    private static void text(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private static void submitExpecting(Activity a, String toast) {
        a.findViewById(R.id.tvSubmit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the field, then the row of its pick list. */
    private static void pick(Activity a, int field, int row) {
        a.findViewById(field).performClick();
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recyclerView);
        // The popup list is measured and laid out at 480 by 800, so its rows have children and
        // positions to hit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The tap lands 5 pixels below the top of the chosen row, inside it, at x 10.
        float y = list.getChildAt(row).getTop() + 5;
        // The tap is a down event followed by an up event at the same point, sent to the list as
        // touches rather than a click on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Taps the photo slot, picks the picture in the picker and waits for its upload's toast. */
    private void pickPhoto(Activity a, int slot) {
        // Counts the toasts first, so the wait ends on a new toast rather than an earlier one with
        // the same text.
        int toasts = ShadowToast.shownToastCount();
        sendPhoto(a, slot);
        waitFor("the upload", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the photo slot and picks the picture in the picker, which starts its upload. */
    private static void sendPhoto(Activity a, int slot) {
        a.findViewById(slot).performClick();
        // The slot starts the picker for a result; the test builds the picker from that intent,
        // selects grid item 0 (the one picture), commits, and hands the picker's result back to
        // the form.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, request.intent).setup().get();
        ((GridView) picker.findViewById(R.id.mis_grid)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.mis_commit).performClick();
        shadowOf(a).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A person verification submitted as the screen sends it; answers its id. */
    private String submitPerson() {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("identify");
        bean.setUid(user.uid);
        bean.setType("1");
        bean.setName("王五");
        bean.setIdCode("330106199001011234");
        bean.setCity("330106");
        bean.setIdIconUp("upload/4-up.png");
        bean.setIdIconDown("upload/4-down.png");
        // The call must answer "0", and the id is then read from the server-side user, where the
        // identify command sets it.
        assertEquals("0", send(bean).getResult());
        return user.authenticationId;
    }

    /**
     * Sends only a command and the uid, as the read commands isAuthentication and myInfo take.
     */
    private BaseBeanResult ask(String cmd) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd(cmd);
        bean.setUid(user.uid);
        return send(bean);
    }

    private static BaseBeanResult send(BaseRequestBean bean) {
        // Sends the bean as JSON through the app's API and blocks until the first answer.
        return Api.getInstance().service.getBaseRemote(new Gson().toJson(bean)).toBlocking().first();
    }
}
