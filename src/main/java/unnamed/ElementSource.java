/*
 * Contract for any source that supplies a list of elements.
 */
package unnamed;

import java.util.List;

public interface ElementSource
{
	List getElements();
}
