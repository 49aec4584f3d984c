/*
 * Combines the mention-aware input field with horn, voice, emoji and send controls into one input
 * bar. On inflation it finds its child views and wires the horn and emoji checkboxes, the send
 * area, and a layout listener that infers keyboard visibility from the visible window height.
 * Sending reads the text and tracked mentions and passes them to the Listener as a mention message
 * or a plain message, then empties the field. Horn mode is a flag sent with each message; it also
 * swaps the bar background and hides the emoji area.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.data.model.IEmoji;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.ui.manager.ConfigManager;
import com.dalrolio.ecg.chatui.utils.ToastUtils;
import com.dalrolio.ecg.chatui.utils.UILibUtils;

import java.util.List;
import java.util.Map;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * 输入的组合View
 * 组成：[大喇叭状态，输入框，表情，消息发送键]
 */
public class InputView extends SkinCompatLinearLayout implements View.OnClickListener {

    private static final String TAG = "InputView";
    // 容器
    private View mContainerView;

    // 表情
    private CheckBox mEmojiView;

    // 大喇叭
    private CheckBox mHornView;
    // 语音
    private ImageView mVoiceView;

    // 大喇叭区域
    private View mHornLayout;
    // 输入区域
    private InputAtTextView mInputView;

    // 表情区域
    private View mEmojiLayout;

    // 文本发送
    private RelativeLayout mMessageView;
    private TextView mTxtSend;

    // 软键盘是否显示
    private boolean mKeyBoardShow = false;

    // 是否是喇叭模式
    private boolean mIsHorn = false;

    // 回调
    private Listener mListener;
    /**
     * A visible-bottom gap larger than this many pixels counts as the soft keyboard being open;
     * any smaller gap counts as closed.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 300;

    /**
     * Only "1", "2", "1000" and "2000" select a per-channel limit map in onMessageClick.
     */
    private String channelType;
    /**
     * Time of the last send in whole seconds. It starts at 0, so on the first send the elapsed
     * time is the whole clock value and the frequency check passes.
     */
    private long currentTime = 0;

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * sendAtMessage receives the field's own entry list, which onMessageClick clears right after
     * the listener returns.
     */
    public interface Listener {
        void sendMessage(String text, boolean isHorn);

        void sendEmoj(IEmoji emo);

        void sendAtMessage(String text, InputAtTextView.EntryList entryList, boolean isHonr);

    }

