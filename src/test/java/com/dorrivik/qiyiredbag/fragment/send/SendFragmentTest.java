/*
 * Robolectric tests of the send tab and of the collected-envelope picker against the test server.
 * signIn makes a fresh server user and stores it as USER_ID before each test. open() then attaches
 * SendFragment to a plain AppCompatActivity and waits for the fee settings. The helpers type into
 * fields, pick dialog items and press send, returning the latest toast. placeRange1 fakes the map
 * screen's result for range slot 1, and waitForPay waits until the pay screen is started. The
 * assertions then read the envelope the server stored for the order.
 */
package com.dorrivik.qiyiredbag.fragment.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.dorrivik.base_libs.baserx.RxManager;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.activity.pay.PayActivity;
import com.dorrivik.qiyiredbag.activity.redbag.RedbagStytleActivity;
import com.dorrivik.qiyiredbag.activity.redbag.SelectCollectRedbagActivity;
import com.dorrivik.qiyiredbag.bean.DizhiBean;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.HashMap;

import server.RedbagCmds;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class SendFragmentTest extends ServerTestBase {

    /**
     * Created anew for each test by signIn; its uid is the sender of every envelope sent here.
     */
    private State.User user;
    /**
     * Set by open(); every view lookup in the helpers goes through this host.
     */
    private AppCompatActivity host;

    @Before
    public void signIn() {
        user = state().newUser();
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
    }

    /** Tab 3's fragment in a plain host, once its sending settings arrived. */
    private void open() {
        // setup() drives the host through create, start and resume, so the fragment added next is
        // attached to a resumed activity.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SendFragment()).commitNow();
        // tvSet is empty until the sending settings come back from the server, so its first
        // non-empty text marks the form as ready.
        waitFor("the settings", () -> text(R.id.tvSet).length() > 0);
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private void type(int id, String s) {
        ((EditText) host.findViewById(id)).setText(s);
    }

    /**
     * Clicks the view, which is expected to show an AlertDialog, then chooses the item at index
     * item in that dialog.
     */
    private void pick(int id, int item) {
        host.findViewById(id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * Returns the latest toast at all, so when a press raises no toast the previous text comes
     * back; the full-form sends ignore the result for that reason.
     */
    private String send() {
        host.findViewById(R.id.tvSend).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** What Map2Activity posts for range slot 1. */
    private void placeRange1() {
        // Builds the place object that Map2Activity posts, with the point and its printed address.
        DizhiBean place = new DizhiBean();
        place.setmLatlng(new LatLng(39.9, 116.4));
        place.setAddress("北纬39.9000°, 东经116.4000°");
        // Posted on the RxManager bus under "position1", the event name that slot 1 of the form
        // listens to.
        new RxManager().post("position1", place);
        // Idling the main looper lets the subscriber apply the place before the range dialog is
        // opened.
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 of the range dialog is the scope the send test later finds stored as 1000 metres.
        pick(R.id.tvRange1, 0);
    }

    private Intent waitForPay() {
        // The start is peeked, not consumed, until it is the PayActivity; only then is it popped
        // and returned, so any earlier unrelated start would keep the wait polling.
        waitFor("the pay screen", () -> shadowOf(host).peekNextStartedActivity() != null
                && PayActivity.class.getName().equals(shadowOf(host).peekNextStartedActivity().getComponent().getClassName()));
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void theFormShowsTheSendingSettings() {
        open();
        // With a fee of 10‰ and a minimum of 0.20 per order, a 20 yuan envelope costs 20 × 0.01 =
        // 0.20 in fees, so the total is 20.20.
        assertEquals("手续费：10‰（单笔最低0.20元），单个红包最小值：2.00元", text(R.id.tvSet));
        type(R.id.etMoney, "20");
        assertEquals("手续费：￥0.20    合计：￥20.20", text(R.id.tvTotal));
    }

    @Test
    public void eachMissingFieldIsToldAndAFullFormOpensItsOrder() {
        open();
        // The form is checked field by field: each send names the first missing field, so filling
        // one field moves the message to the next.
        assertEquals("请输入红包金额", send());
        type(R.id.etMoney, "20");
        assertEquals("请输入红包个数", send());
        type(R.id.etNum, "4");
        assertEquals("请选择红包有效期", send());
        // Validity option 2 is the one that yields the 24-hour expiry checked at the end.
        pick(R.id.tvTime, 2);
        assertEquals("请输入红包口令", send());
        type(R.id.etCommand, "发财");
        ((SwitchCompat) host.findViewById(R.id.swPwd)).setChecked(true);
        assertEquals("请输入红包内容", send());
        type(R.id.etContent, "新年快乐");
        assertEquals("请选择红包样式", send());
        host.findViewById(R.id.tvStyle).performClick();
        Intent style = shadowOf(host).getNextStartedActivity();
        assertEquals(RedbagStytleActivity.class.getName(), style.getComponent().getClassName());
        assertTrue(style.getBooleanExtra("isSelect", false));
        // Result code 1 with extras id and title stands in for the style picker's answer; the id
        // "2" is what the envelope stores as its style.
        shadowOf(host).receiveResult(style, 1, new Intent().putExtra("id", "2").putExtra("title", "喜庆金"));
        assertEquals("请设置完整的投放红包位置与范围", send());
        placeRange1();
        assertEquals("北纬39.9000°, 东经116.4000°", text(R.id.tvPos1));

        // Only the full form makes an order, so the pay screen is awaited instead of a toast.
        send();
        Intent pay = waitForPay();
        // The pay screen gets the total including the fee, 20.00 + 0.20, while the envelope stores
        // only the 20.00 amount.
        assertEquals("20.20", pay.getStringExtra("money"));
        RedbagCmds.Envelope e = server.group(RedbagCmds.class).envelopes.values().iterator().next();
        assertEquals(pay.getStringExtra("orderNum"), e.orderNum);
        // The envelope exists right after the order but stays UNPAID until payment.
        assertEquals(RedbagCmds.UNPAID, e.state);
        assertEquals(new BigDecimal("20.00"), e.amount);
        assertEquals(4, e.count);
        assertEquals("发财", e.command);
        assertTrue(e.pwd);
        assertEquals("新年快乐", e.content);
        assertEquals("2", e.style);
        assertEquals(116.4, e.ranges.get(0).lon, 1e-9);
        assertEquals(1000, e.ranges.get(0).scope);
        // The expiry is compared with now + 24 h within a minute, allowing for the time the test
        // took to run.
        assertTrue(Math.abs(e.expiry - System.currentTimeMillis() - 24 * 3600_000L) < 60_000);
    }

    @Test
    public void aCollectedEnvelopeIsSentAgainWithItsContent() {
        RedbagCmds redbag = server.group(RedbagCmds.class);
        RedbagCmds.Envelope shop = new RedbagCmds.Envelope();
        shop.id = "77";
        shop.uid = state().newUser().uid;
        shop.amount = new BigDecimal("50.00");
        shop.content = "店庆大酬宾";
        shop.style = "3";
        redbag.envelopes.put(shop.id, shop);
        // collected maps a uid to envelope ids with the time they were collected; this marks
        // envelope 77 as collected by the signed-in user.
        redbag.collected.computeIfAbsent(user.uid, k -> new HashMap<>()).put(shop.id, state().now());

        open();
        host.findViewById(R.id.tvCollect).performClick();
        Intent select = shadowOf(host).getNextStartedActivity();
        // The picker is started with the very intent the fragment sent, so it receives the same
        // extras.
        SelectCollectRedbagActivity collect = Robolectric.buildActivity(SelectCollectRedbagActivity.class, select).setup().get();
        RecyclerView list = (RecyclerView) collect.findViewById(R.id.xRecyclerView);
        // The adapter count includes a header at 0 and a footer at the end, so the single
        // collected envelope sits at position 1.
        waitFor("the collected envelope", () -> list.getAdapter().getItemCount() == 3 // header, the envelope, footer
                && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Choosing a row finishes the picker with result code 1; that result is handed back to the
        // host as the reply to its start.
        assertEquals(1, shadowOf(collect).getResultCode());
        shadowOf(host).receiveResult(select, 1, shadowOf(collect).getResultIntent());

        type(R.id.etMoney, "5");
        type(R.id.etNum, "1");
        pick(R.id.tvTime, 0);
        type(R.id.etCommand, "店庆");
        placeRange1();
        send();
        waitForPay();
        // The envelope made by this send is read as the second key of the envelopes map, after the
        // seeded 77.
        RedbagCmds.Envelope again = redbag.envelopes.get(redbag.envelopes.keySet().toArray()[1]);
        // A resend of a collected envelope is stored with type "2" and takes its content and style
        // from the collected one.
        assertEquals("2", again.type);
        assertEquals("店庆大酬宾", again.content);
        assertEquals("3", again.style);
    }

    @Test
    public void aPageOfCollectedEnvelopesThatFailedIsAskedForAgain() {
        RedbagCmds redbag = server.group(RedbagCmds.class);
        // Twelve collected envelopes are two pages when a page holds ten: ten rows first, then
        // two.
        for (int i = 0; i < 12; i++) {
            RedbagCmds.Envelope e = new RedbagCmds.Envelope();
            e.id = "c" + i;
            e.uid = user.uid;
            e.amount = new BigDecimal("1.00");
            redbag.envelopes.put(e.id, e);
            redbag.collected.computeIfAbsent(user.uid, k -> new HashMap<>()).put(e.id, state().now());
        }
        // The picker is built without an intent here, so only its list and paging are under test.
        SelectCollectRedbagActivity collect = Robolectric.buildActivity(SelectCollectRedbagActivity.class).setup().get();
        RecyclerView list = (RecyclerView) collect.findViewById(R.id.xRecyclerView);
        // 10 rows plus header and footer make 12 items.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10 + 2);
        // After page one the footer sits at position 11 (header 0, rows 1–10); the check waits for
        // it to be laid out and hidden.
        scrollToAFailedPageAndAgain(list, 11, () -> list.getLayoutManager().findViewByPosition(11) != null // the footer: shown while loading
                && list.getLayoutManager().findViewByPosition(11).getVisibility() == View.GONE);
        // 12 rows plus header and footer, so the second page was asked for again and arrived.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12 + 2);
    }
}
