/*
 * Binds POI category beans to rows holding one CheckedTextView, showing each category's name, the
 * number of POIs filed under it and a check mark that mirrors the bean's checked flag. The count
 * is looked up in the static map PoiPopupWindow.poiMapList by category id, so that map should be
 * filled before rows are drawn. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.ralneza.gps.activity.poi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.PoiBean;
import com.ralneza.gps.widget.window.PoiPopupWindow;

import java.util.List;

/**
 * 兴趣点分类list adapter
 **/
public class PoiCtgAdapter extends ArrayAdapter<PoiBean> {

    /**
     * item 布局资源 id
     **/
    private int layout;

    /**
     * item list 数据
     **/
    private List<PoiBean> list;


    public PoiCtgAdapter(Context ctx, int rowLayout, List<PoiBean> list) {
        super(ctx, rowLayout, list);
        this.layout = rowLayout;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiBean item = getItem(position);

        ViewHolder viewHolder;
        // Only a new row is inflated and searched for its CheckedTextView; a recycled row reuses
        // the holder stored in its tag, so every new row must get its tag set.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, null);

            viewHolder.poiCtgName = (CheckedTextView) convertView.findViewById(R.id.poiCtgName);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 分类名称后显示该分类下兴趣点数量
        List<PoiBean> poiList = PoiPopupWindow.poiMapList.get(item.getId());
        // Example: a category named "Gas" with 3 POIs in the map shows "Gas (3)", while an id
        // missing from the map shows "Gas (0)".
        viewHolder.poiCtgName.setText(item.getName()+ (poiList!=null?" ("+poiList.size()+")":" (0)"));

        // Both branches set the state because a recycled row keeps the check mark of the item it
        // showed before.
        if(item.isChecked()) {
            viewHolder.poiCtgName.setChecked(true);
        } else {
            viewHolder.poiCtgName.setChecked(false);
        }
        return convertView;
    }

    static class ViewHolder {
        public CheckedTextView poiCtgName;
    }


}
