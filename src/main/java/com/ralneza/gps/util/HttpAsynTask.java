/*
 * Sends one request off the UI thread. The number of string arguments picks plain send, send with
 * a body, or file upload. The response text is handed to Server.callback on the UI thread.
 */
package com.ralneza.gps.util;

import android.os.AsyncTask;
import android.util.Log;

/**
 * 异步发送请求，按参数个数选择发送方式，结果回调给Server
 *
 */
public class HttpAsynTask extends AsyncTask<String, Integer, String> {


    /**
     * Receives callback() with the result; the one-argument constructor leaves post false.
     */
    private Server server;
    // true: a single URL is sent as a form POST (Server.invorkPost)
    private boolean post;

    public HttpAsynTask(Server server) {
        this.server = server;
    }

    public HttpAsynTask(Server server, boolean post) {
        this.server = server;
        this.post = post;
    }

    @Override
    protected String doInBackground(String... params) {
        String responseResult = "";

        String uri = params[0];

        try {

            // One argument is a URL, two add a request body, and three add a file name and hex
            // content. Any other count, or an exception, yields "", which is still passed to
            // callback.
            if (params.length == 1) {
                responseResult = Server.send(uri, post);
            } else if (params.length == 2) {
                responseResult = Server.send(uri, params[1].getBytes());
            } else if (params.length == 3) {
                // Two hex characters make one byte, so the byte count is half the string length.
                responseResult = server.uploadFile(uri, params[1], EncodeUtil.HexString2Bytes(params[2], params[2].length() / 2));
            }

        } catch (Exception e) {
            Log.e("服务器通讯失败", uri, e);
        }

        return responseResult;
    }

    @Override
    protected void onPostExecute(String result) {
        server.callback(result);
    }
}
