/*
 * Opens a socket to the first address in a server list through ConnectorFactory and keeps the
 * wrapper's input and output streams for other modules to fetch. connect returns 0 on success or a
 * negative code for the kind of failure, and the stream getters return what the last successful
 * connect stored. close shuts the wrapper, which closes the socket and its streams.
 */
package app.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;

import app.util.Logger;

/**
 * Socket包装类
 */

public final class SocketClient {

    private SocketWrapper connection;

    //socket连接输入流，可以在connect 上层其他模块使用
    private InputStream input;
    //socket连接输出流，可以在connect 上层其他模块使用
    private OutputStream output;

    /**
     * Synchronized with close, so a connect and a close on the same object cannot interleave.
     */
    public final synchronized int connect(Vector serverlist) {
        try {
            if(null != serverlist && serverlist.size() > 0) {
            }else {
                return -4;//无法连接到各IM服务器
            }

            // 只尝试第一个服务器：成功返回0；失败返回-1（找不到服务器）、-2（安全限制）或-3（其他网络错误）
            if(serverlist.size() > 0) {
                    String server = (String)serverlist.elementAt(0);
                    try {
                        // The cast needs ConnectorFactory to return a SocketWrapper for socket
                        // URLs; any other type throws ClassCastException, which the catch below
                        // returns as -3.
                        this.connection = (SocketWrapper)ConnectorFactory.open("socket://" + server, Connector.READ_WRITE, true);
                        //输入流
                        SocketWrapper wrapper = this.connection;
                        // A stream is opened only when the wrapper does not already hold one, and
                        // it is stored back on the wrapper so that SocketWrapper.close closes it.
                        if(wrapper.input == null) {
                            wrapper.input = wrapper.socket.openInputStream();
                        }
                        this.input = wrapper.input;
                        //输出流
                        wrapper = this.connection;
                        if(wrapper.output == null) {
                            wrapper.output = wrapper.socket.openOutputStream();
                        }
                        this.output = wrapper.output;
                        return 0;
                    } catch(IllegalArgumentException ex) {
                        return -3;
                    } catch(ConnectionNotFoundException ex) {
                        return -1;
                    } catch(SecurityException ex) {
                        return -2;
                    } catch(IOException ex) {
                        return -3;
                    } catch(Exception ex) {
                        return -3;
                    }
            }
            Logger.log("SocketClient", "connect server success!!!");
            return -5;
        }catch(Exception ex) {
            // -5 covers exceptions thrown outside the per-server try, such as a non-String element
            // failing the cast at elementAt.
            return -5;
        }
    }
    public final InputStream getInputStream() {
        return this.input;
    }

    public final OutputStream getOutputStream() {
        return this.output;
    }
    /**
     * 断开连接
     */
    public final synchronized void close() {
        try {
            if (this.connection != null) {
                this.connection.close();
            }
            // Only reached after a successful close; an IOException skips it, leaving the field
            // set, and is logged.
            this.connection = null;
        }catch(IOException ex) {
            Logger.log("SocketClient", "关闭连接错误：" + ex.getMessage());
        }
    }
}
