/*
 * Callbacks for browse results: the matched objects with returned and total counts, an error, and
 * a child count.
 */
package com.talbeza.android.nflc;

public interface nflcDmcBrowseEventReceiver extends nflcAbsEventReceiver
{
    void browseEnd(nflcObject[] object, int numberReturned, int totalMatches );
    void browseError();
    void childCountEnd(int childCount);
}
