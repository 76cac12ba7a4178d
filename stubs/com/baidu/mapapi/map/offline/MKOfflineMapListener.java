/*
 * Stand-in for the Baidu map SDK's offline-map callback (com.baidu.mapapi.map.offline
 * .MKOfflineMapListener). type 0 (MKOfflineMap.TYPE_DOWNLOAD_UPDATE): the download state of
 * city `state` changed.
 */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {

	void onGetOfflineMapState(int type, int state);
}
