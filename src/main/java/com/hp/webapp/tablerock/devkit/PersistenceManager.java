package com.hp.webapp.tablerock.devkit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.HashMap;

/**
 * Stores keyed objects in one file per server and device pair under <path>defaults/settings/.
 * Every public method is synchronized on the class, so calls run one at a time. Overloads without
 * a server use the local host name, and overloads without a device use a file keyed by the server
 * alone.
 */
public class PersistenceManager {

  /**
   * Busy flag shared by GetObject and ObjectManager. It is set before any file work and cleared in
   * their finally blocks.
   */
  private static boolean m_bHaveTokenAlready = false;
  private static String m_sPath = null;

  /**
   *  Save Object with associated device and server properties
   *
   * @param  _sKey     The name of the object
   * @param  _oObject  The object
   * @param  _sDevice  The device id
   * @param  _sServer  The server address
   * @return           Status of the save
   */
  public synchronized static boolean SaveObject(String _sKey, Object _oObject, String _sDevice, String _sServer) {

    boolean bStatus = false;

    try {
      bStatus = ObjectManager(_sKey, _oObject, _sDevice, _sServer);
    }
    catch (Exception ex) {
      DebugOutput.println("PersistenceManager:SaveObject:Client: " + ex.getMessage(), 1);
      DebugOutput.printStackTrace(ex, 1);
      LogFile.msg("PersistenceManager:SaveObject:Client: " + ex.toString());
    }

    return bStatus;
  }

  /**
   *  Get Object with associated device and server properties
   *
   * @param  _sKey     The name of the object
   * @param  _sDevice  The device id
   * @param  _sServer  The server address
   * @return           returned object
   */
  public synchronized static Object GetObject(String _sKey, String _sDevice, String _sServer) {

    Object oObject = null;
    Object oRetrieved = null;
    Object oData = null;
    Object oServer = null;

    try {

      // Waits until the flag is clear. If the flag were ever left set, every later call would spin
      // here forever, so the finally below must keep clearing it.
      while (m_bHaveTokenAlready == true) {
        Thread.sleep(10);
      }

      m_bHaveTokenAlready = true;
      oServer = GetServername(_sServer);

      // m_sPath ends in a separator (SetPath adds it). For example, "/app/" gives
      // "/app/defaults/settings/".
      String sDir = m_sPath + "defaults" + System.getProperty("file.separator") + "settings" + System.getProperty("file.separator");

      if (VerifyDirectory(sDir) == true) {

        // Returns null when the directory, the file or the key is missing.
        oObject = PersistenceItem.GetObject(_sKey, GetFilename(sDir, (String) oServer, _sDevice).toString());
      }
    }
    catch (Exception ex) {
      DebugOutput.println("PersistenceManager:GetObject:Client: " + ex.getMessage(), 1);
      DebugOutput.printStackTrace(ex, 1);
      LogFile.msg("PersistenceManager:GetObject:Client: " + ex.toString());
    }
    finally {
      m_bHaveTokenAlready = false;
    }

    return oObject;
  }

  /**
   *  Deletes an object with associated device and server properties
   *
   * @param  _sKey     The name of the object
   * @param  _sDevice  The device id
   * @param  _sServer  The server address
   * @return           Status of the delete
   */
  public synchronized static boolean DeleteObject(String _sKey, String _sDevice, String _sServer) {

    boolean bStatus = false;

    try {
      bStatus = ObjectManager(_sKey, null, _sDevice, _sServer);
    }
    catch (Exception ex) {
      DebugOutput.println("PersistenceManager:DeleteObject:Client: " + ex.getMessage(), 1);
      DebugOutput.printStackTrace(ex, 1);
      LogFile.msg("PersistenceManager:DeleteObject:Client: " + ex.toString());
    }

    return bStatus;
  }

