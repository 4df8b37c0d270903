/*
 * Renders an image gallery form field: a file input and an upload button, followed by the image
 * blocks added so far. Each image block carries a remove control bound to its own URL. getImage is
 * static, so the same block markup can be built without a Gallery instance.
 */
package quadavia.core.admin.form;

import java.util.Vector;

import quadavia.core.admin.common.QuadaviaFormElement;

public class Gallery extends QuadaviaFormElement
{
  public Gallery(String label, String name)
  {
    super(label, name);
  }

  protected Vector<String> images=new Vector<String>();
  
  public static String getImage(String image,String remove_url)
  {
    return "<div class=\"image\"><img src=\""+image+"\"><div class=\"remove_image\" onclick=\"remove_image(this, '"+remove_url+"')\"></div></div>";
  }
  
  public void addImage(String image,String remove_url)
  {
    images.add(getImage(image, remove_url));
  }

  
  public String getHtml()
  {
    String html="<div class=\"gallery\"><div class=\"upload\"><input name=\""+name+"\" type=\"file\"><input type=\"button\" onclick=\"upload_image2_gallery(this,'"+this.getFormActionName()+"')\" value=\"upload image\">" +
    		"</div><div class=\"list\">";
    
    // Images render in the order addImage was called; with none added, the list div is empty.
    for(String i:images)
      html+=i;
    
    html+="</div></div>";
    
    return html;
  }
}
