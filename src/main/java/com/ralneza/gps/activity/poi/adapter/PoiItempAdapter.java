/*
 * Binds PoiBean items to rows inflated from the layout passed to the constructor, and each row
 * shows only the item's name in poiItemName. A row is inflated only when the list passes no
 * convertView. Its ViewHolder is stored as the row's tag, so a reused row skips the findViewById
 * lookup and only has its text reset.
 */
package com.ralneza.gps.activity.poi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.PoiBean;

import java.util.List;

/**
 * 兴趣点list adapter，每行显示兴趣点名称
 **/
public class PoiItempAdapter extends ArrayAdapter<PoiBean> {

    /**
     * item 布局资源 id
     **/
    private int layout;

    public PoiItempAdapter(Context ctx, int rowLayout, List<PoiBean> list) {
        super(ctx, rowLayout, list);
        // Kept because getView inflates this layout itself instead of leaving row creation to
        // ArrayAdapter.
        this.layout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiBean item = getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the list does not supply layout parameters for the
            // row's root.
            convertView = inflater.inflate(layout, null);

            viewHolder.poiItemName = (TextView) convertView.findViewById(R.id.poiItemName);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.poiItemName.setText(item.getName());
        return convertView;
    }

    static class ViewHolder {
        public TextView poiItemName;
    }
}
