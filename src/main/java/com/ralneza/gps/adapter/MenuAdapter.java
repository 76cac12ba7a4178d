/*
 * Binds MenuBean entries to rows with an icon, a name and an optional count badge. getView reuses
 * a recycled row's ViewHolder, sets the icon and name, and shows the count only when the layout
 * has a numView and the count is non-null and non-zero.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.MenuBean;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<MenuBean> {

    private List<MenuBean> menusList;
    private int layout;
    private LayoutInflater inflater;
    private float scaleRatio;
    private int itemHeight;

    public MenuAdapter(List<MenuBean> menus, Context context, int resource) {
        super(context, resource, menus);
        this.menusList = menus;
        this.layout = resource;
        inflater = LayoutInflater.from(context);
    }

    public MenuAdapter(List<MenuBean> menus, Context context, int resource, int itemHeight) {
        super(context, resource, menus);
        this.menusList = menus;
        this.layout = resource;
        inflater = LayoutInflater.from(context);
        this.itemHeight = itemHeight;
    }

    @Override
    public int getCount() {
        // Size is read from the constructor's list directly, so changes made to that list show
        // after the next notify.
        return menusList.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=null;
        ViewHolder vh=null;
        if (convertView==null){
            view=inflater.inflate(layout,null);
            vh=new ViewHolder();
            vh.icon=(ImageView) view.findViewById(R.id.icon);
            vh.name=(TextView) view.findViewById(R.id.name);
            vh.numView = (TextView) view.findViewById(R.id.numView);
            view.setTag(vh);


        }else{
            view=convertView;
            vh=(ViewHolder) view.getTag();
        }
        MenuBean menu=menusList.get(position);

        vh.icon.setImageResource(menu.getIcon());
        vh.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        vh.name.setText(menu.getName());
        // numView is optional in the layout; when findViewById found none, the badge step is
        // skipped.
        if (vh.numView != null) {
            // A count of 0 hides the badge just like null, so a recycled row never keeps an old
            // number; a count of 3 shows "3".
            if(menu.getNum() != null && menu.getNum() != 0){
                vh.numView.setText(String.valueOf(menu.getNum()));
                vh.numView.setVisibility(View.VISIBLE);
            }else{
                vh.numView.setVisibility(View.GONE);
            }
        }

        return view;

    }

    class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView numView;
    }


}
