/*
 * Five user roles; Placeholder has ordinal 0 and PartsPricer ordinal 4.
 */
package www.audatex.audatexmas.bean;

public enum UserRoles {
    Placeholder,
    ServiceAdvisor,
    BodyTechnician,
    AutoTechnician,
    PartsPricer
}
