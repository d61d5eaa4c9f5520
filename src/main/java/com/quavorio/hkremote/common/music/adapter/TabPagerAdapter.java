/*
 * Pages between three fragments that the FragmentManager already holds, found by fixed tags for
 * playback, playlist and library. Pages are shown and hidden rather than added and removed, so the
 * fragments and their views survive paging. The show and hide steps from instantiateItem and
 * destroyItem gather in one transaction, which finishUpdate commits and runs at once.
 */
package com.quavorio.hkremote.common.music.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.config.HarmanLog;

public class TabPagerAdapter extends PagerAdapter {

    private final String TAG = "TabPagerAdapter";
    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction = null;

    public TabPagerAdapter(FragmentManager mFragmentManager) {
        this.mFragmentManager = mFragmentManager;
    }

    @Override
    public int getCount() {
        // Fixed page count matching the three tags in getFragment; raising it without adding a tag
        // makes getFragment throw.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because each page object is the fragment itself, as returned by instantiateItem.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(Object object) {
        if (Constant.DEBUG) {
            HarmanLog.d(TAG, "getItemPosition() " + super.getItemPosition(object));
        }
        return super.getItemPosition(object);
    }

    /**
     * The adapter keeps no state of its own, so nothing is restored and saveState returns null.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    private Fragment getFragment(int position) {
        if (position == 0) {
            return mFragmentManager.findFragmentByTag("tab-pager-playback");
        } else if (position == 1) {
            return mFragmentManager.findFragmentByTag("tab-pager-playlist");
        } else if (position == 2) {
            return mFragmentManager.findFragmentByTag("tab-pager-library");
        } else {
            throw new IllegalArgumentException("position: " + position);
        }
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Opened lazily so all show and hide calls of one pager update share a single transaction.
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        final Fragment f = getFragment(position);
        mCurTransaction.show(f);
        return f;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        mCurTransaction.hide((Fragment) object);
    }

    @Override
    public void finishUpdate(View container) {
        if (mCurTransaction != null) {
            // Commits even after the activity state has been saved, where commit would throw, then
            // runs the transaction at once so the shown fragment's view exists before the pager
            // checks it.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }
}
