/*
 * Wraps another SSLSocketFactory and passes each socket made by any createSocket overload through
 * tlsOnly. tlsOnly narrows the socket's enabled protocols to those whose names start with "TLS",
 * before the caller can handshake. Cipher suite lists come from the wrapped factory unchanged, and
 * the wrapper keeps no state beyond it.
 */
package com.galvotia.appgen3android.sockets;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps an SSLSocketFactory so that every socket it makes has only the TLS protocols (no SSLv3)
 * enabled. Everything else is left to the wrapped factory.
 */
public class TlsOnlySocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    public TlsOnlySocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Keeps each supported protocol whose name starts with "TLS", so supported {SSLv3, TLSv1,
     * TLSv1.2} gives enabled {TLSv1, TLSv1.2}. A socket that is not an SSLSocket comes back
     * untouched.
     */
    private Socket tlsOnly(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> protocols = new ArrayList<>();
            for (String protocol : sslSocket.getSupportedProtocols()) {
                if (protocol.startsWith("TLS")) {
                    protocols.add(protocol);
                }
            }
            // This replaces the enabled set rather than adding to it, and it starts from the
            // supported list, so TLS versions the socket had not enabled by default become enabled
            // too.
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }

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
        // The socket layered over s is filtered the same way as a freshly opened one.
        return tlsOnly(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket() throws IOException {
        // The unconnected socket is filtered now, so its protocols are already narrowed when it
        // later connects and handshakes.
        return tlsOnly(delegate.createSocket());
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return tlsOnly(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return tlsOnly(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return tlsOnly(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return tlsOnly(delegate.createSocket(address, port, localAddress, localPort));
    }
}
