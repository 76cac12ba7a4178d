/*
 * Shows one image from a URL in a dialog with a close button. onCreate URL-decodes the stored
 * address as UTF-8 and passes it to ImageLoader for the image view.
 */
package com.ralneza.gps.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralneza.gps.R;
import com.ralneza.gps.loader.ImageLoader;

import java.net.URLDecoder;

public class PhotoViewDialog extends CommonDialog {

    private String url;

    public PhotoViewDialog(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_view_dialog);

        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        try {
            // Decoding turns escapes such as "%20" and a "+" into spaces before the address is
            // loaded.
            this.url = URLDecoder.decode(this.url, "UTF-8");
            // Fetched on ImageLoader's background threads and set on the main thread.
            new ImageLoader(getContext()).DisplayImage(url, imageView);
        } catch (Exception e) {
        }

        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
