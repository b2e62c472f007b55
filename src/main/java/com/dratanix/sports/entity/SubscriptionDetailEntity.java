/*
 * Pairs a subscribedCats String with a list of AthleteEntity. The two are set separately, and
 * nothing here keeps them consistent.
 */
package com.dratanix.sports.entity;

import java.util.List;

public class SubscriptionDetailEntity extends BaseEntity {

    private String subscribedCats;

    private List<AthleteEntity> subscriptionAthletes;


    /**
     * subscribedCats is one String, and any list format inside it is left to the caller.
     */
    public String getSubscribedCats() {
        return this.subscribedCats;
    }

    public void setSubscribedCats(String value) {
        this.subscribedCats = value;
    }

    public List<AthleteEntity> getSubscriptionAthletes() {
        return this.subscriptionAthletes;
    }

    public void setSubscriptionAthletes(List<AthleteEntity> value) {
        this.subscriptionAthletes = value;
    }

}
