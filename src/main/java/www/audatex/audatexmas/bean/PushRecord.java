/*
 * Describes one case push, sent as the body of ApiService.sendCase: the order, push type, target
 * id, message, creation date and whether it was received.
 */
package www.audatex.audatexmas.bean;

import java.io.Serializable;
import java.util.Date;

public class PushRecord implements Serializable {
    private String orderNumber;
    private String pushType;
    private String targetId;
    /**
     * Starts false, so a newly built record reads as not received until setReceived is called or
     * incoming data sets it.
     */
    private boolean received = false;
    /**
     * Date is mutable and the setter keeps the caller's object, so changing that object later
     * changes this record.
     */
    private Date creatorDate;
    private String message;

    public String getOrderNumber() {
        return orderNumber;
    }
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
    public String getPushType() {
        return pushType;
    }
    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
    public String getTargetId() {
        return targetId;
    }
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
    public boolean isReceived() {
        return received;
    }
    public void setReceived(boolean received) {
        this.received = received;
    }
    public Date getCreatorDate() {
        return creatorDate;
    }
    public void setCreatorDate(Date creatorDate) {
        this.creatorDate = creatorDate;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
}
