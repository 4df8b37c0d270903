// Stand-in for the unpublished quadavia ActiveRecord library, written for this project.
package quadavia.activerecord.instance;

public interface QuadaviaPaginator {

	public void setCount(Integer count);

	public void setPage(Object value);

	public void setLimit(Integer limit);

	public Integer getLimit();

	public String generate();

}
