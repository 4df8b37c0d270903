/*
 * Reads the chain-filter list from the filters configuration bundle and turns each usable entry
 * into an option map holding class, name, skippable names, properties and an optional face. It
 * then builds the filters in configured order by reflection. Each filter is built with the environ
 * and its properties; it can stop the chain or name later chains to skip, which are honored only
 * if listed in its own allow-skip-chains. Option maps are cached per manager instance under the
 * project name, so initiateChaining needs start to have filled them first.
 */
package quadavia.core.start;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import quadavia.core.config.Configuration;
import quadavia.core.filter.QuadaviaChainFilterElement;
import quadavia.core.server.Environ;
import quadavia.core.server.develop.DevelopEnviron;
import quadavia.core.system.ErrorMessage;

public class QuadaviaChainFilterManager {

    Environ		environ = null;
    Configuration	config = null;
    String		config_key = null;
    
    protected Boolean	is_develop = true;

    /**
     * Project key mapped to its filters' option maps in configuration order; start fills each key
     * at most once per manager instance.
     */
    private HashMap<String, Vector<HashMap<String, Object>>> chain_hash_list = new HashMap<String, Vector<HashMap<String, Object>>>();

    public QuadaviaChainFilterManager(Environ environ) {
	this.environ = environ;

	Configuration main_config = environ.getConfiguration();

	this.config = main_config.getBundle("filters");
	this.config_key	= main_config.getString("project-name");

	if (this.config_key == null) {
	    this.config_key	= "controller";
	}

	// Only a DevelopEnviron may run chains that carry a develop attribute.
	this.is_develop = (environ instanceof DevelopEnviron);
    }

    public void start() {

	if(!this.chain_hash_list.containsKey(this.config_key)) {
	    this.chain_hash_list.put(this.config_key, new Vector<HashMap<String,Object>>());

	    // If the list is missing, the empty vector stays cached and start returns without running
	    // any filter.
	    Vector<HashMap<String,Object>> chain_list	= (Vector<HashMap<String,Object>>) this.config.get("chain-filter.chain:all");

	    if(chain_list	== null) {
		return;
	    }

	    // Counts every entry, skipped or not, so the path index matches the entry's position; the
	    // third entry reads chain-filter.chain:2.
	    Integer i = 0;

	    for (HashMap<String, Object> chain_item : chain_list) {
		String current_chain_x_path	= "chain-filter.chain:" + i;
		Boolean skip_this_chain		= false;

		String skip_chain		= this.config.getString(current_chain_x_path + ".@|develop");

		// Any develop attribute value, even empty text, skips the chain outside development.
		if (skip_chain	!= null && !this.is_develop) {
		    skip_this_chain	= true;
		}

		if (!skip_this_chain) {
		    HashMap<String, Object> options = new HashMap<String, Object>();
		    String embdedInterface = this.config.getString(current_chain_x_path + ".class|face");

		    options.put("class", chain_item.get("class")); //chain value

		    String chain_name = this.config.getString(current_chain_x_path + ".@|name");

		    options.put("name", chain_name);

		    @SuppressWarnings("unchecked")
		    Vector<String> allowed_skipping_elements	= (Vector<String>) this.config.get(current_chain_x_path + ".allow-skip-chains:asVector");

		    if(allowed_skipping_elements	!= null) {
			options.put("allowed_to_be_skipped", allowed_skipping_elements);
		    } else {
			options.put("allowed_to_be_skipped", null);
		    }

		    Properties chain_properties	= new Properties();

		    // Properties are read only when the entry has a properties key; each pair is copied
		    // into the Properties handed to the filter's constructor.
		    if(chain_item.containsKey("properties")) {
			HashMap<String, String> pts	= this.config.getHashMap(current_chain_x_path + ".properties");

			if (pts	!= null) {
			    for (String pts_item : pts.keySet()) {
				chain_properties.setProperty(pts_item, pts.get(pts_item));
			    }
			}
		    }

		    options.put("properties", chain_properties);

		    if (embdedInterface != null) {
			options.put("face", embdedInterface);
		    }

		    this.chain_hash_list.get(this.config_key).add(options);
		}

		i++;
	    }
	}

	this.initiateChaining();

	System.gc();
    }

    protected void initiateChaining() {
	long start	= System.currentTimeMillis();
	Vector<String> ignored_chains	= new Vector<String>();
	Integer i			= 0;

	if (this.chain_hash_list.containsKey(this.config_key) == false) {
	    System.out.println("ERROR: Add at least one filter to quadavia configuration.");
	    return;
	}

	for (HashMap<String, Object> item : this.chain_hash_list.get(this.config_key)) {
	    String class_	= item.get("class").toString();
	    String chain_name	    = (String) item.get("name");

	    // Unnamed filters always run; a named one runs unless an earlier filter skipped its name.
	    if (chain_name == null || (chain_name != null && !ignored_chains.contains(chain_name))) {
		Vector<String> allowed_to_be_skipped	= (Vector<String>) item.get("allowed_to_be_skipped");

		try {
		    Class<? extends Object> chainFilterClass	= Class.forName(class_);
		    // A filter needs a public constructor taking exactly Environ and Properties, otherwise
		    // the catch below handles it.
		    Constructor<? extends Object>	constructor	= chainFilterClass.getConstructor(Environ.class, Properties.class);
		    Object[] constructorArgs				= { this.environ, item.get("properties") };
		    QuadaviaChainFilterElement current_chain	= (QuadaviaChainFilterElement) constructor.newInstance(constructorArgs);

		    // A false status ends the whole chain, so no later filter is constructed.
		    if(!current_chain.continueChainingStatus()) {
			break;
		    } else {
			Vector<String> skipping_elements	= current_chain.getSkippedElements();

			// Only names in both lists are ignored: a filter skipping a and b with
			// allow-skip-chains [b] ignores just b.
			if (skipping_elements.size() > 0 && allowed_to_be_skipped != null) {
			    for (String skipchain : skipping_elements) {
				if(allowed_to_be_skipped.contains(skipchain)) {
				    ignored_chains.add(skipchain); //allowed to be ignored if skipped list = allowed to be skipped list
				}
			    }
			}
		    }

		    current_chain	= null;
		    constructorArgs	= null;
		    constructor		= null;
		    chainFilterClass	= null;
		} catch(Exception e) {
		    e.printStackTrace();
		    this.chain_hash_list.remove(i);
		    this.environ.getResponse().write(ErrorMessage.getHtml(e));
		}
	    }

	    i++; //the first chain gets index 0
	}

	// Timing is logged unless application.show-request is present; static, shared, manager static
	// and media paths are not logged, so /home taking 12 ms prints "/home 12 ms".
	if (this.config.getString("application.show-request") == null) {
	    String url		= this.environ.getRequest().getUserData().getPath();
	    long end		= System.currentTimeMillis();

	    if(!url.startsWith("/static") && !url.startsWith("/shared") && !url.startsWith("/manager/static/") && !url.startsWith("/media/")) {
		System.out.println(url + " " + (end - start) + " ms");
	    }
	}

	ignored_chains	= null;
    }

}
