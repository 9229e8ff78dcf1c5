package com.alrelix.xxwsim.bean;

/**
 * 举报类型
 * typeId 0 is "其他", which takes free text instead of typeText.
 */
public class ReportTypeBean {
    private int typeId;
    private String typeText;
    //是否选中
    private boolean checked;

    public ReportTypeBean(int typeId, String typeText, boolean checked) {
        this.typeId = typeId;
        this.typeText = typeText;
        this.checked = checked;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeText() {
        return typeText;
    }
}
