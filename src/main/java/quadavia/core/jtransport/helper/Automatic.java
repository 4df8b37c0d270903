package quadavia.core.jtransport.helper;

import quadavia.activerecord.instance.ActiveRecord;
import quadavia.core.jtransport.exception.JTException;

/**
 * Default create, update and remove actions for ActiveRecord models.
 */
public class Automatic {

	/**
	 * Automatic method for ## create ## action
	 * @param new_item - Osnovnoy ActiveRecord tip Model
	 * @return Object
	 * @throws Exception
	 */
	public static Object create(ActiveRecord<?> new_item) throws Exception {

		// Create only accepts new records; an id that is already set is rejected.
		if (new_item.get("id") != null) throw new JTException("item.id must be null");
		
		new_item.save();
		return new_item;
	}
	
	/**
	 * Automatic method for ## update ## action
	 * @param new_item
	 * @param current_item
	 * @return
	 * @throws Exception
	 */
	public static Object update(ActiveRecord<?> new_item, ActiveRecord<?> current_item) throws Exception {
		return update(new_item, current_item, null);
	}
	
	/**
	 * Automatic method for ## update ## action
	 * @param new_item
	 * @param current_item
	 * @param filter
	 * @return
	 * @throws Exception
	 */
	public static Object update(ActiveRecord<?> new_item, ActiveRecord<?> current_item, String[] filter ) throws Exception {



		if (new_item.get("id") == null) throw new JTException("Id is null");
		// current_item serves only as a finder for the stored record with this id; its own field
		// values are not used.
		ActiveRecord<?> item = (ActiveRecord<?>) current_item.findById(new_item.get("id")).first();			
		//TODO need fill custom response
		if (item == null) throw new JTException("No record");
		
		// Without a filter, updateFields applies with whatever filter the loaded item already has.
		if (filter!=null) item.setFilter(filter);
		item.updateFields(new_item);
		item.save();

		return item;
	}
	
	
	/**
	 * Automatic method for ## remove ## action
	 * @param new_item
	 * @param current_item
	 * @throws Exception
	 */
	public static void remove(ActiveRecord<?> new_item, ActiveRecord<?> current_item) throws Exception {



		if (new_item.get("id") == null) throw new JTException("Id is null");
		ActiveRecord<?> item = (ActiveRecord<?>) current_item.findById(new_item.get("id")).first();			
		//TODO need fill custom response
		if (item == null) throw new JTException("No record");
		
		// The incoming fields are copied onto the loaded record before it is removed.
		item.updateFields(new_item);
		item.remove();

	}
	
	
	
}
