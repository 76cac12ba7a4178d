/*
 * Lists fee records held as Object[] rows and lets the user edit or delete each one. getView draws
 * the date and total for a row and stores that same array as the tag on both icons. The edit click
 * opens the edit screen chosen by the row's fee type. The delete click asks for confirmation,
 * sends a delete request, and removes the row from the shared list once the server reports
 * success.
 */
package com.ralneza.gps.fee.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.fee.FeeModule;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;

import java.util.List;

/**
 * Adapter over fee rows held as Object[]; getView reads indexes 1 (date) and 2 (total), the
 * listeners read 3 (entity id) and 4 (fee type); 5 holds a Class.
 */
public class FeeListItemAdapter extends ArrayAdapter<Object[]> {
	private Context ctx;
	private int textViewResourceId;
	/**
	 * Set when a delete is confirmed and dismissed in that request's callback; a second delete
	 * started before the first returns replaces it.
	 */
	private ProgressDialog loading;
	/**
	 * The list the adapter was built with; the delete callback removes rows from it directly.
	 */
	private List<Object[]> list;
	/**
	 * Lets the nested listener callbacks call notifyDataSetChanged on this adapter.
	 */
	private FeeListItemAdapter adapter;
	
	public FeeListItemAdapter(Context context, int textViewResourceId, List<Object[]> objects) {
		super(context, textViewResourceId, objects);
		this.textViewResourceId = textViewResourceId;
		this.list = objects;
		this.ctx = context;
		this.adapter = this;
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater =
			    (LayoutInflater) getContext()
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row view is inflated on every call and convertView is ignored, so the listeners
		// below are always attached to a fresh view.
		View view = inflater.inflate(this.textViewResourceId, null);
		
		//获取TextView对象
		TextView feeIndexView = (TextView)view.findViewById(R.id.feeIndex);
	    TextView feeDateView = (TextView)view.findViewById(R.id.feeDate);
	    TextView feeTotalView = (TextView)view.findViewById(R.id.feeTotal);
		ImageView mdfBtn = (ImageView)view.findViewById(R.id.feeMdf);
		ImageView delBtn = (ImageView)view.findViewById(R.id.feeDel);
		Object[] row = list.get(position);
		// The shown index is the zero-based list position, so the first row reads 0.
		feeIndexView.setText(String.valueOf(position));
	    feeDateView.setText((String)row[1]);
	    feeTotalView.setText((String)row[2]);
	    // Both icons carry the whole row, so the click handlers can read the entity id and fee
	    // type without knowing the position.
	    mdfBtn.setTag(row);
	    delBtn.setTag(row);
	    
	    mdfBtn.setOnClickListener(mdfBtnClickListener);
	    delBtn.setOnClickListener(delBtnClickListener);
	    return view;
	}
	
	private View.OnClickListener mdfBtnClickListener = new View.OnClickListener(){
		public void onClick(View v){
			Object[] row = (Object[]) v.getTag();
			String feeType = (String)row[4];
			String entityId = (String)row[3];
			// The target screen depends on the fee type; the bundle tells it which record to load
			// and that it is in modify mode.
			Class clazz = FeeModule.getEditClass(feeType);
			
			//这里通过Bundle传参到Activity
            Intent intent = new Intent(ctx, clazz);
            Bundle myBundle = new Bundle();
            myBundle.putString("feeType", feeType);
            myBundle.putString("entityId", entityId);
            myBundle.putString("action", "modify");
            intent.putExtras(myBundle);
            ctx.startActivity(intent);
        }; 
	};
	
	private View.OnClickListener delBtnClickListener = new View.OnClickListener(){
		public void onClick(View v){
			//弹出对话框
			final Object[] row = (Object[]) v.getTag();
			final String feeType = (String)row[4];
			final String entityId = (String)row[3];
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
			dialogBuilder.setMessage("你将删除" + row[1] + " 的费用:" + row[2]);
			dialogBuilder.setTitle("删除费用记录");
			dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The spinner is shown before the request and dismissed first in the callback,
					// whatever the response code.
					loading = ApplicationUtil.showLoading(ctx, "正在删除...");
					loading.show();
					Server feeDelServer = new Server(){
						@SuppressWarnings("unchecked")
						public void callback(String result){
							loading.dismiss();
							RspEntity rspEntity = JSON.parseObject(
									result, RspEntity.class);
							// Code "0" shows the server's description and keeps the row, "9" asks
							// the user to log in again, and any other code counts as success.
							if ("0".equals(rspEntity.getRspCode())) {
								ApplicationUtil.showTip(ctx,rspEntity.getRspDesc());
							} else if ("9".equals(rspEntity.getRspCode())) {
								ApplicationUtil.showReloginDialog(ctx);
							} else {
								ApplicationUtil.showTip(ctx, "删除成功");
								// The row array taken from the tag is passed to remove, which
								// matches on equals; for arrays that is the same instance, so it
								// removes exactly the clicked row.
								list.remove(row);
								adapter.notifyDataSetChanged();
								//刷新列表
							}
						}
					};
					// The "delete" action and the entity id go to the server, and the reply
					// arrives in feeDelServer.callback.
					Server.feeDelete(ctx, feeType, "delete", entityId, feeDelServer);
				}
			});
			dialogBuilder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					});
			dialogBuilder.create().show();
			
        }; 
	};

}
