package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DeviceEnumerator;

import javax.servlet.jsp.tagext.TagSupport;

public class DevicesAchievedTag extends TagSupport {

    public int doStartTag() {
    
        // The body is included only when all of the following conditions are met:
        // 1) No alerts summary running (alSummary will be null)
        // 2) No alert preferences running (alPrefs will be null)
        // 3) No device manager in the session yet

		DeviceEnumerator devices = 
			(DeviceEnumerator) super.pageContext.getSession().getAttribute("DeviceManager");
					
	    String alertsSummary = super.pageContext.getRequest().getParameter("alSummary");
	    String alertsPrefs   = super.pageContext.getRequest().getParameter("alPrefs");
		
	    // Only null counts as absent, so a parameter sent with an empty value still skips the
	    // body. The body appears only before a device manager is stored in the session.
	    if (	alertsSummary == null && alertsPrefs == null && devices == null)
		{
            return TagSupport.EVAL_BODY_INCLUDE;		
		}		
		else {
			return TagSupport.SKIP_BODY;		
		}
    }
        
}
