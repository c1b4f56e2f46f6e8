package com.mirotec.client.framework.lifecycle;

import java.util.List;

public interface MapCallback {

	void onLocationChange(LocationInfo curInfo);

	void onLocationTimeout();

	void onSearchFinish(List<LocationInfo> result);

	/**
	 * Called after every search reply; the argument tells whether the search succeeded.
	 */
	void onSearchFinished(boolean isSearchResultEmpty);
}
