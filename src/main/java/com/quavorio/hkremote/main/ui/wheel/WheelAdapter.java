package com.quavorio.hkremote.main.ui.wheel;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     * Returns the size of the data list
     * @return the size of the data list
     */
	int getItemsCount();
	
	/**
	 * Returns the item data
	 * @param index data item index
	 * @return the item data
	 */
	String getItem(int index);
	
    /**
     * Returns maximum item length that can be present
     * @return the length of item texts
     */
	int getMaximumLength();
}
