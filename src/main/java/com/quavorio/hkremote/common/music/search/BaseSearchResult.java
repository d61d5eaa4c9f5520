/*
 * Base class for search result rows. A subclass fills in its data and view in invalidate and
 * returns that view from initView, and getView then makes the whole row a click target handled by
 * the subclass's onClick.
 */
package com.quavorio.hkremote.common.music.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavorio.hkremote.common.music.service.MusicData;

/**
 * Search item list base class
 */
public abstract class BaseSearchResult implements View.OnClickListener{

    public boolean mIsFirstView = false;  
    protected boolean isFirstView = false;
    protected Context mContext;
    public MusicData mMusicData;
    private View mView;
    
    public BaseSearchResult(Context context) {
        mContext = context;
    }

    public View getView() {
        // initView returns null until invalidate has run, so calling getView first throws a
        // NullPointerException.
        mView = initView();
        mView.setOnClickListener(this);
        return mView;
    }
    
    public LayoutInflater getLayoutInflater(){
        return LayoutInflater.from(mContext);
    }
    
    protected abstract View initView();
    public abstract void invalidate(final MusicData musicData);
}
