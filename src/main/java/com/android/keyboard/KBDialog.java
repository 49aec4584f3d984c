/*
 * Builds a transparent, full-screen, bottom-aligned dialog whose visible content is the soft
 * keyboard, with an invisible single-line editor that receives typing and two invisible buttons
 * laid out from screen fractions. The top button covers the upper part of the screen and cancels
 * when tapped; the right-hand button forwards a message to Unity without closing anything. A
 * global layout listener compares the visible window frame with the real screen height to track
 * keyboard visibility and height, and closes the session when the keyboard hides. Enter, back and
 * taps all finish through onTextCompleted, which reports the result to the listener before
 * dismissing; dismiss reports a cancel only if no result was reported.
 */
package com.android.keyboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

public class KBDialog extends Dialog
{
    private final KBInputListener listener;
    private final KBView inputView;

    /**
     * Real display height minus the app-usable height, i.e. space taken by system bars; used as
     * the threshold so those bars are not mistaken for a keyboard. Example: real 2400, usable
     * 2274, so 126.
     */
    private int _virtualStatusHeight;
    /**
     * Last measured keyboard height in pixels; stays 0 until a layout pass sees the keyboard
     * shown.
     */
    private int _keyboardHeight;
    private boolean _isKeyboardVisible;
    private RelativeLayout rootLayout;
    /**
     * Set by onTextCompleted so dismiss does not send a second, false result.
     */
    private boolean textCompleted = false;
    private int _screenWidth;
    private int _screenHeight;

    private float _leftPadding;
    private float _inputAreaWidth;
    private float _sendBtnWidth;
    private float _rightPadding;
    private float _inputAreaHeight;

