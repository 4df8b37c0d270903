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
    return null;
  }
  
}
