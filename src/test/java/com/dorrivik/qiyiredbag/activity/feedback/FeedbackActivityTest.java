/*
 * Robolectric tests that drive the feedback screen against the test server. Each test first signs
 * in a fresh server-side user by storing its uid under USER_ID. It then types into etContent, taps
 * tvFeedback, and checks the toast and what FeedbackCmds recorded. A plain opening adds to the
 * general feedback list. An opening with "tag" and "id" extras instead writes the text onto an
 * existing SOS use record, and that mode needs at least 150 characters.
 */
package com.dorrivik.qiyiredbag.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import server.FeedbackCmds;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends ServerTestBase {

    private State.User user;

    /**
     * Runs before each test, so the screen finds a signed-in uid in shared preferences when it
     * starts.
     */
    @Before
    public void signIn() {
        user = state().newUser();
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
    }

    private FeedbackActivity open(Intent intent) {
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    /**
     * Only fills the field and taps the send view; the activity's click handler does the
     * validation and sends the request.
     */
    private void send(FeedbackActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.etContent)).setText(text);
        activity.findViewById(R.id.tvFeedback).performClick();
    }

    @Test
    public void plainFeedbackReachesServerAndCloses() {
        FeedbackActivity activity = open(new Intent());
        // Whitespace-only text counts as empty, so the screen shows a toast and sends nothing.
        send(activity, "  ");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        send(activity, "地图上的红包太少了");
        FeedbackCmds feedback = server.group(FeedbackCmds.class);
        // The request is asynchronous, so the server's list is read only after the screen
        // finishes, which happens once the answer arrives.
        waitFor("the screen closes", activity::isFinishing);
        assertEquals("地图上的红包太少了", feedback.feedbacks.get(0).text);
        assertEquals(user.uid, feedback.feedbacks.get(0).uid);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sosFeedbackNeeds150CharactersAndIsStoredOnTheRecord() {
        FeedbackCmds feedback = server.group(FeedbackCmds.class);
        BaseRequestBean use = new BaseRequestBean(); // the SOS press records a use, as SOSActivity sends it
        use.setCmd("sosUse");
        use.setUid(user.uid);
        use.setFeedback("");
        // The blocking call sends the same JSON the app would and returns the new record's id in
        // objects; the record is then looked up by that id so its text can be checked later.
        String id = Api.getInstance().service.getBaseRemote(new Gson().toJson(use)).toBlocking().first().getObjects();
        FeedbackCmds.Entry record = feedback.sosUses.get(id);

        // Together, these two extras put the screen into SOS mode for the record with this id.
        FeedbackActivity activity = open(new Intent().putExtra("tag", "tag").putExtra("id", id));
        StringBuilder text = new StringBuilder();
        // 149 characters is one short of the minimum, so the toast shows and the screen stays
        // open; appending one more reaches exactly 150.
        for (int i = 0; i < 149; i++) text.append('救');
        send(activity, text.toString());
        assertEquals("反馈内容不能少于150字", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        text.append('命');
        send(activity, text.toString());
        waitFor("the screen closes", activity::isFinishing);
        assertEquals(text.toString(), record.text);
        // The SOS text lands only on the use record, so the general feedback list stays empty.
        assertTrue(feedback.feedbacks.isEmpty());
    }
}
