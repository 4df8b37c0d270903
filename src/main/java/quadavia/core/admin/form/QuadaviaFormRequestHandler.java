/*
 * Base for handlers that a form element runs on a request. Subclasses implement process to return
 * a DynamicAction and may record messages through the builder methods while doing so. Messages are
 * grouped in a map under "error", "success" and "options", with each sub-map created on first use;
 * the LinkedHashMap keeps the groups in the order they were first added. Calls chain on the
 * handler, and a repeated inner key replaces the earlier value.
 */
package quadavia.core.admin.form;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import quadavia.core.admin.etc.DynamicAction;

public abstract class QuadaviaFormRequestHandler
{
  /**
   * getAjaxMessages returns this map itself, so callers see any later changes.
   */
  protected Map<String,HashMap<String,Object>>ajax_message=new LinkedHashMap<String, HashMap<String,Object>>();
  
  /**
   * Errors are keyed per field or topic, so several can coexist, but each key keeps only its last
   * message.
   */
  public QuadaviaFormRequestHandler addErrorMessage(String key,String msg)
  {
    if(!this.ajax_message.containsKey("error"))
      this.ajax_message.put("error",new HashMap<String, Object>());
  
    this.ajax_message.get("error").put(key, msg);
    return this;
  }
  
  public QuadaviaFormRequestHandler success(String message)
  {
    if(!this.ajax_message.containsKey("success"))
      this.ajax_message.put("success",new HashMap<String, Object>());
   
    this.ajax_message.get("success").put("success", message);
    
    return this;
  }
  
  /**
   * Both success overloads write the same inner key, so the text from the later call wins.
   */
  public QuadaviaFormRequestHandler success()
  {
    if(!this.ajax_message.containsKey("success"))
      this.ajax_message.put("success",new HashMap<String, Object>());
    
    this.ajax_message.get("success").put("success", "Operation succeded!");
    
    return this;
  }
  
  public Map<String, HashMap<String,Object>> getAjaxMessages()
  {
    return this.ajax_message;
  }
  
  public abstract DynamicAction process() throws Exception;
  
  public QuadaviaFormRequestHandler redirect(String url)
  {
    if(!this.ajax_message.containsKey("options"))
      this.ajax_message.put("options",new HashMap<String, Object>());
    
    this.ajax_message.get("options").put("redirect", url);
    
    return this;
  }
  
  public QuadaviaFormRequestHandler clearFields()
  {
    if(!this.ajax_message.containsKey("options"))
      this.ajax_message.put("options",new HashMap<String, Object>());
    
    this.ajax_message.get("options").put("clear_fields", "clear_fields");
    
    return this;
  }
  
  public QuadaviaFormRequestHandler alert()
  {
    if(!this.ajax_message.containsKey("options"))
      this.ajax_message.put("options",new HashMap<String, Object>());
    
    this.ajax_message.get("options").put("alert", "Operation success");
    
    return this;
  }
  
  public QuadaviaFormRequestHandler close()
  {
    if(!this.ajax_message.containsKey("options"))
      this.ajax_message.put("options",new HashMap<String, Object>());
    
    this.ajax_message.get("options").put("close","true");
    
    return this;
  }
  
  /**
   * Only one row is kept, because a second call replaces both the row html and the table id;
   * DynamicAction.addRow accumulates rows instead.
   */
  public QuadaviaFormRequestHandler addRow(String html,String table_id)
  {
    if(!this.ajax_message.containsKey("options"))
      this.ajax_message.put("options",new HashMap<String, Object>());
    
    this.ajax_message.get("options").put("new_row",html);
    this.ajax_message.get("options").put("table_id",table_id);
    
    return this;
  }
}
