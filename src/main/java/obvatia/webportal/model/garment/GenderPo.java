/*
 * Wraps a persistent ID and a description as a pick-list item; toString returns the description,
 * which becomes the shown label.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.PersistentObject;

/**
 * A gender as a pick-list item.
 */
public class GenderPo extends PersistentObject {

	private final String description;

	public GenderPo(long id, String letter, String description) {
		super(id);
		this.description = description;
	}

	@Override
	public String toString() {
		return description;
	}
}
