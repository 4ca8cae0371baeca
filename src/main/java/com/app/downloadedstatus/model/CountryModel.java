/*
 * One country parsed by Gson: CountryCode fills phonecode and CountryEnglishName fills name; the
 * class is Serializable.
 */
package com.app.downloadedstatus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CountryModel implements Serializable {

    @SerializedName("CountryCode")
    @Expose
    public Integer phonecode;
    @SerializedName("CountryEnglishName")
    @Expose
    public String name;

}
