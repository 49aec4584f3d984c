/*
 * Builds one styled string from a name and an optional VIP tag, separated by a space. Only the tag
 * is coloured: one colour for super VIP and another for plain VIP.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.dalrolio.ecg.chatui.lib.R;

/**
 * A sender's name followed by the sender's VIP tag, coloured apart for a super VIP.
 */
public class NameView extends AppCompatTextView {

    public NameView(Context context) {
        super(context);
    }

    public NameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setName(Spannable name, Spannable vip, boolean svip) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A null name adds nothing, so a name-less VIP line starts with the space.
        if (name != null) {
            builder.append(name);
        }
        // TextUtils.isEmpty treats both null and "" as empty; no space is added then.
        if (!TextUtils.isEmpty(vip)) {
            // Start skips the separating space so that only the tag is coloured. For example, name
            // "Ann" (length 3) gives start 4, and the tag "VIP" spans 4 to 7.
            int start = builder.length() + 1;
            builder.append(' ').append(vip);
            int color = ContextCompat.getColor(getContext(), svip ? R.color.ecg_chatui_svip : R.color.ecg_chatui_vip);
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }
}
