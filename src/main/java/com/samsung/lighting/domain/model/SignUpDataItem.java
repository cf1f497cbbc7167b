/*
 * Carries sign-up form values as a Parcelable: six strings, from first name to zip code.
 * writeToParcel writes them in declaration order, and the Parcel constructor reads them back in
 * that order for CREATOR. Every field starts as null. Code in the same package can also reach the
 * fields directly, since they are package-private.
 */
package com.samsung.lighting.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SignUpDataItem implements Parcelable {
    public static final Creator<SignUpDataItem> CREATOR = new Creator<SignUpDataItem>() {
        @Override
        public SignUpDataItem createFromParcel(Parcel in) {
            return new SignUpDataItem(in);
        }

        @Override
        public SignUpDataItem[] newArray(int size) {
            return new SignUpDataItem[size];
        }
    };
    String firstName;
    String lastName;
    String password;
    String country;
    String phoneNumber;
    String zipCode;

    public SignUpDataItem() {
    }

    /**
     * All six values are strings, so a swapped pair would raise no error; each value would simply
     * land in the other's field, which is why this order must match writeToParcel.
     */
    protected SignUpDataItem(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        password = in.readString();
        country = in.readString();
        phoneNumber = in.readString();
        zipCode = in.readString();
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(password);
        dest.writeString(country);
        dest.writeString(phoneNumber);
        dest.writeString(zipCode);
    }
}
