package RM;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * RMI over SSL, with the JSSE defaults: keystore and truststore come from the javax.net.ssl.*
 * properties.
 */
public class RmSSLRMISocketFactory extends RMISocketFactory {
    public Socket createSocket(String host, int port) throws IOException {
	return SSLSocketFactory.getDefault().createSocket(host, port);
    }

    public ServerSocket createServerSocket(int port) throws IOException {
	return SSLServerSocketFactory.getDefault().createServerSocket(port);
    }
}
