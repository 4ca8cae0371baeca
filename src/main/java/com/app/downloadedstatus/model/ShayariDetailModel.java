package com.app.downloadedstatus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Body of getshayaribyid: the shayaris of one group.
 */
public class ShayariDetailModel extends ApiModel<ArrayList<ShayariDetailModel.Data>> {

    {
        data = new ArrayList<>();
    }

    /**
     * A shayari: its text, and the file name of its picture or an empty name when it has none.
     */
    public static class Data implements Serializable {
        @SerializedName("shayari_name")
        @Expose
        private String shayariName;
        @SerializedName("image")
        @Expose
        private String image;

        public String getShayariName() {
            return shayariName;
        }

        public String getImage() {
            return image;
        }
    }
}
