/*
 * Three public string fields, tableid, tablename and url, with no behaviour.
 */
package com.torbelor.smartoe.model;

public class ExtrasModel {
    public String tableid;
    public String tablename;
    public String url;
}
