/*
 * Session data after login: the token, user, company and unit identifiers and names, and the
 * member type, all as public strings.
 */
package com.torbelor.smartoe.model;

public class SesstionModel {
    public String Token;

    public String UserID;
    public String LoginName;
    public String Email;
    public String RealName;

    public String CompanyID;
    public String CompanyName;

    public String UnitID;
    public String UnitName;

    public String Company_UserID;
    public String Company_CustomerName;
    public String Company_RealName;

    public String MemberType;
}
