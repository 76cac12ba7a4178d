/*
 * Empty subclass of the Baidu map Overlay, adding no behaviour.
 */
package com.ralneza.gps.map;

import com.baidu.mapapi.map.Overlay;

public class LineOverLay extends Overlay {

}
