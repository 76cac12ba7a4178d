/*
 * Receives a dialog's result as a request code, a result code and a Bundle of values.
 */
package com.ralneza.gps.widget.dialog;

import android.os.Bundle;

public interface DialogCallBack {
    void onDialogResult(int requestCode, int resultCode, Bundle data);
}
