/*
 * Holds one item made of an image URL, a drawable resource id, an info text and a link, and
 * implements Parcelable so an Afisha can be written to and rebuilt from an Android Parcel. CREATOR
 * calls the private Parcel constructor, which reads back what writeToParcel wrote.
 */
package ua.galraro.salads.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class Afisha implements Parcelable {

    private String imageURL;
    private int dravebleImg;
    private String info;
    private String link;

    //Constructors
    public Afisha() {
    }

    public Afisha(String imageURL, String info, String link) {
        this.imageURL = imageURL;
        this.info = info;
        this.link = link;
    }

    //Setters and Getters
    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getDravebleImg() {
        return dravebleImg;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setDravebleImg(int dravebleImg) {
        this.dravebleImg = dravebleImg;
    }

    //For parcelable

    public static final Creator<Afisha> CREATOR = new Creator<Afisha>() {
        public Afisha createFromParcel(Parcel in) {
            Log.d("Tomas", "createFromParcel");
            return new Afisha(in);
        }

        public Afisha[] newArray(int size) {
            return new Afisha[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only info is written, so an Afisha rebuilt through CREATOR has imageURL and link null
        // and dravebleImg 0; a field added here must be read in the same order in the Parcel
        // constructor.
        dest.writeString(info);
    }

    private Afisha(Parcel parcel) {
        Log.d("Tomas", "MyObject(Parcel parcel)");
        info = parcel.readString();
    }
}
