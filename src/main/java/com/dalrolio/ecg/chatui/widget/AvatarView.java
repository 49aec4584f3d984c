package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.UserInfoManger;

import skin.support.content.res.SkinCompatResources;

/**
 * A user's or group's picture, with an optional head box drawn over it.
 */
public class AvatarView extends FrameLayout {
    private static final String HEAD_BOX_PREFIX = "ecgnc_icon_head_box_";
    private final ImageView mAvatarView;
    private final ImageView mFrameView;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAvatarView = new ImageView(context);
        mAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mAvatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFrameView = new ImageView(context);
        addView(mFrameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setDefaultAvatar();
    }

    public ImageView getAvatarView() {
        return mAvatarView;
    }

    public int getDefaultAvatar() {
        return R.drawable.ecgnc_icon_default_avatar;
    }

    public void setIconResource(int resId) {
        mAvatarView.setImageResource(resId);
    }

    public void setDefaultAvatar() {
        setIconResource(getDefaultAvatar());
    }

    /**
     * A head box id of 1 or more shows the skin's "ecgnc_icon_head_box_<id>" over the picture; no
     * extra info, a smaller id or a skin without that image shows none.
     */
    public void setDynamicAvatarFrame(UserInfoManger.ExtraInfo extraInfo, NameView nameView) {
        Drawable frame = null;
        if (extraInfo != null && extraInfo.getHeadBoxImageId() >= 1) {
            frame = SkinCompatResources.getDrawable(getContext(), HEAD_BOX_PREFIX + extraInfo.getHeadBoxImageId());
        }
        mFrameView.setImageDrawable(frame);
    }
}
