package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.parser.XMLHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * The elements of a local XML file, flattened into names made of the element path below the root,
 * joined with dots. An element's "index" attribute (written first) adds its value to the path;
 * the element's text is the value of its path, and each other attribute the value of
 * path.attributeName. For example, in a root element,
 * &lt;category index="2"&gt;&lt;position index="3" title="res_x"/&gt;&lt;/category&gt; gives
 * "category.2.position.3.title" = "res_x".
 */
public class XMLAttribute extends Attribute
{
    protected String m_fileName;

    /**
     * @param fileName the file to read; a failure leaves the attribute empty and sets the last error
     */
    public XMLAttribute(String fileName)
    {
        m_fileName = fileName;
        XMLParser parser = new XMLParser();
        if (!parser.parseDocument(new Flattener(m_Tree), fileName))
        {
            setLastError(parser.getLastError());
            LogFile.msg("XMLAttribute: cannot read " + fileName + ": " + parser.getLastError());
        }
    }

    public XMLAttribute(XMLAttribute a)
    {
        super(a);
        m_fileName = a.m_fileName;
    }

    public Attribute duplicate()
    {
        return new XMLAttribute(this);
    }

    public String toString()
    {
        StringBuffer s = new StringBuffer(getClass().getName()).append(": ").append(m_fileName).append("\r\n");
        for (Iterator i = m_Tree.keySet().iterator(); i.hasNext(); )
        {
            Object name = i.next();
            s.append("  - ").append(name).append(" = '").append(m_Tree.get(name)).append("'\r\n");
        }
        return s.toString();
    }

    /**
     * Puts the values of a document into a map, named as described above.
     */
    public static class Flattener extends XMLHandler
    {
        protected Map m_map;
        protected Stack m_path = new Stack();

        public Flattener(Map map)
        {
            m_map = map;
        }

        public boolean onBeginTag(String name)
        {
            String parent = m_path.isEmpty() ? null : (String)m_path.peek();
            m_path.push((null == parent) ? "" : (parent.length() == 0) ? name : parent + "." + name);
            return true;
        }

        public boolean onAttribute(String name, String value)
        {
            String path = (String)m_path.pop();
            if (name.equals("index"))
            {
                path = path + "." + value;
            }
            else
            {
                m_map.put(path + "." + name, value);
            }
            m_path.push(path);
            return true;
        }

        public void onValue(String value)
        {
            m_map.put(m_path.peek(), value);
        }

        public boolean onEndTag(String name)
        {
            m_path.pop();
            return true;
        }
    }
}
