/*
 * Adapts a StreamsInterface to java.io.OutputStream so code that expects a stream can write to it,
 * with each write overload handing its bytes to the interface as one byte or one byte array. The
 * address is kept only to tag log lines. An UnsatisfiedLinkError (native channel library not
 * loaded) or a SecurityException from the interface is logged to DebugOutput at level 1 and to
 * LogFile, then rethrown wrapped in IOException, so callers only handle the checked stream
 * exception.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;

/**
 * Output stream that writes through a StreamsInterface.
 */
public class Dot4OutputStream extends java.io.OutputStream
{
    // initialize the class members
    private StreamsInterface streamsInterface = null;
    
    // this holds the address so we can log it.
    private String m_address = null;
    
    /**
     * The interface is stored as given and used on every write; the address only ever appears in
     * messages.
     */
    public Dot4OutputStream(StreamsInterface xface, String address)
    {
        streamsInterface = xface;
        m_address = address;
    }
     
    /**
    * Writes a single byte
    */
    public void write(int b) throws java.io.IOException 
    {
    	try
    	{
    		streamsInterface.writeOneByte(b);
		}
    	catch (UnsatisfiedLinkError e)
    	{
        	// UnsatisfiedLinkError is an Error, not an IOException, so without this catch it would
        	// escape callers that only expect stream failures; wrapping keeps the original as the
        	// cause.
        	DebugOutput.println("-------> Dot4OutputStream: ("+m_address+") " +"write error: d4Channel library not found, " + e.getMessage(), 1);
        	LogFile.msg("-------> Dot4OutputStream: ("+m_address+") " +"write error: d4Channel library not found, " + e.getMessage() );
        	throw new java.io.IOException(e);
        }
    	catch (SecurityException e)
    	{
        	DebugOutput.println("-------> Dot4OutputStream: ("+m_address+") " +"write error: problem with d4Channel, " + e.getMessage(), 1);
        	LogFile.msg("-------> Dot4OutputStream: ("+m_address+") " +"write error: problem with d4Channel, " + e.getMessage());            
        	throw new java.io.IOException(e);
        }		
    }            
    
    /**
     * Writes an array of bytes.
     */
    public void write(byte[] b) throws java.io.IOException
    {
    	try
    	{
    		// The whole array goes to the interface in a single call.
    		streamsInterface.writeByteArray(b);
		}
    	
        catch (UnsatisfiedLinkError e)
        {
           DebugOutput.println("-------> Dot4OutputStream: ("+m_address+") " +"write error: d4Channel library not found, " + e.getMessage(), 1);
           LogFile.msg("-------> Dot4OutputStream: ("+m_address+") " +"write error: d4Channel library not found, " + e.getMessage() );
           throw new java.io.IOException(e);
        }
    	catch (SecurityException e)
    	{
        	DebugOutput.println("-------> Dot4OutputStream: ("+m_address+") " +"write error: problem with d4Channel, " + e.getMessage(), 1);
        	LogFile.msg("-------> Dot4OutputStream: ("+m_address+") " +"write error: problem with d4Channel, " + e.getMessage());            
        	throw new java.io.IOException(e);
        }		
    }
            
    /**
     * Writes an array of bytes, from the start position for the specified number.
     */
    public void write(byte[] b, int off, int len) throws java.io.IOException
    { 
       byte[] newb = new byte[len]; 

       // Keeps the copy loop inside the array: for example off 2 and len 3 on a 4-byte array reach
       // index 5, past the end, and are rejected.
       if(off < 0 || len < 0 || off+len > b.length)
       { 
		throw new IndexOutOfBoundsException("-------> Dot4OutputStream: ("+m_address+") " +"offset or len parameter is invalid");          
       }  
       // copy the array up to the specified number   
       for(int i = 0; i < newb.length; i++) 
       {
           // The slice is copied into its own array because the interface only takes a whole
           // array; write(b, 1, 2) on {9, 8, 7} sends {8, 7}.
           newb[i] = b[off + i]; 
       }   
        
       try
       {
    	   streamsInterface.writeByteArray(newb);
       }
       catch (java.lang.UnsatisfiedLinkError e)
       {
           DebugOutput.println("-------> Dot4OutputStream: ("+m_address+") " +"write error: d4Channel library not found, " + e.getMessage(), 1);
           LogFile.msg("-------> Dot4OutputStream: ("+m_address+") " +"write error: d4Channel library not found, " + e.getMessage() );
           throw new java.io.IOException(e);
       }
       catch (SecurityException e)
    	{
        	DebugOutput.println("-------> Dot4OutputStream: ("+m_address+") " +"write error: problem with d4Channel, " + e.getMessage(), 1);
        	LogFile.msg("-------> Dot4OutputStream: ("+m_address+") " +"write error: problem with d4Channel, " + e.getMessage());            
        	throw new java.io.IOException(e);
        }		
    }
            
    /*
    * Close the IO stream
    */
    public void closeConnection()throws java.io.IOException
    {
        // Delegates to OutputStream.close and calls nothing on the interface.
        super.close();
    }
}
