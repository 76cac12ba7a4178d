/*
 * Turns each app request into a URL built by UrlConfig and starts an HttpAsynTask for it, holding
 * the caller's Server subclass. The blocking HTTP exchange lives in the static send methods. Most
 * helpers go through invork; login and modifyPwd use invorkPost, which builds the task with a true
 * flag, matching send's post mode that moves the query into a form body. The user name and numeric
 * user type saved in ShareConfig preferences are read back for the requests that need them. Raw
 * bytes and multipart image uploads are posted directly by send(String, byte[]) and uploadFile,
 * which report only "ok" or "error".
 */
package com.ralneza.gps.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Base for asynchronous server calls. A caller subclasses it, implements callback, and passes the
 * instance to one of the static helpers. Each helper builds a URL through UrlConfig and hands it
 * to invork, or to invorkPost where it holds a password.
 */
public abstract class Server {

    /**
     * Connect timeout in milliseconds, applied to every connection this class opens: five seconds
     * to reach the server, while reads get the longer thirty-second readTimeOut below.
     */
    private final static int connTimeOut = 5000;
    private final static int readTimeOut = 30000;

    public static String getUserName(Context context) {
        SharedPreferences shared = ShareConfig
                .getSharedPreferences(context);
        // An unset name comes back as the empty string, which is passed on to UrlConfig unchanged.
        return shared.getString("USER_NAME", "");
    }

    public static String getUserType(Context context) {
        SharedPreferences shared = ShareConfig
                .getSharedPreferences(context);
        // The type is stored as an int with 0 as its default, so when no type was saved the string
        // "0" is returned.
        int userType = shared.getInt("USER_TYPE", 0);
        return String.valueOf(userType);
    }


    public static void getPoiCars(Context context, String poiType, String params, Server server) {
        // The stored user name and the stringified user type are read from preferences on every
        // call, so the request reflects whatever was saved there last.
        String url = UrlConfig.getPoiCars(context, getUserName(context), getUserType(context), poiType, params);
        invork(url, server);
    }

    public static void getGps(Context context, String vhcCode, Server server) {
        String url = UrlConfig.getGps(context, vhcCode);
        invork(url, server);
    }

    public static void getMutiGps(Context context, List<String> vhcCodes,
                                  Server server) {
        String url = UrlConfig.getMutiGps(context, vhcCodes);
        invork(url, server);
    }


    /**
     * 修改密码
     */
    public static void modifyPwd(Context context, String userPassword, String newPassword,
                                 Server server) {
        String url = UrlConfig.modifyPwd(context, userPassword, newPassword);
        // Goes through invorkPost so both passwords travel in the form body rather than in the
        // request URL.
        invorkPost(url, server);
    }

    public static void queryGpsHis(Context context, String vhcCode,
                                   String beginTime, String endTime, Server server) {
        String url = UrlConfig.queryGpsHis(context, vhcCode, beginTime,
                endTime);
        invork(url, server);
    }

    /**
     * 登录
     */
    public static void login(Context context, String userCode,
                             String password, String userType, Server server) {
        String url = UrlConfig.login(context, userCode, password, userType);
        // Same POST route as modifyPwd, keeping the password out of the request line.
        invorkPost(url, server);
    }

    /**
     * 服务器退出
     */
    public static void logout(Context context, Server server) {
        String url = UrlConfig.logout(context);
        invork(url, server);
    }

    /**
     * 激活手机
     */
    public static void activatePhone(Context context, String phone,
                                     Server server) {
        String url = UrlConfig.activatePhone(context, phone);
        invork(url, server);
    }

    public static void getPoi(Context context, Server server) {
        String url = UrlConfig.getPoi(context, getUserName(context));
        invork(url, server);
    }

    public static void getEnclosure(Context context, Server server) {
        String url = UrlConfig.getEnclosure(context, getUserName(context));
        // Unlike most helpers, this one writes the full URL, query included, through
        // FileUtil.logMsg before the request starts.
        FileUtil.logMsg("enclosure  :" + url);
        invork(url, server);
    }

    public static void queryMileHis(Context context, String teamCode, String teamType, String beginTime,
                                    String endTime, Server server) {
        String url = UrlConfig.queryMileHis(context, teamCode, teamType,
                beginTime, endTime);
        invork(url, server);
    }

