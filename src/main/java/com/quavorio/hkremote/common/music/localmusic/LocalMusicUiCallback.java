/*
 * Wraps a LocalMusicQueryUtil.Result and forwards each query callback to the wrapped result
 * through a Handler. A query running on another thread can then deliver its results on the
 * handler's thread. With a null handler, each callback runs at once on the calling thread instead.
 * Every overridden callback captures its arguments as final and hands a Runnable to run, which
 * decides whether to post it or call it directly.
 */
package com.quavorio.hkremote.common.music.localmusic;

import android.os.Handler;

import com.quavorio.hkremote.common.music.data.AlbumData;
import com.quavorio.hkremote.common.music.data.ArtistData;
import com.quavorio.hkremote.common.music.data.GenreData;
import com.quavorio.hkremote.common.music.search.BaseSearchResult;
import com.quavorio.hkremote.common.music.service.MusicData;

import java.util.List;
import java.util.Map;

/**
 * The type parameter keeps the wrapped result's own type, so getWrappee returns it without a cast.
 */
public class LocalMusicUiCallback<T extends LocalMusicQueryUtil.Result> 
extends LocalMusicQueryUtil.Result{
	private final Handler mHandler;
	private final T mWrappee;
    public LocalMusicUiCallback(Handler handler, T result) {
        mHandler = handler;
        mWrappee = result;
    }
	
    public T getWrappee() {
        return mWrappee;
    }

    /**
     * When the Runnable is posted, the wrappee is notified later, after this method has returned,
     * so callers must not assume the callback has already been delivered.
     */
    private void run(Runnable runnable) {
        if (mHandler == null) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
    
	/**
	 * The list reference is passed on as is, not copied here, so changes made to it before the
	 * posted Runnable runs are seen by the wrappee.
	 */
	@Override
	public void getSongsCallback(final List<MusicData> musiclist) {
		
		run(new Runnable() {

            @Override
            public void run() {
                mWrappee.getSongsCallback(musiclist);
            }
        
		});
	}

	@Override
	public void getArtistsCallback(final List<ArtistData> artistlist) {
		run(new Runnable() {
            @Override
            public void run() {
                mWrappee.getArtistsCallback(artistlist);
            }
        });
	}

	@Override
	public void getAlbumsCallback(final List<AlbumData> albumlist) {
		run(new Runnable() {
            @Override
            public void run() {
                mWrappee.getAlbumsCallback(albumlist);
            }
        });
	}

	@Override
	public void getGenresCallback(final List<GenreData> genrelist) {
		run(new Runnable() {
            @Override
            public void run() {
                mWrappee.getGenresCallback(genrelist);
            }
        });
	}

	/**
	 * category_id is forwarded unchanged together with the list.
	 */
	@Override
	public void getMusicsForCategoryCallback(final List<MusicData> musiclist,
			final long category_id) {
		run(new Runnable() {
            @Override
            public void run() {
                mWrappee.getMusicsForCategoryCallback(musiclist,category_id);
            }
        });
	}

	@Override
	public void getMusicBySongIdCallback(final MusicData musicData) {
		run(new Runnable() {
            @Override
            public void run() {
                mWrappee.getMusicBySongIdCallback(musicData);
            }
        });
	}

	@Override
	public void searchMusicUICallback(final List<BaseSearchResult> resultList) {
		run(new Runnable() {
            @Override
            public void run() {
                mWrappee.searchMusicUICallback(resultList);
            }
        });
	}

	@Override
	public void searchMusicResultUICallback(final Map<String, List<MusicData>> resultsMap) {
		run(new Runnable() {
            @Override
            public void run() {
                mWrappee.searchMusicResultUICallback(resultsMap);
            }
        });
	}

	/**
	 * This callback carries no data but is still posted, so it is delivered after callbacks posted
	 * earlier to the same handler.
	 */
	@Override
	public void searchMusicResultNoDataUICallback() {
		run(new Runnable() {
            @Override
            public void run() {
                mWrappee.searchMusicResultNoDataUICallback();
            }
        });
	}

}
