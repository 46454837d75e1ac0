package CydeDor.fax;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.devkit.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FaxPage implements IFaxConstants
{
    protected byte [] m_faxImageData;
    protected Integer m_pageNumber;
    protected String  m_fileHandle;
    protected Device  m_theDevice;
    protected String  m_lastError;
    
    public FaxPage(InputStream myFile, Integer byteCount, Integer pageNumber)
    {
        m_pageNumber    = pageNumber;
        // The stream is read until byteCount bytes are filled; a failed read leaves the rest of
        // the array as zeros.
        m_faxImageData = readPage(myFile,byteCount);
    }
    
    /**
     * Construct a FaxPage object whose image data is retrieved from a
     * particular device
     * 
     * @param filehandle {@code String} the handle of the received fax
     * @param pageNumber {@code Integer} the page number for this
     *    particular page
     * @param theDevice the device the page is retrieved from
     */
    public FaxPage(String filehandle, Integer pageNumber, Device theDevice)
    {
        m_fileHandle    = filehandle;
        m_pageNumber    = pageNumber;
        m_theDevice     = theDevice;
    }
    
    public byte[] getFaxImageData()
    {
        return m_faxImageData;
    }
    
    public Integer getPageNumber()
    {
        return m_pageNumber;
    }
    
    /**
     * Fills m_faxImageData either from a local test image or from the device, and returns whether
     * that worked. For handle "h1" and page 3 the device path is "/RFA/RCV_FAX/h1/3".
     */
    public boolean retrieveFaxImageDataFromDevice()
    {
        /*
         * Generate the requestPath:
         */
        StringBuffer requestPathBuf = new StringBuffer();
        requestPathBuf.append("/RFA/RCV_FAX/");
        requestPathBuf.append(m_fileHandle);
        requestPathBuf.append("/");
        requestPathBuf.append(m_pageNumber.intValue());
        String requestPath = requestPathBuf.toString();

        boolean returnStatus = false;
        
        // The element must be a Boolean; a missing element makes booleanValue() throw a
        // NullPointerException.
        boolean useTestImages = ((Boolean)m_theDevice.getElement("prototypeUI")).booleanValue();
        if (useTestImages)
        {
            // This yields "faxPage<n>.tif", e.g. "faxPage3.tif" for page 3.
            String fileName     = getPageFilename("/RFA/RCV_FAX/"+m_fileHandle+"/"+"faxPage"+m_pageNumber.intValue()+".tif");
            StringBuffer pathBuffer = new StringBuffer();
            pathBuffer.append(Preferences.getValue("HomePath"));
            pathBuffer.append((String)m_theDevice.getElement("baseProductURI"));
            pathBuffer.append("/");
            String basePath     = pathBuffer.toString();

            pathBuffer = new StringBuffer();
            pathBuffer.append(basePath);
            pathBuffer.append("testImages");
            pathBuffer.append("/");
            pathBuffer.append(m_fileHandle);
            pathBuffer.append("/");
            pathBuffer.append(fileName);
            // The result is HomePath + baseProductURI + "/testImages/<handle>/faxPage<n>.tif".
            String absolutePath = pathBuffer.toString();
            
            File myFile = new File(absolutePath);
            
            try {
                FileInputStream fis = new FileInputStream(myFile);
                // The array is sized from the file length cast to int, so the whole file is read
                // into memory at once.
                byte[] tmpVal = new byte[(int) myFile.length()];

                int bytesRead = 0;
                // read() may return fewer bytes than asked, so keep reading until the array is
                // full.
                while (bytesRead < tmpVal.length)
                   bytesRead += fis.read(tmpVal, bytesRead, tmpVal.length - bytesRead);

                m_faxImageData = tmpVal;
                
                returnStatus = true;
            }
            catch (IOException ioe)
            {
                // The caller reads this key through getLastError() after a false return.
                setLastError("res_parse_failed");

                DebugOutput.println(
                        "-> FaxPage: (" + m_theDevice.getElement("address")
                                + ") " + "in retrieveFaxImageDataFromDevice"
                                + ", could not read: "
                                + myFile.getAbsoluteFile() + ", "
                                + ioe.getMessage(),
                                2);
                returnStatus = false;
            }
        }
        else
        {
            HttpRequest req = new HttpRequest(m_theDevice);
            String sReq = req.createRequest(requestPath);
            
            if (!req.SendRequest(sReq))
            {
                DebugOutput.println("----> FaxPage: (" + m_theDevice.getElement("address")
                        + ") " + "in retrieveFaxImageDataFromDevice(), error occurred: " +
                        req.getLastError(),
                        2);
                // Keep the request's own error so callers see why the device request failed.
                setLastError(req.getLastError());
                returnStatus = false;
            }

            else
            {
                // On success the raw response bytes become the page image.
                m_faxImageData = req.getResponse();
                returnStatus = true;
            }
        }
        
        return returnStatus;
    }
    
    /**
     * Reads size bytes from the stream. If the stream ends first or a read fails (the IOException
     * is swallowed), the array keeps the bytes read so far and zeros after them.
     */
    protected byte[] readPage(InputStream fax_page, Integer size) {

        int bytesRead = 0;
        byte [] returnBytes = new byte[size];

        try
        {
            int count;
            while (bytesRead < returnBytes.length
                   && (count = fax_page.read(returnBytes, bytesRead, returnBytes.length - bytesRead)) != -1)
               bytesRead += count;
        }
        catch (IOException ex)
        {
        }
        return (returnBytes);
    }
    
    /**
     * @param newLastError {@code String} containing the
     *    last generated error
     */
    protected void setLastError(String newLastError)
    {
        this.m_lastError = newLastError;
    }
    
    /**
     * @return {@code String} containing the last error that
     *    was processed.
     */
    public String getLastError()
    {
        return this.m_lastError;
    }

    /**
     * Get the page file name of the real tiff file by stripping
     * off the leading request path information.
     * 
     * @param file the real file name path
     * 
     * @return the page file name, or an empty string if the path
     *    contains no ".tif" suffix
     */
    private String getPageFilename(String file)
    {
       // Stays empty when the path holds no ".tif".
       String pageFilename = "";
       /*
        * Cut the path at the ".tif" suffix, keep only the last path
        * segment and append the suffix again:
        */
       final int pos = file.indexOf(".tif");
       // The first ".tif" ends the name, and everything up to the last "/" before it is dropped.
       // For example, "/RFA/RCV_FAX/h1/faxPage2.tif" gives "faxPage2.tif".
       if (pos > -1)
       {
          String tmpFilename = file.substring(0, pos);
          final int posStart = tmpFilename.lastIndexOf("/");
          if (posStart > -1)
          {
             tmpFilename = tmpFilename.substring(posStart + 1);
          }
          pageFilename = tmpFilename + ".tif";
       }
       return (pageFilename);
    }

}
