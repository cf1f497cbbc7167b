/*
 * Parcelable pairing of a feature code with a level and a label. writeToParcel writes featureCode,
 * level and label, and the Parcel constructor reached through CREATOR reads them in that same
 * order, so the three stay in step.
 */
package com.jaldevex.cloud.model;

import android.os.Parcel;
import com.evrabex.core.model.base.BaseModel;
import android.os.Parcelable;

public class WiSeCloudFeaturePermission extends BaseModel implements Parcelable {
    private int featureCode;
    private int level;
    private String label;


    public WiSeCloudFeaturePermission() {
    }

    /**
     * Order is int, int, String; changing one side alone swaps featureCode and level or misreads
     * the label.
     */
    protected WiSeCloudFeaturePermission(Parcel in) {
        featureCode = in.readInt();
        level = in.readInt();
        label = in.readString();
    }

    public void setFeatureCode(int featureCode) {
        this.featureCode = featureCode;
    }

    public int getFeatureCode() {
        return featureCode;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLabel() {
        return label;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(featureCode);
        dest.writeInt(level);
        dest.writeString(label);
    }

    public static final Creator<WiSeCloudFeaturePermission> CREATOR = new Creator<WiSeCloudFeaturePermission>() {
        @Override
        public WiSeCloudFeaturePermission createFromParcel(Parcel in) {
            return new WiSeCloudFeaturePermission(in);
        }

        @Override
        public WiSeCloudFeaturePermission[] newArray(int size) {
            return new WiSeCloudFeaturePermission[size];
        }
    };
}
