/*
 * Fetches and caches the IM server address list, and keeps a cyclic state byte that can be saved
 * to and loaded from the record store "config". fetchServerList returns ImSession.serverList when
 * it is already set. Otherwise it sends an HTTP GET to the allot URL, with up to four attempts,
 * and falls back to AppConfig.proxyHost with an X-Online-Host header when those run out or one
 * throws. The body, capped at 500 chars, must start with a valid ip:port before parseServerList
 * splits it on commas into the cached Vector.
 */
package app.net;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

import app.config.AppConfig;
import app.session.ImSession;
import app.util.MessageCodec;

/**
 * IM服务器集群管理
 */
public final class ServerRegistry {

    //服务器列表响应内容的最大长度
    private static int maxLength = 1000;
    // 当前状态，取值0~3循环
    private static byte state;

    static {
        // state starts at 0 when the class loads; a byte saved earlier is not applied unless a
        // caller passes loadState's result to setState.
        state = 0;
    }
    /** 设置当前状态 */
    public static void setState(byte value) {
        state = value;
    }

    /** 获得当前状态 */
    public static byte getState() {
        return state;
    }

    /** 修改当前状态 */
    public static void advanceState() {
        //状态切换
        state++;
        // Only an exact 4 resets the value, so 3 becomes 0; a larger value given to setState is
        // not brought back into the 0..3 cycle.
        if(state == 4) {
            state = 0;
        }
    }

