package www.audatex.audatexmas.bean;

import java.io.Serializable;

/**
 * Paint row of an estimate, with the same fields as a labour row.
 */
public class Paint implements Serializable {
    private String labourName;
    private String labourCode;
    private String repairType;
    private double manHour;
    private Double amount;
    private String remark;
    private String source;

    public String getLabourName() {
        return labourName;
    }
    public void setLabourName(String labourName) {
        this.labourName = labourName;
    }
    public String getLabourCode() {
        return labourCode;
    }
    public void setLabourCode(String labourCode) {
        this.labourCode = labourCode;
    }
    public String getRepairType() {
        return repairType;
    }
    public void setRepairType(String repairType) {
        this.repairType = repairType;
    }
    public double getManHour() {
        return manHour;
    }
    public void setManHour(double manHour) {
        this.manHour = manHour;
    }
    public Double getAmount() {
        return amount;
    }
    public void setAmount(Double amount) {
        this.amount = amount;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }
}
