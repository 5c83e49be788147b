/*
 * Wraps the single VehicleIdentification returned by vinQuery and holds nothing else, so callers
 * read everything through getVehicleIdentification, which may be null.
 */
package www.audatex.audatexmas.bean;

import java.io.Serializable;

/**
 * ClassName:Vehicle
 * Description:车架号资源文件
 */
public class Vehicle implements Serializable {
    private VehicleIdentification vehicleIdentification;

    public VehicleIdentification getVehicleIdentification() {
        return vehicleIdentification;
    }

    public void setVehicleIdentification(VehicleIdentification vehicleIdentification) {
        this.vehicleIdentification = vehicleIdentification;
    }
}
