/*
 * Abstract base for the chat UI fragments. onCreateView applies the theme, font, font scale and
 * density. onViewCreated wires the action bar and applies the locale, and both call the subclass
 * hooks in a fixed order. Show and hide are worked out from view attach, resume, the user-visible
 * hint and hidden changes. A show calls onQueryData, and a hide closes the keyboard. A
 * CompositeDisposable is recreated for each view and disposed in onDestroy. Action bar buttons
 * move through the fragment back stack.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.language.Language;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.UserInfoManger;
import com.dalrolio.ecg.chatui.utils.AndroidBug5497Workaround;
import com.dalrolio.ecg.chatui.utils.ContextUtil;
import com.dalrolio.ecg.chatui.utils.FragmentUtil;
import com.dalrolio.ecg.chatui.utils.ScreenDensityUtil;
import com.dalrolio.ecg.chatui.utils.TypeFaceUtils;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.widget.Actionbar;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Locale;

public abstract class BaseFragment extends Fragment  implements View.OnAttachStateChangeListener {

    private static final String TAG = "BaseFragment";

    /**
     * Set once the view has been requested and never reset. It is one of the three conditions in
     * isFragmentShow.
     */
    private boolean mCreateView = false;
    private boolean mFragmentShow = false;// 是否显示
    protected Actionbar mActionbar;
    private TextView mActionBarTitle;
    /**
     * Holds subclass subscriptions. It is replaced on every onViewCreated and disposed in
     * onDestroy.
     */
    protected CompositeDisposable mDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // 切换主题
        getActivity().setTheme(R.style.ChatUITTheme);
        mCreateView = true;
        // Runs before the view exists, so subclasses use it to add child fragments rather than to
        // touch views.
        onFragmentCreate(savedInstanceState);
        TypeFaceUtils.replaceSystemDefaultFont(getActivity(), "fonts/ARIAL.TTF");
        // Font scale and density are reset before createView, so the inflated layout uses the
        // adjusted metrics.
        setResources();
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 标题
        mActionBarTitle = view.findViewById(R.id.ecg_chatui_actionbar_title);

        // The disposable and mActionbar are ready before initView, so subclasses can use both
        // there.
        initDisposable();
        initActionbarView(view);
        initView(view);
        view.addOnAttachStateChangeListener(this);
        setViewsIfLandscape(view);
        // Failures here are only logged, so view setup carries on.
        try {
            AndroidBug5497Workaround.assistActivity(getActivity(), getView());
        } catch (Exception e) {
            SDKLog.e(TAG, getClass().getSimpleName() + "-onViewCreated:" + e.getMessage());
        }
        if (mActionbar != null) {
            TypeFaceUtils.setTypeface(mActionbar.getmTitleView(), "fonts/DroidSansFallbackBd.ttf");
        }
        // The locale is applied after initView but before initData. Text resolved in initView uses
        // whatever locale the resources already had.
        initLanguage(UserInfoManger.get().getLanguage(), ContextUtil.getAppContext().getResources());
        initData();
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // Same decision as in onResume: show when created, hinted visible and visible; otherwise
        // hide only if the fragment still counts as visible. Both paths can fire, so onQueryData
        // may run more than once per display.
        if (isFragmentShow()) {
            onFragmentShow();
        } else {
            if (isVisible()) {
                onFragmentHide();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {

    }

    private void initDisposable() {
        // The old container is disposed before it is replaced, so subscriptions from an earlier
        // view of this fragment don't stay alive.
        clearDisposable();
        mDisposable = new CompositeDisposable();
    }

    protected void setActionbar(CharSequence title) {
        if (mActionbar != null) {
            mActionbar.setTitle(title);
        }
    }

    private void clearDisposable() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFragmentShow()) {
            onFragmentShow();
        } else {
            if (isVisible()) {
                onFragmentHide();
            }
        }
        //通过判断游戏时需要用
        if (UILibUtils.isWalkingDeadChannel()) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            onBack();
                            return true;
                        }
                    }
                    return false;
                }
            });

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Unlike the other paths, this doesn't check mCreateView, so a true hint can call
        // onQueryData before the view has been created.
        if (isVisibleToUser) {
            onFragmentShow();
        } else {
            if (isVisible()) {
                onFragmentHide();
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentHide();
        } else {
            onFragmentShow();
        }
        SDKLog.d(TAG, getClass().getSimpleName() + ",onHiddenChanged:" + hidden);
    }

    protected boolean isFragmentShow() {
        // All three must hold. mCreateView is never cleared, so only the hint and isVisible() can
        // turn this back to false.
        boolean show = mCreateView && getUserVisibleHint() && isVisible();
        SDKLog.d(TAG, getClass().getSimpleName() + "-isFragmentShow-isVisible():" + isVisible());
        return show;
    }

    public void onFragmentShow() {
        SDKLog.d(TAG, getClass().getSimpleName() + ", onFragmentShow()");
        mFragmentShow = true;
        onQueryData();
    }

    protected boolean isFragmentHide() {
        return !isFragmentShow();
    }

    protected void onFragmentHide() {
        mFragmentShow = false;
        // 隐藏键盘
        UILibUtils.hideKeyboard(getActivity(), mActionBarTitle);
    }

    protected void initActionbarView(View view) {
        // Layouts without this id get no click handling, and mActionbar stays null for subclasses.
        mActionbar = view.findViewById(R.id.ecg_chatui_actionbar);
        if (mActionbar == null) {
            return;
        }
        mActionbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A single listener is dispatched on the clicked view's id. Ids not listed are
                // ignored.
                if (view.getId() == R.id.ecg_chatui_actionbar_detail) {
                    BaseFragment.this.onDetail();
                } else if (view.getId() == R.id.ecg_chatui_actionbar_add) {
                    BaseFragment.this.onAdd();
                } else if (view.getId() == R.id.ecg_chatui_actionbar_back) {
                    BaseFragment.this.onBack();
                } else if (view.getId() == R.id.ecg_chatui_actionbar_close) {
                    BaseFragment.this.onClose();
                }
            }
        });
    }

    protected void onDetail() {

    }

    private void onAdd() {
        // Opens the friend picker with null arguments, switching from the chat main fragment.
        FriendChoiceFragment friendChoiceFragment = FriendChoiceFragment.newInstance(null);
        FragmentUtil.get().switchFragment(getFragmentManager(), FragmentUtil.get().getChatMainFragment(), friendChoiceFragment);
    }

    protected void onBack() {
        UILibUtils.hideKeyboard(getActivity(), mActionBarTitle);
        SDKLog.d(TAG, "onBack()-before-getBackStackEntryCount:" + getFragmentManager().getBackStackEntryCount());
        FragmentManager fm = getFragmentManager();
        // Pops one entry only when the stack is non-empty; on an empty stack this just closes the
        // keyboard.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
        SDKLog.d(TAG, "onBack()-afater-getBackStackEntryCount:" + getFragmentManager().getBackStackEntryCount());
    }

    protected void onClose() {
        UILibUtils.hideKeyboard(getActivity(), mActionbar);
        FragmentManager fm = getFragmentManager();
        // The count is read once before popping. popBackStack is asynchronous, so the entry count
        // doesn't drop inside the loop, and every entry is popped.
        int backStackCount = fm.getBackStackEntryCount();
        SDKLog.d(TAG, "onClose()-before-getBackStackEntryCount:" + backStackCount);
        for (int i = 0; i < backStackCount; i++) {
            fm.popBackStack();
        }
        SDKLog.d(TAG, "onClose()-before-getBackStackEntryCount:" + backStackCount);
    }

    /**
     * 设置角度是横屏时的效果
     */
    private void setViewsIfLandscape(View view) {
        // Only applies in landscape. The Px6 and CrimeCity channels lose the add and detail
        // buttons. Px6 also loses the action bar close button and instead shows the separate close
        // area, whose icon calls onClose.
        if (UILibUtils.isActivityLandscape(getActivity())) {

            LinearLayout llClose = view.findViewById(R.id.ll_chat_close);
            ImageView close = view.findViewById(R.id.iv_chat_close);
            // 横屏时隐藏头部
            if (UILibUtils.isPx6Channel() || UILibUtils.isCrimeCityChannel()) {
                if (mActionbar != null) {
                    mActionbar.setAddEnable(false);
                }
            }
            if (UILibUtils.isPx6Channel() || UILibUtils.isCrimeCityChannel()) {
                if (mActionbar != null) {
                    mActionbar.setDetailEnable(false);
                }
            }
            if(UILibUtils.isPx6Channel()){
                if (mActionbar != null) {
                    mActionbar.setCloseEnable(false);
                }
            }

            if(UILibUtils.isPx6Channel()){
                if (llClose!=null){
                    llClose.setVisibility(View.VISIBLE);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseFragment.this.onClose();
                        }
                    });
                }
            }
        }
    }

    /**
     * Subclass hooks, called in this order: onFragmentCreate and createView from onCreateView,
     * then initView and initData from onViewCreated. onQueryData runs on every show.
     */
    protected abstract void onFragmentCreate(Bundle savedInstanceState);

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void onQueryData();

    /**
     * 设置分辨率的问题
     */
    public void setResources() {
        Resources res = getResources();
        // Any font scale other than 1 resets the whole configuration to defaults, not just
        // fontScale, so a system scale of 1.3 becomes 1.0. The custom density is applied every
        // time.
        if (res.getConfiguration().fontScale != 1) {
            Configuration c = new Configuration();
            c.setToDefaults();
            res.updateConfiguration(c, res.getDisplayMetrics());
        }
        ScreenDensityUtil.setCustomDensity(res);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            setResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 初始化语言
     */
    private void initLanguage(Language lang, Resources resources) {
        Locale locale = Language.from(lang);
        Configuration config = resources.getConfiguration();
        // Configuration.setLocale exists from API 17. Older versions assign the public locale
        // field instead. The result is written into the resources passed in, which here are the
        // application's.
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        SDKLog.d(TAG, "initLanguage:" + locale.getDisplayName());
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here ends all subscriptions added through mDisposable during the fragment's
        // life.
        clearDisposable();
        UILibUtils.hideKeyboard(getActivity(), mActionBarTitle);
    }

    /**
     * 隐藏拓展栏
     */
    public void hideExpandView() {

    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void recordState() {

    }
}
