package obvatia.webportal.model;

import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.faces.context.FacesContext;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * A page's form: its selected row, its "no data" label, and its @SaveProperty fields, which are kept as the web
 * user's settings when the form goes and given back to the next form of the same class.
 */
public abstract class GenericForm<T> extends AbstractBean {

    private static final String WEB_USER_SETTINGS = "webUserSettings";

    private T selectedObject;

    private String noDataLabel;

    @PostConstruct
    public void initForm() {
        initSearchModel();
        Map<String, Object> settings = getWebUserSettings().get(getClass().getName());
        if (settings != null) {
            forEachSavedField(f -> {
                if (settings.containsKey(f.getName())) {
                    f.set(this, settings.get(f.getName()));
                }
            });
        }
        actionAfterWebUserSettingsInjected();
    }

    /**
     * Keeps the @SaveProperty fields when the view goes (not when the session ends: no FacesContext then).
     */
    @PreDestroy
    public void saveWebUserSettings() {
        if (FacesContext.getCurrentInstance() == null) {
            return;
        }
        Map<String, Object> settings = new HashMap<>();
        forEachSavedField(f -> settings.put(f.getName(), f.get(this)));
        if (!settings.isEmpty()) {
            getWebUserSettings().put(getClass().getName(), settings);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> getWebUserSettings() {
        Map<String, Map<String, Object>> settings = (Map<String, Map<String, Object>>) Utils.getSessionAttribute(WEB_USER_SETTINGS);
        if (settings == null) {
            settings = new HashMap<>();
            Utils.getSession().setAttribute(WEB_USER_SETTINGS, settings);
        }
        return settings;
    }

    private interface FieldAction {
        void apply(Field f) throws IllegalAccessException;
    }

    private void forEachSavedField(FieldAction action) {
        for (Class<?> c = getClass(); c != GenericForm.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(SaveProperty.class)) {
                    try {
                        f.setAccessible(true);
                        action.apply(f);
                    } catch (IllegalAccessException e) {
                        logger.error("Web user setting {}", f.getName(), e);
                    }
                }
            }
        }
    }

    /**
     * Called when the web user's saved settings are in the form.
     */
    public void actionAfterWebUserSettingsInjected() {
        logger.debug("Web user settings of {} restored", getClass().getSimpleName());
    }

    public abstract void initSearchModel();

    public abstract String getExportFilename();

    public abstract String getExportTitle();

    public T getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(T selectedObject) {
        this.selectedObject = selectedObject;
    }

    public String getNoDataLabel() {
        return noDataLabel;
    }

    public void setNoDataLabel(String noDataLabel) {
        this.noDataLabel = noDataLabel;
    }
}
