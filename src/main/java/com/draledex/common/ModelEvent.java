package com.draledex.common;

/**
 * Result of one ActionEvent, handed from a model to its controller and on to the view.
 * modelCode: 200 success, 201 error, 404 failure with a message; code 1 marks attached data.
 */
public class ModelEvent {
    private ActionEvent actionEvent;
    private int modelCode;
    private String modelMessage;
    private Object modelData;
    private int code;
    private String dataText;
    private String params;

    public ActionEvent getActionEvent() {
        return actionEvent;
    }

    public void setActionEvent(ActionEvent actionEvent) {
        this.actionEvent = actionEvent;
    }

    public int getModelCode() {
        return modelCode;
    }

    public void setModelCode(int modelCode) {
        this.modelCode = modelCode;
    }

    public String getModelMessage() {
        return modelMessage;
    }

    public void setModelMessage(String modelMessage) {
        this.modelMessage = modelMessage;
    }

    public Object getModelData() {
        return modelData;
    }

    public void setModelData(Object modelData) {
        this.modelData = modelData;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDataText() {
        return dataText;
    }

    public void setDataText(String dataText) {
        this.dataText = dataText;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
