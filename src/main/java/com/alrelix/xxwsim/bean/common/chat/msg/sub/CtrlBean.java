/*
 * Generic control message that carries a type string, an Action, and its parameters both as raw
 * JSON text and as a typed value of T. The constructors fill only type, action and the JSON text.
 */
package com.alrelix.xxwsim.bean.common.chat.msg.sub;

import com.alrelix.xxwsim.bean.Action;

public class CtrlBean<T> {
    // 类型
    private String type;
    // 操作
    private Action action;
    // 具体消息内容
    private String actionParamJson;
    /**
     * Typed parameter value, set only through its setter; no code here derives it from
     * actionParamJson.
     */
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

    public CtrlBean() {
    }

    public CtrlBean(String type) {
        this.type = type;
    }

    public CtrlBean(String type, Action action) {
        this.type = type;
        this.action = action;
    }

    public CtrlBean(String type, Action action, String actionParamJson) {
        this.type = type;
        this.action = action;
        this.actionParamJson = actionParamJson;
    }

    /**
     * Returns Object's default class-and-hash text, not the field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
