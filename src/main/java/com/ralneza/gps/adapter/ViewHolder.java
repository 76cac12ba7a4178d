/*
 * Holds a list row's two text views and icon so they are looked up once.
 */
package com.ralneza.gps.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder
{
    public TextView name;
    public TextView numView;
    public ImageView icon;
}
