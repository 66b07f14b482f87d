package com.dorrivik.qiyiredbag.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class TimeUtilTest {

    /** The message list shows a server time as the time passed since then. */
    @Test
    public void serverTimeIsShownAsTimePassed() {
        String fiveMinutesAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - 5 * 60 * 1000 - 30 * 1000));
        assertEquals("5分钟前", TimeUtil.friendlyPassTime(TimeUtil.String2Data(fiveMinutesAgo)));
    }
}
