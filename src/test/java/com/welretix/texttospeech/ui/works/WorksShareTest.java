/*
 * Builds the works detail screen from a CloudDetails passed as the "works" extra. It taps the
 * share icon, confirms the upload dialog and then the prompt dialog, and checks that the next
 * activity started is LoginActivity.
 */
package com.welretix.texttospeech.ui.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.CloudDetails;
import com.welretix.texttospeech.dialog.PromptDialog;
import com.welretix.texttospeech.dialog.UploadDialog;
import com.welretix.texttospeech.ui.usercenter.LoginActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Sharing a collection asks to upload it, and a user who is not signed in is sent to sign in. */
@RunWith(RobolectricTestRunner.class)
public class WorksShareTest {

    @Before
    public void enableClicks() {
        // Butterknife's debouncing listener turns this static flag off after a click and turns it
        // back on in a post to the main thread. Forcing it on lets the first click of the test
        // reach its handler.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void runPosts() {
        // Drains the main looper after each test, so posts left by the clicks run before the next
        // test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharingUnsignedAsksToUploadThenToSignIn() {
        CloudDetails works = new CloudDetails();
        works.id = "7";
        works.title = "睡前故事";
        works.time = "2024-05-02 10:00:00";
        works.descinfo = "每晚一集";
        works.ischeck = "0";
        // setup() takes the activity through create, start and resume, so its views exist before
        // the share icon is clicked.
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class, new Intent().putExtra("works", works)).setup().get();
        detail.findViewById(R.id.m_share_iv).performClick();
        Dialog upload = ShadowDialog.getLatestDialog();
        assertTrue(upload instanceof UploadDialog);
        upload.findViewById(R.id.m_sure_tv).performClick();
        // Runs what the upload confirmation posted to the main thread, because the assertion below
        // expects the prompt to be the newest dialog by then.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof PromptDialog);
        prompt.findViewById(R.id.m_sure_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
