package com.lantedor.service;

/**
 * Callbacks of LANTEDOR_PrefetchData: the online list, or the missing network.
 */
public interface LANTEDOR_onDataLoad {

	void onlistLoaded(String[] listurl);

	void isInternetAvailable(boolean isAvailable);
}
