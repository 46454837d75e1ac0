/*
 * Holds a menu path as a list of integer levels parsed from a dot-separated string such as
 * "1.2.0". toString joins the levels with "-", giving "1-2-0", which callers use as a menu element
 * key.
 */
package com.hp.webapp.tablerock.synthesizer;

import java.util.StringTokenizer;
import java.util.Vector;

public class MenuSelection {
    private Vector internalSelection = null;

    public MenuSelection()
    {
        internalSelection = new Vector();
    }
    public MenuSelection(String menu)
    {
        internalSelection = new Vector();

        StringTokenizer st = new StringTokenizer(menu, ".");
        while (st.hasMoreTokens())
        {
            // StringTokenizer skips empty tokens; a non-numeric token throws NumberFormatException
            // out of the constructor.
            internalSelection.add(new Integer(st.nextToken()));
        }
    }

    public Integer getSelection(int level)
    {
        Integer rc = null;
        // A level outside 0 to count()-1 returns null instead of throwing.
        if ( (level >= 0) && (level < internalSelection.size()) )
            rc = (Integer)internalSelection.elementAt(level);
        return rc;
    }

    public int count() {
        return (internalSelection.size());
    }

    public String toString()
    {
        String rc = "";

        Integer i = null;
        for (int j = 0; j < internalSelection.size(); j++)
        {
            i = (Integer)internalSelection.elementAt(j);
            rc = rc + i.toString();
            if (j < (internalSelection.size() - 1) )
                rc = rc + "-";
        }

        return rc;
    }
}