    /** 缓存状态值 */
    public static void saveState(byte value) {
        RecordStore rs = null;
        try {
            // The store is created if missing; the byte is kept as the whole content of record 1.
            rs = RecordStore.openRecordStore("config", true);

            // A next ID of 1 means no record was ever added, so an empty record is added to make
            // ID 1 exist before setRecord overwrites it.
            if(rs.getNextRecordID() == 1) {
                rs.addRecord(null, 0, 0);
            }
            byte[] persistent = new byte[1];
            persistent[0] = value;
            rs.setRecord(1, persistent, 0, persistent.length);
        }catch(RecordStoreFullException ex) {
            ex.printStackTrace();
        }catch(RecordStoreException ex) {
            ex.printStackTrace();
        }catch(Throwable ex) {
            ex.printStackTrace();
        }finally {
            // The store is closed on every path, and errors from closing are only printed.
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            }catch(RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            }catch(RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
    }

    /** 加载状态值 */
    public static byte loadState() {
        int recId = 1;
        RecordStore rs = null;
        try {
            // With createIfNecessary false, a missing store throws a RecordStoreException
            // subclass, which the catch below turns into the final -1.
            rs = RecordStore.openRecordStore("config", false);
            // A return inside the try still runs the finally, which closes the store.
            if(rs.getNextRecordID() == 1) {
                //文件中不存在记录
                return -1;
            }
            byte[] persistent = rs.getRecord(recId);
            // -1 also marks "no value", so a saved byte of -1 reads the same as a missing record.
            if(null == persistent || persistent.length < 1) {
                return -1;
            }
            return persistent[0];
        }catch(RecordStoreFullException ex) {
            ex.printStackTrace();
        }catch(RecordStoreException ex) {
            ex.printStackTrace();
        }catch(Throwable ex) {
            ex.printStackTrace();
        }finally {
            try {
                if(rs != null) {
                    rs.closeRecordStore();
                }
            }catch(RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            }catch(RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 检测ip地址格式是否完整且正确
     */
    private static boolean isValidIp(String ip) {
        int end = 0;int start = 0;
        for(int count = 0; count < 4; count++) {
            end = ip.indexOf((count == 3) ? ":" : ".", start);
            if(end == -1) {
                return false;
            }
            try {
                // Each part must parse as an int in 0..255; an empty or non-numeric part throws
                // and yields false.
                int octet = Integer.parseInt(ip.substring(start, end));
                if(octet < 0 || octet > 255) {
                    return false;
                }
            }catch(Exception ex) {
                return false;
            }
            //偏移
            start = end + 1;
        }
        return true;
    }

    /**
     * 获取IM服务器列表
     *
     * @param loginId 登录帐号
     * @param version 版本号
     * @return 服务器列表，若获取不到服务器地址，则返回null
     */
    public static Vector fetchServerList(String loginId, String version) {
        HttpConnection httpConn = null;
        DataInputStream is = null;

        // A cached list skips all network work; nothing in this class clears it, so the first
        // successful parse is reused.
        if(null != ImSession.serverList) {
            return ImSession.serverList;
        }

        try {
            //1、初始化获得IM服务地址列表
            //请求参数格式为 ver=XXX&loginId=XXX
            String url = AppConfig.allotUrl + "ver=" + version;
            if(!MessageCodec.isEmpty(loginId)) {
                url += "&loginId=" + loginId;
            }else {
                url += "&loginId=" + "test";
            }
            // 网络探测 重试机制，最多4次，失败或出错时改用默认网关
            boolean useGateway = false;
            String response = null;
            int tries = 0;
            while(true) {
                // tries++ > 3 lets the body run while tries is 0..3, which is four attempts; the
                // fifth pass switches to the gateway.
                if(tries++ > 3) {
                    useGateway = true;
                    break;
                }
                try {
                    httpConn = (HttpConnection)Connector.open(url);
                    httpConn.setRequestProperty("Accept", "*/*");
                    httpConn.setRequestProperty("Content-Type", "//text plain");
                    httpConn.setRequestProperty("Connection", "close");
                    httpConn.setRequestMethod(HttpConnection.GET);

                    int responseCode = httpConn.getResponseCode();
                    // A non-200 status, and below a non-text/html type, closes the connection and
                    // retries, and each of these continues uses up one attempt.
                    if(responseCode != HttpConnection.HTTP_OK) {
                        httpConn.close();
                        continue;
                    }

                    String contentType = httpConn.getType();
                    //纯文本方式需要读取IP列表
                    if (!contentType.startsWith("text/html")) {
                        httpConn.close();
                        continue;
                    }
                    is = httpConn.openDataInputStream();
                    StringBuffer sb = new StringBuffer();
                    int ch,ix;
                    //读取指定长度数据
                    for(ix = 0; (ch = is.read()) != -1 && ix < 500; ix++) {
                        sb.append((char)ch);
                    }
                    if(sb.length() > 0) {
                        response = sb.toString();
                    }
                    // An invalid body triggers a retry. Any exception in the attempt goes straight
                    // to the gateway, including the NullPointerException that a null response
                    // raises in isValidIp.
                    if(!isValidIp(response)) {
                        is.close();
                        httpConn.close();
                        continue;
                    }
                } catch(Exception ex) {
                    useGateway = true;
                }
                // Reached after a valid response or an exception; only the continue paths loop
                // again.
                break;
            }

            if(useGateway) {
                //访问默认地址，不能用域名
                String defaultUrl = "http://" + AppConfig.proxyHost;

                int head = url.indexOf("http://") + "http://".length();
                int index = url.substring(head).indexOf("/");
                // With no '/', index covers the rest of the url, so host takes all of it and the
                // appended substring starts at the end of url.
                if(index == -1) {
                    index = url.length() - head;
                }
                // 域名
                String host = url.substring(head, head + index);
                if(index != -1) {
                    defaultUrl += url.substring("http://".length() + host.length());
                }

                // 网络探测 重试机制，最多4次
                tries = 0;
                while(true) {
                    // Same four-attempt limit, but running out of attempts or any exception
                    // returns null, with no further fallback.
                    if(tries++ > 3) {
                        return null;
                    }
                    try {
                        httpConn = (HttpConnection) Connector.open(defaultUrl);
                        //设置请求属性[关键是host]
                        httpConn.setRequestProperty("X-Online-Host", host);
                        httpConn.setRequestProperty("Accept", "*/*");
                        httpConn.setRequestProperty("Content-Type", "//text plain");
                        httpConn.setRequestProperty("Connection", "close");
                        httpConn.setRequestMethod(HttpConnection.GET);

                        int responseCode = httpConn.getResponseCode();
                        if(responseCode != HttpConnection.HTTP_OK) {
                            httpConn.close();
                            continue;
                        }

                        String contentType = httpConn.getType();

                        if (contentType.startsWith("text/html")) {
                            is = httpConn.openDataInputStream();
                            StringBuffer sb = new StringBuffer();
                            int ch,ix;
                            //读取指定长度数据
                            for(ix = 0; (ch = is.read()) != -1 && ix < 500; ix++) {
                                sb.append((char)ch);
                            }
                            if(sb.length() > 0) {
                                response = sb.toString();
                            }
                            // Only a valid ip:port body leaves the loop; otherwise the stream and
                            // connection are closed before the next attempt.
                            if(isValidIp(response)) {
                                break;
                            }
                            is.close();
                            httpConn.close();
                        }else {
                            httpConn.close();
                        }
                    }catch(Exception ex) {
                        return null;
                    }
                }//end while
            }//end if

            //2、解析通过http通道获得的字符串信息，得到服务器列表
            if(null == response || response.length() < 9) {
                return null;
            }
            if(response.length() >= maxLength) {
                return null;
            }
            // The result is stored in the shared ImSession cache, so later calls return it from
            // the first check.
            ImSession.serverList = parseServerList(response);
        }catch(Throwable ex) {
            return null;
        }finally {
            // Runs on every exit, including the returns above, and closes the stream and
            // connection last held in the locals, ignoring errors.
            if(null != is) {
                try {
                    is.close();
                } catch (Throwable ex) {
                }
            }
            if(null != httpConn) {
                try {
                    httpConn.close();
                } catch (Throwable ex) {
                }
            }
        }
        return ImSession.serverList;
    }

    /**
     * 解析服务器列表，服务器地址以","作为分割符，例如：<br/>
     * 服务器地址1[:端口], 服务器地址2[:端口], ...
     */
    private static Vector parseServerList(String text) {
        if(MessageCodec.isEmpty(text)) {
            return null;
        }

        int p1 = 0;int p2 = 0;
        Vector servers = new Vector();

        while((p2 =text.indexOf(",", p1)) > 1) {
            String sub = text.substring(p1, p2);
            p1 = p2 + 1;
            //保存地址
            if(isValidIp(sub)) {
                servers.addElement(sub);
            }
        }
        //最后一个
        String finalServer = text.substring(p1, text.length());
        if (isValidIp(finalServer)) {
            servers.addElement(finalServer);
        }
        return servers;
    }
}