  /**
   *  Save Object with associated device property
   *
   * @param  _sKey     The name of the object
   * @param  _oObject  The object
   * @param  _sDevice  The device id
   * @return           Status of the save
   */
  public synchronized static boolean SaveObject(String _sKey, Object _oObject, String _sDevice) {

    boolean bStatus = false;

    try {
      bStatus = SaveObject(_sKey, _oObject, _sDevice, null);
    }
    catch (Exception ex) {
      DebugOutput.println("PersistenceManager:SaveObject:Server: " + ex.getMessage(), 1);
      DebugOutput.printStackTrace(ex, 1);
      LogFile.msg("PersistenceManager:SaveObject:Server: " + ex.toString());
    }

    return bStatus;
  }

  /**
   *  Get Object with associated device property
   *
   * @param  _sKey     The name of the object
   * @param  _sDevice  The device id
   * @return           returned object
   */
  public synchronized static Object GetObject(String _sKey, String _sDevice) {

    Object oObject = null;

    try {
      oObject = GetObject(_sKey, _sDevice, null);
    }
    catch (Exception ex) {
      DebugOutput.println("PersistenceManager:GetObject:Server: " + ex.getMessage(), 1);
      DebugOutput.printStackTrace(ex, 1);
      LogFile.msg("PersistenceManager:GetObject:Server: " + ex.toString());
    }

    return oObject;
  }

  /**
   *  Deletes an object with associated device property
   *
   * @param  _sKey     The name of the object
   * @param  _sDevice  The device id
   * @return           Status of the delete
   */
  public synchronized static boolean DeleteObject(String _sKey, String _sDevice) {

    boolean bStatus = false;

    try {
      bStatus = DeleteObject(_sKey, _sDevice, null);
    }
    catch (Exception ex) {
      DebugOutput.println("PersistenceManager:DeleteObject:Server: " + ex.getMessage(), 1);
      DebugOutput.printStackTrace(ex, 1);
      LogFile.msg("PersistenceManager:DeleteObject:Server: " + ex.toString());
    }

    return bStatus;
  }

  /**
   *  Save Object with server property
   *
   * @param  _sKey     The name of the object
   * @param  _oObject  The object
   * @return           Status of the save
   */
  public synchronized static boolean SaveObject(String _sKey, Object _oObject) {

    boolean bStatus = false;

    try {
      bStatus = SaveObject(_sKey, _oObject, null, null);
    }
    catch (Exception ex) {
      DebugOutput.println("PersistenceManager:SaveObject:Server:NoDevice: " + ex.getMessage(), 1);
      DebugOutput.printStackTrace(ex, 1);
      LogFile.msg("PersistenceManager:SaveObject:Server:NoDevice: " + ex.toString());
    }

    return bStatus;
  }

  /**
   *  Get Object with server property
   *
   * @param  _sKey     The name of the object
   * @return           returned object
   */
  public synchronized static Object GetObject(String _sKey) {

    Object oObject = null;

    try {
      oObject = GetObject(_sKey, null, null);
    }
    catch (Exception ex) {
      DebugOutput.println("PersistenceManager:GetObject:Server:NoDevice: " + ex.getMessage(), 1);
      DebugOutput.printStackTrace(ex, 1);
      LogFile.msg("PersistenceManager:GetObject:Server:NoDevice: " + ex.toString());
    }

    return oObject;
  }

  /**
   *  Deletes an object with server property
   *
   * @param  _sKey  The name of the object
   * @return        Status of the delete
   */
  public synchronized static boolean DeleteObject(String _sKey) {

    boolean bStatus = false;

    try {
      bStatus = DeleteObject(_sKey, null, null);
    }
    catch (Exception ex) {
      DebugOutput.println("PersistenceManager:DeleteObject:Server:NoDevice: " + ex.getMessage(), 1);
      DebugOutput.printStackTrace(ex, 1);
      LogFile.msg("PersistenceManager:DeleteObject:Server:NoDevice: " + ex.toString());
    }

    return bStatus;
  }

