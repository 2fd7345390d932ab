/*
 * Wraps the platform's default TLS socket factory and adds TLSv1.1 and TLSv1.2 to the enabled
 * protocols of each SSL socket it creates. ApiClient installs it on its shared OkHttp client. Each
 * createSocket overload delegates and then passes the result through enableTls12Protocols.
 */
package com.soltarix.mktv.api.request;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

/**
 * Factory from a TLS context initialized with null arguments, which selects the platform's default
 * key managers, trust managers and random source.
 */
private SSLSocketFactory delegate;
public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {

SSLContext sslContext;
// A NoSuchAlgorithmException or KeyManagementException propagates to the caller; ApiClient catches
// it and keeps its default factory.
sslContext = SSLContext.getInstance("TLS");
sslContext.init(null, null, null);
delegate = sslContext.getSocketFactory();
}

/**
 * Cipher suites pass through from the delegate unchanged.
 */
@Override
public String[] getDefaultCipherSuites() {
return delegate.getDefaultCipherSuites();
}

@Override
public String[] getSupportedCipherSuites() {
return delegate.getSupportedCipherSuites();
}

@Override
public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
Socket sslSocket  = delegate.createSocket(s, host, port, autoClose);
return enableTls12Protocols(sslSocket);
}

@Override
public Socket createSocket(String host, int port) throws IOException {
Socket sslSocket = delegate.createSocket(host, port);
return enableTls12Protocols(sslSocket);
}

@Override
public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
Socket sslSocket = delegate.createSocket(host, port, localHost, localPort);
return enableTls12Protocols(sslSocket);
}

@Override
public Socket createSocket(InetAddress host, int port) throws IOException {
Socket sslSocket =  delegate.createSocket(host, port);
return enableTls12Protocols(sslSocket);
}

@Override
public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
Socket sslSocket =  delegate.createSocket(address, port, localAddress, localPort);
return enableTls12Protocols(sslSocket);
}

/**
 * A null or non-SSL socket is returned untouched.
 */
private Socket enableTls12Protocols(Socket sslSocket){
if(sslSocket != null && sslSocket instanceof SSLSocket){
// add TLSv1.1 and TLSv1.2 to the protocols already enabled on the socket
SSLSocket socket = (SSLSocket) sslSocket;
String[] socket_enabled_protocols = socket.getEnabledProtocols();

List<String> protocols = new ArrayList<>();
if(null != socket_enabled_protocols && socket_enabled_protocols.length > 0){
protocols.addAll(Arrays.asList(socket_enabled_protocols));
}

// Protocols are appended after the existing ones without removing duplicates; for example, enabled
// [TLSv1] becomes [TLSv1, TLSv1.1, TLSv1.2]. If the socket does not support one of them,
// setEnabledProtocols throws IllegalArgumentException out of createSocket.
Collections.addAll(protocols, new String[]{ "TLSv1.1",  "TLSv1.2" });

socket.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
}

return sslSocket;
}

}
