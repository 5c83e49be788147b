/*
 * Groups the optional order details: assigned staff, part pricing, DMS and policy numbers,
 * insurer, claim amount and a remark, held by VehicleInfo.optional. Each field is a plain getter
 * and setter pair with no validation, so any of them may be null.
 */
package www.audatex.audatexmas.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Shares its simple name with java.util.Optional, so a file importing both must qualify one of
 * them. Serializable lets it travel inside a VehicleInfo through an Intent or Bundle.
 */
public class Optional implements Serializable {
    //service advisor 服务顾问
    private String serviceAdvisor;
    //body technician 钣金师傅
    private String bodyTechnician;
    //mechanical technician 机修师傅
    private String mechanicalTechnician;
    //part pricing 配件定价
    private String partPricing;
    //dms number 维修估价单号码
    private String dmsNumber;
    //insurance company 保险公司
    private String insuranceCompany;
    //damage insurance amount 保险理赔金额
    private BigDecimal damageInsuranceAmount;
    //policy number 保险单号
    private String policyNumber;
    //remark 附注
    private String remark;

    /**
     * Accessors store and return values as they are, with no trimming or null checks.
     */
    public String getServiceAdvisor() {
        return serviceAdvisor;
    }
    public void setServiceAdvisor(String serviceAdvisor) {
        this.serviceAdvisor = serviceAdvisor;
    }
    public String getBodyTechnician() {
        return bodyTechnician;
    }
    public void setBodyTechnician(String bodyTechnician) {
        this.bodyTechnician = bodyTechnician;
    }
    public String getMechanicalTechnician() {
        return mechanicalTechnician;
    }
    public void setMechanicalTechnician(String mechanicalTechnician) {
        this.mechanicalTechnician = mechanicalTechnician;
    }
    public String getPartPricing() {
        return partPricing;
    }
    public void setPartPricing(String partPricing) {
        this.partPricing = partPricing;
    }
    public String getDmsNumber() {
        return dmsNumber;
    }
    public void setDmsNumber(String dmsNumber) {
        this.dmsNumber = dmsNumber;
    }
    public String getInsuranceCompany() {
        return insuranceCompany;
    }
    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }
    /**
     * Only the claim amount is a BigDecimal, which keeps the money value exact; every other detail
     * is text.
     */
    public BigDecimal getDamageInsuranceAmount() {
        return damageInsuranceAmount;
    }
    public void setDamageInsuranceAmount(BigDecimal damageInsuranceAmount) {
        this.damageInsuranceAmount = damageInsuranceAmount;
    }
    public String getPolicyNumber() {
        return policyNumber;
    }
    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