    @SuppressLint("NewApi")
    public KBDialog(Context context, KBInputListener listener, float leftPadding, float inputAreaWidth, float sendBtnWidth,
                    float rightPadding, float inputAreaHeight)
    {
        super(context);

        _leftPadding = leftPadding;
        _inputAreaWidth = inputAreaWidth;
        _sendBtnWidth = sendBtnWidth;
        _rightPadding = rightPadding;
        _inputAreaHeight = inputAreaHeight;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        // getRealMetrics includes system decoration areas while getSize excludes them, which is
        // why their difference gives the bar height.
        display.getRealMetrics(realMetrics);
        _screenWidth = realMetrics.widthPixels;
        _screenHeight = realMetrics.heightPixels;
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        _virtualStatusHeight = _screenHeight - height;

        _keyboardHeight = 0;

        Window win = super.getWindow();
        // requestFeature must precede setContentView, which is why the window is configured before
        // the content is built.
        win.requestFeature(Window.FEATURE_NO_TITLE);             // Remove title bar
        win.getDecorView().setPadding(0, 0, 0, 0);              // Remove margins
        win.setLayout(_screenWidth, _screenHeight);  // Set the layout to full screen size
        win.setGravity(Gravity.BOTTOM);                         // Align bottom
        win.setSoftInputMode(                                   // Show keyboard
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        //Set transparent background
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.listener = listener;

        rootLayout = new RelativeLayout(context);

        // Example: on a 1080x2400 screen, width fraction 0.7 gives 756 px and height fraction 0.06
        // gives 144 px.
        int inputAreaPixlesWidth = (int) (_screenWidth * _inputAreaWidth);
        int inputAreaPixlesHeight =  (int) (_screenHeight * _inputAreaHeight);

        int sendBtnPixelsWidth = (int) (_screenWidth * _sendBtnWidth);
        // Uses the input area height fraction, so the send button and editor are the same height.
        int sendBtnPixelsHeight = (int) (_screenHeight * _inputAreaHeight);

        Button top_btn = new Button(context);
        // Example: 45% of a 2400 px screen is 1080 px of invisible tap area above the input row.
        top_btn.setHeight((int) (_screenHeight * 0.45));
        top_btn.setWidth(_screenWidth);
        top_btn.setText("fdafda");
        top_btn.setWillNotDraw(true);
        top_btn.setAlpha(0);

        top_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                onTextCompleted(false);
            }
        });

        // Ids are referenced by the RelativeLayout BELOW rules; the editor and send button are
        // both placed below id 1.
        top_btn.setId(1);
        RelativeLayout.LayoutParams top_btnParams =
                new RelativeLayout.LayoutParams
                        ( RelativeLayout.LayoutParams.WRAP_CONTENT
                        , RelativeLayout.LayoutParams.WRAP_CONTENT );
        top_btnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        top_btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rootLayout.addView(top_btn, top_btnParams);

        inputView = new KBView(context, this);

        // The listener receives every text change from here until onStop removes it.
        inputView.addTextChangedListener(this.listener);
        inputView.setFocusableInTouchMode(true);
        inputView.setHeight(inputAreaPixlesHeight);
        inputView.setWidth(inputAreaPixlesWidth);
        inputView.setCursorVisible(false);

        // make the input text box completely transparent
        inputView.setWillNotDraw(true);
        // Hidden by alpha and no drawing, yet still focusable and able to receive key events.
        inputView.setAlpha(0);

        inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputView.setInputType(InputType.TYPE_CLASS_TEXT);
        inputView.setSingleLine(true);
        inputView.setId(2);
        inputView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Tapping the editor itself counts as a cancel, not a submit.
                onTextCompleted(false);
            }
        });

        RelativeLayout.LayoutParams inputViewParams =
                new RelativeLayout.LayoutParams
                        ( RelativeLayout.LayoutParams.WRAP_CONTENT
                        , RelativeLayout.LayoutParams.WRAP_CONTENT );
        inputViewParams.addRule(RelativeLayout.BELOW, 1);
        // Example: leftPadding 0.05 on a 1080 px screen gives a 54 px margin.
        inputViewParams.leftMargin = (int) (_leftPadding * _screenWidth);
        rootLayout.addView(inputView, inputViewParams);

        Button send_btn = new Button(context);
        send_btn.setHeight(sendBtnPixelsHeight);
        send_btn.setWidth(sendBtnPixelsWidth);

        send_btn.setWillNotDraw(true);
        send_btn.setAlpha(0);

        send_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                onSendButtonClick();
            }
        });
        send_btn.setId(3);

        RelativeLayout.LayoutParams send_btn_params =
                new RelativeLayout.LayoutParams
                        ( RelativeLayout.LayoutParams.WRAP_CONTENT
                        , RelativeLayout.LayoutParams.MATCH_PARENT );
        send_btn_params.addRule(RelativeLayout.BELOW, 1);
        // Puts the button's right edge rightPadding from the screen edge. Example: rightPadding
        // 0.05, sendBtnWidth 0.2, width 1080 gives margin 810, so the button spans 810 to 1026 and
        // leaves 54 px.
        send_btn_params.leftMargin = (int) ((1 - _rightPadding - _sendBtnWidth) * _screenWidth);
        rootLayout.addView(send_btn, send_btn_params);

        final KBDialog dialog = this;
        ViewTreeObserver rootLayoutViewTreeObserver = rootLayout.getViewTreeObserver();
        rootLayoutViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View decorView = dialog.getWindow().getDecorView();
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                // r.bottom is the bottom of the visible window area, so diff is the height covered
                // at the bottom. Example: 2400 minus 1500 gives 900, above 126, so the keyboard is
                // visible at 900 px; with bottom 2274, diff 126 is not above the threshold, so it
                // is hidden.
                int diff = _screenHeight - r.bottom;
                boolean newIsKeyboardVisible = diff > _virtualStatusHeight;
                // Acts only on a visibility change or a new height while visible, so early layout
                // passes before the keyboard appears do not trigger a close.
                if (_isKeyboardVisible != newIsKeyboardVisible || (newIsKeyboardVisible && _keyboardHeight != diff)) {
                    if (newIsKeyboardVisible)
                        _keyboardHeight = diff;
                    else
                        AndroidKeyboard.close();
                    _isKeyboardVisible = newIsKeyboardVisible;
                }
            }
        });

        super.setContentView(rootLayout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        //make the dialog background not dim
        super.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    @Override
    public void show()
    {
        super.show();
        // Focus is requested after showing so key input goes to the invisible editor.
        inputView.requestFocus();
    }

    @Override
    public void dismiss()
    {
        Log.d(AndroidKeyboard.logTag,"dismiss()");
        // Covers dismissals from AndroidKeyboard.close or the system, which would otherwise leave
        // the listener without any result.
        if(!textCompleted)
            listener.onTextCompleted(false);
        super.dismiss();
    }

    public void SetText(String text)
    {
        inputView.setText(text);
        // Moves the cursor to the end; text must be non-null because its length is read.
        inputView.setSelection(text.length());
    }

    public int GetKeyboardHeight()
    {
        return _keyboardHeight;
    }

    public boolean IsKeyboardVisible()
    {
        return _isKeyboardVisible;
    }

    @Override
    protected void onStop()
    {
        Log.d(AndroidKeyboard.logTag,"onStop()");
        super.onStop();
        // Detaching stops text reports once the dialog is no longer visible.
        inputView.removeTextChangedListener(listener);
    }

    private void onTextCompleted(boolean wasActionButtonPressed)
    {
        // The flag and the result are set before dismiss, so dismiss skips its cancel report and
        // a poller never sees the dialog closed without the real result.
        textCompleted = true;
        listener.onTextCompleted(wasActionButtonPressed);
        dismiss();
    }

    private void onSendButtonClick()
    {
        // Sends to the Unity GameObject named by logTag, calling its OnSendButtonClick method with
        // an empty argument; the dialog stays open.
        UnityPlayer.UnitySendMessage(AndroidKeyboard.logTag, "OnSendButtonClick", "");
    }

    private class KBView extends EditText implements TextView.OnEditorActionListener
    {
        public KBView(Context context, KBDialog dlg)
        {
            super(context);
            // Enter or D-pad center on key-down counts as a submit; consuming it keeps the
            // single-line editor from acting on it too.
            this.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                        {
                            onTextCompleted(true);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs)
        {
            // Replaces the editor info: no suggestions, no extract or fullscreen IME UI, and a
            // done action.
            outAttrs.actionLabel = null;
            outAttrs.inputType = InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
                    | EditorInfo.IME_FLAG_NO_FULLSCREEN
                    | EditorInfo.IME_ACTION_DONE;
            // With fullEditor false the connection sends committed text to this view as key
            // events, so enter can reach the key listener above.
            return new BaseInputConnection(this, false);
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event)
        {
            Log.d("unity", String.format("Keycode:%d, %s", keyCode, event.toString()));
            // Intercepted before the IME so back cancels the session instead of only hiding the
            // keyboard.
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                onTextCompleted(false);
                return true;
            }
            return super.onKeyPreIme(keyCode, event);
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            Log.d("unity", String.format("onEditorAction:%d, %s", actionId, event.toString()));
            // Completes as a submit only on key-up events; the action is consumed either way.
            if (event.getAction() == KeyEvent.ACTION_UP)
                onTextCompleted(true);
            return true;
        }

        @Override
        public boolean onCheckIsTextEditor()
        {
            // Reports itself as a text editor so an input method attaches to this view.
            return true;
        }

    }
}
