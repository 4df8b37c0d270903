/*
 * Renders a labelled text input with the "date-input" class. The element's value is HTML-escaped
 * into the value attribute, and the attribute is omitted entirely when the value is null.
 */
package quadavia.core.admin.form;

import quadavia.core.admin.common.QuadaviaFormElement;

public class InputDateField extends QuadaviaFormElement
{
  public InputDateField(String label, String name)
  {
    super(label, name);
  }
  
  public String getHtml()
  {
    Object value=getValue();
     
    return basicHTMLWrap("<label>"+label+"</label>"+"<input type=\"text\" name=\""+name+"\" "+((value==null)?"":("value=\""+escapeHtml(String.valueOf(value))+"\"") )+" class=\"date-input\" />"); 
  }
  
  /**
   * Replaces "&" first so the entities added by the later replacements are not escaped again; for
   * example, "<" becomes "&lt;" and not "&amp;lt;".
   */
  private static String escapeHtml(String s)
  {
    return s.replace("&","&amp;").replace("\"","&quot;").replace("'","&#39;").replace("<","&lt;").replace(">","&gt;");
  }
}
