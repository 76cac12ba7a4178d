/*
 * Base dialog with no title bar whose window is stretched to the full display width and wraps its
 * height each time it starts. It also offers a blocking progress dialog and a centred long toast
 * for subclasses. Subclasses call super.onCreate before setContentView so that the title feature
 * is requested first.
 */
package com.ralneza.gps.widget.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class CommonDialog extends Dialog {

    /**
     * Null until showLoading runs, and subclasses dismiss it themselves.
     */
    public ProgressDialog loading;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is set, which is why subclasses
        // call this first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 设置Dialog大小
     */
    private void setDialogStyle() {
        Window dialogWindow = getWindow();

        Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        int width = d.getWidth();
        if (width < 250) {
            width = d.getWidth();
        }
        // Full display width, and height only as tall as the content.
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void showLoading(String msg) {
        // ProgressDialog.show already displays it, and true makes the bar indeterminate.
        loading = ProgressDialog.show(this.getContext(), "", msg, true);
        loading.show();
    }

    protected void onTimeout() {

    }

    @Override
    protected void onStart() {
        // Resizes the window before each showing.
        setDialogStyle();
        super.onStart();
    }

    protected void showTip(String tip) {
        Toast msg = Toast.makeText(this.getContext(), tip, Toast.LENGTH_LONG);
        msg.setGravity(Gravity.CENTER, 0, 0);
        msg.show();
    }
}
