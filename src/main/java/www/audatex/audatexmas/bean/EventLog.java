/*
 * Serializable holder for one history entry, which Gson fills by field name from the logs answer.
 * LogRecordingActivity reads its four fields to build a row.
 */
package www.audatex.audatexmas.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Entry of an order's history, as answered by logs. An ANNEX entry carries a photo's URL as
 * content.
 */
public class EventLog implements Serializable {
    private EventLogType type;
    private String content;
    private String operator;
    /**
     * Parsed from text with the yyyy-MM-dd HH:mm:ss pattern set in RetrofitClient, and null when
     * the server omits it.
     */
    private Date createDate;

    public EventLogType getType() {
        return type;
    }
    public void setType(EventLogType type) {
        this.type = type;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getOperator() {
        return operator;
    }
    public void setOperator(String operator) {
        this.operator = operator;
    }
    public Date getCreateDate() {
        return createDate;
    }
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
