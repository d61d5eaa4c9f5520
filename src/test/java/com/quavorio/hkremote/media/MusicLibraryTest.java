/*
 * Opens the music player on a library folder made once per class and checks the library tab. It
 * covers the Songs list, drilling from Artists, Albums and Genres into one item's songs and back
 * with two back presses, and search across artists and songs, ending with a tapped hit playing.
 * rows, tap, text and waitFor from MusicRun read and drive the lists. Each step waits for the list
 * header or row count to change before the next tap.
 */
package com.quavorio.hkremote.media;

import static com.quavorio.hkremote.media.MusicRun.library;
import static com.quavorio.hkremote.media.MusicRun.openPlayer;
import static com.quavorio.hkremote.media.MusicRun.rows;
import static com.quavorio.hkremote.media.MusicRun.settle;
import static com.quavorio.hkremote.media.MusicRun.tap;
import static com.quavorio.hkremote.media.MusicRun.text;
import static com.quavorio.hkremote.media.MusicRun.waitFor;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.EditText;
import android.widget.ListView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.ui.MusicLibraryFragment;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity;

/** J11, J12 on the phone: the library's lists, drilling down and back, and search. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File music;

	private static File music() throws Exception {
		// Builds the library on the first call and reuses it, since the temporary folder lasts for
		// the whole class.
		return music != null ? music : (music = library(tmp.newFolder("music")));
	}

	@Test
	public void browsesEachCategoryDownToItsSongsAndBack() throws Exception {
		MusicMainActivity player = (MusicMainActivity) openPlayer(music(), false);
		final ListView library = (ListView) player.findViewById(R.id.music_library_list);
		final ListView list = (ListView) player.findViewById(R.id.music_category_list);
		assertEquals(Constant.MUSIC_LIBRARY_PAGER, player.mTabPager.getCurrentItem());
		// Library rows 1 to 5 are Songs through Genres; the drills below tap them by these
		// indices.
		assertEquals(Arrays.asList("Local Music|Songs", "Artists", "Albums", "Playlists", "Genres"), rows(library).subList(1, 6));

		tap(library, 1);
		waitFor(() -> list.isShown() && list.getCount() == 3);
		// Row 0 joins the Add all header with the first song, so three songs give a count of
		// three.
		assertEquals(Arrays.asList("Add all|E|Evening|Bob B - Blue", "M|Morning|Ann - First", "T|two|Ann - First"), rows(list));
		player.findViewById(R.id.music_back).performClick();
		waitFor(() -> library.isShown());

		// library row, category, its item tapped, the first song listed under it
		String[][] drills = { { "2", "Artists", "Ann", "Add all|M|Morning|Ann - First" },
				{ "3", "Albums", "Blue", "Add all|E|Evening|Bob B - Blue" }, { "5", "Genres", "Rock", "Add all|M|Morning|Ann - First" } };
		for (final String[] drill : drills) {
			tap(library, Integer.parseInt(drill[0]));
			waitFor(() -> list.isShown() && drill[1].equals(text(player, R.id.music_category_name)));
			// The item is found by its shown name, so a change of sort order does not move the
			// tap.
			tap(list, rows(list).indexOf(drill[2]));
			waitFor(() -> drill[2].equals(text(player, R.id.music_category_name)) && list.getCount() > 0);
			assertEquals(drill[3], rows(list).get(0));
			player.findViewById(R.id.music_back).performClick();
			// The first back returns to the category list, the second to the library.
			waitFor(() -> drill[1].equals(text(player, R.id.music_category_name)));
			player.findViewById(R.id.music_back).performClick();
			waitFor(() -> library.isShown());
		}
	}

	@Test
	public void searchListsArtistsAlbumsAndSongsAndPlaysTheSongTapped() throws Exception {
		MusicMainActivity player = (MusicMainActivity) openPlayer(music(), false);
		final ListView list = (ListView) player.findViewById(R.id.music_category_list);
		player.findViewById(R.id.music_button_search).performClick();
		((EditText) player.findViewById(R.id.music_edit_search)).setText("o");
		// For "o" the hits are the artist Bob B and the songs Morning and two, under Artists and
		// Songs headings with an empty row between, seven rows in all.
		waitFor(() -> list.isShown() && list.getCount() == 7);
		assertEquals(Arrays.asList("Artists", "Bob B", "", "Songs", "Morning|Ann - First", "two|Ann - First"), rows(list).subList(1, 7));

		// Row 2 is Bob B, whose songs list holds only Evening.
		hit(list, 2);
		waitFor(() -> "Bob B".equals(text(player, R.id.music_category_name)) && list.getCount() == 1);
		assertEquals(Arrays.asList("Add all|E|Evening|Bob B - Blue"), rows(list));
		player.findViewById(R.id.music_back).performClick();
		waitFor(() -> list.getCount() == 7);

		// Row 6 is the song two.
		hit(list, 6);
		final IMusicService service = MusicLibraryFragment.sService;
		waitFor(() -> service.isPlaying());
		assertEquals("two", service.getMusicData().title);
	}

	/** Taps a search hit, whose row takes the tap itself. */
	private static void hit(ListView list, int position) throws Exception {
		// Selecting first and settling lays the row out, so getChildAt finds it by its offset from
		// the first visible position.
		list.setSelection(position);
		settle();
		list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.music_catergory_layout).performClick();
	}
}
