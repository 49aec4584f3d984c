/*
 * Draws a single emoji as a square image inline with text. The image is resolved from the Emoji
 * only on first use and then reused. getSize reports the square's width and stretches the line's
 * font metrics so the whole square fits, centred on the text. draw places the image at the
 * matching vertical position relative to the baseline.
 */
package com.dalrolio.ecg.chatui.emoji.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public final class EmojiSpan extends DynamicDrawableSpan {
    private final Context context;
    private final Emoji emoji;
    private final float size;
    private Drawable deferredDrawable;

    public EmojiSpan(Context context, Emoji emoji, float size) {
        super();
        this.context = context;
        this.emoji = emoji;
        this.size = size;
    }

    @Override
    public Drawable getDrawable() {
        // The drawable is cached after its first load. Bounds are set to a square of the truncated
        // size, so a size of 40.7 gives 40x40.
        if (deferredDrawable == null) {
            deferredDrawable = emoji.getDrawable(context);
            if (deferredDrawable != null) deferredDrawable.setBounds(0, 0, (int) size, (int) size);
        }
        return deferredDrawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Centres the emoji on the text's vertical middle. With ascent -30 and descent 10,
        // textHeight is 40 and lineCenterY is -10. A size of 48 then sets ascent and top to -34,
        // and bottom and descent to 14, so the line grows to fit the image.
        if (fm != null) {
            Paint.FontMetrics pfm = paint.getFontMetrics();
            float textHeight = pfm.descent - pfm.ascent;
            float lineCenterY = pfm.ascent + textHeight / 2;
            fm.ascent = (int) (lineCenterY - size / 2);
            fm.top = fm.ascent;
            fm.bottom = (int) (lineCenterY + size / 2);
            fm.descent = fm.bottom;
        }
        return (int) size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        // Computes the image's top edge, not its centre. With baseline y 100, descent 10 and
        // textHeight 40, lineCenterY is 90, and a size of 48 gives 66. save and restore keep the
        // translation from affecting later drawing.
        Paint.FontMetrics pfm = paint.getFontMetrics();
        float textHeight = pfm.descent - pfm.ascent;
        float lineCenterY = y + pfm.descent - textHeight / 2;
        float emojiCenterY = lineCenterY - size / 2;
        canvas.save();
        canvas.translate(x, emojiCenterY);
        drawable.draw(canvas);
        canvas.restore();
    }

}
