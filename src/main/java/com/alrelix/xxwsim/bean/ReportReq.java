/*
 * Holds six values for one complaint report: two ints, type and complaint_code, and four strings
 * for an id, an image url, a remark and a complaint type. The constructor sets all six, and every
 * field has a getter and setter, so the object stays mutable after it is built.
 */
package com.alrelix.xxwsim.bean;

import com.alrelix.xxwsim.util.app.U;

/**
 * <pre>
 * <p>
 *     代码描述：举报备注、请求bean类
 * </pre>
 */
public class ReportReq {

    private int type;
    private String complaint_id;
    private String complaint_image_url;
    private String complaint_remark;
    private String complaint_type;
    private int complaint_code;

    @Override
    public String toString() {
        // Hands text rendering to U.objToString, so the output format is whatever that helper
        // produces for this object.
        return U.objToString(this);
    }

    public int getComplaint_code() {
        return complaint_code;
    }

    public void setComplaint_code(int complaint_code) {
        this.complaint_code = complaint_code;
    }

    /**
     * The order is type, id, image url, remark, complaint type, code; the four Strings in the
     * middle can be swapped without a compile error.
     */
    public ReportReq(int type, String complaint_id, String complaint_image_url, String complaint_remark, String complaint_type, int complaint_code) {
        this.type = type;
        this.complaint_id = complaint_id;
        this.complaint_image_url = complaint_image_url;
        this.complaint_remark = complaint_remark;
        this.complaint_type = complaint_type;
        this.complaint_code = complaint_code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getComplaint_id() {
        return complaint_id;
    }

    public void setComplaint_id(String complaint_id) {
        this.complaint_id = complaint_id;
    }

    public String getComplaint_image_url() {
        return complaint_image_url;
    }

    public void setComplaint_image_url(String complaint_image_url) {
        this.complaint_image_url = complaint_image_url;
    }

    public String getComplaint_remark() {
        return complaint_remark;
    }

    public void setComplaint_remark(String complaint_remark) {
        this.complaint_remark = complaint_remark;
    }

    public String getComplaint_type() {
        return complaint_type;
    }

    public void setComplaint_type(String complaint_type) {
        this.complaint_type = complaint_type;
    }
}
