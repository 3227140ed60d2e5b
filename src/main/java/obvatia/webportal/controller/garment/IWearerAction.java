package obvatia.webportal.controller.garment;

import org.primefaces.model.SortMeta;

/**
 * The wearer search page's controller.
 */
public interface IWearerAction {

	int filterWearerNumberByDetailedWearerNumber(Object current, Object filterValue);

	/**
	 * The number column's sortFunction in the form PrimeFaces calls it.
	 */
	default int sortByDetailedWearerNumber(Object current, Object other, SortMeta sortMeta) {
		return filterWearerNumberByDetailedWearerNumber(current, other);
	}
}
