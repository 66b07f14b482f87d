package com.dorrivik.qiyiredbag.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import server.State;

/** Wallet screens' tests: a signed-in user and the touches a user makes on lists. */
public abstract class WalletTestBase extends ServerTestBase {

    protected State.User user;

    @Before
    public void signIn() {
        user = state().newUser();
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
    }

    /** Gives the user a balance and stores it as the app does after myInfo ("REST"). */
    protected void balance(String money) {
        user.balance = new BigDecimal(money);
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "REST", money);
    }

    /** A finger tap on the list's row at the index of the rows on screen. */
    protected void tap(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its end and pulls up, as a user asking for the next page. */
    protected void pullUp(View refresh, RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        int y = refresh.getHeight() - 10;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y - 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y - 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y - 300, 0));
    }

    /** The text of a view of the list's row at the index of the rows on screen. */
    protected static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
