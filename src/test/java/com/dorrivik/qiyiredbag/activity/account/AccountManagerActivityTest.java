/*
 * Tests the account screens against the test server. One test adds a WeChat account through
 * AddAccountActivity after its empty-field checks; the other sets a default, deletes and edits
 * accounts from AccountManagerActivity. Each test drives the screens by clicks and typed text,
 * then checks both the toast text and the server's WalletCmds.accounts list. The second test
 * inserts its accounts with direct insertAccount requests before the manager opens, so the list
 * loads them when it starts.
 */
package com.dorrivik.qiyiredbag.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.WalletTestBase;
import com.dorrivik.qiyiredbag.activity.account.add.AddAccountActivity;
import com.dorrivik.qiyiredbag.adapter.AccountAdapter;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.WalletCmds;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest extends WalletTestBase {

    /**
     * With flag "0" the screen adds a new account. Empty fields are checked in turn: the first
     * click reports the missing account, the second, after the account is filled in, the missing
     * real name.
     */
    @Test
    public void addAlipayOrWechatAccountAfterTheEmptyFieldToasts() {
        AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class,
                new Intent().putExtra("flag", "0")).setup().get();
        add.findViewById(R.id.tvAdd).performClick();
        assertEquals("请输入账户", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etAccount)).setText("wx_zhang");
        add.findViewById(R.id.tvAdd).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());

        // The assertion below expects type 2 and isDefault true once these two rows have been
        // clicked.
        add.findViewById(R.id.linearWx).performClick();
        add.findViewById(R.id.linearSelect).performClick();
        ((EditText) add.findViewById(R.id.etRelaName)).setText("张三");
        add.findViewById(R.id.tvAdd).performClick();
        // Waits for the screen to finish before reading the toast and the server's list.
        waitFor("the screen closes", add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Index 0 is the only account, since this user had none before.
        WalletCmds.Account a = server.group(WalletCmds.class).accounts.get(0);
        // Joining the four fields into one string checks them all in one assertion.
        assertEquals("2 wx_zhang 张三 true", a.type + " " + a.account + " " + a.name + " " + a.isDefault);
    }

    @Test
    public void managerSetsDefaultDeletesAndEditsThenReloads() {
        // insert gives type "1" the name 王五 and type "2" the name 李四; neither starts as default.
        insert("13800000000", "1");
        insert("wx_li", "2");
        List<WalletCmds.Account> accounts = server.group(WalletCmds.class).accounts;
        AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) manager.findViewById(R.id.recyclerView);
        // getChildCount counts rows laid out on screen, which is two once both accounts are bound.
        waitFor("both accounts", () -> list.getChildCount() == 2);

        // Row 1 is wx_li. The condition checks that the server flags moved and that the adapter's
        // item now has isDefault "1", so the list itself was updated.
        list.getChildAt(1).findViewById(R.id.tvDefault).performClick();
        waitFor("the second is default", () -> accounts.get(1).isDefault && !accounts.get(0).isDefault
                && "1".equals(((DataList) ((AccountAdapter) list.getAdapter()).getItem(1)).getIsDefault()));

        // Deleting row 0 removes 13800000000, leaving wx_li as the only account.
        list.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        waitFor("one account left", () -> accounts.size() == 1 && list.getAdapter().getItemCount() == 1
                && "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        list.getChildAt(0).findViewById(R.id.tvEdit).performClick();
        // The edit click starts AddAccountActivity with flag "1"; Robolectric only records that
        // intent, so the test builds the activity from it by hand.
        Intent edit = shadowOf(manager).getNextStartedActivity();
        assertEquals("1", edit.getStringExtra("flag"));
        AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class, edit).setup().get();
        EditText name = (EditText) add.findViewById(R.id.etRelaName);
        // The edit screen is filled from the intent with the remaining account's name.
        assertEquals("李四", name.getText().toString());
        name.setText("李小四");
        add.findViewById(R.id.tvAdd).performClick();
        waitFor("the screen closes", add::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("wx_li 李小四", accounts.get(0).account + " " + accounts.get(0).name);
        waitFor("the manager reloads", () -> "李小四".equals(text(list, 0, R.id.tvName)));
        // The edit keeps the default flag that was set earlier on this account.
        assertTrue(accounts.get(0).isDefault);
    }

    /**
     * Adds an account through the app's Api with a blocking call; the result is not checked.
     */
    private void insert(String account, String type) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("insertAccount");
        bean.setUid(user.uid);
        bean.setType(type);
        bean.setAccount(account);
        bean.setName("1".equals(type) ? "王五" : "李四");
        bean.setIsDefault("0");
        Api.getInstance().service.getBaseRemote(new Gson().toJson(bean)).toBlocking().first();
    }
}
