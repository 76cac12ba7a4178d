/*
 * Backs a list of menu-style rows, each showing a name, an icon and an optional count badge taken
 * from a ViewItemParam. getView inflates the row layout given to the constructor only when no
 * recycled view is offered, and caches its three child views in a ViewHolder stored as the view's
 * tag. Later calls reuse that holder, so the layout must contain nameView, numView and iconView.
 */
package com.ralneza.gps.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.widget.bean.ViewItemParam;

import java.util.List;

/**
 * 自定义界面数据显示组件
 */
public class ViewItemAdapter extends ArrayAdapter<ViewItemParam> {

    private int textViewResourceId;
    private Context ctx;

    public ViewItemAdapter(Context context, int textViewResourceId, ViewItemParam[] objects) {
        super(context, textViewResourceId, objects);
        this.ctx = context;
        this.textViewResourceId = textViewResourceId;
    }

    public ViewItemAdapter(Context context, int textViewResourceId, List<ViewItemParam> objects) {
        super(context, textViewResourceId, objects);
        this.ctx = context;
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItemParam viewItemParam = this.getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent, and the ListView attaches the returned view
            // itself.
            convertView = inflater.inflate(this.textViewResourceId, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.numView = (TextView) convertView.findViewById(R.id.numView);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iconView);
            // The holder rides on the view as its tag, so findViewById runs once per inflated row
            // rather than on every bind.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(viewItemParam.getName());
        // Set on every bind, so a recycled row shows this item's icon; id 0 leaves it empty.
        holder.iconView.setImageResource(viewItemParam.getIconViewId());
        // A null or zero count hides the badge with GONE, so it takes no space; a count of 3 shows
        // "3".
        if (viewItemParam.getNum() != null && viewItemParam.getNum() != 0) {
            holder.numView.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the Integer into text, because setText with
            // an int would look it up as a string resource id.
            holder.numView.setText(viewItemParam.getNum() + "");
        } else {
            holder.numView.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView nameView;
        public TextView numView;
        public ImageView iconView;
    }
}
