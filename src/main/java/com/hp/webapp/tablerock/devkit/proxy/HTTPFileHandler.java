/*
 * Parses multipart HTTP content read byte by byte from a buffered stream, in one of two ways.
 * readStream takes the first line as the part separator, then repeatedly reads a part's name line
 * with getParameter and its content with getValue into a name-to-value map until getValue meets
 * the closing separator; getParameter(String) then looks values up. getHttpFileBody instead reads
 * the header block up to a blank line, reads the rest to end of stream, and returns the body text
 * before the first line starting with the first header line. Every read or parse failure surfaces
 * as IOProxyException with errDeviceReading.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.IDevKitConstants;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

// Reads multipart HTTP content from a stream.

public class HTTPFileHandler implements IDevKitConstants
{
    // Member variables.
    protected BufferedInputStream m_inputStream=null;
    protected OutputStream m_outputStream=null;

    /**
     * Set by readStream and compared by getValue, so getValue depends on readStream having run
     * first; left null, startsWith throws and that is reported as a read error.
     */
    protected String m_mimeSeparator=null;
    protected HashMap m_parameterMap;

    protected char CR = '\r';
    protected char LF = '\n';
    /**
     * Set once getValue meets the closing separator and never reset, so one handler parses one
     * body.
     */
    protected boolean m_doneReading;

    /**
      * HTTPFileHandler
      * Constructor which takes a BufferedInputStream.
      */
    public HTTPFileHandler(BufferedInputStream inputStream) throws IOProxyException
    {
        m_inputStream = inputStream;
        m_doneReading = false;
        m_parameterMap = new HashMap();
    }

    /**
     * Accumulates one char per byte until the last two are CR LF and returns the line without
     * them; for bytes a, b, CR, LF it returns "ab". Reaching end of stream first is a read error.
     */
    protected String readLine(InputStream inputStream) throws IOProxyException
    {
        StringBuffer returnString = new StringBuffer();
        int inByte = 0;

        try
        {
            // The length 1 test skips the CR LF check on the first char, which would otherwise
            // look at index -1.
            do
            {
                inByte = inputStream.read();
                if (inByte == -1)
                {
                   throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
                }
                returnString.append((char)inByte);
            }while (returnString.length()==1 || !((returnString.charAt(returnString.length()-1) == LF) && (returnString.charAt(returnString.length()-2) == CR)));
        }
        catch (Exception e)
        {
           throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
        }
        return returnString.substring(0,returnString.length() - 2);
    }

    public void readStream() throws IOProxyException
    {
        BufferedInputStream is = m_inputStream;
        boolean doneReading = false;
        String param;
        String value;

        m_mimeSeparator = readLine(is);
        while(doneReading == false)
        {
            param = getParameter(is);
            value = getValue(is);
            // A repeated name replaces the earlier value.
            m_parameterMap.put(param, value);
            doneReading = isDoneReading();
        }
        return;
    }

    public String getParameter(String s)
    {
        // Values end with the CR LF that getValue appends, and trim removes it; an unknown name
        // gives null from the map, so trim throws NullPointerException.
        return ((String)m_parameterMap.get(s)).trim();
    }

    protected boolean isDoneReading()
    {
        return m_doneReading;
    }


    protected String getParameter(InputStream httpStream) throws IOProxyException
    {
        String returnString = null;

        try
        {
            String parameterLine = readLine(httpStream);

            // For a line such as Content-Disposition: form-data; name="f1" this keeps name="f1",
            // splits on '=' and strips the quotes to get f1; without "name" indexOf gives -1,
            // substring throws, and that becomes a read error.
            int nameStart = parameterLine.indexOf("name");
            parameterLine = parameterLine.substring(nameStart);

            if (parameterLine != null)
            {
                StringTokenizer paramTok = new StringTokenizer(parameterLine, "=");

                paramTok.nextToken().trim();
                String unescapedParam = paramTok.nextToken().trim();

                returnString = unescapedParam.substring(1, unescapedParam.lastIndexOf('"'));
            }
        }
        catch (Exception e)
        {
            throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading );
        }
        return returnString;
    }

    protected String getValue(InputStream httpStream) throws IOProxyException
    {
        StringBuffer valueBuffer = new StringBuffer();
        String tempLine = null;

        try
        {
           // Skips the part's own header lines up to the blank line that ends them.
           do
           {
              tempLine = readLine(httpStream);
           }while (!tempLine.equals(""));// skip the part headers up to the blank line

           do
           {
               tempLine = readLine(httpStream);
               // Every content line gets its CR LF back, including the last one before the
               // separator.
               if (tempLine.startsWith(m_mimeSeparator) == false)
               {
                   valueBuffer.append(tempLine).append(CR).append(LF);
               }else
                   break;
           }while(true);
       }
       catch (Exception e)
       {
            throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
       }

       // the closing separator marks the last part
       if (tempLine != null)
       {
           // Only the closing form, the separator followed by --, ends the loop in readStream; a
           // plain separator starts another part.
           if (tempLine.equals(m_mimeSeparator + "--"))
           {
               m_doneReading = true;
           }
       }

       return valueBuffer.toString();
    }

   protected  String[] readHttpFileHeaders()  throws IOProxyException
   {
      try
      {
         Vector byteVector = new Vector(100);
         int i = 0;
         int inByte= 0;
         int mark;
         boolean done = false;
         Character carriageRtn = new Character('\r');
         Character lineFeed = new Character('\n');

         mark = 0;
         while (done == false)
         {
            try
            {
               inByte = m_inputStream.read();
            }
            catch (IOException e)
            {
               throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
            }
            if (inByte == -1)
            {
               throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
            }
            byteVector.addElement(new Character((char)inByte));
            i++;

            // end of headers: CR LF CR LF
            if (i >= 4)
            {
               // Checks the last four chars for CR LF CR LF after each byte; the CR LF LF form is
               // tested only once four chars exist.
               if ((((Character)byteVector.elementAt(i-4)).equals(carriageRtn)) &&
                          (((Character)byteVector.elementAt(i-3)).equals(lineFeed)) &&
                          (((Character)byteVector.elementAt(i-2)).equals(carriageRtn)) &&
                          (((Character)byteVector.elementAt(i-1)).equals(lineFeed)))
               {
                  done = true;
                  break;
               }
               // alternative end of headers: CR LF LF
               if ((((Character)byteVector.elementAt(i-3)).equals(carriageRtn)) &&
                          (((Character)byteVector.elementAt(i-2)).equals(lineFeed)) &&
                          (((Character)byteVector.elementAt(i-1)).equals(lineFeed)))
               {
                  done = true;
                  break;
               }
            }
         } // end while
                  // create a char array which Java understands
         char [] ca = new char[i];
         for (int m=i-1; m>=0; m--)
         {
            ca[m] = ((Character)byteVector.elementAt(m)).charValue();
         }

         // With CR and LF both as delimiters and no delimiter tokens returned, blank lines vanish
         // and each header line becomes one element.
         StringTokenizer tok = new StringTokenizer(new String(ca), "\r\n");
         int tokens = tok.countTokens();

         String [] finalVec = new String[tokens];
         int j = tokens;
         while (j > 0)
         {
            finalVec[tokens - j] = tok.nextToken();
            j--;
         }
         return finalVec;

      }
      catch (Exception e)
      {
         throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
      }
   }

   protected  String[] readHttpFileBody()  throws IOProxyException
   {
      try
      {
         Vector byteVector = new Vector(100);
         int i = 0;
         int inByte=0;
         int mark;
         boolean done = false;
         Character carriageRtn = new Character('\r');
         Character lineFeed = new Character('\n');

         mark = 0;
         while (done == false)
         {
            try
            {
               inByte = m_inputStream.read();
            }
            catch (IOException e)
            {
               throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
            }
            // Unlike the header reader, end of stream here simply ends the body.
            if (inByte == -1)
            {
               done = true;
               break;
            }
            byteVector.addElement(new Character((char)inByte));
            i++;
         } // end while
                  // create a char array which Java understands
         char [] ca = new char[i];
         for (int m=i-1; m>=0; m--)
         {
            ca[m] = ((Character)byteVector.elementAt(m)).charValue();
         }

         StringTokenizer tok = new StringTokenizer(new String(ca), "\r\n", true); // line ends kept as tokens of their own
         int tokens = tok.countTokens();

         String [] finalVec = new String[tokens];
         int j = tokens;
         while (j > 0)
         {
            finalVec[tokens - j] = tok.nextToken();
            j--;
         }
         return finalVec;

      }
      catch (Exception e)
      {
         throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
      }
   }

   public String getHttpFileBody()  throws IOProxyException
   {
      try
      {


         // read the headers
         String [] headers = readHttpFileHeaders();

         // read the file body

         String [] body= readHttpFileBody();

         // With headers[0] "--sep" and body tokens data, CR, LF, "--sep--", the buffer holds data
         // CR LF and "data" is returned.
         StringBuffer sb = new StringBuffer();
         // Joining the tokens rebuilds the text exactly, stopping at the first token that starts
         // with headers[0]; if none does, l runs past the array and the resulting exception is
         // reported as a read error.
         for (int l = 0; ((body[l]!=null)&&(!body[l].startsWith(headers[0]))); l++)
         {
           sb.append(body[l]);
         }
         // the CR LF before the separator belongs to the separator
         return sb.substring(0, sb.length() - 2);
      }
      catch (Exception e)
      {
         throw new IOProxyException(ErrorCodesFromProxy.errDeviceReading);
      }
   }
}
