package app.net;

import app.config.AppConfig;
import app.net.packet.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class ConnectorFactory {

    /**
     * Makes at most two attempts and returns a SocketWrapper on the first one that succeeds. The
     * first attempt uses the saved state and the second uses the state after advanceState. It
     * throws only when both attempts fail or are skipped.
     */
    static Connection open(String host, int mode, boolean timeouts) throws Exception {
        SocketWrapper wrapper;

        int result = -1;

        InputStream inputStream = null;
        OutputStream outputStream = null;

        for (int retry = 2; retry > 0; retry--) {

            if (retry < 2) {
                // Second attempt: move on to the next connection state
                ServerRegistry.advanceState();
            } else {
                // A saved state outside 0..3 is treated as 0, so the first attempt connects
                // directly.
                result = ServerRegistry.loadState();
                // Fall back to state 0 when the stored state is out of range
                if(result<0 || result>=0x04) {
                    ServerRegistry.setState((byte) 0);
                } else {
                    ServerRegistry.setState((byte) result);
                }

            }

            // States 0 and 2 connect directly, states 1 and 3 go through the proxy
            if (0 != ServerRegistry.getState() && 2 != ServerRegistry.getState()) {
            	
                result = ServerRegistry.getState();
                
                // Any other state skips this attempt
                if (1 != result && 3 != result) {
                    continue;
                }
                
            } else {
            	// Try opening the socket directly, and if that fails go on to the next attempt
            	try {         		
            		SocketConnection socketConnection = (SocketConnection)Connector.open(host, Connector.READ_WRITE, true);
                    wrapper = new SocketWrapper(socketConnection);
                    // A direct success is saved as state 0, so the next open starts with a direct
                    // attempt again.
                    ServerRegistry.setState((byte) 0);
                    ServerRegistry.saveState(ServerRegistry.getState());

                    return wrapper;
                    
            	} catch (IOException ex) {
            		// Only an IOException moves on to the next attempt; any other exception from
            		// Connector.open leaves open.
            		continue;
            	}
            }
            
            try {
            	// Tunnel through the proxy (AppConfig.proxyHost)
            	SocketConnection socketConnection_CMWAP = (SocketConnection)Connector.open("socket://".concat(AppConfig.proxyHost), Connector.READ_WRITE, true);
                inputStream = socketConnection_CMWAP.openInputStream();
                outputStream = socketConnection_CMWAP.openOutputStream();
                
                // The blank line ends the header block. After a 2xx reply, the same socket carries
                // raw bytes to host.
                String connectCmd = "CONNECT " + host + " HTTP/1.1\r\nUser-Agent: Nokia6681/2.0\r\n\r\n";
                outputStream.write(connectCmd.getBytes());

                // Read the proxy's response
                byte[] response = new byte[200];
                // This is a single read. Fewer than 12 bytes cannot hold "HTTP/1.x " (9 bytes)
                // plus three status digits.
                result = inputStream.read(response, 0, 200);

                if(result < 12) {
                	inputStream.close();
                	outputStream.close();
                	socketConnection_CMWAP.close();
                    continue;
                }
                
                // Check if connection succeed
                result = readStatusCode(response, 9, 3);
                if(result<200 | result>=300) {
                	// Not a 2xx status: close everything
                	inputStream.close();
                	outputStream.close();
                	socketConnection_CMWAP.close();

                    continue;
                }

	            // Proxy tunnel established, remember the state
                wrapper = new SocketWrapper(socketConnection_CMWAP, inputStream, outputStream);
                // A proxy success is saved as state 1 even when the attempt started in state 3.
                ServerRegistry.setState((byte) 1);
                ServerRegistry.saveState(ServerRegistry.getState());

               // Only the proxy path changes the shared timeout, setting it to 30000 ms.
               Constants.TIMEOUT_MS = 30000;
               return wrapper;
            } catch (Exception ex) {
            	// Any other failure on the proxy path is printed, and the loop goes on to the next
            	// attempt.
            	ex.printStackTrace();
            }

        }

        throw new Exception("AliConnector:open failed!");
    }

    // Parses the three status digits that follow "HTTP/1.x " in the response
    private static int readStatusCode(byte[] data, int offset, int length) {
        int value = 0;

        for(int i=0; i<3; i++) {
            // The status digits are bytes 9 to 11, and '0' is 48. For example, "HTTP/1.1 204"
            // gives 2*100 + 0*10 + 4 = 204.
            value = value * 10 + (data[i+9] - 48);
        }

        return value;
    }
}
