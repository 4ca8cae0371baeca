package com.app.downloadedstatus.network;

/**
 * Endpoint paths have no leading slash, so they resolve under BASE_URL_Release. The system
 * property api.base.url points the app at another server.
 */
public interface Urls {

    String BASE_URL_Release = System.getProperty("api.base.url", "https://status-api.example/flash/api22/public/");
    String BASE_URL_Image = BASE_URL_Release + "images/";

    String CATEGORY = "getapicategory";
    String SHAYARI_DETAIL = "getshayaribyid";
    String SHAYARI_SUB_CATEGORY = "getapishayari";

}
