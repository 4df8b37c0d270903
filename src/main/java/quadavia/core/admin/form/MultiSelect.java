/*
 * Renders a two-pane picker backed by an ActiveRecord query. The source pane lists up to 50
 * records matched by a criteria, and the target pane lists the records in the element's current
 * value. Each record becomes a div whose pid is the field named by value and whose text is the
 * field named by key, plus any extra view fields. getHtml fills the source pane with a null
 * criteria, while process reruns the lookup with the search criteria and places the rows in a
 * DynamicAction aimed at the widget's id.
 */
package quadavia.core.admin.form;

import quadavia.activerecord.criteria.Criteria;
import quadavia.activerecord.instance.ActiveRecord;
import quadavia.activerecord.iterator.Array;
import quadavia.core.admin.common.QuadaviaFormElement;
import quadavia.core.admin.etc.DynamicAction;

public class MultiSelect extends QuadaviaFormElement
{
/**
 * value and key are field names on the records, not data. id is derived as "multiselect_"+name, so
 * process targets the same element that getHtml declares.
 */
public MultiSelect(String label, String name,ActiveRecord<?> record,String value,String key)
{
  super(label, name);
  this.record=record;
  this.id="multiselect_"+name; 
  this.value=value;
  this.key=key;
}

protected ActiveRecord<?>record;
protected String id;
protected String value;
protected String key;
protected String addition_view_fields[];

/**
 * Any exception from the query or from field access is swallowed, and the rows built before it are
 * returned; for example, a failure on the third record yields the first two.
 */
public String getARRecordValues(ActiveRecord<?> ar, Criteria criteria) 
{
  String values="";
  try
  {   
    for(Object i: ar.find(criteria).limit(50).all())
    {
        ActiveRecord<?>item=(ActiveRecord<?>)i;
         // A null key field shows as an empty string, while each extra field is appended after a
         // space and prints as "null" when missing.
         String value=item.get(key)==null ? "" : item.get(key).toString();
         
         if(addition_view_fields!=null)
         for(String ad:addition_view_fields)
          value+=" "+item.get(ad);
         
         Object id=item.get(this.value);
        values+="<div onclick=\"addItem2Select(this)\" pid=\""+escapeHtml(String.valueOf(id))+"\" class=\"item\">"+escapeHtml(value)+"</div>"; 
    }
  }catch(Exception e) {}
  
  return values; 
}

/**
 * Replaces any earlier list instead of adding to it.
 */
public MultiSelect addViewField(String... fields)
{
  addition_view_fields=fields;
  return this;
}

protected Criteria search_criteria=null;

public MultiSelect setSearchCriteria(Criteria criteria)
{
  search_criteria=criteria;
  return this;
}

public Criteria getSearchCriteria()
{
  return search_criteria;
}

public void process()
{
  DynamicAction action=new DynamicAction();
  
  // Without search criteria, the stored action is empty and carries no rows.
  if(getSearchCriteria()!=null)
    action.appendRowToMultiselect(id, this.getARRecordValues(record,getSearchCriteria()));
  
  setDynamicAction(action);
}
 

public String getHtml()
{ 
  String html="<div class=\"multiselect\" id=\""+id+"\">"+ 
  "<input onkeyup=\"multiselect_key_up(this)\" type=\"text\" process=\""+name+"\">"+
  "<table width=\"100%\">"+
  "<tr>"+ 
  "<td width=\"50%\" class=\"i\" valign=top>"+
  "<div class=\"source\">";  
  html+=getARRecordValues(record,null); 
  html+=  "</div></td>"+ 
  "<td width=\"50%\" class=\"i\" valign=top>"+ 
  "<div class=\"target\">"; 
  
  // Only an Array value fills the target pane, and each of its elements is cast to ActiveRecord.
  if(getValue()!=null && getValue() instanceof Array<?>)
  {
  Array<?> array=(Array<?>)getValue();
  for(Object i:array)
  {
      ActiveRecord<?>item=(ActiveRecord<?>)i;
      
      Object id=item.get(this.value);
      String value="";
      if(item.get(key)!=null)
        value=item.get(key).toString();
     
      if(addition_view_fields!=null)
       for(String ad:addition_view_fields)
        value+=" "+item.get(ad);
      
      html+="<div onclick=\"addItem2Select(this)\" pid=\""+escapeHtml(String.valueOf(id))+"\" class=\"item\">"+escapeHtml(value)+"</div>";   
  }
  }
    
  html+=  "</div></td>"+
  "</tr>"+  
  "</table>"+ 
  "</div>";
  
return basicHTMLWrap("<label>"+label+"</label>"+html+"<input type=\"hidden\" name="+name+">");
}

private static String escapeHtml(String s)
{
  return s.replace("&","&amp;").replace("\"","&quot;").replace("'","&#39;").replace("<","&lt;").replace(">","&gt;");
}

}
