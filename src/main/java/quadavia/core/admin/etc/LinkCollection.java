/*
 * Collects anchor tags and joins them into one HTML string, placing the delimiter only between
 * links. An empty collection renders as "", and a single link renders with no delimiter.
 */
package quadavia.core.admin.etc;

import java.util.Iterator;
import java.util.Vector;

public class LinkCollection
{
 protected Vector<String>links=new Vector<String>();
 
 protected String delimiter=", ";
 
 public LinkCollection add(String title,String link)
 {
   links.add("<a href=\""+link+"\">"+title+"</a>");
   return this;
 }
 
 public LinkCollection setDelimetr(String delimiter)
 {
   this.delimiter=delimiter;
   return this;
 }
 
 public String render()
 {
   String data="";
   
   for(Iterator<String>itr=links.iterator();itr.hasNext();)
  {
    data+=itr.next();
    if(itr.hasNext())
      data+=delimiter;
  }
   return data;
 }
}
