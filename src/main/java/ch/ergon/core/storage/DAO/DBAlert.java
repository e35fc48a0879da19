/*
 * Mutable row object for the DBALERT table, filled and read by DBAlertDao through the full
 * constructor and the getters and setters. Every field is a boxed type so that a SQL NULL maps to
 * a Java null. messageId holds the id that DBAlertDao matches when it lists the alerts of one
 * message.
 */
package ch.ergon.core.storage.DAO;

/**
 * Entity mapped to table DBALERT.
 */
public class DBAlert {

    /**
     * Stays null until the row is inserted; DBAlertDao.updateKeyAfterInsert then sets it to the
     * row id SQLite assigned.
     */
    private Long id;
    private Long messageId;
    private Integer alertId;
    private String source;
    /**
     * Stored in an INTEGER column, so any int value is kept as given.
     */
    private Integer fired;
    private String violationType;
    private String valName;
    /**
     * currVal and threshold are stored as REAL columns, and either may be null on its own.
     */
    private Double currVal;
    private Double threshold;
    private Integer dueAt;

    public DBAlert() {
    }

    /**
     * Key-only constructor; every other field stays null.
     */
    public DBAlert(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the cursor columns 0 to 9 that DBAlertDao.readEntity passes in.
     */
    public DBAlert(Long id, Long messageId, Integer alertId, String source, Integer fired, String violationType, String valName, Double currVal, Double threshold, Integer dueAt) {
        this.id = id;
        this.messageId = messageId;
        this.alertId = alertId;
        this.source = source;
        this.fired = fired;
        this.violationType = violationType;
        this.valName = valName;
        this.currVal = currVal;
        this.threshold = threshold;
        this.dueAt = dueAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public Integer getAlertId() {
        return alertId;
    }

    public void setAlertId(Integer alertId) {
        this.alertId = alertId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Integer getFired() {
        return fired;
    }

    public void setFired(Integer fired) {
        this.fired = fired;
    }

    public String getViolationType() {
        return violationType;
    }

    public void setViolationType(String violationType) {
        this.violationType = violationType;
    }

    public String getValName() {
        return valName;
    }

    public void setValName(String valName) {
        this.valName = valName;
    }

    public Double getCurrVal() {
        return currVal;
    }

    public void setCurrVal(Double currVal) {
        this.currVal = currVal;
    }

    public Double getThreshold() {
        return threshold;
    }

    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }

    public Integer getDueAt() {
        return dueAt;
    }

    public void setDueAt(Integer dueAt) {
        this.dueAt = dueAt;
    }

}
