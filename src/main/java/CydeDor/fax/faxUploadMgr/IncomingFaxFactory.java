package CydeDor.fax.faxUploadMgr;

import CydeDor.fax.FaxPage;
import CydeDor.fax.IFaxConstants;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Copies the pages of a fax the device received into a local folder, one faxPage<n>.jpg per
 * page, as the device serves them, and faxPage.pdf holding the pages, its printable copy.
 */
public class IncomingFaxFactory implements IFaxConstants
{
    protected Device m_device;

    public IncomingFaxFactory(Device device)
    {
        m_device = device;
    }

    /**
     * @return true when every page and the PDF were stored; a page that cannot be fetched removes
     *         the folder again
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
        return writePDF(handle, numberOfPages, folder);
    }

    /**
     * Writes faxPage.pdf, one page per faxPage<n>.jpg in the folder, each as wide as a letter page.
     */
    private boolean writePDF(String handle, int numberOfPages, File folder)
    {
        try (PDDocument pdf = new PDDocument())
        {
            for (int i = 1; i <= numberOfPages; i++)
            {
                PDImageXObject image = PDImageXObject.createFromFileByContent(new File(folder, "faxPage" + i + ".jpg"), pdf);
                PDRectangle size = new PDRectangle(612, 612f * image.getHeight() / image.getWidth());
                PDPage page = new PDPage(size);
                pdf.addPage(page);
                PDPageContentStream content = new PDPageContentStream(pdf, page);
                content.drawImage(image, 0, 0, size.getWidth(), size.getHeight());
                content.close();
            }
            pdf.save(new File(folder, "faxPage.pdf"));
            return true;
        }
        catch (IOException e)
        {
            LogFile.msg("IncomingFaxFactory: fax " + handle + " PDF: " + e.getMessage());
            return false;
        }
    }
}
