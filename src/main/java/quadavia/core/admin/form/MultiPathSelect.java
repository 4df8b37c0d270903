/*
 * Renders a two-pane selection widget: a search box, a pane of search items and a pane of chosen
 * items, followed by a hidden input under the element's name. Items are added as prebuilt HTML
 * strings through addSearchItem and addChosenItem before getHtml runs. process reads
 * "process_action" from the request's dispatcher and, for "open" or "search", runs the matching
 * registered handler and stores the DynamicAction it returns on the element. Handlers are
 * registered with onClick and onSearch; with neither registered, process does nothing.
 */
package quadavia.core.admin.form;

import java.util.Vector;

import quadavia.core.admin.common.QuadaviaFormElement;
import quadavia.core.admin.etc.DynamicAction;
import quadavia.core.dispatcher.URIDispatcher;

public class MultiPathSelect extends QuadaviaFormElement
{
   /**
    * Both vectors hold finished HTML rather than titles or ids, so an entry cannot be changed
    * after it is added.
    */
   protected Vector<String>items=new Vector<String>();
   protected Vector<String>selected_items=new Vector<String>();
   
   protected QuadaviaFormRequestHandler on_click_handler;
   protected QuadaviaFormRequestHandler on_search_handler;
   
   public MultiPathSelect(String label, String name)
   {
      super(label, name);
   }

   protected String getSearchItem(String title,Integer id)
   {
      return "<div class=\"item\" onclick=\"mselect_do_click(this)\" pid=\""+id+"\">"+title+"</div>";
   }
   
   /**
    * Example: ("Docs", 7, true) yields a div with class "item chosen" and pid "7"; with false, the
    * class is "item " with a trailing space.
    */
   public String getChosenItem(String title,Integer id,Boolean selected)
   {
      return "<div class=\"item "+(selected?"chosen":"")+"\" onclick=\"mselect_do_click(this)\" pid=\""+id+"\">"+title+"</div>";
   }

   public String getChosenArray()
   {
      String html="";
      
      for(String i:selected_items)
         html+=i;
      
      return html;
   }
   
   public MultiPathSelect addSearchItem(String title,Integer id)
   {
      items.add(getSearchItem(title, id));
      return this;
   }
   
   public void process()
   {
      // The guard skips the dispatcher lookup when no handler could run. Any exception from the
      // lookup or from a handler is printed and swallowed, so that handler's action is not stored.
      if(on_click_handler!=null || on_search_handler!=null)
      try
      { 
          URIDispatcher dispatcher=getEnviron().getRequest().getUserData().getDispatcher();
          String action_type=dispatcher.getString("process_action");
          // A missing action leaves the element untouched, and an unknown value matches neither
          // branch.
          if(action_type!=null)
          {
            if(action_type.equals("open") && on_click_handler!=null)
            {
              DynamicAction action=on_click_handler.process(); 
              this.setDynamicAction(action);  
            }
            if(action_type.equals("search") && on_search_handler!=null)
            {
              DynamicAction action=on_search_handler.process(); 
              this.setDynamicAction(action);  
            }
          }
      }catch(Exception e){
        e.printStackTrace();
      }
   }
   public MultiPathSelect addChosenItem(String title,Integer id,Boolean selected)
   {
      selected_items.add(getChosenItem(title, id,selected));
      return this;
   }
   
   protected Boolean is_multiselect=false;
   
   public void onClick(QuadaviaFormRequestHandler processor)
   {
      this.on_click_handler=processor;
   }
   
   public void onSearch(QuadaviaFormRequestHandler processor)
   {
     this.on_search_handler=processor;
   }
   
   public void allowMultiselect()
   {
     this.is_multiselect=true;
   }
   
   
   public String getHtml()
   {
      // process_id ties the widget to this element's name; right_ajax appears only when an open
      // handler is set, and multiselect only after allowMultiselect.
      String attrs=" process_id=\""+this.name+"\" ";
      
      if(on_click_handler!=null)
         attrs+="right_ajax=\"true\" ";
      
      if(is_multiselect)
        attrs+="multiselect=\"true\" ";
      
      String html="<div class=\"path-select\" "+attrs+"><table width=\"800\">"+
      "<tr><td><input onkeyup=\"mselect_do_search(this)\" type=\"text\"></td>"+"<td class=\"l\"></td></tr>"+
      "<tr><td><div class=\"search\">";
      for(String i:items)
         html+=i;
      
      html+="</div></td><td><div class=\"selected\">";
      for(String i:selected_items)
         html+=i;
      
      return basicHTMLWrap("<label>"+label+"</label>"+html+"</div></td></tr></table></div>"+"<input type=\"hidden\" name="+name+">");
   }
}
