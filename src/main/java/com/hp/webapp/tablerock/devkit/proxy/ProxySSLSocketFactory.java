/*
 * Supplies TLS sockets from an SSLContext whose only trust manager is a ProxyTrustManager; each
 * createSocket overload passes straight through to that context's factory. getDefault builds a new
 * instance, and so a new context, on every call.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import java.io.IOException;
import java.net.InetAddress;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class ProxySSLSocketFactory extends SSLSocketFactory 
{
	 private SSLSocketFactory factory ;
	    
    public ProxySSLSocketFactory() 
    { 
      try 
      { 
        SSLContext sslcontext = SSLContext.getInstance("TLS"); 
        // Null key managers leave the choice of client keys to the provider's default, and a fresh
        // SecureRandom supplies randomness for the handshakes.
        sslcontext.init(null, 
                        new TrustManager[]{new ProxyTrustManager()}, 
                        new java.security.SecureRandom());      
        factory = sslcontext.getSocketFactory();      
      } 
      catch(Exception ex) 
      { 
        ex.printStackTrace();    
      } 
    }
    
    public static javax.net.SocketFactory getDefault() 
    { 
        return new ProxySSLSocketFactory();
    } 
      
    /**
     * Layers TLS over an already connected socket; the flag says whether closing the TLS socket
     * also closes that one.
     */
    public java.net.Socket createSocket(java.net.Socket socket, String s, int i, boolean flag) throws IOException
    {
        return factory.createSocket(socket, s, i, flag);
    } 

    /**
     * The remaining overloads differ only in how the host and the local bind address are given.
     */
    public java.net.Socket createSocket(InetAddress inaddr, int i, InetAddress localAddr, int localPort) throws IOException
    {
        return factory.createSocket(inaddr, i, localAddr, localPort);
    } 
      
    public java.net.Socket createSocket(InetAddress inaddr, int i) throws IOException
    {
        return factory.createSocket(inaddr, i);
    } 
     
    public java.net.Socket createSocket(String s, int i, InetAddress inaddr, int localPort) throws IOException
    {
        return factory.createSocket(s, i, inaddr, localPort);
    } 
     
    public java.net.Socket createSocket(String s, int i) throws IOException
    {
        return factory.createSocket(s, i);
    } 
     
    public String[] getDefaultCipherSuites()
    { 
        return factory.getSupportedCipherSuites();
    } 
     
    public String[] getSupportedCipherSuites()
    {
        return factory.getSupportedCipherSuites();
    } 
}
