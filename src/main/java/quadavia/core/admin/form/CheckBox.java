/*
 * Renders a labelled checkbox that is pre-checked only when the element's value is the Boolean
 * true. Any other value, including null or the string "true", leaves it unchecked.
 */
package quadavia.core.admin.form;

import quadavia.core.admin.common.QuadaviaFormElement;

public class CheckBox extends QuadaviaFormElement
{
  public CheckBox(String label,String name) 
  {
    super(label, name);
  }
  
  public String getHtml()
  {
    Object value=getValue(); 
    String v="";
    if(value instanceof Boolean) 
      if((Boolean)value==true) v=" checked ";
    
    return basicHTMLWrap("<label>"+label+"</label>"+"<input type=\"checkbox\" name=\""+name+"\""+v+" />"); 
  }
}
