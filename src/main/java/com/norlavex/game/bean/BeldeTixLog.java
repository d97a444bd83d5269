/*
 * Holds one parsed log line as plain strings that the setters fill. Only the type and the content
 * can be read back through getters, so code that filters or shows lines works from those two.
 */
package com.norlavex.game.bean;

/**
 * One logcat line split into its fields.
 */
public class BeldeTixLog {
    /**
     * Every field stays null until its setter runs, and nothing here checks or parses the values.
     */
    private String logDate;
    private String logTime;
    private String logPid;
    private String logTid;
    private String logType;
    private String logTag;
    private String logContent;

    public void setLogDate(String logDate) {
        this.logDate = logDate;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public void setLogPid(String logPid) {
        this.logPid = logPid;
    }

    public void setLogTid(String logTid) {
        this.logTid = logTid;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }
}
