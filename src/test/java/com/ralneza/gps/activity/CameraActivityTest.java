/*
 * Tests photo upload: the activity starts the capture intent, a faked result carries an 8x6 red
 * bitmap as the "data" extra, and the test checks what the server stored. The stored bytes are
 * compared with a quality-100 JPEG of the same bitmap, so the upload must encode with those
 * settings. A description containing a space and an ampersand must arrive unchanged. The second
 * test covers a capture result with no extras and an upload after the server has stopped.
 */
package com.ralneza.gps.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CameraActivityTest extends AppTestCase {

	private Bitmap takePhoto(CameraActivity camera) {
		// Takes the next started-for-result intent off the queue, so it must be called once per
		// capture request, and answers it with RESULT_OK.
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		return photo;
	}

	@Test
	public void uploadsThePhotoWithAChineseDescription() {
		loggedInAs("湘A10003", 2);
		CameraActivity camera = start(CameraActivity.class);
		Bitmap photo = takePhoto(camera);
		assertEquals("重拍", ((Button) camera.findViewById(R.id.cameraBtn)).getText().toString());
		((EditText) camera.findViewById(R.id.descText)).setText("左前门 划痕&凹陷");
		camera.findViewById(R.id.uploadBtn).performClick();
		waitUntil(() -> "图片上传成功.".equals(ShadowToast.getTextOfLatestToast()));

		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		JSONObject stored = server.data().getJSONArray("photos").getJSONObject(0);
		assertArrayEquals(jpeg.toByteArray(), stored.getBytes("bytes"));
		assertEquals("左前门 划痕&凹陷", stored.getString("desc"));
	}

	@Test
	public void noPhotoOrAFailedUploadIsSaid() {
		loggedInAs("湘A10003", 2);
		CameraActivity camera = start(CameraActivity.class);
		// A camera that answers OK with no extras at all.
		shadowOf(camera).receiveResult(shadowOf(camera).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		camera.findViewById(R.id.uploadBtn).performClick();
		assertEquals("请先拍照后再上传！", ShadowToast.getTextOfLatestToast());
		takePhoto(camera);
		// With the server stopped the upload fails, and the server's data never gets a "photos"
		// array.
		server.stop();
		camera.findViewById(R.id.uploadBtn).performClick();
		waitUntil(() -> "图片上传失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.data().getJSONArray("photos") == null);
	}
}
