/*
 * Includes its body only when the request parameter alTest equals exactly "true", compared
 * case-sensitively, and skips it otherwise, including when the parameter is absent. Before
 * deciding, it prints every request parameter name to standard output.
 */
package com.hp.webapp.tablerock.alertsTest;

import java.util.Enumeration;

import javax.servlet.jsp.tagext.TagSupport;

public class AlertsModuleTestTag  extends TagSupport {

	public int doStartTag() {

		Enumeration enum1 = super.pageContext.getRequest().getParameterNames();

		System.out.println("AlertsModuleTestTag: ParamNames");

		while (enum1.hasMoreElements()) {
			String parName = (String)enum1.nextElement();
			System.out.println(parName);
			}

		String val = super.pageContext.getRequest().getParameter("alTest");

		if (val != null){
			if (val.equals("true")) {
				return EVAL_BODY_INCLUDE;
			}
			else {
				return SKIP_BODY;
				}
			}
		else {
			return SKIP_BODY;
			}
		}
	}