  /**
   *  Object management of Persistence Server (used as a locking mechanism for
   *  file vs thread)
   *
   * @param  _sKey     The key
   * @param  _oObject  The Object
   * @param  _sDevice  The device id
   * @param  _sServer  The server
   * @return           The status
   */
  private synchronized static boolean ObjectManager(String _sKey, Object _oObject, String _sDevice, String _sServer) {

    boolean bStatus = false;

    Object oRetrieved = null;
    Object oData = null;
    Object oServer = null;

    try {
      while (m_bHaveTokenAlready == true) {
        Thread.sleep(10);
      }

      m_bHaveTokenAlready = true;
      oServer = GetServername(_sServer);

      String sDir = m_sPath + "defaults" + System.getProperty("file.separator") + "settings" + System.getProperty("file.separator");

      if (VerifyDirectory(sDir) == true) {
        StringBuffer sFilename = GetFilename(sDir, (String) oServer, _sDevice);

        // A null object means delete, so SaveObject called with a null object removes the key
        // instead of storing null.
        if (_oObject != null) {
          bStatus = PersistenceItem.SaveObject(_sKey, _oObject, sFilename.toString());
        }
        else {
          bStatus = PersistenceItem.DeleteObject(_sKey, sFilename.toString());
        }
      }
    }
    catch (Exception ex) {
      DebugOutput.println("PersistenceManager:ObjectManager: " + ex.getMessage(), 1);
      DebugOutput.printStackTrace(ex, 1);
      LogFile.msg("PersistenceManager:ObjectManager: " + ex.toString());
    }
    finally {
      m_bHaveTokenAlready = false;
    }

    return bStatus;
  }

  /**
   *  Verify all directories exists
   *
   * @param  _sDirectory  The directory
   * @return              returned object
   */
  private synchronized static boolean VerifyDirectory(String _sDirectory) {
    File fDirectory;
    File fRetrieved = null;
    boolean bRetVal = false;

    fDirectory = new File(_sDirectory);

    try {
      if (fDirectory.exists() == false) {
        // mkdir creates only the last level, so "defaults" must already exist under m_sPath.
        // Otherwise this returns false and nothing is read or written.
        bRetVal = fDirectory.mkdir();
      }
      else {
        bRetVal = true;
      }
    }
    catch (Exception ex) {
      DebugOutput.println("PersistenceManager:VerifyDirectory: " + ex.getMessage(), 1);
      DebugOutput.printStackTrace(ex, 1);
      LogFile.msg("PersistenceManager:VerifyDirectory: " + ex.toString());
    }

    return bRetVal;
  }

  /**
   *  Get the first name of the server (server's local hostname)
   *
   * @param  _sServer  The server
   * @return           The name
   */
  private synchronized static String GetServername(String _sServer) {

    String sName = null;
    String sBuff = null;
    String sAddress = null;

    try {
      if (_sServer == null) {

        // getByName(null) yields the loopback address, so this is that address's host name. For
        // example, "localhost" becomes "S_localhost".
        sAddress = InetAddress.getByName(null).getHostName();
        sBuff = new String("S_" + sAddress);
        sName = new String(sBuff.replace('.', '_').replace(':', '_'));
      }
      else {
        sName = new String(_sServer.replace('.', '_').replace(':', '_'));
      }
      return (sName);
    }
    catch (Exception ex) {
      DebugOutput.println("PersistenceManager:GetServername: " + ex.getMessage(), 1);
      DebugOutput.printStackTrace(ex, 1);
      LogFile.msg("PersistenceManager:GetServername: " + ex.toString());
    }

    // On failure the caller gets null, and the file name then contains the text "null".
    return null;
  }

  /**
   *  Form default persistence filename
   *
   * @param  _sPath    The path
   * @param  _sServer  The server
   * @param  _sDevice  The device id
   * @return           The file
   */
  private synchronized static StringBuffer GetFilename(String _sPath, String _sServer, String _sDevice) {

    String sDeviceName = null;

    try {

      if (_sDevice != null) {
        sDeviceName = new String(_sDevice.replace('.', '_').replace(':', '_'));
      }

      if (_sDevice == null) {
        return new StringBuffer(_sPath + _sServer + ".tb");
      }
      else {
        return new StringBuffer(_sPath + sDeviceName + "_" + _sServer + ".tb");
      }
    }
    catch (Exception ex) {
      DebugOutput.println("PersistenceManager:GetFilename: " + ex.getMessage(), 1);
      DebugOutput.printStackTrace(ex, 1);
      LogFile.msg("PersistenceManager:GetFilename: " + ex.toString());
    }

    return null;
  }

