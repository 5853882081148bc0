/*
 * Holds one property listing as an immutable value: the constructor sets every field once and the
 * getters only read them back, so a list saved to storage comes back exactly as written. Java
 * serialization of such lists needs every field to be Serializable, which String and Double are,
 * and needs serialVersionUID to stay the same, because ObjectInputStream rejects a file whose
 * stored class version differs.
 */
package com.solbetia.myanmarEstate.Model;

import java.io.Serializable;

/**
 * One listing as the list, the map and the detail screen use it. Lists of it are saved to the
 * app's storage, so it is Serializable.
 */
public class tempHouse implements Serializable {

    /**
     * Kept at 1 so files saved earlier still deserialize after compatible field changes. Changing
     * it makes older files fail to read, and StorageUtil.ReadArrayListFromSD then returns null for
     * them.
     */
    private static final long serialVersionUID = 1L;

    private final String itemid;
    private final String images;
    private final String titles;
    /**
     * Boxed, so a listing may hold no coordinates. Callers that build a LatLng from lat and lng
     * need both to be set.
     */
    private final Double lat;
    private final Double lng;
    private final String description;
    private final String smallimg;
    private final String price;
    private final String address;
    private final String bathrooms;
    private final String bedrooms;
    private final String landArea;
    private final String area;
    private final String purchaseType;
    private final String titleaddress;
    private final String phone;
    private final String email;
    /**
     * mapFragment fills this with the whole pictures array, while images and smallimg each hold
     * one path taken from the last picture.
     */
    private final String mypicture;

    /**
     * The arguments are positional and most of them are Strings, so swapping two of them still
     * compiles. Pass them in the order of the fields above.
     */
    public tempHouse(String itemid, String images, String titles, Double lat,
                     Double lng, String description, String smallimg, String price,
                     String address, String bathrooms, String bedrooms, String landArea,
                     String area, String purchaseType, String titleaddress, String phone,
                     String email, String mypicture) {
        this.itemid = itemid;
        this.images = images;
        this.titles = titles;
        this.lat = lat;
        this.lng = lng;
        this.description = description;
        this.smallimg = smallimg;
        this.price = price;
        this.address = address;
        this.bathrooms = bathrooms;
        this.bedrooms = bedrooms;
        this.landArea = landArea;
        this.area = area;
        this.purchaseType = purchaseType;
        this.titleaddress = titleaddress;
        this.phone = phone;
        this.email = email;
        this.mypicture = mypicture;
    }

    public String getItemid() {
        return itemid;
    }

    public String getsmallimg() {
        return smallimg;
    }

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getLandArea() {
        return landArea;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public String getPrice() {
        return price;
    }

    public String getTitleaddress() {
        return titleaddress;
    }

    public String getDesc() {
        return description;
    }

    public String getBedrooms() {
        return bedrooms;
    }

    public String getBathrooms() {
        return bathrooms;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    /** The listing's pictures array as JSON text. */
    public String getMypicture() {
        return mypicture;
    }
}
