/*
 * Holds one category parsed from a token stream. Plain tokens become named elements carrying the
 * whole tag text, while "position N" pairs create or extend PositionAttribute children stored
 * under the key N. removePosition deletes one position and shifts the consecutive positions above
 * it down by one, so the keys stay contiguous.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class CategoryAttribute extends Attribute
{
  /**
   * Holds the position processed last, not all of them, so getPositions returns only that one.
   */
  private PositionAttribute m_posAttribs;
  private Integer m_catIndex;
  /**
   * Counts distinct positions added; reusing an existing one does not increment it.
   */
  private int m_numPositions = 0;
  
  public CategoryAttribute(Integer catIndex, StringTokenizer tokenizer, String value)
  {
    m_catIndex = catIndex;
    processCategory(tokenizer, value);
  }
  
  public void processCategory(StringTokenizer tokens, String networkInfoTagText)
  {
    String curToken;

    // PositionAttribute's constructor and processPosition get the same tokenizer, so any tokens
    // they consume are never seen by this loop.
    while (tokens.hasMoreTokens()) {
        curToken = tokens.nextToken();

        if (curToken.equals("position")) {
          // check to see if the position attribute exists for this category
            try {
                // A non-numeric or missing index token throws, which is logged below; the loop
                // then carries on with the tokens left.
                Integer posIndex = new Integer(tokens.nextToken());
                // Does this position already exist?
                m_posAttribs = (PositionAttribute) this.getElement(posIndex.toString());
                if (m_posAttribs != null) { //Yes, just add it.
                    m_posAttribs.processPosition(tokens, networkInfoTagText);
                }
                else { // no, need to add to Category Attribute
                    // Create the Position Attribute here and add it to the category
                    m_posAttribs = new PositionAttribute(posIndex, tokens,
                            networkInfoTagText);
                    this.setElement(posIndex.toString(), m_posAttribs);
                    m_numPositions++;
                }
            } catch (Exception e) {
                String errStr = "Could not process Position attribute: " + e.getMessage();
                DebugOutput.println(errStr, 5);
                LogFile.msg(errStr);
            }
        } else {
            // A token such as name is stored as an element whose value is the full
            // networkInfoTagText.
            this.setElement(curToken, networkInfoTagText);
        }
    }
  }
  
  public boolean removePosition(int posIndex)
  {
      boolean retValue = true;
      String posStr = new Integer(posIndex).toString();
      int size = this.m_Tree.size();

      // When the key is absent, nothing is shifted and the count is kept.
      if (this.m_Tree.containsKey(posStr) == true) {
          this.m_Tree.remove(posStr);
          
          this.reorderPositions(posIndex, size);
          m_numPositions--;
      }
      else
      {
          DebugOutput.println("removePosition: position " + posIndex + " is out of range", 5);
          retValue = false;
      }

      return retValue;
  }
  
  private void reorderPositions(int curPosIndex, int size)
  {
    String curPosKey = new Integer(curPosIndex).toString();
    // Look to the right since we just removed something
    String rightPosKey = new Integer(curPosIndex + 1).toString();
    boolean hasRightPosition = this.m_Tree.containsKey(rightPosKey);
    PositionAttribute tempPosition;

    // Example: with positions 1, 2, 3 and 4, removing 2 moves 3 to key 2, then 4 to key 3, and
    // stops when 5 is not found.
    while (hasRightPosition == true) {

        // put the right position on the treemap at the cur position
        this.m_Tree.containsKey(curPosKey);
        tempPosition = ((PositionAttribute)this.m_Tree.get(rightPosKey));
        this.m_Tree.put(curPosKey, tempPosition);
        // remove the right position
        this.m_Tree.remove(rightPosKey);
        // increment the positions an check to see if there are any more to the right
        curPosIndex++;
        int nextRightPosIndex = curPosIndex + 1;
        curPosKey = new Integer(curPosIndex).toString();
        rightPosKey = new Integer(nextRightPosIndex).toString();
        hasRightPosition = this.m_Tree.containsKey(rightPosKey);
    }
  }

  public PositionAttribute getPositions()
  {
    return m_posAttribs;
  }

  public Integer getNumPositions()
  {
    return new Integer(m_numPositions);
  }

  public Integer getIndex()
  {
    return m_catIndex;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("com.hp.webapp.toolbox.CategoryAttribute").append(": ");
    sb.append("\r\n");
    
    // Keys are copied into a TreeSet so they print in string order, where 10 comes before 2.
    TreeSet ts = new TreeSet(m_Tree.keySet());
    for (Iterator it = ts.iterator(); it.hasNext();) {
      String name = (String) it.next();
      sb.append("  - ").append( name ).append(" = '")
      .append( m_Tree.get(name) ).append("'\r\n");
    }
    
    return sb.toString();
  }

  public Attribute duplicate()
  {
    return null;
  }
}
