/*
 * Update information: version string, remark, file path and a mandatory-update flag.
 */
package com.torbelor.smartoe.model;

public class VersionModel {
    public String Version;
    public String Remark;
    public String FilePath;
    public boolean IsMustUpdate;
}
