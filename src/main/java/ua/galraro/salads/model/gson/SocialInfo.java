/*
 * Gson target for a JSON reply whose app_android array holds entries with an image name, a
 * work_link and a group_vk value. Only the image getter changes a value, by prefixing the image
 * server address; the other two come back as received.
 */
package ua.galraro.salads.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class SocialInfo {
    private static final String IMG_SERVER = "http://backend.example/images/";
    @SerializedName("app_android")
    private AppAndroid[] appsAndroid;
    private int success;

    /**
     * Null when the reply has no app_android key, since Gson leaves absent fields unset.
     */
    public AppAndroid[] getAppsAndroid() {
        return appsAndroid;
    }

    @Override
    public String toString() {
        return "SocialInfo{" +
                "appsAndroid=" + Arrays.toString(appsAndroid) +
                ", success=" + success +
                '}';
    }

    public static class AppAndroid {
        @SerializedName("app_android_images")
        private String appAndroidImages;
        @SerializedName("work_link")
        private String workLink;
        @SerializedName("group_vk")
        private String groupVk;

        @Override
        public String toString() {
            return "AppAndroid{" +
                    "appAndroidImages='" + appAndroidImages + '\'' +
                    ", workLink='" + workLink + '\'' +
                    ", groupVk='" + groupVk + '\'' +
                    '}';
        }

        public String getAppAndroidImages() {
            // A missing app_android_images key leaves the field null, and string concatenation
            // then yields the prefix followed by null.
            return IMG_SERVER + appAndroidImages;

        }

        public String getWorkLink() {
            return workLink;
        }

        public String getGroupVk() {
            return groupVk;
        }
    }
}
