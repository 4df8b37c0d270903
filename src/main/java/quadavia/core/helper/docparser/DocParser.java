/*
 * Declares a source-path field and a protected parse method whose body is empty.
 */
package quadavia.core.helper.docparser;

public class DocParser {

protected String path_to_source;

  public DocParser(String path_to_source) {
  }

  protected void parse(String class_path) {
    
  }
  
}
