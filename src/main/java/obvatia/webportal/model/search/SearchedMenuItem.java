/*
 * Holds one menu search hit: its title, action and dialog ID and code. Equality covers all four
 * fields, so the same hit found twice counts once in a set.
 */
package obvatia.webportal.model.search;

import java.io.Serializable;
import java.util.Objects;

/**
 * A menu item found by the menu search.
 */
public class SearchedMenuItem implements Serializable {

    private String title;
    private String action;
    private long webMenuDialogId;
    private String webMenuDialogCode;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getWebMenuDialogId() {
        return webMenuDialogId;
    }

    public void setWebMenuDialogId(long webMenuDialogId) {
        this.webMenuDialogId = webMenuDialogId;
    }

    public void setWebMenuDialogCode(String webMenuDialogCode) {
        this.webMenuDialogCode = webMenuDialogCode;
    }

    @Override
    public boolean equals(Object o) {
        // The pattern match gives false for null and for other types, and Objects.equals lets null
        // titles, actions and codes compare equal.
        return o instanceof SearchedMenuItem s && Objects.equals(title, s.title) && Objects.equals(action, s.action)
                && webMenuDialogId == s.webMenuDialogId && Objects.equals(webMenuDialogCode, s.webMenuDialogCode);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal items share a hash.
        return Objects.hash(title, action, webMenuDialogId, webMenuDialogCode);
    }
}
