/*
 * Renders a labelled textarea with the "jquery_wysiwyg" class. Its content is the element's value
 * HTML-escaped, or empty when the value is null.
 */
package quadavia.core.admin.form;

import quadavia.core.admin.common.QuadaviaFormElement;

public class WysiwygArea extends QuadaviaFormElement
{
  public WysiwygArea(String label, String name)
  {
    super(label, name);
  }
  
  public String getHtml()
  {
    Object value=getValue();
     
    return basicHTMLWrap("<label>"+label+"</label>"+"<textarea name=\""+name+"\" style='width:600px' class=\"jquery_wysiwyg\" id=\"wysiwyg\">"+((value==null)?"":(  escapeHtml(String.valueOf(value))  ) )+"</textarea>"); 
  }
  
  /**
   * "&" is escaped first so the entities added by the later replacements survive unchanged inside
   * the textarea.
   */
  private static String escapeHtml(String s)
  {
    return s.replace("&","&amp;").replace("\"","&quot;").replace("'","&#39;").replace("<","&lt;").replace(">","&gt;");
  }
}
