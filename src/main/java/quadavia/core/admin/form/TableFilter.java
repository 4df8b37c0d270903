/*
 * Renders a filter form with one text input per added field and a submit button. process does
 * nothing, and getJSONMessage returns null.
 */
package quadavia.core.admin.form;

import java.util.LinkedHashMap;

import quadavia.core.admin.common.QuadaviaAdminProcessable;

public class TableFilter implements QuadaviaAdminProcessable
{

  /**
   * Keyed by title in insertion order, so re-adding a title replaces its input name but keeps its
   * original position.
   */
  protected LinkedHashMap<String,String> data=new LinkedHashMap<String, String>();
  
  public TableFilter add(String title,String name)
  {
    data.put(title, name);
    return this;
  }
  
  @Override
  public void process() throws Exception
  {
    
  }

  @Override
  public String getJSONMessage()
  {
    return null;
  }

  @Override
  public String render()
  {
    String html="<form class='filter'>";
    
    for(String title:data.keySet())
        html+=title+"<input style='margin-right:10px;margin-left:3px;' type='text' name='"+data.get(title)+"'/>";
    
    html+="<input type='submit' value='submit'>";
    html+="</form>";
    
    return html;
  }

}
