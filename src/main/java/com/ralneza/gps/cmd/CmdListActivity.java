/*
 * Hosts the remote command screen: an expandable menu of command groups next to a detail container
 * where the chosen command fragment is placed. The selected car code is a TextView in this
 * activity's layout, and the command fragments read it through
 * getActivity().findViewById(R.id.carCode), so it must stay in this layout. Tapping that label
 * opens a vehicle selector, and the returned carId replaces its text. Only one menu group stays
 * expanded at a time, and a fresh start shows CmdRptParam as the default panel.
 */
package com.ralneza.gps.cmd;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.adapter.CmdItemAdapter;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.widget.VhcSelectorNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程控制界面
 * 
 */
public class CmdListActivity extends Activity {

	/**
	 * Each group holds a title followed by children shaped {label, fragment class}; index 1 of a
	 * child is instantiated by reflection on click.
	 */
	private List<Object[]> cmdList = new ArrayList<Object[]>();

	private ExpandableListView cmdListView;

	private CmdItemAdapter adapter;
	private Fragment cmdCntFragment;
	
	private TextView carCodeView;
	private SimpleCarDao carDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cmd_list);
		carDao = new SimpleCarDao(this);
		this.carCodeView = (TextView)findViewById(R.id.carCode);
		carCodeView.setText(ShareConfig.getDefaultCar(this));
		carCodeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent i = new Intent(CmdListActivity.this, VhcSelectorNew.class);
				// REQUEST_CAR is matched in onActivityResult to pick up the chosen car.
				startActivityForResult(i, AppC.REQUEST_CAR);
			}
		});

		//导航
		cmdList.add(new Object[] {"终端参数指令", 
				new Object[] { "通讯参数", CmdRptParam.class },
				new Object[] { "服务器参数", CmdServerParam.class } 
				});
		cmdList.add(new Object[] {"语音", 
				new Object[] { "语音监听", CmdVoiceParam.class },
				new Object[] { "短信息与语音播报", CmdSmsParam.class } 
				});
		cmdList.add(new Object[] {"定位指令", 
				new Object[] { "点名", CmdGpsNowParam.class },
				new Object[] { "临时跟踪", CmdGpsTraceParam.class } 
				});
		cmdList.add(new Object[] {"监控拍照", 
				new Object[] { "单张拍照", CmdMediaTakeParam.class }
				});
		cmdList.add(new Object[] {"报警设置", 
				new Object[] { "超速报警", CmdSpeedParam.class },
				new Object[] { "疲劳驾驶", CmdFatiqueDrvParam.class } 
				});
		cmdList.add(new Object[] {"终端控制", 
				new Object[] { "重启终端", CmdRestartParam.class },
				new Object[] { "油电控制", CmdOilControlParam.class } 
				});

		cmdListView = (ExpandableListView) findViewById(R.id.cmdList);
		adapter = new CmdItemAdapter(this, cmdList);
		cmdListView.setAdapter(adapter);
		// Disable graphical indicator
		cmdListView.setGroupIndicator(null);
		// Expanding group 2, for example, collapses groups 0, 1, 3, 4 and 5, so just one group
		// stays open.
		cmdListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						cmdListView.collapseGroup(i);
					}
				}
			}
		});

		cmdListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Log.e("选择指令", "group:" + groupPosition + "  child:" + childPosition);
				
				Object[] child = (Object[])adapter.getChild(groupPosition, childPosition);
				try {
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					// newInstance needs a public no-argument constructor; if it throws, the
					// exception is only printed and the current panel stays in place.
					Fragment newFragment = ((Class<Fragment>)child[1]).newInstance();
					transaction.replace(R.id.cmdDetails, newFragment);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					transaction.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		if (savedInstanceState == null) {
			// If we're being restored from a previous state,
			// then we don't need to do anything and should return or else
			// we could end up with overlapping fragments.
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();

			fragmentTransaction.add(R.id.cmdDetails, new CmdRptParam());
			fragmentTransaction.commit();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == AppC.REQUEST_CAR) {
			if (resultCode == Activity.RESULT_OK) {
				// The returned carId becomes the label text that every command fragment reads as
				// its target car.
				String carId = data.getStringExtra("carId");
				carDao.findById(carId);
				carCodeView.setText(carId);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The home arrow is enabled here and handled in onOptionsItemSelected, where it finishes
		// this activity.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
