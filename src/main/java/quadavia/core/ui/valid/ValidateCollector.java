/*
 * Looks up named validation results and hands back only those not marked okay.
 */
package quadavia.core.ui.valid;

import java.util.HashMap;

import quadavia.core.invoker.options.ValidationSet;

public class ValidateCollector {
  protected HashMap<String, ValidationSet> validation_set = null;

  public ValidateCollector(HashMap<String, ValidationSet> validation_set) {
    this.validation_set = validation_set;
  }

  /**
   * Returns null both for an unknown name and for an okay set, so callers see no difference
   * between them.
   */
  public ValidationSet failed(String name) {
    if (!validation_set.containsKey(name)) return null;
    ValidationSet o = validation_set.get(name);
    if (!o.isOkay()) return o;
    return null;
  }

  public ValidationSet get(String name) {
    return failed(name);
  }
}