    public static void queryOilHis(Context context, String teamCode,
                                   String beginTime, String endTime, Server server) {
        String url = UrlConfig.queryOilHis(context, teamCode,
                beginTime, endTime);
        invork(url, server);
    }

    public static void queryAlarm(Context context, String vhcCode,
                                  List<String> alarmTypes, String beginTime, String endTime,
                                  Server server) {
        String url = UrlConfig.queryAlarmHis(context, vhcCode, alarmTypes, beginTime,
                endTime);
        invork(url, server);
    }

    /**
     * 查询费用
     */
    public static void feeQuery(Context ctx, String vhcCode, String beginTime, String endTime, String feeType, Server server) {
        String url = UrlConfig.feeQuery(ctx, vhcCode, beginTime, endTime, feeType);
        // The fee helpers each log their complete URL, query string included, to FileUtil before
        // dispatch.
        FileUtil.logMsg("query fee list url-->" + url);
        invork(url, server);
    }

    /**
     * 保存费用
     */
    public static void feeSave(Context ctx, String feeType, String entityJson, Server server) {
        // entityJson is handed to UrlConfig, so the entity ends up in the URL of a request made
        // through invork rather than in a POST body.
        String url = UrlConfig.feeSave(ctx, feeType, entityJson);
        FileUtil.logMsg("save fee url-->" + url);
        invork(url, server);
    }

    /**
     * 删除费用
     */
    public static void feeDelete(Context ctx, String feeType, String action, String entityId, Server server) {
        String url = UrlConfig.feeDelete(ctx, feeType, action, entityId);
        FileUtil.logMsg("delete fee url-->" + url);
        invork(url, server);
    }

    /**
     * 查询费用实体
     */
    public static void feeEntity(Context ctx, String feeType, String entityId, Server server) {
        String url = UrlConfig.feeEntity(ctx, feeType, entityId);
        FileUtil.logMsg("entity fee url-->" + url);
        invork(url, server);
    }

    /**
     * 费用分析
     */
    public static void feeAnalyze(Context ctx, String vhcCode, String beginTime, String endTime, Server server) {
        String url = UrlConfig.feeAnalyze(ctx, vhcCode, beginTime, endTime);
        FileUtil.logMsg("analyze fee url-->" + url);
        invork(url, server);
    }

    public static void getNoticeMsg(Context context, Server server) {
        String url = UrlConfig.getNoticeMsg(context);
        invork(url, server);
    }

    public static void setNoticeVhc(Context context, String vhcCode, String paramsList, Server server) {
        String url = UrlConfig.setNoticeVhc(context, vhcCode, paramsList);
        invork(url, server);
    }

    public static void getNoticeVhc(Context context, String vhcCode, Server server) {
        String url = UrlConfig.getNoticeVhc(context, vhcCode);
        invork(url, server);
    }

    public static void loadTeamCar(Context context, Server server) {
        String url = UrlConfig.loadTeamCar(context);
        // Logs the whole URL at error level through android Log; the overload below does the same
        // for a given fatherId.
        Log.e("根据用户查车辆 :", url);
        invork(url, server);
    }

    public static void loadTeamCar(Context context, Server server, String fatherId) {
        String url = UrlConfig.loadTeamCar(context, fatherId);
        Log.e("根据用户查车辆 :", url);
        invork(url, server);
    }


    public static void loadAlarmType(Context context, Server server) {
        String url = UrlConfig.loadAlarmType(context);
        invork(url, server);
    }


    public static void loadMenu(Context context, Server server) {
        String url = UrlConfig.loadMenu(context);
        invork(url, server);
    }

    public static void deleteCar(Context context, String vhcCode, String teamCode, String tmnCode,
                                 String simCode, String tmnKey, String color, Server server) {
        String url = UrlConfig.deleteCar(context, vhcCode, teamCode, tmnCode, simCode, tmnKey, color);
        invork(url, server);
    }

    public static void addCar(Context context, String vhcCode, String teamCode, String tmnCode,
                              String simCode, String tmnKey, String color, Server server) {
        String url = UrlConfig.addCar(context, vhcCode, teamCode, tmnCode, simCode, tmnKey, color);
        invork(url, server);

    }

    public static void updateCar(Context context, String vhcCodeOld, String vhcCode, String teamCode, String tmnCode, String simCode,
                                 String tmnKey, String color, Server server) {
        String url = UrlConfig.updateCar(context, vhcCodeOld, vhcCode, teamCode, tmnCode, simCode, tmnKey, color);
        invork(url, server);

    }

