// Stand-in for the PrimeFaces Spark layout's menu model (premium, not served by a registry; see README).
package org.primefaces.spark.component.menu;

import org.primefaces.model.menu.DefaultMenuModel;

public class SparkMenuModel extends DefaultMenuModel {
}
