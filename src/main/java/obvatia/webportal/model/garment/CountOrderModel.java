package obvatia.webportal.model.garment;

import java.io.Serializable;

/**
 * How the plant takes count orders: by route or not.
 */
public class CountOrderModel implements Serializable {

	private final boolean useRoute;

	public CountOrderModel(boolean useRoute) {
		this.useRoute = useRoute;
	}

	public boolean isUseRoute() {
		return useRoute;
	}
}
