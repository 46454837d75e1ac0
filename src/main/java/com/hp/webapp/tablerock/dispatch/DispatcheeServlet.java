package com.hp.webapp.tablerock.dispatch;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.IOException;

import javax.servlet.GenericServlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * DispatcheeServlet  is an abstract specialization of the servlet class. It's main
 * purpose is to cause a class deriving from Dispatchee to act as a servlet in
 * the controller servlet context.
 *
 */

public abstract class DispatcheeServlet extends HttpServlet{
    protected ServletContext m_theContext;
    protected Dispatchee m_theDispatchee;
    protected StringBuffer m_defaultReturnForwardPath;

    // Concrete extensions to this class must override the implementation to return a Dispatchee
    public abstract Dispatchee getDispatchee();

    public void init() throws ServletException{
        m_theContext = this.getServletContext();
        // Default behaviour is to return to Device ToolBox
        m_defaultReturnForwardPath = new StringBuffer("ToolBox.jsp?param=nouse");
        m_theDispatchee = this.getDispatchee();
    }

	public void doGet(HttpServletRequest req, HttpServletResponse res ) throws IOException, ServletException{
        m_theDispatchee = this.getDispatchee();
         try{
            m_theDispatchee.doGet(req,res,m_defaultReturnForwardPath);
        } catch(IOException ioe){
            String logMessage = "DispatcheeServlet error: DoGet() IOException: " + ioe.getMessage();
            DebugOutput.println(logMessage,5);
            LogFile.msg(logMessage);
            throw ioe;
        } catch(ServletException se){
            String logMessage = "DispatcheeServlet error: DoGet() ServletException: " + se.getMessage();
            DebugOutput.println(logMessage,5);
            LogFile.msg(logMessage);
            throw se;
        }

	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException{
		
        m_theDispatchee = this.getDispatchee();
		try{
			m_theDispatchee.doPost(req,res,m_defaultReturnForwardPath);
        } catch(IOException ioe){
            String logMessage = "DispatcheeServlet error: doPost() IOException: " + ioe.getMessage();
            DebugOutput.println(logMessage,5);
            LogFile.msg(logMessage);
            throw ioe;
        } catch(ServletException se){
            String logMessage = "DispatcheeServlet error: doPost() ServletException: " + se.getMessage();
            DebugOutput.println(logMessage,5);
            LogFile.msg(logMessage);
            throw se;
        }

	}
}