    public static void getCarNear(Context context, double lng, double lat, String mile, Server server) {
        String url = UrlConfig.getCarNear(context, lng, lat, mile);
        invork(url, server);
    }


    public static void getCsReg(Context context, Server server) {
        String url = UrlConfig.getCsReg(context);
        invork(url, server);
    }

    public static void openCsReg(Context context, String mark, Server server) {
        String url = UrlConfig.openCsReg(context, mark);
        invork(url, server);
    }

    public static void sendCmd(Context context, String vhcCode, String cmd, String params, Server server) {
        String url = UrlConfig.sendCmd(context, vhcCode, cmd, params);
        invork(url, server);
    }

    public static void queryOil(Context context, String vin, String begin, String end, Server server) {
        String url = UrlConfig.queryOil(context, vin, begin, end);
        invork(url, server);
    }

    public static void queryOilSet(Context context, String vin, Server server) {
        String url = UrlConfig.queryOilSet(context, vin);
        invork(url, server);
    }

    public static void oilSet(Context context, String vin, String info, Server server) {
        String url = UrlConfig.oilSet(context, vin, info);
        invork(url, server);
    }

    public static void sendServer(Context context, Server server, String ref, String... param) {
        // Builds the URL directly from the configured server base, the ref path and the encoded
        // pairs; ref "car/list" with ("id","7") gives the base followed by "car/list?id=7&".
        String url = UrlConfig.getServerUrl(context) + ref + "?" + format(param);
        invork(url, server);
    }

    public static void loadShops(Context ctx, Server server) {
        String url = UrlConfig.loadShops(ctx);
        invork(url, server);
    }

    public static void loadMsgs(Context ctx, String date, Server server) {
        String url = UrlConfig.loadMsg(ctx, date);
        invork(url, server);
    }

    public static void loadPushAlarmCtg(Context ctx, String vhcCodes,
                                        String alarmTypes, Server server) {
        String url = UrlConfig.loadPushAlarmCtg(ctx, vhcCodes, alarmTypes);
        invork(url, server);
    }

    public static void loadPushAlarmDetail(Context ctx, String alarmType,
                                           int cursor, Server server) {
        String url = UrlConfig.loadPushAlarmDetail(ctx, alarmType, cursor);
        invork(url, server);
    }

    public static void loadCustomImg(Context ctx, Server server) {
        String url = UrlConfig.loadCustomImg(ctx);
        invork(url, server);
    }

    public static void loadContacts(Context ctx, Server server) {
        String url = UrlConfig.loadContacts(ctx);
        invork(url, server);
    }

    /**
     * 设备管理接口
     **/
    //设备修改
    public static void mdfTmn(Context mContext, String type, String tmnCode,
                              String teamId, Server mServer) {
        String url = UrlConfig.mdfTmn(mContext, type, tmnCode, teamId);
        invork(url, mServer);
    }

    //SIM卡修改
    public static void mdfSim(Context mContext, String type, String simCode,
                              String teamId, Server mServer) {
        String url = UrlConfig.mdfSim(mContext, type, simCode, teamId);
        invork(url, mServer);
    }

    //当前车组下的设备查询
    public static void queryTeamTmn(Context mContext, String teamId,
                                    Server mServer) {
        String url = UrlConfig.queryTeamTmn(mContext, teamId);
        invork(url, mServer);
    }

    //设备查询
    public static void queryTmn(Context mContext, String tmnCode, Server mServer) {
        String url = UrlConfig.queryTmn(mContext, tmnCode);
        invork(url, mServer);
    }

    //当前车组下的SIM卡查询
    public static void queryTeamSim(Context mContext, String teamId,
                                    Server mServer) {
        String url = UrlConfig.queryTeamSim(mContext, teamId);
        invork(url, mServer);
    }

    //SIM卡查询
    public static void querySim(Context mContext, String simCode, Server mServer) {
        String url = UrlConfig.querySim(mContext, simCode);
        invork(url, mServer);
    }

    /**** 设备升级**********/

    //设备升级--获取平台软件当前版本
    public static void queryProVersion(Context mContext, Server mServer) {
        String url = UrlConfig.queryProVersion(mContext);
        invork(url, mServer);
    }

