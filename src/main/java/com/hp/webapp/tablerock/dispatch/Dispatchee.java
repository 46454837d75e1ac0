package com.hp.webapp.tablerock.dispatch;

import com.hp.webapp.tablerock.devkit.Device;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A Dispatchee does the work of a DispatcheeServlet's request and leaves in m_forwardPath where
 * the browser goes next: forwarded there within the web application, or redirected there when
 * m_returnType is 2.
 */
public class Dispatchee
{
    /** Redirect the browser to the forward path instead of forwarding the request. */
    public static final int returnRedirect = 2;

    protected StringBuffer m_forwardPath;
    protected HttpServletRequest m_request;
    protected int m_returnType;
    protected Device m_device;
    protected String m_requestURI;

    public Dispatchee()
    {
        m_forwardPath = new StringBuffer();
        m_returnType = 0;
    }

    public void doGet(HttpServletRequest req, HttpServletResponse res, StringBuffer defaultForwardPath)
            throws IOException, ServletException
    {
        m_request = req;
        m_requestURI = req.getRequestURI();
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res, StringBuffer defaultForwardPath)
            throws IOException, ServletException
    {
        doGet(req, res, defaultForwardPath);
    }
}
