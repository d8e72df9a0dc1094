/*
 * Gson target for a JSON reply holding a projects array plus success and status. Each Projects
 * entry keeps raw strings and its getters build full values: the image name gets the image server
 * prefix and the link gets the market details prefix, while getAppName and getID return the raw
 * link.
 */
package ua.galraro.salads.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class ProjectInfo {
    private static final String IMG_SERVER = "http://backend.example/images/";
    private static final String PROJECT_LINK = "market://details?id=";
    /**
     * Gson fills this from the JSON key projects; the field name itself is not used as a key.
     */
    @SerializedName("projects")
    private Projects[] appsAndroid;
    private int success;
    private String status;

    public String getStatus() {
        return status;
    }

    public Projects[] getAppsAndroid() {
        return appsAndroid;
    }

    @Override
    public String toString() {
        return "ProjectInfo{" +
                "appsAndroid=" + Arrays.toString(appsAndroid) +
                ", success=" + success +
                '}';
    }

    public static class Projects {
        @SerializedName("app_android_images")
        private String appAndroidImages;
        @SerializedName("app_android_link")
        private String appAndroidLink;
        @SerializedName("dev_id")
        private String devId;

        @Override
        public String toString() {
            return "Projects{" +
                    "appAndroidImages='" + appAndroidImages + '\'' +
                    ", appAndroidLink='" + appAndroidLink + '\'' +
                    ", devId='" + devId + '\'' +
                    '}';
        }

        public String getAppName() {
            return appAndroidLink;
        }

        public String getAppAndroidImages() {
            return IMG_SERVER + appAndroidImages;

        }

        public String getAppAndroidLink() {
            return PROJECT_LINK + appAndroidLink;

        }

        public String getID() {
            return appAndroidLink;
        }

        public String getDevId() {
            return devId;
        }

    }
}
