/*
 * Holds a VIP entry's id and name, both Strings, behind plain getter/setter pairs with no checks.
 */
package com.dratanix.sports.entity;

public class SportVIPEntity extends BaseEntity {

    private String VIPId;

    private String VIPName;


    public String getVIPId() {
        return this.VIPId;
    }

    public void setVIPId(String value) {
        this.VIPId = value;
    }

    public String getVIPName() {
        return this.VIPName;
    }

    public void setVIPName(String value) {
        this.VIPName = value;
    }
}
