/*
 * Holds parallel resource tables for the source grid and trims an item list to the sources a
 * device should show. resImgSelect, resImg and resStr each have 18 entries and share one index per
 * source, while resBGType holds 20 background pieces. getListByArea reads AppConfig and calls
 * getListByDelete once per hidden source. Both methods change the caller's list in place and
 * return that same list.
 */
package com.quavorio.hkremote.device.control.bds.model;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;

import java.util.List;

public class HomeGridViewItemHelper {
	/**
	 * Selected-state icons; entry i matches entry i of resImg and resStr, so the three arrays must
	 * be reordered together.
	 */
	public static int[] resImgSelect = { R.drawable.bds_source_disc_on,
			R.drawable.bds_source_music_on, R.drawable.bds_source_picture_on,
			R.drawable.bds_source_video_on, R.drawable.bds_source_source_on,
			R.drawable.bds_source_hdmi1_on, R.drawable.bds_source_hdmi2_on,
			R.drawable.bds_source_hdmi3_on, R.drawable.bds_source_ipod_on,
			R.drawable.bds_source_settings_on,
			R.drawable.bds_source_bluetooth_on,
			R.drawable.bds_source_airplay_on, R.drawable.bds_source_radio_on,
			R.drawable.bds_source_youtube_on,
			R.drawable.bds_source_pandora_on, R.drawable.bds_source_vtuner_on,
			R.drawable.bds_source_vudu_on, R.drawable.bds_source_spotify_on,
			};

	/**
	 * Normal icons, in the same 18-entry order as resImgSelect.
	 */
	public static int[] resImg = { R.drawable.bds_source_disc_selecter,
			R.drawable.bds_source_music_selecter,
			R.drawable.bds_source_picture_selecter,
			R.drawable.bds_source_video_selecter,
			R.drawable.bds_source_source_selecter,
			R.drawable.bds_source_hdmi1_selecter,
			R.drawable.bds_source_hdmi2_selecter,
			R.drawable.bds_source_hdmi3_selecter,
			R.drawable.bds_source_ipod_selecter,
			R.drawable.bds_source_settings_selecter,
			R.drawable.bds_source_bluetooth_selecter,
			R.drawable.bds_source_airplay_selecter,
			R.drawable.bds_source_radio_selecter,
			R.drawable.bds_source_youtube_selecter,
			R.drawable.bds_source_pandora_selecter,
			R.drawable.bds_source_vtuner_selecter,
			R.drawable.bds_source_vudu_selecter, 
			R.drawable.bds_source_spotify_selecter,
			};

	/**
	 * Label string ids, which getListByDelete also uses as each item's resName key; picasa and
	 * weather, removed below, are not in this table.
	 */
	public static int[] resStr = { R.string.bds_home_source_disc,
			R.string.bds_home_source_music, R.string.bds_home_source_picture,
			R.string.bds_home_source_video, R.string.bds_home_source_aux,
			R.string.bds_home_source_hdmi1, R.string.bds_home_source_hdmi2,
			R.string.bds_home_source_hdmi3, R.string.bds_home_source_ipod,
			R.string.bds_home_source_settings,
			R.string.bds_home_source_bluetooth,
			R.string.bds_home_source_airplay, R.string.bds_home_source_radio,
			R.string.bds_home_source_youtube,
			R.string.bds_home_source_pandora, R.string.bds_home_source_vtuner,
			R.string.bds_home_source_vudu, R.string.bds_home_source_spotify,
			};

	/**
	 * Twenty background pieces in five rows of four (left, middle, middle, right): a top row,
	 * three middle rows, then a bottom row.
	 */
	public static int[] resBGType = {R.drawable.bds_source_background_top_left,
			R.drawable.bds_source_background_top_middle,
			R.drawable.bds_source_background_top_middle,
			R.drawable.bds_source_background_top_right,
			R.drawable.bds_source_background_middle_left,
			R.drawable.bds_source_background_middle_middle,
			R.drawable.bds_source_background_middle_middle,
			R.drawable.bds_source_background_middle_right,
			R.drawable.bds_source_background_middle_left,
			R.drawable.bds_source_background_middle_middle,
			R.drawable.bds_source_background_middle_middle,
			R.drawable.bds_source_background_middle_right,
			R.drawable.bds_source_background_middle_left,
			R.drawable.bds_source_background_middle_middle,
			R.drawable.bds_source_background_middle_middle,
			R.drawable.bds_source_background_middle_right,
			R.drawable.bds_source_background_bottom_left,
			R.drawable.bds_source_background_bottom_middle,
			R.drawable.bds_source_background_bottom_middle,
			R.drawable.bds_source_background_bottom_right};
	
