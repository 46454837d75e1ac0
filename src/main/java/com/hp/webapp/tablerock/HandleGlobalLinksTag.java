/*
 * Always includes its body; the tag adds no condition or output of its own.
 */
package com.hp.webapp.tablerock;

import javax.servlet.jsp.tagext.TagSupport;

public class HandleGlobalLinksTag extends TagSupport {
  public int doStartTag() {
     return EVAL_BODY_INCLUDE;
  }
}
