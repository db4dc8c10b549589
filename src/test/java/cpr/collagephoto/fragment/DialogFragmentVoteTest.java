/*
 * Robolectric tests that drive the two vote dialogs through their views. SavedActivity shows one
 * on the first save, and MainActivity shows one on back. A star click picks a face, and the vote
 * button then opens a mail chooser for three stars or the store page for four. The choice lands in
 * the "VOTE" preferences. Once a vote is recorded, the "COUNT" preference counts saves and brings
 * the dialog back at six. MainActivity's cancel and quit buttons are checked as well.
 */
package cpr.collagephoto.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Debug;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDebug;

import cpr.collagephoto.R;
import cpr.collagephoto.ui.MainActivity;
import cpr.collagephoto.ui.SavedActivity;
import cpr.collagephoto.ui.SavedActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DeviceHeap replaces Debug for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogFragmentVoteTest.DeviceHeap.class)
public class DialogFragmentVoteTest {

    // the feedback mail reports the native heap, which is never 0 on a device (Robolectric gives 0)
    @Implements(Debug.class)
    public static class DeviceHeap extends ShadowDebug {
        @Implementation
        protected static long getNativeHeapSize() {
            // 64 << 20 is 67,108,864 bytes, that is 64 MiB.
            return 64L << 20;
        }
    }

    /**
     * Listed from one star to five; faces relies on that order.
     */
    private static final int[] STARS = {R.id.imgStar1, R.id.imgStar2, R.id.imgStar3, R.id.imgStar4, R.id.imgStar5};

    /**
     * Idling first applies pending show and dismiss transactions. The result is the first fragment
     * of the type, or null once it has been dismissed.
     */
    private static DialogFragment dialog(FragmentActivity activity, Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return (DialogFragment) f;
        return null;
    }

    // the face shown for each star count, 1 to 5
    private static String faces(DialogFragment dialog) {
        // One comma-terminated entry per star count, each read straight after that star is
        // clicked.
        String shown = "";
        for (int star : STARS) {
            dialog.getView().findViewById(star).performClick();
            View v = dialog.getView();
            // Good is checked first, then normal, then sad. When none is visible the entry is "so
            // sad".
            shown += v.findViewById(R.id.imgStateGood).getVisibility() == View.VISIBLE ? "good," :
                    v.findViewById(R.id.imgStateNormal).getVisibility() == View.VISIBLE ? "normal," :
                            v.findViewById(R.id.imgStateSad).getVisibility() == View.VISIBLE ? "sad," : "so sad,";
        }
        return shown;
    }

    private static void vote(DialogFragment dialog, int star) {
        dialog.getView().findViewById(star).performClick();
        // Idling after the vote lets the dismiss and the activity start take place before the test
        // checks them.
        dialog.getView().findViewById(R.id.btnVote).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertStorePage(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the start is compared, so query text after the package id is allowed.
        assertTrue(intent.getDataString().startsWith("market://details?id=cpr.collagephoto"));
    }

    private static void assertFeedbackMail(Intent intent) {
        // The mail intent is wrapped in a chooser, and the test checks the inner one for
        // ACTION_SENDTO with a mailto address.
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent mail = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void firstSaveAsksForAVoteAndThreeStarsSendFeedback() throws Exception {
        // The preferences start empty in each test, so this is the first save and the dialog must
        // appear.
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class, SavedActivityTest.savedIntent()).setup().get();
        DialogFragment vote = dialog(saved, DialogFragmentVote.class);
        assertTrue(vote.getDialog().isShowing());
        assertEquals("so sad,so sad,sad,normal,good,", faces(vote));

        vote(vote, R.id.imgStar3);
        assertFeedbackMail(shadowOf(saved).getNextStartedActivity());
        SharedPreferences state = saved.getSharedPreferences("VOTE", Context.MODE_PRIVATE);
        // Three stars record "Sad" and mark the vote done.
        assertEquals("Yes", state.getString("STATE", null));
        assertEquals("Sad", state.getString("KEY_VOTE", null));
        // The dialog is gone after voting.
        assertNull(dialog(saved, DialogFragmentVote.class));
    }

    @Test
    public void onceVotedTheSixthSaveAsksAgainAndFourStarsOpenTheStore() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the activities below read these preset values.
        app.getSharedPreferences("VOTE", Context.MODE_PRIVATE).edit().putString("STATE", "Yes").commit();
        SharedPreferences count = app.getSharedPreferences("COUNT", Context.MODE_PRIVATE);
        count.edit().putString("KEY", "5").commit();

        SavedActivity fifth = Robolectric.buildActivity(SavedActivity.class, SavedActivityTest.savedIntent()).setup().get();
        // With a vote on record and a count of 5, this save raises the count to 6 and shows no
        // dialog.
        assertNull(dialog(fifth, DialogFragmentVote.class));
        assertEquals("6", count.getString("KEY", null));

        SavedActivity sixth = Robolectric.buildActivity(SavedActivity.class, SavedActivityTest.savedIntent()).setup().get();
        DialogFragment vote = dialog(sixth, DialogFragmentVote.class);
        assertTrue(vote.getDialog().isShowing());
        // At 6 the dialog shows and the counter restarts at "0".
        assertEquals("0", count.getString("KEY", null));
        vote(vote, R.id.imgStar4);
        assertStorePage(shadowOf(sixth).getNextStartedActivity());
        assertEquals("Good", app.getSharedPreferences("VOTE", Context.MODE_PRIVATE).getString("KEY_VOTE", null));
    }

    @Test
    public void leavingAsksForAVoteCancelStaysAndQuitFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each back press shows a fresh dialog because the previous one was dismissed.
        main.onBackPressed();
        DialogFragment home = dialog(main, DialogFragmentHomeVote.class);
        assertEquals("so sad,so sad,sad,normal,good,", faces(home));
        vote(home, R.id.imgStar3);
        assertFeedbackMail(shadowOf(main).getNextStartedActivity());
        // The home dialog writes the same "VOTE" preferences as the saved-screen dialog.
        assertEquals("Sad", main.getSharedPreferences("VOTE", Context.MODE_PRIVATE).getString("KEY_VOTE", null));

        main.onBackPressed();
        vote(dialog(main, DialogFragmentHomeVote.class), R.id.imgStar4);
        assertStorePage(shadowOf(main).getNextStartedActivity());
        assertEquals("Yes", main.getSharedPreferences("VOTE", Context.MODE_PRIVATE).getString("STATE", null));

        main.onBackPressed();
        // Cancel only dismisses the dialog.
        dialog(main, DialogFragmentHomeVote.class).getView().findViewById(R.id.imgCancel).performClick();
        assertNull(dialog(main, DialogFragmentHomeVote.class));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        dialog(main, DialogFragmentHomeVote.class).getView().findViewById(R.id.btnQuit).performClick();
        // The quit button leaves MainActivity finishing.
        assertTrue(main.isFinishing());
    }
}
