package com.ixtenix.talkingfriends.bradedex.model;

/**
 * At most maxValue (minutes or yuan) within the last days days, today included.
 */
public class LimitRule {
    public int days;
    public int maxValue;

    public LimitRule(int days, int maxValue) {
        this.days = days;
        this.maxValue = maxValue;
    }

    @Override
    public String toString() {
        return "LimitRule{days=" + days + ", maxValue=" + maxValue + "}";
    }
}
