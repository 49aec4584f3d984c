package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.FragmentUtil;
import com.dalrolio.ecg.chatui.utils.UILibUtils;

/**
 * An activity that shows one chat fragment, which brings its own action bar. The fragment goes
 * into the chat frame with a back stack entry as in the fragment flow, so the screens it opens
 * through FragmentUtil show in this activity too; when back empties the stack the activity
 * finishes.
 */
public abstract class FragmentHostActivity extends BaseActivity {
    private static final String TAG = "FragmentHostActivity";

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_fragment_host);
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initActionbarView() {
    }

    @Override
    protected void initDataWithState(Bundle savedInstanceState) {
        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            FragmentUtil.get().switchFragment(getFragmentManager(), null, createFragment());
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    protected abstract BaseFragment createFragment();

    static void show(Activity activity, Class<? extends Activity> cls, Intent extras, int requestCode) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(activity, cls);
            if (extras != null) {
                intent.putExtras(extras);
            }
            if (requestCode < 0) {
                UILibUtils.startActivity(activity, intent);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "show " + cls.getSimpleName(), e);
        }
    }
}