    public InputView(Context context) {
        super(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView must run before init, because init registers listeners on the views that
        // initView looks up.
        initView();
        init();
    }


    private void initView() {
        mContainerView = findViewById(R.id.ecg_chatui_input_layout);
        mVoiceView = findViewById(R.id.ecg_chatui_input_voice);

        mHornLayout = findViewById(R.id.ecg_chatui_input_horn_layout);
        mHornView = findViewById(R.id.ecg_chatui_input_horn);

        mInputView = findViewById(R.id.ecg_chatui_input_edit);

        mEmojiLayout = findViewById(R.id.ecg_chatui_input_emoji_layout);
        mEmojiView = findViewById(R.id.ecg_chatui_input_emoji);

        mMessageView = findViewById(R.id.ecg_chatui_input_send_layout);
        mTxtSend = findViewById(R.id.ecg_chatui_txt_send);

        // On that channel the send label is replaced by a localized string.
        if (UILibUtils.isPx6Channel()) {
            String txtSend = LanguageManager.getLangKey("176888");
            mTxtSend.setText(txtSend);
        }
    }


    private void init() {
        if (mHornView != null) {
            mHornView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onHornCheckedChanged(isChecked);
                }
            });
        }

        // An empty handler; InputAtTextView.setData installs its own item-click handler, which
        // replaces this one when setData is called later.
        mInputView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        if (mEmojiView != null) {
            mEmojiView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onEmojiCheckedChanged(isChecked);
                }
            });
        }

        if (mMessageView != null) {
            mMessageView.setOnClickListener(this);
        }


        // 实时监测键盘高度的变化
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // -1 never equals a real difference, so the first layout pass always reports the
            // keyboard as shown or hidden.
            private int previousDiff = -1;

            @Override
            public void onGlobalLayout() {
                int diff = getHeightDifference();
                // Layout passes repeat often; acting only when the difference changes keeps the
                // show and hide handlers from running again for the same state.
                if (previousDiff != diff) {
                    if (diff > MIN_KEYBOARD_HEIGHT) {  // 键盘显示
                        onSoftKeyBoardShow();
                    } else { // 键盘隐藏
                        onSoftKeyBoardHide();
                    }

                }
                previousDiff = diff;
            }
        });
    }


    /**
     * 计算键盘显示高度的差值
     *
     * @return
     */
    private int getHeightDifference() {
        // Example: root height 1920 and visible bottom 1100 give 820, which is above 300, so the
        // keyboard counts as shown; a bottom of 1920 gives 0, so it counts as hidden.
        Rect r = new Rect();
        // 应用可以显示的区域。此处包括应用占用的区域，包括标题栏。不包括状态栏。
        getWindowVisibleDisplayFrame(r);
        // 键盘的高度 = 布局的高度 - 应用占用的高度
        return getRootView().getHeight() - r.bottom;
    }

    /**
     * 软键盘显示后的操作
     */
    private void onSoftKeyBoardShow() {
        mKeyBoardShow = true;
        // If the emoji box was checked, unchecking it fires its listener, which hides the emoji
        // panel, so the panel and the keyboard are not both shown.
        mEmojiView.setChecked(false);

    }

    /**
     * 软键盘隐藏后的操作
     */
    private void onSoftKeyBoardHide() {
        mKeyBoardShow = false;

    }

    /**
     * 设置区域显示
     *
     * @param voice 语音的显示
     * @param horn  大喇叭的显示
     * @param emoj  表情的显示
     */
    public void setEnable(boolean voice, boolean horn, boolean emoj) {
        mHornLayout.setVisibility(horn ? VISIBLE : GONE);
        mVoiceView.setVisibility(voice ? VISIBLE : GONE);
        mEmojiLayout.setVisibility(emoj ? VISIBLE : GONE);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mInputView.getLayoutParams();
        // When neither the voice nor the horn control is visible, the field gets a left margin
        // from resources; otherwise the margin is zero.
        if (!voice && !horn) {
            params.leftMargin = (int) getResources().getDimension(R.dimen.ecg_chatui_actionbar_back_padding_id);
        } else {
            params.leftMargin = 0;
        }
        mInputView.setLayoutParams(params);
    }

    /**
     * 设置是否可编辑
     *
     * @param enable
     */
    public void setInputEnable(boolean enable) {
        mInputView.setEnabled(enable);
        mMessageView.setEnabled(enable);
    }

    /**
     * 设置输入区域的提示文字
     *
     * @param text
     */
    public void setInputHint(CharSequence text) {
        mInputView.setHint(text);
    }

    /**
     * 设置输入区域的文字
     *
     * @param text
     */
    public void setInputText(CharSequence text) {
        // The cursor goes to the end of the new text; null or empty text gives position 0.
        int position = (TextUtils.isEmpty(text)) ? 0 : text.length();
        mInputView.setText(text);
        mInputView.setSelection(position);
    }

    public void setInputAtList(List<InputAtTextView.Entry> list) {
        mInputView.setInputAtList(list);
    }

    public void setData(List<IFriend> friends) {
        mInputView.setData(friends);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; in init, only the send area is registered with this click
        // listener.
        if (v.getId() == R.id.ecg_chatui_input_voice) {
            onVoiceClick();
        } else if (v.getId() == R.id.ecg_chatui_input_edit) {
            onInputClick();
        } else if (v.getId() == R.id.ecg_chatui_input_send_layout) {
            onMessageClick();
        }
    }

    /**
     * 获取当前的编辑的内容
     *
     * @return
     */
    public String getText() {
        return mInputView.getText().toString();
    }

    public InputAtTextView.EntryList getAtList() {
        return mInputView.getAtList();
    }

    /**
     * 点击发送
     */
    private void onMessageClick() {
        if (this.mListener != null) {
            // Rank and rate limits apply only on this channel; elsewhere the text is sent
            // directly.
            if (UILibUtils.isWalkingDeadChannel()) {
                long time = (int) (System.currentTimeMillis() / 1000);
                // 获取当前用户是频道设置
                ConfigManager configManager = ChatUIManager.getInstance().getConfig();
                Map typeMap = null;
                int frequency = 0;
                int lordLevel = 0;
                if ("1".equals(channelType) && configManager.getType1Map() != null) {
                    typeMap = configManager.getType1Map();
                } else if ("2".equals(channelType) && configManager.getType2Map() != null) {
                    typeMap = configManager.getType2Map();
                } else if ("1000".equals(channelType) && configManager.getType1000Map() != null) {
                    typeMap = configManager.getType1000Map();
                } else if ("2000".equals(channelType) && configManager.getType2000Map() != null) {
                    typeMap = configManager.getType2000Map();
                }

                // Without a matching map, both limits stay 0. Both values are read from the map as
                // Integer.
                if (typeMap != null) {
                    frequency = (Integer) typeMap.get("frequncy");
                    lordLevel = (Integer) typeMap.get("lordLevel");
                }
                Log.d(TAG, "channelType:" + channelType);
                Log.d(TAG, "typeMap:" + typeMap);
                Log.d(TAG, "frequency:" + frequency);
                Log.d(TAG, "lordLevel:" + lordLevel);
                // 获取当前用户lordleve
                int currentUserLordLevel = configManager.getUserLordLevel();
                // Example: frequency 10, last send at 100, now 104. Elapsed is 4, which is below
                // 10, so the send is blocked and the toast shows a countdown of 6.
                int elapsed = (int) (time - currentTime);
                boolean FrequencyLimit = elapsed < frequency;
                boolean lordLevelLimit = currentUserLordLevel < lordLevel;

                int countDown = frequency - elapsed;
                String toastContent = LanguageManager.getLangKey(LanguageKey.KEY_CHAT_MESSAGE_FREQUENCY_LIMIT, countDown + "");
                String toastlordLevelContent = LanguageManager.getLangKey(LanguageKey.KEY_CHAT_MESSAGE_LORD_LIMIT, lordLevel + "");
                // The level check comes first, so a user below the required level sees only the
                // level message.
                if (lordLevelLimit) {
                    ToastUtils.showShortToastCenter(toastlordLevelContent);
                    return;
                }
                if (FrequencyLimit) {
                    ToastUtils.showShortToastCenter(toastContent);
                    return;
                }

            }
            String text = mInputView.getText().toString();
            // If any mention is tracked, the text goes out as a mention message together with the
            // live entry list; otherwise it is sent as a plain message.
            if (mInputView.hasAtList()) {
                mListener.sendAtMessage(text, mInputView.getAtList(), this.mIsHorn);
            } else {
                mListener.sendMessage(text, this.mIsHorn);
            }

            // Only a message actually passed to the listener restarts the frequency interval.
            currentTime = (int) (System.currentTimeMillis() / 1000);
        }

        // The field is emptied and the mentions are cleared even when no listener is set.
        mInputView.setText(null);
        mInputView.clearAtList();
    }

    /**
     * 点击语音
     */
    private void onVoiceClick() {
    }

    /**
     * 点击输入框
     */
    private void onInputClick() {
    }

    /**
     * 喇叭复选按钮被选中
     *
     * @param isChecked 状态
     */
    private void onHornCheckedChanged(boolean isChecked) {
        // Turning horn mode on shows the keyboard and hides the emoji panel; turning it off leaves
        // the keyboard as it is.
        if (isChecked) {
            // 展示键盘并隐藏表情
            showSoftKeyBoard();
            hideEmojiPanel();
        }
        this.mIsHorn = isChecked;
        mContainerView.setBackgroundResource(isChecked ? R.color.ecg_chatui_chat_inputview_horn_background_id : R.drawable.ecg_chatui_chat_inputview_background);
        // The emoji area stays hidden while horn mode is on.
        mEmojiLayout.setVisibility(isChecked ? GONE : VISIBLE);

    }

    /**
     * 表情按钮被选中
     *
     * @param isChecked
     */
    private void onEmojiCheckedChanged(boolean isChecked) {
        if (isChecked) {
            // The keyboard is hidden before the emoji panel is shown, so the two do not overlap.
            hideSoftKeyBoard();
            showEmojiPanel();
        } else {
            hideEmojiPanel();
        }
    }

    /**
     * 展示表情
     */
    private void showEmojiPanel() {
    }

    public void hideEmojiPanel() {
    }

    public boolean isSoftKeyBoardShow() {
        return mKeyBoardShow;
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag is cleared only when a hide request is actually made.
        if (imm != null && (mInputView.getWindowToken() != null)) {
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
            mKeyBoardShow = false;
        }
    }

    /**
     * 显示键盘
     */
    public void showSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInputView, 0);
        // The flag is set right away; the layout listener later updates it from the measured
        // height.
        mKeyBoardShow = true;
    }

    /**
     * 设置监听者
     *
     * @param listener 监听者
     */
    public void setListener(Listener listener) {
        this.mListener = listener;
    }
}
