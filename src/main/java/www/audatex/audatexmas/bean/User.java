/*
 * Serializable account bean that Gson writes to and reads from the user_data preference. Gson
 * matches fields by name, so renaming a field would load that value as null from data stored
 * earlier.
 */
package www.audatex.audatexmas.bean;

import java.io.Serializable;

/**
 * Staff member as answered by login, selectUser and selectUsers. It is stored as JSON under
 * "user_data" after login.
 */
public class User implements Serializable {
    private String name;
    private String accountNumber;
    private String realName;
    /**
     * May be null; the profile screen then shows its default department and role names, as the
     * tests check.
     */
    private UserRoles userRoles;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getAccountNumber() {
        return accountNumber;
    }
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
    public String getRealName() {
        return realName;
    }
    public void setRealName(String realName) {
        this.realName = realName;
    }
    public UserRoles getUserRoles() {
        return userRoles;
    }
    public void setUserRoles(UserRoles userRoles) {
        this.userRoles = userRoles;
    }
}
