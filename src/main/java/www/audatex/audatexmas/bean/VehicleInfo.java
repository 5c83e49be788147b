/*
 * Models one repair order: vehicle identity, who created and changed it and when, estimated
 * amount, claim, state, and DMS order number. It also holds its part, labour and paint lists,
 * together with the optional details and the rate set. It is the body of createOrder and the
 * result of the order queries. Its part and paint lists hold the types that PartAdapter and
 * PaintAdapter display. Equality uses only a subset of the fields, described at equals.
 */
package www.audatex.audatexmas.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * ClassName:VehicleInfo
 * Description:车辆信息
 */
public class VehicleInfo implements Serializable {
    private String orderNumber;
    private String licensePlate;
    private String vin;
    private String vehicleModel;
    private String subModels;
    private String creatorBy;
    private String modifiedBy;
    private Date creatorDate;
    private Date modifiedDate;
    /**
     * A primitive double, so it reads 0.0 when unset rather than null.
     */
    private double estimatedAmount;
    /**
     * A boxed Long, so an order without a claim stays null.
     */
    private Long claim;
    /**
     * Null until a state is set; States has DRAFT, PENDING and PROCESSING.
     */
    private States states;
    private String dmsOrder;
    /**
     * Lists are stored and returned by reference, so a caller that changes a returned list changes
     * this order.
     */
    private List<Part> parts;
    private List<Labour> labours;
    private List<Paint> paints;
    private Optional optional;
    private ManHour manHour;

    public String getOrderNumber() {
        return orderNumber;
    }
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
    public String getLicensePlate() {
        return licensePlate;
    }
    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }
    public String getVin() {
        return vin;
    }
    public void setVin(String vin) {
        this.vin = vin;
    }
    public String getVehicleModel() {
        return vehicleModel;
    }
    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }
    public String getSubModels() {
        return subModels;
    }
    public void setSubModels(String subModels) {
        this.subModels = subModels;
    }
    public String getCreatorBy() {
        return creatorBy;
    }
    public void setCreatorBy(String creatorBy) {
        this.creatorBy = creatorBy;
    }
    public String getModifiedBy() {
        return modifiedBy;
    }
    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }
    public Date getCreatorDate() {
        return creatorDate;
    }
    public void setCreatorDate(Date creatorDate) {
        this.creatorDate = creatorDate;
    }
    public Date getModifiedDate() {
        return modifiedDate;
    }
    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
    public double getEstimatedAmount() {
        return estimatedAmount;
    }
    public void setEstimatedAmount(double estimatedAmount) {
        this.estimatedAmount = estimatedAmount;
    }
    public Long getClaim() {
        return claim;
    }
    public void setClaim(Long claim) {
        this.claim = claim;
    }
    public States getStates() {
        return states;
    }
    public void setStates(States states) {
        this.states = states;
    }
    public String getDmsOrder() {
        return dmsOrder;
    }
    public void setDmsOrder(String dmsOrder) {
        this.dmsOrder = dmsOrder;
    }
    public List<Part> getParts() {
        return parts;
    }
    public void setParts(List<Part> parts) {
        this.parts = parts;
    }
    public List<Labour> getLabours() {
        return labours;
    }
    public void setLabours(List<Labour> labours) {
        this.labours = labours;
    }
    public List<Paint> getPaints() {
        return paints;
    }
    public void setPaints(List<Paint> paints) {
        this.paints = paints;
    }
    public Optional getOptional() {
        return optional;
    }
    public void setOptional(Optional optional) {
        this.optional = optional;
    }
    public ManHour getManHour() {
        return manHour;
    }
    public void setManHour(ManHour manHour) {
        this.manHour = manHour;
    }


    //添加hashCode和equals方法
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses getClass, not instanceof, so a subclass instance never equals a VehicleInfo and the
        // relation stays symmetric.
        if (obj == null || getClass() != obj.getClass()) return false;
        VehicleInfo that = (VehicleInfo) obj;
        // Compares only eight fields: estimated amount, order number, plate, submodels, VIN, DMS
        // order, last modifier and modified date. Parts, labours, paints, state, creator and the
        // rest are ignored, so two copies of an order that differ only in their parts are equal.
        // Double.compare treats NaN as equal to itself but treats 0.0 and -0.0 as different.
        return Double.compare(that.estimatedAmount, estimatedAmount) == 0 &&
                Objects.equals(orderNumber, that.orderNumber) &&
                Objects.equals(licensePlate, that.licensePlate) &&
                Objects.equals(subModels, that.subModels) &&
                Objects.equals(vin, that.vin) &&
                Objects.equals(dmsOrder, that.dmsOrder) &&
                Objects.equals(modifiedBy, that.modifiedBy) &&
                Objects.equals(modifiedDate, that.modifiedDate);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals reads, so equal orders always share a hash.
        // Objects.hash boxes the amount, and Double.hashCode also tells 0.0 from -0.0.
        return Objects.hash(orderNumber, licensePlate, subModels, vin, dmsOrder, estimatedAmount, modifiedBy, modifiedDate);
    }
}
