/*
 * Fragment that only inflates a fixed layout with no inputs, listeners or state, giving the
 * command detail area an empty panel.
 */
package com.ralneza.gps.cmd;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralneza.gps.R;

/**
 * 无内容指令面板
 * 
 */
public class CmdEmptyCnt extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cmd_empty_cnt, null);
	}

}
