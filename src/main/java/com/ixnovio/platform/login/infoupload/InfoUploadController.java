package com.ixnovio.platform.login.infoupload;

/** Keeps the profile of the last social login for the profile upload. */
public class InfoUploadController {
    private static InfoUploadController instance;
    private InfoUploadModel model;

    public static synchronized InfoUploadController getInstance() {
        if (instance == null) {
            instance = new InfoUploadController();
        }
        return instance;
    }

    public void setModel(InfoUploadModel model) {
        this.model = model;
    }
}
