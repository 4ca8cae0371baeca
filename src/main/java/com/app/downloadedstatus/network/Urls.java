package com.app.downloadedstatus.network;

/**
 * Endpoint paths have no leading slash, so they resolve under BASE_URL_Release.
 */
public interface Urls {

    String BASE_URL_Release = "https://status-api.example/flash/api22/public/";
    String BASE_URL_Image = "https://status-api.example/flash/api22/public/images/";

    String CATEGORY = "getapicategory";
    String SHAYARI_SUB_CATEGORY = "getshayaribyid";
    String SHAYARI_DETAIL = "getapishayari";

}
