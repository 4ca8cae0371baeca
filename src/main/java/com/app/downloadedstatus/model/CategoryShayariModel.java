package com.app.downloadedstatus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Body of getapishayari: the shayari groups of one category.
 */
public class CategoryShayariModel extends ApiModel<List<CategoryShayariModel.Data>> {

    {
        data = new ArrayList<>();
    }

    /**
     * A group. One made with the no-argument constructor has no name and stands for an ad row.
     */
    public static class Data implements Serializable {
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("shayari_name")
        @Expose
        private String shayariName;

        public Integer getId() {
            return id;
        }

        public String getShayariName() {
            return shayariName;
        }
    }
}
