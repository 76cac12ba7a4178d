/*
 * Captures a photo with the system camera, shows the thumbnail and uploads it with a description.
 * onResume opens the camera automatically until the first result has come back. The upload
 * compresses the bitmap to JPEG and hex-encodes the bytes. It sends them through GpsServer.sendPic
 * along with the stored phone, and the result appears as a toast.
 */
package com.ralneza.gps.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralneza.gps.R;
import com.ralneza.gps.util.EncodeUtil;
import com.ralneza.gps.util.GpsServer;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;

import java.io.ByteArrayOutputStream;

public class CameraActivity extends Activity {
    private EditText descText;
    private Button takePicBtn;
    private ImageView imageView;
    /**
     * Holds the latest capture. It stays null until a result with a "data" extra arrives, and the
     * upload button relies on that.
     */
    private Bitmap bm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.camera);
        
        this.imageView = (ImageView)this.findViewById(R.id.imageView);
        this.descText = (EditText)findViewById(R.id.descText);
        this.takePicBtn = (Button)this.findViewById(R.id.cameraBtn);
        this.takePicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
                // Request code 1 is the only one used. onActivityResult does not check it.
                CameraActivity.this.startActivityForResult(i, 1);
            }
        });
        
        Button uploadBtn = (Button)this.findViewById(R.id.uploadBtn);
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uploading before any capture shows a tip and sends nothing.
                    if (bm == null) {
                        showTip("请先拍照后再上传！");
                    } else {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        CameraActivity.this.bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                        byte[] srcByte = bytes.toByteArray();
                        // The JPEG bytes travel as a hex string, which doubles their length. For
                        // example, 1000 bytes become 2000 characters.
                        String srcHex = EncodeUtil.getHexStr(srcByte);
                        // This UTF-8 string is used only in the log line below. It is not what
                        // gets sent.
                        String imageData = new String(srcByte, "utf-8");
                        Log.e("图片长度", imageData.length()+"  "+imageData);

                        // The phone comes from the user-scoped GPS_PHONE preference. If none is
                        // stored, an empty string is sent.
                        GpsServer.sendPic(CameraActivity.this,ShareConfig.getSharedPreferences(CameraActivity.this).getString(
                       		 ShareConfig.getUserNameKey(CameraActivity.this, "GPS_PHONE"), ""), "upPhoto", srcHex, descText.getText().toString().trim(),new Server() {

                            @Override
                            public void callback(String result) {
                            	// Only the exact text "error", in any letter case, counts as
                            	// failure. Every other reply is reported as success.
                            	if ("error".equalsIgnoreCase(result)) {
	                                CameraActivity.this.showTip("图片上传失败!");
                            	} else {
	                                CameraActivity.this.showTip("图片上传成功.");   
                            	}
                            }
                        });
                    }
                
                } catch (Exception e) {
                	// Any exception in compression, encoding or sending is only logged, so the
                	// user sees no message.
                	Log.e("", e.getMessage(), e);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The camera opens on resume only while the button still reads 拍照. onActivityResult
        // changes it to 重拍, which stops further automatic launches.
        if (this.takePicBtn.getText().toString().trim().equals("拍照")) {
            Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
            this.startActivityForResult(i, 1);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture, a missing intent or one without extras
        // keeps the current bitmap.
        if (resultCode == RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            if (extras == null || !extras.containsKey("data")) {
                return;
            }
            
            // The "data" extra holds the camera's thumbnail bitmap, not a full-size image file.
            this.bm = (Bitmap)extras.get("data");
            if (this.bm != null) {
                this.imageView.setImageBitmap(this.bm);
                this.imageView.setTag(this.bm);
            }
        }
        // The button text changes even when the capture was cancelled. A cancelled first launch
        // therefore also ends the automatic relaunch in onResume.
        this.takePicBtn.setText("重拍");
    }

    public void showTip(String tip) {
       Toast toast = Toast.makeText(CameraActivity.this, tip, Toast.LENGTH_LONG);
       toast.setGravity(Gravity.CENTER, 0, 0);
       toast.show();
    }
}
