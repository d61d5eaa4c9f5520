/*
 * Builds one album row for the music search results and reacts to a tap on it. invalidate inflates
 * a fresh row for the given MusicData, fills in its header, title and cover, and keeps both the
 * data and the view so that the base class's getView can return and wire the row. A tap then
 * updates the library fragment's shared pager index and title, and asks LocalMusicQueryUtil for
 * the songs of the stored album id.
 */
package com.quavorio.hkremote.common.music.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.adapter.AsynCoverLoader;
import com.quavorio.hkremote.common.music.adapter.ImageDownloader;
import com.quavorio.hkremote.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.ui.MusicLibraryFragment;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;

public class AlbumSearchResult extends BaseSearchResult{
    private static final String TAG = "AlbumSearchResult";
    private View mView;
    private TextView mMusicCategoryTitle;
    private ImageView mMusicAddPlaylist;
    private ImageView mAlbumCover;
    private AsynCoverLoader asynCoverLoader;
    private ImageDownloader mDownloader;

    public AlbumSearchResult(Context context){
        super(context);
        if (Constant.DEBUG) HarmanLog.d(TAG, "AlbumSearchResult()");
        asynCoverLoader = AsynCoverLoader.getInstance(context);
    }

    @Override
    public void onClick(View v) {
        if (Constant.DEBUG) HarmanLog.d(TAG, "onClick()");
        // These are static fields of MusicLibraryFragment shared by every row, so the last row
        // tapped decides the pager index and title.
        MusicLibraryFragment.mCurrentPager = 5;
        MusicLibraryFragment.mCategoryTitle.setText(""+mMusicData.album);
        LocalMusicQueryUtil.getInstance(mContext).getMusicsForAlbum( mMusicData.album_id);
    }

    @Override
    protected View initView() {
        return mView;
    }

    @Override
    public void invalidate(final MusicData musicData) {
        mMusicData = musicData;

        // Each call inflates a new view, and getView returns whichever one the latest call built.
        mView = getLayoutInflater().inflate(R.layout.music_category_list_item, null);

        TextView musicCategoryType = (TextView)mView.findViewById(R.id.music_category_type);
        if (mIsFirstView) {
            musicCategoryType.setVisibility(View.VISIBLE);
            String[] strings = mContext.getResources().getStringArray(R.array.music_local_category);
            // Index 2 of the category names labels the album group; the song and artist rows use
            // indexes 0 and 1.
            musicCategoryType.setText(strings[2]);
        } else {
            musicCategoryType.setVisibility(View.GONE);
        }

        mAlbumCover = (ImageView)mView.findViewById(R.id.music_category_cover);
        mAlbumCover.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mAlbumCover.getLayoutParams();

        // The cover is forced to 50 by 53 density-independent pixels, converted to pixels for the
        // current screen.
        lp.height = AppConfig.dip2px(mContext, 50);
        lp.width = AppConfig.dip2px(mContext, 53);
        mAlbumCover.setLayoutParams(lp);

        // loadDrawable can return an image at once, which is applied below, or deliver it later
        // through this callback.
        Drawable[] coverDrawable = asynCoverLoader.loadDrawable(musicData, new AsynCoverLoader.ImageCallback(){

            @Override
            public void imageLoaded(Drawable[] imageDrawable, MusicData mMusicData) {
                // The callback's MusicData parameter shadows the field and is the item the image
                // was loaded for. The image is applied only if that item matches the one this row
                // was built with, compared by path for ordinary items and by album_art when isDms
                // is 1, so a late image does not land on a row that now shows something else.
                if (imageDrawable != null && imageDrawable.length > 0) {
                    int isDms = mMusicData.isDms;
                    if (isDms != 1) {
                        if (mMusicData.path.equals(musicData.path)) {
                            mAlbumCover.setImageDrawable(imageDrawable[0]);
                        }
                    } else {
                        if (mMusicData.album_art.equals(musicData.album_art)) {
                            mAlbumCover.setImageDrawable(imageDrawable[0]);
                        }
                    }
                }
            }
        }, 1);

        if (coverDrawable != null && coverDrawable.length > 0) {
            mAlbumCover.setImageDrawable(coverDrawable[0]);
        }

        mMusicCategoryTitle = (TextView)mView.findViewById(R.id.music_category_title);
        mMusicCategoryTitle.setText(""+mMusicData.album);

        // The detail arrow is hidden on search result rows.
        mMusicAddPlaylist = (ImageView)mView.findViewById(R.id.music_go_to_detail);
        mMusicAddPlaylist.setVisibility(View.GONE);
    }
}
