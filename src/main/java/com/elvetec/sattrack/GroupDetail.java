/*
 * Holds one row of the group list as built by GroupData: display name, formatted member count, and
 * the system and selected flags. GroupListAdapter unboxes both Boolean flags in if conditions, so
 * they must not be null. It also writes the selected flag on checkbox clicks, so a redrawn row
 * keeps the new state.
 */
package com.elvetec.sattrack;

class GroupDetail {
    private String groupName;
    private String memberInfo;
    private Boolean isSystemGroup;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(String memberInfo) {
        this.memberInfo = memberInfo;
    }

    public Boolean getSystemGroup() {
        return isSystemGroup;
    }

    public void setSystemGroup(Boolean systemGroup) {
        isSystemGroup = systemGroup;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    private Boolean isSelected;

    public GroupDetail(String gName, String memberInfo, Boolean isSystemGroup, Boolean isSelected) {
        this.groupName = gName;
        this.memberInfo = memberInfo;
        this.isSystemGroup = isSystemGroup;
        this.isSelected = isSelected;
    }

}
