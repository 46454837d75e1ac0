/*
 * Includes the tag body only when the request has both "device" and "layout" parameters and no
 * "textMap" parameter; otherwise the body is skipped.
 */
package com.hp.webapp.tablerock;

import javax.servlet.jsp.tagext.TagSupport;

public class HandleDeviceContentTag extends TagSupport {
  public int doStartTag() {
  	String address = super.pageContext.getRequest().getParameter("device");
  	String layoutname = super.pageContext.getRequest().getParameter("layout");
  	String texttype = super.pageContext.getRequest().getParameter("textMap");

		if (address != null && layoutname != null && texttype == null) return EVAL_BODY_INCLUDE;
  	return SKIP_BODY;
  }
}
