/*
 * Appends a <Supplies> block built from the language attribute's "Supply." elements, grouping
 * consecutive names that share a "Supply.<n>" prefix into one <Supply>, then closes <Printers>, so
 * it must be the last writer of the document.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;

import java.util.Iterator;

/**
 * Writes the supplies part of the order supplies XML from the device language attribute: each
 * element "Supply.<n>.<field>" becomes <field> inside the n-th <Supply> of <Supplies>.
 */
public class SuppliesXML
{
    public void writeSuppliesContent(StringBuffer xml, Attribute langAttr)
    {
        String current = null;
        Iterator names = langAttr.getNameIterator("Supply.");

        xml.append("<Supplies>\n");
        while (names.hasNext())
        {
            String name = (String)names.next();
            // The search starts after "Supply.", so "Supply.2.Name" gives prefix "Supply.2" and
            // field "Name"; names without a second dot, and null values, are skipped.
            int dot = name.indexOf('.', "Supply.".length());
            Object value = langAttr.getElement(name);
            if (dot < 0 || value == null)
            {
                continue;
            }
            // A prefix change starts a new <Supply>, so one supply's elements split apart if the
            // iterator does not return them together.
            if (!name.substring(0, dot).equals(current))
            {
                if (current != null)
                {
                    xml.append("</Supply>\n");
                }
                current = name.substring(0, dot);
                xml.append("<Supply>\n");
            }
            String field = name.substring(dot + 1);
            xml.append("<").append(field).append(">")
               .append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
               .append("</").append(field).append(">\n");
        }
        if (current != null)
        {
            xml.append("</Supply>\n");
        }
        xml.append("</Supplies>\n");
        xml.append("</Printers>\n");
    }
}
