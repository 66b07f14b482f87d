/*
 * Tests MyCerditActivity with the extras it is started with: the url, the title and the user's
 * credit value, which is expected to be 100 for a new user. The rules link opens WebActivity with
 * the same url.
 */
package com.dorrivik.qiyiredbag.activity.cerdit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.WebActivity;
import com.dorrivik.qiyiredbag.activity.WalletTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCerditActivityTest extends WalletTestBase {

    @Test
    public void creditValueAndRulesPage() {
        String url = state().pageUrl("credit"); // as Mine starts it: CREDIT_URL, title, myInfo's creditValue
        MyCerditActivity activity = Robolectric.buildActivity(MyCerditActivity.class, new Intent()
                .putExtra("url", url).putExtra("title", "我的信用").putExtra("value", "" + user.creditValue)).setup().get();
        // The value extra is shown as given.
        assertEquals("100", ((TextView) activity.findViewById(R.id.tvValue)).getText().toString());
        assertEquals("我的信用", activity.mTvTitle.getText().toString());

        activity.findViewById(R.id.tvRule).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
    }
}
