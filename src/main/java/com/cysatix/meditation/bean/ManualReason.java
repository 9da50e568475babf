/*
 * Holds one reason string with a checked flag; both are set by the constructor and can be changed
 * afterwards through setters that do no checks.
 */
package com.cysatix.meditation.bean;

/**
 * 补签理由bean
 */

public class ManualReason {

    private String reason;
    private boolean isChecked;

    public ManualReason(String reason, boolean isChecked) {
        this.reason = reason;
        this.isChecked = isChecked;
    }

    public String getReason() {
        return reason;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Prints, e.g., ManualReason{reason='x', isChecked=true}.
     */
    @Override
    public String toString() {
        return "ManualReason{" +
                "reason='" + reason + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
