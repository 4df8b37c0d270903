// Stand-in for the unpublished quadavia ActiveRecord library, written for this project.
package quadavia.activerecord.paginator;

public interface QuadaviaPaginator {

	public void setCount(Integer count);

	public void setPage(Object value);

	public int setShift(int shift);

}
