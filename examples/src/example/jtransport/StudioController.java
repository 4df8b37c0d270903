/*
 * Studio actions over JTransport. create, update and remove pass the bound Studio to Automatic,
 * the last two together with a new empty Studio. get returns its @FindById parameter as received.
 * list returns all() from a find with a null Criteria. close always throws a JTException with code
 * -5.
 */
package example.jtransport;

import example.model.Studio;
import quadavia.activerecord.criteria.Criteria;
import quadavia.activerecord.iterator.Array;
import quadavia.core.annotations.FindById;
import quadavia.core.annotations.Serialize;
import quadavia.core.jtransport.exception.JTException;
import quadavia.core.jtransport.helper.Automatic;

/**
 * Studios over JTransport.
 */
public class StudioController {

	public Object create(@Serialize Studio studio) throws Exception {
		return Automatic.create(studio);
	}

	/**
	 * The studio of the given id.
	 */
	public Studio get(@FindById Studio studio) {
		return studio;
	}

	public Array<Studio> list() throws Exception {
		return new Studio().find((Criteria) null).all();
	}

	public Object update(@Serialize Studio studio) throws Exception {
		return Automatic.update(studio, new Studio());
	}

	public void remove(@Serialize Studio studio) throws Exception {
		Automatic.remove(studio, new Studio());
	}

	public Object close(Integer id) throws Exception {
		throw new JTException("Studio " + id + " can't be closed", -5);
	}

}
