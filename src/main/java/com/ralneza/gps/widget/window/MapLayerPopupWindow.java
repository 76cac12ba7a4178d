/*
 * Offers map layer choices in a popup and reports them through the callback as string arrays. Taps
 * on the plain or satellite view send "MAP_PLAIN" or "MAP_SATALLITE" and close the window.
 * Toggling the hot-layer switch sends "MAP_LAYER_HOT" with "true" or "false" and leaves the window
 * open.
 */
package com.ralneza.gps.widget.window;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.ralneza.gps.R;

public class MapLayerPopupWindow extends PopupWindow implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private WindowReturnCallBack waitForResult;

    private Context ctx;
    
    private View rootView;
    private TextView mapPlainView;
    private TextView mapSatelliteView;
    private TextView map3dView;
    private Switch mapLayHotBtn;

    public MapLayerPopupWindow(WindowReturnCallBack waitResult, Context ctx, View rootView, int width, int height,
            boolean focusable) {
        super(rootView, width, height, focusable);
        this.waitForResult = waitResult;
        this.ctx = ctx;
        this.rootView = rootView;
        
        this.mapPlainView=(TextView) this.rootView.findViewById(R.id.mapPlainView);
        this.mapSatelliteView=(TextView) this.rootView.findViewById(R.id.mapSatelliteView);
        this.mapLayHotBtn=(Switch) this.rootView.findViewById(R.id.mapLayHotBtn);
        
        // The popup itself listens to both layer views and the switch, so the two overridden
        // methods below are where results are sent.
        mapPlainView.setOnClickListener(this);
        mapSatelliteView.setOnClickListener(this);
        mapLayHotBtn.setOnCheckedChangeListener(this);
    }
   
    /**
     * Switch changes do not dismiss the window, so several toggles can be reported while it stays
     * open.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean flag) {
        if (button.getId()==R.id.mapLayHotBtn) {
            waitForResult.result(new String[]{"MAP_LAYER_HOT", String.valueOf(flag)});
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.mapPlainView) {
            waitForResult.result(new String[]{"MAP_PLAIN"});
        } else if (v.getId()==R.id.mapSatelliteView) {
            waitForResult.result(new String[]{"MAP_SATALLITE"});
        }
        dismiss();
    }

}
