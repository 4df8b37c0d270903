// Stand-in for the unpublished quadavia ActiveRecord library, written for this project.
package quadavia.activerecord.criteria;

/** How a record given as example becomes criteria: its non-empty fields only. */
public enum Pattern {
	EXCEPT_EMPTY_CRITERIA
}
