/*
 * Checks that an event posted through one RxManager reaches a subscriber of another manager under
 * the same tag. It is delivered on the main looper, other tags pass it by, and delivery stops once
 * the subscribing manager is cleared.
 */
package com.dorrivik.base_libs.baserx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class RxManagerTest {

    @Test
    public void postReachesAnotherScreensSubscriberUntilItIsCleared() {
        RxManager payScreen = new RxManager();
        RxManager listScreen = new RxManager();
        final List<String> got = new ArrayList<>();
        listScreen.<String>on("paySuccess", new Action1<String>() {
            @Override
            public void call(String s) {
                got.add(s);
            }
        });

        payScreen.post("paySuccess", "1");
        payScreen.post("rest", "2");
        // Delivery goes through the main looper, so the looper must run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1"), got);

        // Dropping listScreen's subscriptions means the "3" posted below must not arrive.
        listScreen.clear();
        payScreen.post("paySuccess", "3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1"), got);
    }
}
