/*
 * Renders a selectable list of up to 100 records as divs, marking as selected those whose value
 * field matches an id taken from the element's current value. The current value may be an Array of
 * records or a single record, and either way its ids are collected and compared with each row's
 * value field. Each row shows the key field, optionally followed by a field of a linked record set
 * with addLinkModelKeyField. search and multiSelect are chainable flags: one adds a search box,
 * the other is passed to the client click handler. The second constructor supplies the record and
 * field names that getHtml relies on.
 */
package quadavia.core.admin.form;

import java.util.Vector;

import quadavia.activerecord.instance.ActiveRecord;
import quadavia.activerecord.iterator.Array;
import quadavia.core.admin.common.QuadaviaFormElement;

public class SelectField extends QuadaviaFormElement
{
  public SelectField(String label, String name)
  {
    super(label, name);
  }

  /**
   * value and key name fields on each record: value supplies the pid and key the displayed text.
   */
  public SelectField(String label, String name, ActiveRecord<?> record,String value,String key)
  {
    super(label, name);
    this.key=key;
    this.value=value;
    this.record=record;
  }
  protected String key;
  protected String value;
  protected ActiveRecord<?>record;
  
  protected Boolean has_search=false;
  protected Boolean is_multi_select=false;
  
  public Boolean hasSearch()
  {
    return has_search;
  }
  
  public Boolean isMultiSelect()
  {
    return is_multi_select;
  }
  
  public SelectField multiSelect()
  {
    this.is_multi_select=true;
    return this;
  }
  
  public SelectField search() 
  { 
    has_search=true;
    return this;
  }
  
  protected String addition_model_field=null;
  protected String addition_field=null;
  
  public SelectField addLinkModelKeyField(String string_model,String field)
  {
    addition_model_field=string_model;
    addition_field=field;
    return this;
  }
  
  public String getHtml()
  {
    String elements="";
    try{
    // Any exception while loading or rendering is printed, and the rows built before it are kept.
    Array<?> data=record.limit(100).all();
    
    Vector<Object>idlist=new Vector<Object>();
    
    // Ids come from getId() and are compared with each row's value field, so both must hold equal
    // objects for a row to be marked.
    if(getValue() instanceof Array)
    {
      @SuppressWarnings("rawtypes")
      Array<?> array=(Array)getValue(); 
    
      for(Object i:array)
        idlist.add(((ActiveRecord<?>)i).getId());
    }
    
    if(getValue() instanceof ActiveRecord)
      idlist.add(((ActiveRecord<?>)getValue()).getId());
    
    for(Object i:data) 
      {
        ActiveRecord<?>item=(ActiveRecord<?>)i;
        
        elements+= "<div onclick='selectElement(this,"+this.isMultiSelect()+")' pid='"+escapeHtml(String.valueOf(item.get(this.value)))+"'";
        // When nothing is selected, the contains check is skipped.
        if(idlist.size()>0)
          if(idlist.contains(item.get(this.value)))
            elements+=" class='selected'";

        String displayed_key=item.get(this.key)==null ? "" : item.get(this.key).toString();
        
        // Example: a key field "Paris" and a linked record whose addition_field is "France" render
        // as "Paris (France)".
        if( this.addition_model_field!=null )
        {
          ActiveRecord<?>addition=(ActiveRecord<?>)item.get(this.addition_model_field);
          displayed_key+=" ("+addition.get( this.addition_field )+")";
        }
        
        elements+=">"+ escapeHtml(displayed_key)     +"</div>";
      }
    }catch(Exception e){  e.printStackTrace(); }
    
    // The hidden input gets an id only when the value is a single record; for an Array or null it
    // stays empty.
    Object string_value="";
    if(getValue() instanceof ActiveRecord)
        string_value=((ActiveRecord<?>)getValue()).getId();
    
    return basicHTMLWrap("<label>"+label+"</label>"+
        "<div class=\"quadavia-multiselect\">"+
          
            (hasSearch()?  "<div class=\"search-field\"><input type=\"text\"></div>" : "")+  
           
          "<div class=\"quadavia-select-wrap\">"+
            "<div class=\"quadavia-select-container\">"+elements+"</div>"+
          "</div>"+ 
            
          "</div>"+ 
        
  "<input type=\"hidden\" name="+name+" value=\""+string_value+"\">");
  }

  private static String escapeHtml(String s)
  {
    return s.replace("&","&amp;").replace("\"","&quot;").replace("'","&#39;").replace("<","&lt;").replace(">","&gt;");
  }
}
