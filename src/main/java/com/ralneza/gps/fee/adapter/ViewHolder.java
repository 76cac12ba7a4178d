/*
 * Holds cached references to a row's icon and name views.
 */
package com.ralneza.gps.fee.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public ImageView icon;
    public TextView name;
}
