/*
 * Robolectric tests of the AndroidKeyboard dialog. They cover opening it, typing, ending it with
 * Enter, back, the top area or close, and following keyboard visibility through the display
 * height. They also check the layout of the input and send button from screen fractions. Each test
 * launches MainActivity and opens the dialog through open, which checks the open state;
 * assertEnded checks the dialog is gone and the done and canceled flags.
 */
package com.android.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dalrolio.card.gp.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class AndroidKeyboardTest {
    private MainActivity activity;

    @Before
    public void launch() {
        // Creates, starts and resumes MainActivity before each test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private KBDialog open() {
        AndroidKeyboard.open();
        // Reads back the dialog that open just showed, as the latest dialog shown.
        KBDialog dialog = (KBDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AndroidKeyboard.isOpen());
        assertFalse(AndroidKeyboard.isDone());
        return dialog;
    }

    private static void press(EditText input, int keyCode) {
        // A down then an up event, as in a real key press.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static void assertEnded(KBDialog dialog, boolean canceled) {
        assertFalse(dialog.isShowing());
        assertFalse(AndroidKeyboard.isOpen());
        assertTrue(AndroidKeyboard.isDone());
        assertEquals(canceled, AndroidKeyboard.isCanceled());
    }

    @Test
    public void typedTextIsDoneOnEnter() {
        KBDialog dialog = open();
        // View ids as these tests use them: 2 is the input, 1 the area above it, 3 the send
        // button.
        EditText input = dialog.findViewById(2);
        // setText replaces the text and typed keys append to it: "he" plus L and O gives "helo".
        AndroidKeyboard.setText("he");
        press(input, KeyEvent.KEYCODE_L);
        press(input, KeyEvent.KEYCODE_O);
        assertEquals("helo", AndroidKeyboard.getText());
        press(input, KeyEvent.KEYCODE_ENTER);
        assertEnded(dialog, false);
        // The text can still be read after the dialog closes.
        assertEquals("helo", AndroidKeyboard.getText());
    }

    @Test
    public void backTopAreaAndCloseCancel() {
        KBDialog dialog = open();
        assertEquals("", AndroidKeyboard.getText());
        ((EditText) dialog.findViewById(2)).dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEnded(dialog, true);

        dialog = open();
        // Tapping the area above the input cancels too.
        dialog.findViewById(1).performClick();
        assertEnded(dialog, true);

        dialog = open();
        // Closing from code also counts as canceled.
        AndroidKeyboard.close();
        assertEnded(dialog, true);
    }

    private static void keyboard(KBDialog dialog, int visibleHeight) {
        // Sets the display height to the visible height, then dispatches a global layout so the
        // dialog measures again; idling the main looper runs anything it posted.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visibleHeight);
        dialog.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keyboardHeightIsReportedAndHidingTheKeyboardCancels() {
        KBDialog dialog = open();
        int height = ShadowDisplay.getDefaultDisplay().getHeight();
        assertFalse(AndroidKeyboard.isVisible());
        assertEquals(0, AndroidKeyboard.getKeyboardHeight());
        // 200 px less visible height reads as a shown keyboard 200 high.
        keyboard(dialog, height - 200);
        assertTrue(AndroidKeyboard.isVisible());
        assertEquals(200, AndroidKeyboard.getKeyboardHeight());
        // Back at full height, the keyboard counts as hidden, and that ends the dialog as
        // canceled.
        keyboard(dialog, height);
        assertEnded(dialog, true);
    }

    @Test
    public void sendButtonReachesUnityAndLayoutFollowsFractions() {
        // With a width of 1000, the asserts expect the input at left margin 50 with max width 700
        // and the send button at left margin 750.
        AndroidKeyboard.setInputAndSendBtnLayout(0.05f, 0.7f, 0.2f, 0.05f, 0.1f);
        KBDialog dialog = open();
        dialog.findViewById(3).performClick();
        // The send button sends OnSendButtonClick to the AndroidKeyboard object with an empty
        // message, read as the last message UnityPlayer recorded; the dialog stays open.
        assertArrayEquals(new String[]{"AndroidKeyboard", "OnSendButtonClick", ""},
                UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
        assertTrue(AndroidKeyboard.isOpen());

        DisplayMetrics real = new DisplayMetrics();
        // The real metrics give the full screen width that the fractions are taken of.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        int width = real.widthPixels;
        assertEquals((int) (0.05f * width), ((RelativeLayout.LayoutParams) dialog.findViewById(2).getLayoutParams()).leftMargin);
        assertEquals((int) ((1 - 0.05f - 0.2f) * width), ((RelativeLayout.LayoutParams) dialog.findViewById(3).getLayoutParams()).leftMargin);
        assertEquals((int) (width * 0.7f), ((EditText) dialog.findViewById(2)).getMaxWidth());
        // Ends the dialog this test left open.
        AndroidKeyboard.close();
    }
}
