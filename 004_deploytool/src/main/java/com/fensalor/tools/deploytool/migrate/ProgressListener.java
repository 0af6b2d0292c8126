/*
 * Receives a migrator's progress: the bar bounds, the current value or increments to it, a status
 * note and appended log text.
 */
package com.fensalor.tools.deploytool.migrate;

public interface ProgressListener {
    public void setMaximumValue(int value);
    public void setMinimumValue(int value);
    public void setCurrentValue(int value);
    public void addCurrentValue(int value);
    public void setCurrentNote(String note);
    public void appendInfo(String text);
    public void appendInfoln(String text);
}
