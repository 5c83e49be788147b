/*
 * Serializable code and description pair that Gson fills from the model and sub-model answers. The
 * code identifies the entry, and the description is the text meant for display.
 */
package www.audatex.audatexmas.bean;

import java.io.Serializable;

/**
 * Vehicle model or sub-model as answered by models and submodels: a code and its description.
 */
public class Manufacturer implements Serializable {
    private String code;
    private String description;

    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
}
