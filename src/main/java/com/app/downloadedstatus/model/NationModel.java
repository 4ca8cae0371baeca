/*
 * Country-list response parsed by Gson: a status string, CountryModel entries under data, and
 * statuscode. data starts empty and statuscode starts at 0 until the JSON sets them.
 */
package com.app.downloadedstatus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NationModel implements Serializable
{

@SerializedName("status")
@Expose
public String status;
@SerializedName("data")
@Expose
public List<CountryModel> data = new ArrayList<CountryModel>();
@SerializedName("statuscode")
@Expose
public Integer statuscode = 0;

}