  /**
   *  Set the PersistenceManager path.
   *
   * @param  _sPath  The path
   */
  public synchronized static void SetPath(String _sPath) {
    // A null path throws NullPointerException here. A path without a closing separator gets one.
    m_sPath = _sPath.endsWith(File.separator) ? _sPath : _sPath + File.separator;
  }

  /**
   *  Get the PersistenceManager path.
   *
   * @return    The path
   */
  public synchronized static String GetAppPath() {
    return m_sPath;
  }

  /**
   *  Keyed object storage in a serialized file: a key index map followed by
   *  the stored objects.
   */
  private static class PersistenceItem implements Serializable {
    /**
     * Set by every VerifyFile call and shared by all files. It is only meaningful when read right
     * after that call.
     */
    private static boolean m_bNewFile = false;

    /**
     *  Verify file exists or not
     *
     * @param  _sFilename   The filename
     * @param  _bCreateNew  The flag to create new or not
     * @return              returned object
     */
    private static File VerifyFile(String _sFilename, boolean _bCreateNew) {

      File fHandle = null;
      boolean bStatus = false;

      fHandle = new File(_sFilename);

      try {
        if (fHandle.exists() == false) {
          if (_bCreateNew == true) {
            if (fHandle.createNewFile() == true) {
              m_bNewFile = true;
            }
            else {
              m_bNewFile = false;
              fHandle = null;
            }
          }
          else {
            m_bNewFile = false;
            fHandle = null;
          }
        }
        else {
          // An empty file (one whose first save failed) has no stream header either.
          m_bNewFile = (fHandle.length() == 0);
        }
      }
      catch (Exception ex) {
        DebugOutput.println("PersistenceItem:VerifyFile: " + ex.getMessage(), 1);
        DebugOutput.printStackTrace(ex, 1);
        LogFile.msg("PersistenceItem:VerifyFile: " + ex.toString());
      }

      return fHandle;
    }

