/*
 * Carries one installed app's label, package name and version as strings. The label and package
 * name have getters, while the version code and name can only be set.
 */
package com.norlavex.game.bean;

/**
 * An installed app: label, package and version.
 */
public class ThirdApp {
    private String labelName;
    private String packageName;
    /**
     * The version code is stored as text, and no parsing or range check happens here.
     */
    private String versionCode;
    private String versionName;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
