/*
 * Shows a list of distance ranges and, when one is picked, sends the phone's current position with
 * the chosen range to the callback. distancesName supplies the row labels and distanceValue the
 * value sent, matched by list position. The window closes after any pick or any touch that reaches
 * the root view.
 */
package com.ralneza.gps.widget.window;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralneza.gps.R;
import com.ralneza.gps.location.GpsDecorator;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Cache;

public class MyDistancePopupWindow extends PopupWindow {
    /**
     * Parallel to distanceValue; both arrays must keep the same length and order, because the
     * clicked position indexes distanceValue.
     */
    private static String[] distancesName = new String[] { "100米", "500米", "1000米", "2000米", "5000米", "大于5000米" };
    // "-1" stands for "more than 5000 m"
    public static final String[] distanceValue = new String[] { "100", "500", "1000", "2000", "5000", "-1" };

    private View rootView;

    private Context ctx;

    private WindowReturnCallBack waitForResult;

    private ArrayAdapter<String> distanceAdapter;

    private ListView listView;

    private ProgressDialog loading;

    public MyDistancePopupWindow(WindowReturnCallBack waitForResult, final Context ctx, View rootView, int width,
            int height, boolean focusable) {
        super(rootView, width, height, focusable);
        this.waitForResult = waitForResult;
        this.rootView = rootView;
        this.ctx = ctx;
        listView = (ListView) this.rootView.findViewById(R.id.myDistanceList);
        distanceAdapter = new ArrayAdapter<String>(ctx, R.layout.selector_mydistance_item, distancesName);
        listView.setAdapter(distanceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a cached phone position only a tip is shown and no result is sent; the
                // window closes either way. Picking the third row sends {"myDistance", lon, lat,
                // "1000"}, and the last row sends "-1".
                GpsDecorator gpsDecorator = Cache.getPhoneGps(ctx);
                if (gpsDecorator != null) {
                    waitForResult.result(new String[]{"myDistance", String.valueOf(gpsDecorator.getLon()),
                            String.valueOf(gpsDecorator.getLat()), distanceValue[position]});
                } else {
                    ApplicationUtil.showTip(ctx, "还未成功定位当前手机，请稍候再试!");
                }
                dismiss();
            }

        });

        // Returning false leaves the touch unconsumed after the window is closed.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowing()) {
                    dismiss();
                }
                return false;
            }
        });

    }

    @Override
    public void showAsDropDown(View anchor) {

        super.showAsDropDown(anchor);

    }

    public void onItemSelect() {
    }
}
