/*
 * Holds a search page's criteria: the chosen search-for option, the search type, a text value or a
 * date, a filter option and a filter pick list. The caller fills the option lists first, since
 * init picks the first entry of each, or 0 when a list is empty. The input kind of the chosen
 * option decides which search types are offered. reset restores these defaults, empties the value,
 * sets the date to today and empties the pick-list target.
 */
package obvatia.webportal.model.search;

import obvatia.bl.PersistentObject;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;

import jakarta.faces.model.SelectItem;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;

/**
 * The criteria of a search page: what to search for, how (search type), the value or date, and a pick-list filter.
 */
public class SearchCriteriaWebModel<T extends PersistentObject> implements Serializable {

    private ArrayList<SearchSelectItem> searchForList = new ArrayList<>();
    private ArrayList<AbsSelectItem> filterOptionsList = new ArrayList<>();
    private final FilterPickListModel<T> filterPickListModel = new FilterPickListModel<>();
    private int searchFor;
    private int searchType = SelectionCriteria.STARTS_WITH;
    private String value;
    private LocalDate searchDate;
    private int filterOn;

    public void init() {
        // Example: with options whose ids are 5 and 9, searchFor becomes 5.
        searchFor = searchForList.isEmpty() ? 0 : searchForList.get(0).getId();
        // Takes the option's value, not its persistent object ID.
        filterOn = filterOptionsList.isEmpty() ? 0 : filterOptionsList.get(0).getValue();
        searchType = SelectionCriteria.STARTS_WITH;
    }

    public void reset() {
        init();
        value = "";
        searchDate = LocalDate.now();
        filterPickListModel.resetSelection();
    }

    /**
     * The kind of value the chosen "search for" option takes: 1 text, 2 date, 3 number.
     */
    public int getInputKind() {
        // Falls back to 1, text, when no option has the chosen id, for instance when the list is
        // empty.
        return searchForList.stream().filter(s -> s.getId() == searchFor).mapToInt(SearchSelectItem::getInputKind)
                .findFirst().orElse(1);
    }

    /**
     * The search types that fit the chosen option: texts begin with or contain, numbers and dates compare.
     */
    public ArrayList<SelectItem> getSearchTypes() {
        ArrayList<SelectItem> types = new ArrayList<>();
        // Any kind other than 1 gets the compare list, and equals appears in both lists.
        int[] ids = getInputKind() == 1 ? new int[] {SelectionCriteria.STARTS_WITH, SelectionCriteria.CONTAINS,
            SelectionCriteria.EQUALS} : new int[] {SelectionCriteria.EQUALS, SelectionCriteria.GREATER_OR_EQUAL,
                SelectionCriteria.LESS_OR_EQUAL};
        for (int id : ids) {
            // Labels come from the key search.type. followed by the id, translated in the current
            // view's locale.
            types.add(new SelectItem(id, Utils.translate("search.type." + id)));
        }
        return types;
    }

    public ArrayList<SearchSelectItem> getSearchForList() {
        return searchForList;
    }

    public void setSearchForList(ArrayList<SearchSelectItem> searchForList) {
        this.searchForList = searchForList;
    }

    public ArrayList<AbsSelectItem> getFilterOptionsList() {
        return filterOptionsList;
    }

    public void setFilterOptionsList(ArrayList<AbsSelectItem> filterOptionsList) {
        this.filterOptionsList = filterOptionsList;
    }

    public FilterPickListModel<T> getFilterPickListModel() {
        return filterPickListModel;
    }

    public int getSearchFor() {
        return searchFor;
    }

    public void setSearchFor(int searchFor) {
        this.searchFor = searchFor;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public LocalDate getSearchDate() {
        return searchDate;
    }

    public void setSearchDate(LocalDate searchDate) {
        this.searchDate = searchDate;
    }

    public int getFilterOn() {
        return filterOn;
    }

    public void setFilterOn(int filterOn) {
        this.filterOn = filterOn;
    }
}
