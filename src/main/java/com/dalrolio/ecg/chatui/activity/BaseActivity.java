/*
 * Base activity for the chat UI screens, driving every subclass through a fixed startup order.
 * onCreate checks the skin, optionally swaps the font, applies landscape setup, lets the subclass
 * build its view, then runs init, which loads state, wires the action bar and sets up views. It
 * then registers the activity with GameHelper, creates a fresh disposable container, loads data
 * and applies landscape, navigation-bar, notch and keyboard adjustments. onNewIntent reruns only
 * init, and getResources forces default font scale and a custom density on every call.
 */
package com.dalrolio.ecg.chatui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.utils.AndroidBug5497Workaround;
import com.dalrolio.ecg.chatui.utils.GameHelper;
import com.dalrolio.ecg.chatui.utils.LandScapeUtil;
import com.dalrolio.ecg.chatui.utils.NavigationUtil;
import com.dalrolio.ecg.chatui.utils.NotchUtil;
import com.dalrolio.ecg.chatui.utils.ScreenDensityUtil;
import com.dalrolio.ecg.chatui.utils.TypeFaceUtils;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.widget.Actionbar;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import skin.support.annotation.Skinable;

@Skinable
public abstract class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";

    protected Actionbar mActionbar;
    protected CompositeDisposable mDisposable;
    String fontPath = "fonts/ARIAL.TTF";

    private View rootLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        ChatUIManager.getInstance().getUI().checkSkinInit(getApplicationContext());
        super.onCreate(savedInstanceState);
        if (UILibUtils.isWalkingDeadChannel()) {
            TypeFaceUtils.replaceSystemDefaultFont(getApplicationContext(), fontPath);
        }
        LandScapeUtil.setScreenIfLandscape(this);
        // createView must come before init because initActionbarView and initView look views up
        // with findViewById, which needs the layout in place; otherwise mActionbar stays null and
        // setOnClickListener throws.
        createView();
        //添加actino Bar
        init(savedInstanceState);
        // A WeakReference lets GameHelper track this activity without keeping it reachable after
        // it is destroyed.
        GameHelper.getInstance().addActivity(new WeakReference<>(this));

        // The container exists before initData runs, so subclasses can add subscriptions to
        // mDisposable there.
        initDisposable();
        initData();
        setViewsIfLandscape();
        //orientation 横屏时，虚拟键盘遮挡底部布局，做处理
        NavigationUtil.avoidVirtualNavigationBarCoverLayout(this);
        NotchUtil.notchAdapt(this);
        AndroidBug5497Workaround.assistActivity(this);

        // Relies on mActionbar having been assigned by init above.
        if (UILibUtils.isWalkingDeadChannel()) {
            TypeFaceUtils.setDroidScansFallbackBdTypeface(mActionbar.getmTitleView());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // setIntent runs before init so that getIntent inside initDataWithState returns the new
        // intent; the bundle is null because there is no saved state here.
        setIntent(intent);
        init(null);
    }

    private void init(Bundle bundle) {
        initDataWithState(bundle);
        initActionbarView();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here cancels every subscription the subclass added to mDisposable.
        clearDisposable();
    }

    @Override
    public void finish() {
        super.finish();
        // Landscape screens close with no animation; portrait ones slide out to the right.
        if (UILibUtils.isActivityLandscape(this)) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    protected void onBack() {
        finish();
    }

    protected void onClose() {
        GameHelper.getInstance().exit();
    }

    protected void onDetail() {
    }

    private void onAdd() {
        FriendChoiceActivity.showActivityForResult(this, ChatMainActivity.REQUEST_CODE_CHOICE_MEMBER);
    }

    protected void initActionbarView() {
        mActionbar = findViewById(R.id.ecg_chatui_actionbar);
        // One listener serves the whole bar and branches on the clicked view's id, so a click
        // whose id matches none of the four buttons does nothing.
        mActionbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ecg_chatui_actionbar_detail) {
                    onDetail();
                } else if (v.getId() == R.id.ecg_chatui_actionbar_add) {
                    onAdd();
                } else if (v.getId() == R.id.ecg_chatui_actionbar_back) {
                    onBack();
                } else if (v.getId() == R.id.ecg_chatui_actionbar_close) {
                    onClose();
                }
            }
        });
    }

    private void initDisposable() {
        clearDisposable();
        mDisposable = new CompositeDisposable();
    }

    protected void setActionbar(CharSequence title) {
        if (mActionbar != null) {
            mActionbar.setTitle(title);
        }
    }

    private void clearDisposable() {
        // The null check covers the first call from initDisposable, and the isDisposed check skips
        // an already disposed container.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    private void setViewsIfLandscape() {
        if (UILibUtils.isActivityLandscape(this)) {
            ImageView addImg = findViewById(R.id.ecg_chatui_actionbar_add);
            ImageView detailImg = findViewById(R.id.ecg_chatui_actionbar_detail);
            ImageView closeImg = findViewById(R.id.ecg_chatui_actionbar_close);
            LinearLayout llClose = findViewById(R.id.ll_chat_close);
            ImageView ivClose = findViewById(R.id.iv_chat_close);

            // Px6 and CrimeCity channels hide both the add and detail buttons in landscape; only
            // Px6 also hides the bar's close button and shows the separate close row instead.
            if (UILibUtils.isPx6Channel() || UILibUtils.isCrimeCityChannel()) {
                if (addImg != null) {
                    addImg.setVisibility(View.GONE);
                }
            }

            if (UILibUtils.isPx6Channel() || UILibUtils.isCrimeCityChannel()) {
                if (detailImg != null) {
                    detailImg.setVisibility(View.GONE);
                }
            }

            if (UILibUtils.isPx6Channel()) {
                if (closeImg != null) {
                    closeImg.setVisibility(View.GONE);
                }
            }

            if (UILibUtils.isPx6Channel()) {
                if (llClose != null) {
                    llClose.setVisibility(View.VISIBLE);
                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The close row calls onClose, which exits through GameHelper rather
                            // than only finishing this activity.
                            onClose();
                        }
                    });
                }
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "newConfig.fontScale:" + newConfig.fontScale);
        if (newConfig.fontScale != 1) {
            // Called only for its side effect of resetting the font scale; the returned value is
            // unused.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // For example, a system font scale of 1.3 is replaced by the default 1.0 so text does not
        // grow, but setToDefaults resets every configuration field, not only fontScale.
        if (res.getConfiguration().fontScale != 1) { //非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults(); //设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        // The custom density is applied on every call, even when the font scale is already 1.
        ScreenDensityUtil.setCustomDensity(res);
        return res;
    }

    /**
     * Called once from onCreate, before init, and not again for a new intent.
     */
    protected abstract void createView();

    /**
     * Called once per onCreate, after mDisposable exists and after init has run.
     */
    protected abstract void initData();

    /**
     * Receives null when called from onNewIntent, so implementations must handle a missing bundle.
     */
    protected abstract void initDataWithState(Bundle savedInstanceState);

    protected abstract void initView();
}
