package CydeDor.fax.faxUploadMgr;

import CydeDor.fax.FaxPage;
import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies the pages of a fax the device received into a local folder, one faxPage<n>.jpg per
 * page, as the device serves them.
 */
public class IncomingFaxFactory implements IFaxConstants
{
    protected Device m_device;

    public IncomingFaxFactory(Device device)
    {
        m_device = device;
    }

    /**
     * @return true when every page was stored; otherwise the folder is removed again
     */
    public boolean uploadFax(String handle, int numberOfPages, File folder)
    {
        folder.mkdirs();
        for (int i = 1; i <= numberOfPages; i++)
        {
            FaxPage page = new FaxPage(handle, new Integer(i), m_device);
            try
            {
                if (!page.retrieveFaxImageDataFromDevice())
                {
                    throw new IOException(page.getLastError());
                }
                FileOutputStream out = new FileOutputStream(new File(folder, "faxPage" + i + ".jpg"));
                out.write(page.getFaxImageData());
                out.close();
            }
            catch (IOException e)
            {
                LogFile.msg("IncomingFaxFactory: fax " + handle + " page " + i + ": " + e.getMessage());
                File[] files = folder.listFiles();
                for (int j = 0; j < files.length; j++)
                {
                    files[j].delete();
                }
                folder.delete();
                return false;
            }
        }
        return true;
    }
}
