/*
 * Timer task that on each run asks the attribute for a complete update with the stored request
 * and, only when that update reports success, fires a change event carrying the previous and the
 * newly duplicated attribute.
 */
package com.hp.webapp.tablerock.devkit;

import java.util.TimerTask;


public class PollingTimerTask extends TimerTask implements IDevKitConstants {
        Attribute m_curAttribute;
        /**
         * Set only after a successful run, so the first event fired passes null as the old value.
         */
        Attribute m_oldAttribute;
        String m_request;
        String m_elementName;

        public PollingTimerTask (String request, Attribute curAttribute, String elementName){
          m_curAttribute = curAttribute;
          m_request = request;
          m_elementName = elementName;
        }

        public void run(){
          synchronized (this) {
              if (m_curAttribute.update(Attribute.updateComplete, m_request)){
                  Attribute newAttribute = m_curAttribute.duplicate();
                  m_curAttribute.fireElementChangeEvent(m_elementName, m_oldAttribute, newAttribute);
                  m_oldAttribute = newAttribute;
              }
          }
        }
 }
