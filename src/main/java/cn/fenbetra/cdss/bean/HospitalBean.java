/*
 * Holds one hospital's id, name, distance, address, contact and coordinates as read-only values.
 * There are no setters, so the fields are filled only by whatever assigns them by name. Being
 * Serializable lets an instance travel in an Intent extra.
 */
package cn.fenbetra.cdss.bean;

import java.io.Serializable;

/**
 * 医院（hospitallist 接口的 data 项）
 */
public class HospitalBean implements Serializable {
    private int OrgID;
    private String Name;
    private String Distance;
    private String Address;
    private String Contact;
    /**
     * The coordinates and the distance are strings, so callers must parse them before any numeric
     * use.
     */
    private String Lat;
    private String Lng;

    public int getOrgID() {
        return OrgID;
    }

    public String getName() {
        return Name;
    }

    public String getDistance() {
        return Distance;
    }

    public String getAddress() {
        return Address;
    }

    public String getContact() {
        return Contact;
    }

    public String getLat() {
        return Lat;
    }

    public String getLng() {
        return Lng;
    }
}
