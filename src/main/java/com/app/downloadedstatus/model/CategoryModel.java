package com.app.downloadedstatus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Body of getapicategory: the shayari categories.
 */
public class CategoryModel extends ApiModel<List<CategoryModel.Data>> {

    {
        data = new ArrayList<>();
    }

    /**
     * A category. One made with the no-argument constructor has no name and stands for an ad row.
     */
    public static class Data implements Serializable {
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("category_name")
        @Expose
        private String categoryName;

        public Integer getId() {
            return id;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
