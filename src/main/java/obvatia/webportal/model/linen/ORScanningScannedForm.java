/*
 * Keeps the list of OR packs scanned so far on a page, the pack currently being handled and the
 * typed ID code. The caller sets the current pack first, then calls add or remove, which act only
 * on that pack; looking up by ID code searches the list without regard to case. resetFields clears
 * the current pack but keeps the scanned list.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.ors.OrderedUsedORPack;

import jakarta.enterprise.context.Dependent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The OR packs scanned on the page and the ID code being entered.
 */
@Dependent
public class ORScanningScannedForm implements Serializable {

    private String scannedID;

    private OrderedUsedORPack currentOrderedUsedORPack;

    private ArrayList<OrderedUsedORPack> orderedUsedORPacks = new ArrayList<>();

    public void addOrderedUsedORPackScanned() {
        orderedUsedORPacks.add(currentOrderedUsedORPack);
    }

    public void removeOrderedUsedORPackScanned() {
        // ArrayList.remove drops only the first element equal to the current pack, and does
        // nothing when there is none.
        orderedUsedORPacks.remove(currentOrderedUsedORPack);
    }

    public OrderedUsedORPack getOrderedUsedORPackScanned(String scannedID) {
        // Matches ignoring case, so ab12 finds a pack coded AB12; returns the first match, or null
        // when none fits.
        return orderedUsedORPacks.stream().filter(p -> p.getIdCode().equalsIgnoreCase(scannedID)).findFirst().orElse(null);
    }

    public void resetFields() {
        currentOrderedUsedORPack = null;
        if (orderedUsedORPacks == null) {
            orderedUsedORPacks = new ArrayList<>();
        }
    }

    public String getScannedID() {
        return scannedID;
    }

    public void setScannedID(String scannedID) {
        this.scannedID = scannedID;
    }

    public void setCurrentOrderedUsedORPack(OrderedUsedORPack currentOrderedUsedORPack) {
        this.currentOrderedUsedORPack = currentOrderedUsedORPack;
    }

    public ArrayList<OrderedUsedORPack> getOrderedUsedORPacks() {
        return orderedUsedORPacks;
    }

    public void setOrderedUsedORPacks(ArrayList<OrderedUsedORPack> orderedUsedORPacks) {
        this.orderedUsedORPacks = orderedUsedORPacks;
    }
}