    //设备升级
    public static void tmnUpdate(Context mContext, String sims,
                                 String upType, String pro, String version, String isForce, String tmnType,
                                 Server mServer) {
        String url = UrlConfig.tmnUpdate(mContext, sims, upType, pro,
                version, isForce, tmnType);
        invork(url, mServer);
    }

    //设备升级--状态查询
    public static void tmnUpdateStts(Context mContext, String simCode,
                                     String stts, Server mServer) {
        String url = UrlConfig.tmnUpdateStts(mContext, simCode, stts);
        invork(url, mServer);
    }

    //设备升级--短信列表查询
    public static void tmnUpdateList(Context mContext, String vhcSims,
                                     String stts, Server mServer) {
        String url = UrlConfig.tmnUpdateSmsList(mContext, vhcSims, stts);
        invork(url, mServer);
    }

    //平台软件刷新升级
    public static void tmnUpdateRefresh(Context mContext, String sims,
                                        Server mServer) {
        String url = UrlConfig.tmnUpdateRefresh(mContext, sims);
        invork(url, mServer);
    }

    /**
     * Reads param as alternating name and value and encodes only the values as UTF-8 form data,
     * leaving a trailing '&'; ("a","x y","b","1") gives "a=x+y&b=1&". Names are appended raw. An
     * odd count or a null value throws inside the loop, the catch swallows it, and the result
     * keeps only the pairs finished before that point; no arguments give "".
     */
    public static String format(String... param) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < param.length; i += 2) {
                sb.append(param[i]).append("=")
                        .append(URLEncoder.encode(param[i + 1], "UTF-8"))
                        .append("&");
            }
        } catch (Exception e) {
        }
        return sb.toString();
    }

    public static void invork(String url, Server server) {
        // A fresh HttpAsynTask wraps the caller's server for every request and is started with the
        // URL.
        HttpAsynTask asynTask = new HttpAsynTask(server);
        asynTask.execute(url);
    }

    /**
     * Like invork, but the pairs after '?' go in a form POST body, so a password among them stays
     * out of the URL and of the logs that keep URLs.
     */
    public static void invorkPost(String url, Server server) {
        // The true argument is the only difference from invork.
        HttpAsynTask asynTask = new HttpAsynTask(server, true);
        asynTask.execute(url);
    }

    /**
     * Implemented by each caller's subclass; it takes the response text as a String.
     */
    public abstract void callback(String result);

    public static String send(String url) {
        // GET form of the two-argument send.
        return send(url, false);
    }

    /**
     * As send(url); with post, the pairs after '?' are sent as an
     * application/x-www-form-urlencoded POST body instead of in the URL.
     */
    public static String send(String url, boolean post) {
        HttpURLConnection con = null;
        BufferedReader in = null;
        String content = null;
        try {
            // Only the part before '?' is logged, so parameters such as passwords do not reach
            // this log line.
            FileUtil.logMsg("server url:" + withoutQuery(url));

            con = (HttpURLConnection) new URL(post ? withoutQuery(url) : url).openConnection();
            con.setConnectTimeout(connTimeOut);
            con.setReadTimeout(readTimeOut);
            con.setRequestMethod(post ? "POST" : "GET");
            con.setUseCaches(false);
            // Output is enabled in both modes, but a stream is opened only when posting.
            con.setDoOutput(true);
            con.setDoInput(true);
            if (post) {
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = con.getOutputStream();
                // indexOf returns -1 when there is no '?', so the +1 makes the substring start at
                // 0 and the whole URL is sent as the body. The pairs are already URL-encoded, so
                // they are written as UTF-8 bytes without further change.
                out.write(url.substring(url.indexOf('?') + 1).getBytes("UTF-8"));
                out.close();
            }
            // 读取返回值
            in = new BufferedReader(new InputStreamReader(con
                    .getInputStream()));
            StringBuilder body = new StringBuilder();
            String line;
            // Lines are joined without their line breaks, so a multi-line response arrives as a
            // single line before the final trim.
            while ((line = in.readLine()) != null) {
                body.append(line);
            }
            FileUtil.logMsg("  http result-->" + body.toString());
            content = body.toString().trim();
        } catch (Exception e) {
            // Any Exception, whether an unreachable host, a timeout, or an HTTP error status that
            // makes getInputStream throw, becomes a JSON object with rspCode "2" and a message
            // asking the user to check the network. A failure therefore still returns a JSON
            // string with the same rspCode/rspDesc fields a response would be read for.
            Map<String, String> error = new HashMap<String, String>();
            error.put("rspCode", "2");
            error.put("rspDesc", "请检查网络是否可用!");
            content = JSON.toJSONString(error);
            // The URL is logged without its query here too, and the exception is attached for the
            // stack trace.
            Log.e("服务器通讯失败", withoutQuery(url), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            // con is still null when the URL cannot be parsed or opened, so disconnect sits in its
            // own try to absorb the resulting NullPointerException.
            try {
                con.disconnect();
            } catch (Exception e) {
            }
        }
        return content;
    }

    private static String withoutQuery(String url) {
        // Null passes through; "a/b?x=1" becomes "a/b", and a URL without '?' is returned
        // unchanged.
        if (url == null) {
            return null;
        }
        int idx = url.indexOf('?');
        return idx < 0 ? url : url.substring(0, idx);
    }

    /**
     * 提交附件图片文件
     */
    public static String send(String serverUrl, byte[] data) {
        // Posts data as-is with an XML content type and reports only success or failure; the
        // response body is never read.
        HttpURLConnection con = null;
        DataOutputStream dos = null;
        String result = null;
        try {
            URL url = new URL(serverUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(connTimeOut);
            con.setReadTimeout(readTimeOut);
            con.setRequestMethod("POST");
            con.setDoInput(true); // 允许输入
            con.setUseCaches(false); // 不允许使用缓存
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            con.setRequestProperty("Cache-Control", "no-cache");
            con.setRequestProperty("Content-Type", "text/xml;charset=\"utf-8\""); // 文件格式
            dos = new DataOutputStream(con.getOutputStream());
            dos.write(data);
            // 刷新缓冲区
            dos.flush();
            // Opening and closing the input stream is what completes the exchange; an error status
            // makes getInputStream throw, so "ok" means the server answered with a non-error
            // status.
            con.getInputStream().close();
            result = "ok";
        } catch (Exception e) {
            Log.e("", e.getMessage(), e);
            // Any exception, including a null data array failing at write, ends as "error".
            result = "error";
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception e) {
                }
            }
            // As in the other send, con may be null here if the URL could not be opened, which the
            // catch absorbs.
            try {
                con.disconnect();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 上传单个文件
     *
     * @return "ok" 或 "error"
     */
    public String uploadFile(String imguri, String newFileName, byte[] imgs) {
        // A random UUID is the multipart boundary, declared in Content-Type and repeated before
        // and after the single part.
        String id = UUID.randomUUID().toString();

        String type = "multipart/form-data";
        try {
            URL url = new URL(imguri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(connTimeOut);
            conn.setReadTimeout(readTimeOut);
            conn.setDoInput(true);// 允许输入
            conn.setDoOutput(true);// 允许输出
            conn.setUseCaches(false);// 不使用Cache
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", type + ";boundary="
                    + id);
            // With imgs null nothing is written or requested, and the method falls through to
            // "error".
            if (imgs != null) {
                DataOutputStream outStream = new DataOutputStream(conn
                        .getOutputStream());
                // The part header is the dashes and boundary, a Content-Disposition naming field
                // "img" with newFileName inserted verbatim, an octet-stream Content-Type, then a
                // blank line before the raw bytes.
                StringBuffer sb = new StringBuffer();
                sb.append("--");
                sb.append(id);
                sb.append("\r\n");
                sb
                        .append("Content-Disposition: form-data; name=\"img\"; filename=\""
                                + newFileName + "\"" + "\r\n");
                sb
                        .append("Content-Type: application/octet-stream; charset=utf-8"
                                + "\r\n");
                sb.append("\r\n");
                // getBytes uses the platform default charset here, so a non-ASCII file name is
                // encoded in that charset.
                outStream.write(sb.toString().getBytes());
                outStream.write(imgs);
                outStream.write("\r\n".getBytes());
                // The closing delimiter is the boundary wrapped in two extra dashes on each side,
                // such as --<uuid>--, which ends the multipart body.
                byte[] end_data = ("--" + id + "--" + "\r\n").getBytes();// 定义最后数据分隔线
                outStream.write(end_data);
                outStream.flush();
                // Only status 200 counts as success; any other code, other 2xx codes included,
                // falls through to "error".
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    return "ok";
                }
            }

        } catch (Exception e) {
            // Failures while opening, writing or reading the status are logged and also end as
            // "error".
            Log.e("", e.getMessage(), e);
        }

        return "error";
    }

}
