/*
 * Builds one artist row for the search results. On a tap it sets the library's shared pager index
 * to 5 and its title to the artist, then asks LocalMusicQueryUtil for that artist's songs by
 * artist_id. invalidate must run before getView, because initView only returns the view that
 * invalidate inflated.
 */
package com.quavorio.hkremote.common.music.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.ui.MusicLibraryFragment;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.config.HarmanLog;

public class ArtistSearchResult extends BaseSearchResult{
    private static final String TAG = "ArtistSearchResult";
    private View mView;
    private TextView mMusicCategoryTitle;
    private ImageView mMusicAddSongPlaylist;

    public ArtistSearchResult(Context context){
        super(context);
        if (Constant.DEBUG) HarmanLog.d(TAG, "ArtistSearchResult()");
    }

    @Override
    public void onClick(View v) {
        if (Constant.DEBUG) HarmanLog.d(TAG, "onClick()");
        // This is static state in MusicLibraryFragment, shared with the album rows, which set the
        // same index.
        MusicLibraryFragment.mCurrentPager = 5;
        MusicLibraryFragment.mCategoryTitle.setText(""+mMusicData.artist);
        LocalMusicQueryUtil.getInstance(mContext).getMusicsForArtist(mMusicData.artist_id);
    }

    @Override
    protected View initView() {
        return mView;
    }

    @Override
    public void invalidate(MusicData musicData) {
        mMusicData = musicData;
        // Every call inflates a new row and replaces the stored data, so one instance shows only
        // the latest item.
        mView = getLayoutInflater().inflate(R.layout.music_category_list_item, null);

        TextView musicCategoryType = (TextView)mView.findViewById(R.id.music_category_type);
        if (mIsFirstView) {
            musicCategoryType.setVisibility(View.VISIBLE);
            String[] strings = mContext.getResources().getStringArray(R.array.music_local_category);
            // Index 1 of the category names labels the artist group, and the header appears only
            // on the row marked as first.
            musicCategoryType.setText(strings[1]);
        } else {
            musicCategoryType.setVisibility(View.GONE);
        }

        mMusicCategoryTitle = (TextView)mView.findViewById(R.id.music_category_title);
        mMusicCategoryTitle.setText(""+mMusicData.artist);

        mMusicAddSongPlaylist = (ImageView)mView.findViewById(R.id.music_go_to_detail);
        mMusicAddSongPlaylist.setVisibility(View.GONE);
    }
}