    /**
     *  Save an object in the file
     *
     * @param  _sKey         The key
     * @param  _oObject      The Object
     * @param  _sPathToFile  The path and filename
     * @return               returned object
     */
    private static boolean SaveObject(String _sKey, Object _oObject, String _sPathToFile) {

      boolean bStatus = false;
      File fHandle = null;
      FileInputStream fOSIn = null;
      FileOutputStream fOSOut = null;
      BufferedInputStream fIn = null;
      BufferedOutputStream fBOut = null;
      ObjectInputStream oIn = null;
      ObjectOutputStream oOut = null;
      Object oRetrieved = null;
      Object oCurrent = null;
      int i = 0;
      int iLastElement = 0;
      Object oData = null;
      HashMap oKeys = null;
      HashMap oData2 = new HashMap();

      try {

        fHandle = VerifyFile(_sPathToFile, true);

        if (fHandle != null) {
          try {
            fOSIn = new FileInputStream(fHandle);
            fIn = new BufferedInputStream(fOSIn);

            // A just-created file is empty and has no stream header, so opening an
            // ObjectInputStream on it would fail. It starts with an empty key map instead.
            if (m_bNewFile == false) {
              oIn = new ObjectInputStream(fIn);
              oKeys = (HashMap) oIn.readObject();
            }
            else {
              oKeys = new HashMap();
            }
          }
          catch (Exception ex) {
            DebugOutput.println("PersistenceItem:SaveObject:Filestream: " + ex.getMessage(), 1);
            DebugOutput.printStackTrace(ex, 1);
            LogFile.msg("PersistenceItem:SaveObject:Filestream: " + ex.toString());
          }

          // If an existing file's header could not be read, oKeys is null and this throws. The
          // outer catch then returns false, and the file is left unchanged.
          if (LookupKey(_sKey, oKeys) == false) {
            // File layout: slot 0 is the key map, and each key maps to a 1-based slot after it. A
            // new key is appended. For example, with two keys the new one gets slot 3.
            oKeys.put(_sKey, new Integer(oKeys.size() + 1));
            iLastElement = 1;
          }

          // Rebuilds slots 0..size in memory. Stored objects are read from slot 1 on. The last
          // slot is read only when the key already existed, because an appended slot has no object
          // in the file yet.
          for (i = 0; (i <= oKeys.size()); i++) {
            if ((oIn != null) && ((i == oKeys.size() && iLastElement != 1) || (i < oKeys.size() && i != 0))) {
              oCurrent = oIn.readObject();
            }

            // The target slot takes the new object in place of whatever was read for it.
            if (i == ((Integer) oKeys.get(_sKey)).intValue()) {
              oCurrent = _oObject;
            }

            if (i == 0) {
              oData2.put(new Integer(i), oKeys);
            }
            else {
              oData2.put(new Integer(i), oCurrent);
            }
          }

          if (oIn != null) {
            oIn.close();
          }

          fIn.close();
          fOSIn.close();

          // Writes every slot, header first, in slot order, to memory; only once all are
          // written is the file truncated and rewritten, so a failed write leaves it unchanged.
          ByteArrayOutputStream oBytes = new ByteArrayOutputStream();

          oOut = new ObjectOutputStream(oBytes);

          for (i = 0; i < oData2.size(); i++) {
            oOut.writeObject(oData2.get(new Integer(i)));

          }

          oOut.flush();
          oOut.close();

          fOSOut = new FileOutputStream(fHandle);
          fBOut = new BufferedOutputStream(fOSOut);
          oBytes.writeTo(fBOut);
          fBOut.close();
          fOSOut.close();

          bStatus = true;
        }
      }
      catch (Exception ex) {
        DebugOutput.println("PersistenceItem:SaveObject: " + ex.getMessage(), 1);
        DebugOutput.printStackTrace(ex, 1);
        LogFile.msg("PersistenceItem:SaveObject: " + ex.toString());
      }

      return (bStatus);
    }

    /**
     *  Lookup the key in the HashMap created from the file
     *
     * @param  _sKey   The name of the object
     * @param  _oKeys  The map of keys
     * @return         true or false
     */
    private static boolean LookupKey(String _sKey, HashMap _oKeys) {

      int i = 0;

      if (_oKeys.containsKey(_sKey) == true) {
        return true;
      }

      return false;
    }

    /**
     *  Get an object from the file
     *
     * @param  _sKey         The key
     * @param  _sPathToFile  The path and filename
     * @return               returned object
     */
    private static Object GetObject(String _sKey, String _sPathToFile) {
      File fHandle = null;
      FileInputStream fOSIn = null;
      BufferedInputStream fIn = null;
      ObjectInputStream oIn = null;
      Object oRetrieved = null;
      Object oFiltered = null;
      int i = 0;
      Integer oLookup = null;
      HashMap oKeys = null;

      try {

        fHandle = VerifyFile(_sPathToFile, false);

        if (fHandle != null) {

          try {
            fOSIn = new FileInputStream(fHandle);
            fIn = new BufferedInputStream(fOSIn);

            if (m_bNewFile == false) {
              oIn = new ObjectInputStream(fIn);
              oKeys = (HashMap) oIn.readObject();
            }
          }
          catch (Exception ex) {
            DebugOutput.println("PersistenceItem:GetObject:FileStream: " + ex.getMessage(), 1);
            DebugOutput.printStackTrace(ex, 1);
            LogFile.msg("PersistenceItem:GetObject:FileStream: " + ex.toString());
          }

          // A missing file or missing key leaves oRetrieved null.
          if ((oKeys != null) && (LookupKey(_sKey, oKeys) == true)) {

            oLookup = (Integer) oKeys.get(_sKey);

            // Slots are read in sequence. For example, slot 3 reads three objects after the map
            // and keeps the last.
            do {
              oRetrieved = oIn.readObject();
              i++;
            } while (i < oLookup.intValue());
          }

          if (oIn != null) {
            oIn.close();
          }

          fIn.close();
          fOSIn.close();
        }
      }
      catch (Exception ex) {
        DebugOutput.println("PersistenceItem:GetObject: " + ex.getMessage(), 1);
        DebugOutput.printStackTrace(ex, 1);
        LogFile.msg("PersistenceItem:GetObject: " + ex.toString());
      }

      return (oRetrieved);
    }

