package com.app.downloadedstatus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The API's body around its data: status, statuscode (0 when missing) and data.
 */
public class ApiModel<T> implements Serializable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("statuscode")
    @Expose
    private Integer statuscode = 0;
    @SerializedName("data")
    @Expose
    protected T data;

    public Integer getStatuscode() {
        return statuscode;
    }

    public T getData() {
        return data;
    }
}
