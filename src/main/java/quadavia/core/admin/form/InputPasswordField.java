/*
 * Renders a labelled password input. A non-null value is converted with String.valueOf,
 * HTML-escaped and placed in the value attribute; null leaves the attribute out.
 */
package quadavia.core.admin.form;

import quadavia.core.admin.common.QuadaviaFormElement;

public class InputPasswordField extends QuadaviaFormElement
{
  public InputPasswordField(String label, String name)
  {
    super(label, name);
  }
  
  public String getHtml()
  {
    Object value=getValue();
    return basicHTMLWrap("<label>"+label+"</label>"+"<input type=\"password\" name="+name+" "+((value==null)?"":("value=\""+escapeHtml(String.valueOf(value))+"\"") )+" />");
  }
  
  /**
   * "&" is replaced first, so the entities produced by the later replacements stay intact.
   */
  private static String escapeHtml(String s)
  {
    return s.replace("&","&amp;").replace("\"","&quot;").replace("'","&#39;").replace("<","&lt;").replace(">","&gt;");
  }
  
}
