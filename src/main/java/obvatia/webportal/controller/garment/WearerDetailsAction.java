package obvatia.webportal.controller.garment;

import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WearerGenderUtils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import org.omnifaces.util.Faces;

/**
 * The wearer details page and the add wearer page: the wearer that the search handed over, the title and Back.
 */
@Named
@ViewScoped
public class WearerDetailsAction extends AbstractMenuItemController {

	private WearerEmployment wearerEmployment;

	@Override
	@PostConstruct
	public void postConstruct() {
		wearerEmployment = (WearerEmployment) Utils.getToSetFlashAttribute("selectedObject");
	}

	@Override
	public String getPageTitle() {
		String page = getCurrentPage();
		return Utils.translate("title." + page.substring(page.lastIndexOf('/') + 1));
	}

	/**
	 * Back to the search, where the wearer is selected again.
	 */
	@Override
	public void navigateToPreviousPage() {
		if (wearerEmployment != null) {
			Faces.setFlashAttribute("selectedObject", wearerEmployment);
		}
		super.navigateToPreviousPage();
	}

	public String getGender() {
		Wearer w = wearerEmployment == null ? null : wearerEmployment.getWearer();
		if (w == null) {
			return "";
		}
		return w.getSex() == 'S' ? w.getMyGender() : WearerGenderUtils.getDescriptionForLetter(String.valueOf(w.getSex()));
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}
}
