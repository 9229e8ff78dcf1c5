/*
 * Holds one control request or response: a type string, an Action, and its parameters, kept both
 * as raw JSON text and as a typed object.
 */
package com.alrelix.xxwsim.bean.common.msg.sub;

import androidx.annotation.NonNull;

import com.alrelix.xxwsim.bean.Action;

public class CtrlBean<T> {

    private String type;    //请求或者响应cmd
    private Action action;  //请求或者响应action
    /**
     * Set independently of actionParam; no setter here keeps the JSON text and the typed value in
     * step.
     */
    private String actionParamJson;  //action参数，json字符串
    private T actionParam;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getActionParamJson() {
        return actionParamJson;
    }

    public void setActionParamJson(String actionParamJson) {
        this.actionParamJson = actionParamJson;
    }

    public T getActionParam() {
        return actionParam;
    }

    public void setActionParam(T actionParam) {
        this.actionParam = actionParam;
    }

    /**
     * Leaves every field null; the other constructors fill type, then action, then the JSON
     * parameter.
     */
    public CtrlBean() {
    }

    public CtrlBean(@NonNull String type) {
        this.type = type;
    }

    public CtrlBean(@NonNull String type, @NonNull Action action) {
        this.type = type;
        this.action = action;
    }

    public CtrlBean(@NonNull String type, @NonNull Action action, String actionParamJson) {
        this.type = type;
        this.action = action;
        this.actionParamJson = actionParamJson;
    }

    @Override
    public String toString() {
        // Returns Object's default text (class name and hash), not the field values.
        return super.toString();
    }
}