	/**
	 * Removes sources in a fixed order: by bdsCrType, then by isX80s, then by bdsName with
	 * bdsArea. Example: bdsCrType 2, isX80s false, a name containing 280 and area B4 removes vudu,
	 * then spotify, then tries vudu again and finds nothing, so 18 items become 16. If the list
	 * empties along the way, each later call returns null, and so does this method.
	 */
	public static List<HomeGridViewDeviceItem> getListByArea(List<HomeGridViewDeviceItem> list){
		// A null or empty list gives null, not an empty list.
		if (list == null || list.isEmpty())
			return null;
		List<HomeGridViewDeviceItem> hgvdils = list;
		// bdsCrType 3, and any value other than 1 or 2, removes nothing here.
		if (AppConfig.bdsCrType == 1) {
			hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_youtube);
			hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_vtuner);
			hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_vudu);
		} else if (AppConfig.bdsCrType == 2) {
			hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_vudu);
		} else if (AppConfig.bdsCrType == 3) {
		}
		// Removing an id the list lacks, such as picasa, leaves the list unchanged.
		if (AppConfig.isX80s) {
			hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_picasa);
			hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_weather);
		} else {
			hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_spotify);
		}
		// bdsName and bdsArea must not be null. A name containing both 280 and 580 takes only this
		// branch, and both branches remove the same sources. Area codes match without regard to
		// case.
		if (AppConfig.bdsName.contains("280")) {
			if (AppConfig.bdsArea.equalsIgnoreCase("c6")) {
				hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_youtube);
				hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_picasa);
				hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_pandora);
				hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_vudu);
			} else if (AppConfig.bdsArea.equalsIgnoreCase("a3")
					|| AppConfig.bdsArea.equalsIgnoreCase("a4")
					|| AppConfig.bdsArea.equalsIgnoreCase("b2")
					|| AppConfig.bdsArea.equalsIgnoreCase("c5")
					|| AppConfig.bdsArea.equalsIgnoreCase("a2")) {
				hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_pandora);
				hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_vudu);
			} else if (AppConfig.bdsArea.equalsIgnoreCase("b4")) {
				hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_vudu);
			}
		} else if (AppConfig.bdsName.contains("580")) {
			if (AppConfig.bdsArea.equalsIgnoreCase("c6")) {
				hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_youtube);
				hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_picasa);
				hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_pandora);
				hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_vudu);
			} else if (AppConfig.bdsArea.equalsIgnoreCase("a3")
					|| AppConfig.bdsArea.equalsIgnoreCase("a4")
					|| AppConfig.bdsArea.equalsIgnoreCase("b2")
					|| AppConfig.bdsArea.equalsIgnoreCase("c5")
					|| AppConfig.bdsArea.equalsIgnoreCase("a2")) {
				hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_pandora);
				hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_vudu);
			} else if (AppConfig.bdsArea.equalsIgnoreCase("b4")) {
				hgvdils = HomeGridViewItemHelper.getListByDelete(hgvdils, R.string.bds_home_source_vudu);
			}
		}
		return hgvdils;
	}
	
	/**
	 * Scans for the first item whose resName equals resStrId and removes it from the given list
	 * itself, so later duplicates stay. Returns that same list, or null for null or empty input.
	 * The list must support removal.
	 */
	public static List<HomeGridViewDeviceItem> getListByDelete(List<HomeGridViewDeviceItem> list, int resStrId) {
		if (list == null || list.isEmpty())
			return null;
		List<HomeGridViewDeviceItem> hgvdils = list;
		int index = -1;
		for (int i = 0; i < hgvdils.size(); i++) {
			if (hgvdils.get(i).resName == resStrId) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			// index is an int, so this calls List.remove(int) and removes by position, not by
			// value.
			hgvdils.remove(index);
		}
		return hgvdils;
	}
	
}
