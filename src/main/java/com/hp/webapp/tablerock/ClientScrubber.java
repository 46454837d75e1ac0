package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.AgeKeeper;
import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.ClientDevice;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Iterator;
import java.util.Map;

public class ClientScrubber extends Scrubber {

	// Collection of all clients, keyed by address

   protected Client m_theClient = null;
   protected Map m_clientDevs;
   protected Map m_container;
   protected int m_maxClients = 5;
   
   public ClientScrubber ( Map clientContainer )
   {
      super( clientContainer );
      m_container = clientContainer;
      setMaxObjects( m_maxClients );
   }
   
   public ClientScrubber ( Map clientContainer, long sleepTimeInSecs, long idleTimeInSecs )
   {
      super( clientContainer, sleepTimeInSecs, idleTimeInSecs );
      m_container = clientContainer;
      setMaxObjects( m_maxClients );
   }
   
   /**
    * Starts the scrub thread if it isn't running yet.
    */
   public void start ( )
   {
   
     if ( m_scrubThread == null )
     {
        m_scrubThread = new Thread ( this, "ClientScrubber" );
        m_scrubThread.start( );
     }
   }
   
   protected void removeItem ( Iterator i, AgeKeeper k )
   {
      try
      {
         m_theClient = (Client)k;
      }
      catch (ClassCastException cce )
      {
         // Should never get here.
         System.out.println( cce.toString() + "in ClientScrubber removeItem method" );
         LogFile.msg ("ClientScrubber: removeItem: " + cce.toString() );
      }
      
      // for each device the client has, we must decrement the ClientRef on that device.
      // If we lose track of this, then we'll never close a device because the client ref
      // will never get to zero.
      
      updateClientRef ( m_theClient );
      i.remove();
   }
   
   protected void removeLRU ( String key )
   {
      try
      {
         m_theClient = (Client)m_container.get(key);
      }
      catch (ClassCastException cce )
      {
         // Should never get here.
         System.out.println( cce.toString() + "in ClientScrubber removeLRU method" );
         LogFile.msg ("ClientScrubber: removeLRU: " + cce.toString() );
      }
      
      // for each device the client has, we must decrement the ClientRef on that device.
      // If we lose track of this, then we'll never close a device because the client ref
      // will never get to zero.
      
      updateClientRef ( m_theClient );
      
      m_container.remove(key);
   }
   
   public void updateClientRef( Client theClient )
   {
   
      if ( ( theClient != null ) &&
           ( (m_clientDevs = theClient.returnClientDevs()) != null ) )
      {
         for ( Iterator i = m_clientDevs.keySet().iterator(); i.hasNext(); )
         {
            String ip = (String)i.next();
            ClientDevice theClientDev = (ClientDevice)m_clientDevs.get(ip);
            theClientDev.getDevice().decClientRef();
         }
      }
   }

}
