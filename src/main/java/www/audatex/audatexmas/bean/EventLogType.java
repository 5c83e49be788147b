/*
 * Three event log entry kinds: ACTION, COMMENT and ANNEX.
 */
package www.audatex.audatexmas.bean;

public enum EventLogType {
    ACTION,
    COMMENT,
    ANNEX
}
