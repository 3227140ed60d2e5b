// Stand-in for the PrimeFaces Spark layout's menu component (premium, not served by a registry; see README):
// it holds the menu model that the portal renders with a PrimeFaces menu.
package org.primefaces.spark.component.menu;

import java.io.Serializable;

import org.primefaces.model.menu.MenuModel;

public class SparkMenu implements Serializable {

    private MenuModel model;

    public MenuModel getModel() {
        return model;
    }

    public void setModel(MenuModel model) {
        this.model = model;
    }
}
