/*
 * Lists teams and terminal or SIM entries, and lets the user delete an entry that has no vehicle
 * bound. Team rows show the team icon and name only. Entry rows show the id, then either the
 * vehicle code in parentheses or a delete link. A confirmed delete stores the row in delItem,
 * shows the shared loading dialog, and sends a "delete" request through Server.mdfTmn or
 * Server.mdfSim, chosen by isTmn. The single server callback handles the reply: it closes the
 * loading dialog and either shows a tip, asks for a new login, or removes delItem from the list.
 */
package com.ralneza.gps.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.TeamTmnSimItem;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TeamTmnSimItemAdapter extends ArrayAdapter<TeamTmnSimItem> {
	
	private Context ctx;
	private int viewLayout; 
	/**
	 * Chooses the delete endpoint and the dialog wording: true means terminal requests, false
	 * means SIM requests.
	 */
	private boolean isTmn;
	private List<TeamTmnSimItem> list;
	private TeamTmnSimItemAdapter adapter;
	/**
	 * Created on the first confirmed delete and reused for every later one; the callback dismisses
	 * it when the reply arrives.
	 */
	private ProgressDialog loading;

	public TeamTmnSimItemAdapter(Context context, int textViewResourceId,List<TeamTmnSimItem> list,boolean isTmn) {
		super(context, textViewResourceId, list);
		ctx = context;
		viewLayout = textViewResourceId;
		this.list = list;
		this.adapter = this;
		this.isTmn = isTmn;
	}


	class ViewHolder {
		public ImageView imageView;
		public TextView tmnSimIdView;
		public TextView vhcCodeView;
		public TextView delView;
	}
	
	/**
	 * The row whose delete request is pending. Only one is tracked, so a second confirmation
	 * before the first reply replaces it.
	 */
	private TeamTmnSimItem delItem;
	/**
	 * Shared by every delete request this adapter sends. It parses the reply into RspEntity. Code
	 * "0" shows the reply's own description, and "9" opens the relogin dialog. Any other code
	 * shows a success tip and removes delItem.
	 */
	private Server server = new Server(){  
        @Override  
        public void callback(String result) {
        	 
        	if(loading.isShowing()){
    			loading.dismiss();
        	}

        	RspEntity rspEntity = JSON.parseObject(result,RspEntity.class);
        	
        	if("0".equals(rspEntity.getRspCode())){
        		ApplicationUtil.showTip(ctx, rspEntity.getRspDesc());
        	}else if("9".equals(rspEntity.getRspCode())){
        		ApplicationUtil.showReloginDialog(ctx);
    		}else{
    			ApplicationUtil.showTip(ctx, "删除成功!");
        		// remove() changes the backing list passed to the constructor.
        		// notifyDataSetChanged then redraws the rows.
        		adapter.remove(delItem);
        		adapter.notifyDataSetChanged();
    		}
        }  
	};
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TeamTmnSimItem teamCarItem = getItem(position);
		ViewHolder viewHolder = null;
		
	       // Inflates and caches the four views only for a new row; a recycled row gets its holder
	       // back from the tag.
	       if (convertView == null) {  
	           LayoutInflater inflater = (LayoutInflater) getContext()  
	                   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	           convertView = inflater.inflate(viewLayout, null);  
	           viewHolder = new ViewHolder();  
	           viewHolder.imageView = (ImageView) convertView.findViewById(R.id.teamCarView);  
	           viewHolder.tmnSimIdView = (TextView) convertView.findViewById(R.id.tmnSimIdView);  
	           viewHolder.vhcCodeView = (TextView) convertView.findViewById(R.id.vhcCodeView);  
	           viewHolder.delView = (TextView) convertView.findViewById(R.id.delView);  
	           convertView.setTag(viewHolder);  
	       } else {  
	           viewHolder = (ViewHolder) convertView.getTag();  
	       }  
		
	       // Team rows hide both the vehicle code and the delete link, so a recycled entry row
	       // shows neither.
	       if(teamCarItem.isTeam()){
		       Drawable drawable = convertView.getResources().getDrawable(R.drawable.icon_team);  
		       drawable.setBounds(0, 0, 45, 45);
		       viewHolder.imageView.setImageDrawable(drawable);
	    	   viewHolder.tmnSimIdView.setText(teamCarItem.getTeamName());
	    	   viewHolder.vhcCodeView.setVisibility(TextView.GONE);
	    	   viewHolder.delView.setVisibility(TextView.GONE);
		   }else{
  		       Drawable drawable = convertView.getResources().getDrawable(R.drawable.icon_car);  
		       drawable.setBounds(0, 0, 45, 45);
		       viewHolder.imageView.setImageDrawable(drawable);
			   viewHolder.tmnSimIdView.setText(teamCarItem.getTmnSimId());
			   // A blank vehicle code counts as unbound, so an empty or whitespace-only code shows
			   // the delete link instead of "()".
			   if(StringUtils.isNotBlank(teamCarItem.getVhcCode())){
		    	   viewHolder.vhcCodeView.setVisibility(TextView.VISIBLE);
		    	   viewHolder.delView.setVisibility(TextView.GONE);
		    	   viewHolder.vhcCodeView.setText("("+teamCarItem.getVhcCode()+")");
			   }else{
		    	   viewHolder.vhcCodeView.setVisibility(TextView.GONE);
		    	   viewHolder.delView.setVisibility(TextView.VISIBLE);
		    	   
		    	   // The listener is set again on every bind and captures the final teamCarItem. A
		    	   // recycled row therefore deletes the item it shows now, not the one it showed
		    	   // before.
		    	   viewHolder.delView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						String hint = "终端号";
						if(!isTmn){
							hint = "SIM卡号";
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
						builder.setTitle("删除"+hint);
						builder.setMessage("你确定要删除"+hint+":"+teamCarItem.getTmnSimId()+"?");
						
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// Recorded before the request is sent, so the callback knows which
								// row to remove once the reply comes.
								delItem = teamCarItem;
								
								if(loading == null){
									loading = ApplicationUtil.showLoading(ctx, "正在执行...");
								}
								if(!loading.isShowing()){
									loading.show();
								}
								
								if(isTmn){
									Server.mdfTmn(ctx, "delete", teamCarItem.getTmnSimId(), teamCarItem.getTeamId(), server);
								}else{
									Server.mdfSim(ctx, "delete", teamCarItem.getTmnSimId(), teamCarItem.getTeamId(), server);
								}
								dialog.dismiss();
							}
						});
						// The empty handler just lets the dialog close; nothing is sent.
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
			 
						AlertDialog dialog = builder.create();
						dialog.show();
					}
		    		   
		    	   });
			   }
		   }
		
		return convertView;
	}

}
