/*
 * Serializable base of model beans; the static logger is named after AbstractBean.
 */
package obvatia.webportal.model;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractBean implements Serializable {

    protected static final Logger logger = LogManager.getLogger();
}
