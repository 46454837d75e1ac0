package com.hp.webapp.tablerock.synthesizer;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

/**
 * The synthesizer: "/controller/synthesizer/&lt;address&gt;/servlet.controller",
 * "servlet.controller" and "/servlet/servlet.synthRequest" with parameter synthesizer.
 */
public class SynthesizerServlet extends DispatcheeServlet
{
    public Dispatchee getDispatchee()
    {
        return new ProcessSynthesizerRequest();
    }
}
