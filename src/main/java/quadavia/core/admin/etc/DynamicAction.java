/*
 * Builds a nested map of instructions for a client-side response. Every builder call stores its
 * payload in the "options" sub-map, which is created on first use, and success() adds an empty
 * "success" sub-map. Calls chain on the returned instance and all write into one shared map, so a
 * later call with the same option key replaces the earlier value. addRow is the one call that
 * accumulates: its rows collect in a single vector, and only the first table_id given is kept.
 * getResult returns the live map itself.
 */
package quadavia.core.admin.etc;

import java.util.HashMap;
import java.util.Vector;

public class DynamicAction
{ 
   /**
    * The top-level keys used here are "options" and "success"; the inner maps hold the payload
    * values.
    */
   HashMap<String,HashMap<String,Object>>options=new HashMap<String,HashMap<String,Object>>();
   
   
   /**
    * Creates the "options" sub-map lazily, so any builder can call this regardless of call order;
    * a repeated key overwrites the earlier value.
    */
   protected void addOption(String key,Object value)
   {
      if(!options.containsKey("options"))
      options.put("options",new HashMap<String,Object>());
      options.get("options").put(key, value);
   }
   
   protected Vector<String>table_rows=new Vector<String>();
   
   /**
    * Example: addRow("<tr>a</tr>","t1") followed by addRow("<tr>b</tr>","t2") leaves new_rows
    * holding both rows and table_id still "t1".
    */
   public void addRow(String row,String table_id)
   {
      if(!options.containsKey("options"))
         options.put("options",new HashMap<String,Object>());
      
      if(!options.get("options").containsKey("new_rows"))
         options.get("options").put("new_rows",new Vector<String>());
      
      if(!options.get("options").containsKey("table_id"))
         options.get("options").put("table_id",table_id);
      
      @SuppressWarnings("unchecked")
      Vector<String>data=(Vector<String>)options.get("options").get("new_rows");
      // Each call replaces the "success" entry with a fresh empty map, so repeated rows do not
      // stack success markers.
      success();
      data.add(row);
   }
   
   public DynamicAction success()
   {
      HashMap<String,Object>result=new HashMap<String,Object>();
      options.put("success",result);
      return this;
      
   }
   
 
   /**
    * Both keys live in the shared "options" map, so a second call replaces the id and row rather
    * than appending them.
    */
   public DynamicAction appendRowToMultiselect(String id,String row)
   {
      addOption("multiselect", id);
      addOption("row",row);
      return this;
   }
   
   public HashMap<String,HashMap<String,Object>> getResult()
   {
      return options;
   }
   
   public DynamicAction addGalleryImage(String image_html)
   {
      addOption("new_gallery_image", image_html);
      return this;
   }
   
   /**
    * Uses keys that differ from the one-argument overload's "new_gallery_image", so both can be
    * present in one result.
    */
   public DynamicAction addGalleryImage(String image,String remove_action)
   {
      addOption("gallery_image", image);
      addOption("remove_action", remove_action);
      return this;
   }
   
   public DynamicAction add(String html)
   {
      addOption("html", html);
      return this;
   }
   
   public DynamicAction alert(String data)
   {
      addOption("alert", data);
      return this;
   }
   
   public DynamicAction addData(Object data)
   {
      addOption("data", data);
      return this;
   }
   
   public DynamicAction galleryImage(String image_html)
   {
      addOption("replace_gallery_image", image_html);
      return this;
   }
   
   /**
    * Stores a Boolean, unlike the string payloads of the other builders.
    */
   public DynamicAction reloadPage()
   {
      addOption("reload_page",true);
      return this;
   }
}
