/*
 * Carries one store's four repair-kind rates and a parts discount, as returned by
 * selectWorkingHours and held on a VehicleInfo. Each value is a plain field with a getter and
 * setter and no checks, so any of them may be null after deserialization.
 */
package www.audatex.audatexmas.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Serializable, so it can be written into a Bundle or Intent extra as one object.
 */
public class ManHour implements Serializable {
    /**
     * A boxed Integer, so a missing store id stays null instead of becoming 0.
     */
    private Integer storeId;
    private String workingHoursDescription;
    /**
     * BigDecimal keeps these amounts exact, without the binary rounding a double would add.
     */
    private BigDecimal machineRepair;
    private BigDecimal electricalEquipment;
    private BigDecimal sheetMetal;
    private BigDecimal sprayPainting;
    private BigDecimal partsDiscount;

    // Getters and Setters
    public Integer getStoreId() { return storeId; }
    public void setStoreId(Integer storeId) { this.storeId = storeId; }
    public String getWorkingHoursDescription() { return workingHoursDescription; }
    public void setWorkingHoursDescription(String workingHoursDescription) { this.workingHoursDescription = workingHoursDescription; }
    public BigDecimal getMachineRepair() {
        return machineRepair;
    }
    public void setMachineRepair(BigDecimal machineRepair) {
        this.machineRepair = machineRepair;
    }
    public BigDecimal getElectricalEquipment() {
        return electricalEquipment;
    }
    public void setElectricalEquipment(BigDecimal electricalEquipment) {
        this.electricalEquipment = electricalEquipment;
    }
    public BigDecimal getSheetMetal() {
        return sheetMetal;
    }
    public void setSheetMetal(BigDecimal sheetMetal) {
        this.sheetMetal = sheetMetal;
    }
    public BigDecimal getSprayPainting() {
        return sprayPainting;
    }
    public void setSprayPainting(BigDecimal sprayPainting) {
        this.sprayPainting = sprayPainting;
    }
    public BigDecimal getPartsDiscount() {
        return partsDiscount;
    }
    public void setPartsDiscount(BigDecimal partsDiscount) {
        this.partsDiscount = partsDiscount;
    }

    @Override
    public String toString() {
        // Null fields print as null, and BigDecimal values print through their own toString, so
        // 120.50 keeps its trailing zero.
        return "ManHour{" +
                "storeId=" + storeId +
                ", workingHoursDescription='" + workingHoursDescription + '\'' +
                ", machineRepair=" + machineRepair +
                ", electricalEquipment=" + electricalEquipment +
                ", sheetMetal=" + sheetMetal +
                ", sprayPainting=" + sprayPainting +
                ", partsDiscount=" + partsDiscount +
                '}';
    }
}
