/*
 * Member role and current park, kept as plain properties with no validation.
 */
package com.torbelor.smartoe.model;

public class MemberModel {
    private String MemberRole;
    private long MemberRoleID;
    private long CurrentParkID;
    private String CurrentParkName;

    public String getMemberRole() {
        return MemberRole;
    }

    public void setMemberRole(String memberRole) {
        MemberRole = memberRole;
    }

    public long getMemberRoleID() {
        return MemberRoleID;
    }

    /**
     * Takes an int but stores a long, so role IDs above Integer.MAX_VALUE cannot be set through
     * this method.
     */
    public void setMemberRoleID(int memberRoleID) {
        MemberRoleID = memberRoleID;
    }

    public long getCurrentParkID() {
        return CurrentParkID;
    }

    /**
     * The same int-to-long widening applies here as for the role ID.
     */
    public void setCurrentParkID(int currentParkID) {
        CurrentParkID = currentParkID;
    }

    public String getCurrentParkName() {
        return CurrentParkName;
    }

    public void setCurrentParkName(String currentParkName) {
        CurrentParkName = currentParkName;
    }
}
