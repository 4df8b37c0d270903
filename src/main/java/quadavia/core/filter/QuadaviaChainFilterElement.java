/*
 * Base for filter-chain elements: a subclass can clear the continue flag with stopChainFilter or
 * name elements to skip, for the chain runner to read back through the getters.
 */
package quadavia.core.filter;

import java.util.Vector;

public abstract class QuadaviaChainFilterElement {
	
	
	protected boolean continue_filtering = true;
	protected Vector< String > chains_to_be_skipped = new Vector< String >();
	
	
	public void stopChainFilter() {
		
		continue_filtering = false;
		
	}
	
	
	public boolean continueChainingStatus() {
		
		return continue_filtering;
		
		
	}
	
	public void skipChainElement(String name) {
		
		chains_to_be_skipped.add( name );
		
	}
	
	
	public Vector<String> getSkippedElements() {
		
		return chains_to_be_skipped;
		
	}
	

}