    /**
     *  Delete an object from the file
     *
     * @param  _sKey         The name of the object
     * @param  _sPathToFile  The path and filename
     * @return               returned object
     */
    private static boolean DeleteObject(String _sKey, String _sPathToFile) {

      boolean bStatus = false;
      File fHandle = null;
      FileInputStream fOSIn = null;
      FileOutputStream fOSOut = null;
      BufferedInputStream fIn = null;
      BufferedOutputStream fBOut = null;
      ObjectInputStream oIn = null;
      ObjectOutputStream oOut = null;
      Object oRetrieved = null;
      Object oCurrent = null;
      int i = 0;
      HashMap oKeys = null;
      Object oData = null;
      Integer iLookup = null;
      HashMap oData2 = new HashMap();

      try {
        fHandle = VerifyFile(_sPathToFile, false);

        if (fHandle != null) {
          try {
            fOSIn = new FileInputStream(fHandle);
            fIn = new BufferedInputStream(fOSIn);

            if (m_bNewFile == false) {
              oIn = new ObjectInputStream(fIn);
              oKeys = (HashMap) oIn.readObject();
            }
            else {
              oKeys = new HashMap();
            }
          }
          catch (Exception ex) {
            DebugOutput.println("PersistenceItem:deleteObject:Filestream: " + ex.getMessage(), 1);
            DebugOutput.printStackTrace(ex, 1);
            LogFile.msg("PersistenceItem:deleteObject:Filestream: " + ex.toString());
          }

          // If the key is absent, iLookup stays null, nothing is rewritten, and the result is
          // false.
          if (LookupKey(_sKey, oKeys) == true) {
            iLookup = (Integer) oKeys.get(_sKey);
            oKeys.remove(_sKey);

            // The keys stored after the removed slot move down one slot.
            for (Object oKey : oKeys.keySet()) {
              if (((Integer) oKeys.get(oKey)).intValue() > iLookup.intValue()) {
                oKeys.put(oKey, new Integer(((Integer) oKeys.get(oKey)).intValue() - 1));
              }
            }
          }

          if (iLookup != null) {
            // Reads every stored slot (one more than the keys left) and keeps all but the removed
            // one, in order, in consecutive slots.
            for (i = 0; (i <= oKeys.size() + 1); i++) {
              if ((oIn != null) && (i != 0)) {
                oCurrent = oIn.readObject();
              }

              if (i != iLookup.intValue()) {
                if (i == 0) {
                  oData2.put(new Integer(i), oKeys);
                }
                else {
                  oData2.put(new Integer(oData2.size()), oCurrent);
                }
              }
            }

            if (oIn != null) {
              oIn.close();
            }

            fIn.close();
            fOSIn.close();

            // If only the key map would remain, the file is deleted instead of rewritten.
            if (oData2.size() > 1) {
              fOSOut = new FileOutputStream(fHandle);
              fBOut = new BufferedOutputStream(fOSOut);

              oOut = new ObjectOutputStream(fBOut);

              for (i = 0; i < oData2.size(); i++) {
                oOut.writeObject(oData2.get(new Integer(i)));
              }

              oOut.flush();
              oOut.close();

              fBOut.close();
              fOSOut.close();
            }
            else {
              fHandle.delete();
            }

            bStatus = true;
          }
        }
      }
      catch (Exception ex) {
        DebugOutput.println("PersistenceItem:deleteObject: " + ex.getMessage(), 1);
        DebugOutput.printStackTrace(ex, 1);
        LogFile.msg("PersistenceItem:deleteObject: " + ex.toString());
      }
      return (bStatus);
    }
  }

}
