/*
 * Holds what a VIN query reports for one vehicle: the VIN plus manufacturer, model and submodel,
 * each as both a code and a name. Fields are plain strings with getters and setters and no checks.
 */
package www.audatex.audatexmas.bean;

import java.io.Serializable;

/**
 * Serializable, so it can travel inside a Vehicle through an Intent or Bundle.
 */
public class VehicleIdentification implements Serializable {
    private String vin;
    private String manufactureCode;
    private String manufacturerName;
    /**
     * Code and name fields come in pairs, so updating one without the other can leave them
     * describing different models.
     */
    private String modelCodeAX;
    private String modelName;
    private String subModelCodeAX;
    private String subModelName;

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getManufactureCode() {
        return manufactureCode;
    }

    public void setManufactureCode(String manufactureCode) {
        this.manufactureCode = manufactureCode;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public String getModelCodeAX() {
        return modelCodeAX;
    }

    public void setModelCodeAX(String modelCodeAX) {
        this.modelCodeAX = modelCodeAX;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getSubModelCodeAX() {
        return subModelCodeAX;
    }

    public void setSubModelCodeAX(String subModelCodeAX) {
        this.subModelCodeAX = subModelCodeAX;
    }

    public String getSubModelName() {
        return subModelName;
    }

    public void setSubModelName(String subModelName) {
        this.subModelName = subModelName;
    }

    @Override
    public String toString() {
        // Every string is wrapped in single quotes, so a null prints as 'null' and an empty string
        // as '', which tells the two apart.
        return "VehicleIdentification{" +
                "vin='" + vin + '\'' +
                ", manufactureCode='" + manufactureCode + '\'' +
                ", manufacturerName='" + manufacturerName + '\'' +
                ", modelCodeAX='" + modelCodeAX + '\'' +
                ", modelName='" + modelName + '\'' +
                ", subModelCodeAX='" + subModelCodeAX + '\'' +
                ", subModelName='" + subModelName + '\'' +
                '}';
    }
}
