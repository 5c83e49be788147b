/*
 * Serializable bean for one part row, which Gson fills by matching JSON keys to these field names.
 */
package www.audatex.audatexmas.bean;

import java.io.Serializable;

/**
 * Part row of an estimate. gid is the server's id of the row, null for a new row.
 */
public class Part implements Serializable {
    private String gid;
    private String partName;
    private String partNumber;
    /**
     * quantity and unitPrice are primitives, so keys absent from the JSON become 0 and 0.0 rather
     * than null.
     */
    private int quantity;
    private double unitPrice;
    private String remarks;
    /**
     * Kept as text, not as a boolean, so whatever value the server sends is stored unchanged.
     */
    private String instock;
    /**
     * Part does not extend Labour, so code that handles both kinds of row must treat them
     * separately despite the shared source and repairType fields.
     */
    private String source;
    private String repairType;

    public String getGid() {
        return gid;
    }
    public void setGid(String gid) {
        this.gid = gid;
    }
    public String getPartName() {
        return partName;
    }
    public void setPartName(String partName) {
        this.partName = partName;
    }
    public String getPartNumber() {
        return partNumber;
    }
    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }
    public int getQuantity() {
        return quantity;
    }
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
    public double getUnitPrice() {
        return unitPrice;
    }
    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }
    public String getRemarks() {
        return remarks;
    }
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    public String getInstock() {
        return instock;
    }
    public void setInstock(String instock) {
        this.instock = instock;
    }
    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }
    public String getRepairType() {
        return repairType;
    }
    public void setRepairType(String repairType) {
        this.repairType = repairType;
    }
}
