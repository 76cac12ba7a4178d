/*
 * Form for entering or editing one pair of strings, moni and real, for an OilMoniAdapter. When
 * value is null, submitting appends a new two-element array to the adapter's list. Otherwise it
 * overwrites value's first two slots in place. Either way the adapter is refreshed and the dialog
 * closes, while cancel just closes it.
 */
package com.ralneza.gps.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralneza.gps.R;
import com.ralneza.gps.remove.adapter.OilMoniAdapter;

/**
 * 油量测试拟和
 */
public class OilSetDialog extends CommonDialog {

    private EditText moniET;
    private EditText realET;
    private Button submitBtn;

    /**
     * When non-null it is written in place, so the change reaches any holder of the same array,
     * and it needs at least two elements.
     */
    private String[] value;
    private OilMoniAdapter adapter;

    private View.OnClickListener cancelBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private View.OnClickListener submitBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String moni = moniET.getText().toString();
            String real = realET.getText().toString();
            // The summed lengths are zero only when both fields are empty, so one blank field is
            // still accepted.
            if (moni.length() + real.length() == 0) {
                showTip("请填写完整数据！");
            } else {
                if (value != null) {
                    value[0] = moni;
                    value[1] = real;
                } else {
                    adapter.list.add(new String[]{moni, real});
                }
                adapter.notifyDataSetChanged();
                dismiss();
            }
        }
    };

    public OilSetDialog(Context context, OilMoniAdapter adapter, String[] value) {
        super(context);
        this.adapter = adapter;
        this.value = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oil_set_dialog);

        moniET = (EditText) findViewById(R.id.moniET);
        realET = (EditText) findViewById(R.id.realET);

        // Prefills the fields when editing an existing pair.
        if (value != null) {
            moniET.setText(value[0]);
            realET.setText(value[1]);
        }

        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(submitBtnClick);
        Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(cancelBtnClick);
    }
}
