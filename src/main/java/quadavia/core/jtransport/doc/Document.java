/*
 * Immutable pair of a one-line header and the longer about text taken from a Javadoc comment.
 */
package quadavia.core.jtransport.doc;

public class Document {

	private String header;
	private String about;
	
	
	public Document (String header, String about){
		this.header = header;
		this.about = about;
	}


	public String getHeader() {
		return header;
	}


	public String getAbout() {
		return about;
	}	

}
