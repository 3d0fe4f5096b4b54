/*
 * Holds one entry from an ad fallback chain: the placement name, the provider name compared
 * against AdProvider.getName(), and that provider's unit id, each starting as an empty string.
 */
package com.daltaren.dating.ads;

public class AdUnit {

    private String placement = "";

    private String provider = "";

    private String unitId = "";

    public String getProvider() {
        return provider;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
