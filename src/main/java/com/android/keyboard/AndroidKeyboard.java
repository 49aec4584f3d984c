/*
 * Exposes a single process-wide soft-keyboard session to Unity through static synchronized
 * methods, each of which forwards to one shared instance. Opening, closing and setting text are
 * posted to the UI thread, so the dialog appears or goes away only after the call returns, while
 * the query methods read state directly. The instance is also the dialog's input listener: it
 * caches the latest text and whether completion came from the action key, which isDone, isCanceled
 * and getText then report. Layout fractions must be set before open, because the dialog reads them
 * only when it is built.
 */
package com.android.keyboard;

import android.app.Activity;
import android.text.Editable;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/*
* Android Keyboard
* */
public class AndroidKeyboard implements KBInputListener
{
    static final String logTag = "AndroidKeyboard";

    /**
     * Sole instance; class-level synchronization orders the static calls, but the runnables they
     * post run later on the UI thread outside that lock.
     */
    private static final AndroidKeyboard instance = new AndroidKeyboard();
    private KBDialog inputDialog = null;
    /**
     * Latest text reported by the dialog's text watcher, reset on each open so a previous
     * session's text is not returned.
     */
    private String lastKnownInputText = "";
    /**
     * True only when the dialog reported completion through the enter or done key, which is what
     * separates done from canceled.
     */
    private boolean wasActionButtonPressed = false;
    /**
     * Fractions of screen width or height, kept here and passed to each new dialog's constructor;
     * changing them does not affect a dialog already open.
     */
    private float _leftPadding;
    private float _inputAreaWidth;
    private float _sendBtnWidth;
    private float _rightPadding;
    private float _inputAreaHeight;

    private AndroidKeyboard() {}

    public static synchronized void open()
    {
        instance.doOpen();
    }

    public static synchronized void close()
    {
        instance.doClose();
    }

    public static synchronized boolean isDone()
    {
        return instance.doIsDone();
    }

    public static synchronized boolean isCanceled()
    {
        return instance.doIsCanceled();
    }

    public static synchronized boolean isOpen()
    {
        return instance.doIsOpen();
    }

    public static synchronized boolean isVisible()
    {
        return instance.doIsVisible();
    }

    public static synchronized String getText()
    {
        return instance.doGetText();
    }

    public static synchronized void setText(String key)
    {
        instance.doSetText(key);
    }

    public static synchronized int getKeyboardHeight()
    {
        return instance.doGetKeyboardHeight();
    }

    public static synchronized void setInputAndSendBtnLayout(float leftPadding, float inputAreaWidth, float sendBtnWidth,
                                                             float rightPadding, float inputAreaHeight)
    {
        instance.doSetInputAndSendBtnLayout(leftPadding, inputAreaWidth, sendBtnWidth, rightPadding, inputAreaHeight);
    }

    /*

    Private Implementation

     */

    private Activity getActivity()
    {
        return UnityPlayer.currentActivity;
    }

    private void doOpen()
    {
        // Checked again inside the runnable because the dialog only exists once the UI thread runs
        // it, so two quick open calls can both pass this first check.
        if (doIsOpen())
        {
            Log.e(logTag, "open() Already visible. Ignore.");
            return;
        }

        // Cleared before posting so results from the previous session do not leak into this one.
        wasActionButtonPressed = false;
        lastKnownInputText = "";

        getActivity().runOnUiThread( new Runnable() {
            public void run() {
                if (doIsOpen())
                {
                    Log.e(logTag, "open() Already visible. Ignore.");
                    return;
                }

                inputDialog = new KBDialog(getActivity(), AndroidKeyboard.this, _leftPadding, _inputAreaWidth, _sendBtnWidth, _rightPadding, _inputAreaHeight);
                inputDialog.show();
            }
        });
    }

    private void doClose()
    {
        getActivity().runOnUiThread( new Runnable() {
            public void run() {
                if (inputDialog == null)
                {
                    Log.e(logTag, "close() Already closed. Ignore.");
                    return;
                }

                // The dialog's dismiss reports a cancel to this listener if no completion was
                // reported first.
                inputDialog.dismiss();
                inputDialog = null;
            }
        });
    }

    private boolean doIsOpen()
    {
        return inputDialog != null && inputDialog.isShowing();
    }

    private boolean doIsVisible()
    {
        return inputDialog != null && inputDialog.isShowing() && inputDialog.IsKeyboardVisible();
    }

    public boolean doIsDone()
    {
        // Example: after the back key the dialog is dismissed with the action flag false, so done
        // and canceled are both true; after enter the flag is true, so done is true and canceled
        // false.
        return !doIsOpen() || wasActionButtonPressed;
    }

    public boolean doIsCanceled()
    {
        return doIsDone() && !wasActionButtonPressed;
    }

    public String doGetText()
    {
        return lastKnownInputText;
    }

    public void doSetText(final String text)
    {
        getActivity().runOnUiThread( new Runnable() {
            public void run() {
                if (inputDialog == null)
                {
                    return;
                }
                inputDialog.SetText(text);
            }
        });
    }

    /**
     * Returns 0 without a dialog; otherwise the last height measured by the dialog's layout
     * listener.
     */
    public int doGetKeyboardHeight()
    {
        if(inputDialog == null)
        {
            return 0;
        }
        return inputDialog.GetKeyboardHeight();
    }

    private void doSetInputAndSendBtnLayout(float leftPadding, float inputAreaWidth, float sendBtnWidth,
                                            float rightPadding, float inputAreaHeight)
    {
        _leftPadding = leftPadding;
        _inputAreaWidth = inputAreaWidth;
        _sendBtnWidth = sendBtnWidth;
        _rightPadding = rightPadding;
        _inputAreaHeight = inputAreaHeight;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Copies the whole current text on every change, ignoring the range arguments.
        lastKnownInputText = s.toString();
    }

    public void onTextCompleted(boolean wasActionButtonPressed)
    {
        // Called by the dialog just before it dismisses, or from its dismiss with false when
        // nothing was reported yet.
        this.wasActionButtonPressed = wasActionButtonPressed;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    public void afterTextChanged(Editable s) {}
}
