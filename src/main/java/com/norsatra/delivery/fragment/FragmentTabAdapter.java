/*
 * Switches which fragment fills one container as the user checks buttons in a RadioGroup. The
 * checked button's child position picks the fragment in the list. The constructor adds only the
 * starting fragment and registers itself as the group's listener; any other fragment is added the
 * first time it is selected. Each switch pauses the outgoing fragment, resumes or adds the
 * incoming one, hides the other fragments and records the new index in currentTab, then tells an
 * optional listener.
 */
package com.norsatra.delivery.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.norsatra.delivery.activity.MainActivity;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
    private List<Fragment> fragments; // 一个tab页面对应一个Fragment
    private RadioGroup mRadioGroup; // 用于切换tab
    private MainActivity mActivity; // Fragment所属的Activity
    private int fragmentContentId; // Fragment内容载体id，一般传入布局中的id即可
    private int currentTab; // 当前Fragment的index
    /**
     * Optional listener, told the new index after each switch made through the RadioGroup but not
     * after direct calls to onCheckedChanged(int).
     */
    private OnFragmentTabChangedListener mTabChangedListener;

    public interface OnFragmentTabChangedListener {
        void OnFragmentTabChanged(int index);
    }

    /**
     * mTabIndex must be a valid index into fragments; only that fragment is added here, and it
     * becomes the current tab.
     */
    public FragmentTabAdapter(MainActivity mActivity, List<Fragment> fragments,
                              int fragmentContentId, RadioGroup mRadioGroup, int mTabIndex) {
        this.fragments = fragments;
        this.mRadioGroup = mRadioGroup;
        this.mActivity = mActivity;
        this.fragmentContentId = fragmentContentId;
        this.currentTab = mTabIndex;

        // 默认显示mTabIndex对应的页
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        ft.add(fragmentContentId, fragments.get(mTabIndex));
        ft.commit();
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button's position in the group is the tab index.
        int index = group.indexOfChild(group.findViewById(checkedId));
        onCheckedChanged(index);
        if (mTabChangedListener != null) {
            mTabChangedListener.OnFragmentTabChanged(index);
        }
    }

    /**
     * Synchronized on the adapter instance. An index past the end is clamped to the last fragment:
     * with three fragments, an index of 5 becomes 2.
     */
    public synchronized void onCheckedChanged(int checkedIndex) {
        if (checkedIndex >= fragments.size()) {
            checkedIndex = fragments.size() - 1;
        }
        Fragment fragment = fragments.get(checkedIndex);
        FragmentTransaction ft = obtainFragmentTransaction(checkedIndex);

        // currentTab changes only at the end of showTab, so at this point it still points at the
        // tab being left.
        getCurrentFragment().onPause(); // 暂停当前tab

        if (fragment.isAdded()) {
            fragment.onResume(); // 启动目标tab的onResume()
        } else {
            // A fragment not yet added is attached to the content container in this transaction.
            // That transaction is committed below, after showTab has committed its own
            // transactions.
            ft.remove(fragment);
            ft.add(fragmentContentId, fragment);
        }
        showTab(checkedIndex); // 显示目标tab
        ft.commit();
    }

    /**
     * 切换tab
     *
     * @param idx
     */
    private void showTab(int idx) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // Each fragment gets its own fresh transaction, committed inside the loop, so one
            // switch issues one commit per fragment.
            FragmentTransaction ft = obtainFragmentTransaction(idx);

            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currentTab = idx; // 更新目标tab为当前tab
    }

    /**
     * 获取一个FragmentTransaction
     *
     * @param index
     * @return
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        return mActivity.getSupportFragmentManager()
                .beginTransaction();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    public OnFragmentTabChangedListener getTabChangedListener() {
        return mTabChangedListener;
    }

    public void setTabChangedListener(OnFragmentTabChangedListener mTabChangedListener) {
        this.mTabChangedListener = mTabChangedListener;
    }
}
