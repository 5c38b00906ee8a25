/*
 * Immutable sizing settings for the route-to-weather widget: icon and text sizes, paddings and a
 * background radius, all fixed by the no-arg constructor. equals compares those nine ints.
 * hashCode and toString also include eight constant asset ids that exist only inside those two
 * methods, ahead of the sizes.
 */
package app.widget.assets;

import app.hash.HashCombiner;
import app.util.StringUtils;

public final class RouteToWeatherWidgetAssets {
    public final int weatherIconSizeInDp;
    public final int weatherTextSizeInDp;
    public final int timeTextSizeInDp;
    public final int distanceTextSizeInDp;
    public final int locationTextSizeInDp;
    public final int itemPaddingInDp;
    public final int paddingHorizontalInDp;
    public final int paddingVerticalInDp;
    public final int backgroundRadius;

    /**
     * This is the only constructor, so every instance holds the same nine values and all instances
     * compare equal.
     */
    public RouteToWeatherWidgetAssets() {
        this.weatherIconSizeInDp = 32;
        this.weatherTextSizeInDp = 20;
        this.timeTextSizeInDp = 14;
        this.distanceTextSizeInDp = 12;
        this.locationTextSizeInDp = 12;
        this.itemPaddingInDp = 3;
        this.paddingHorizontalInDp = 4;
        this.paddingVerticalInDp = 2;
        this.backgroundRadius = 10;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // instanceof rejects null and other types before the cast below.
        if (!(other instanceof RouteToWeatherWidgetAssets)) {
            return false;
        }

        RouteToWeatherWidgetAssets assets = (RouteToWeatherWidgetAssets) other;
        // Fields are compared in declaration order, and the first mismatch returns false.
        if (this.weatherIconSizeInDp != assets.weatherIconSizeInDp) {
            return false;
        }

        if (this.weatherTextSizeInDp != assets.weatherTextSizeInDp) {
            return false;
        }

        if (this.timeTextSizeInDp != assets.timeTextSizeInDp) {
            return false;
        }

        if (this.distanceTextSizeInDp != assets.distanceTextSizeInDp) {
            return false;
        }

        if (this.locationTextSizeInDp != assets.locationTextSizeInDp) {
            return false;
        }

        if (this.itemPaddingInDp != assets.itemPaddingInDp) {
            return false;
        }

        if (this.paddingHorizontalInDp != assets.paddingHorizontalInDp) {
            return false;
        }

        if (this.paddingVerticalInDp != assets.paddingVerticalInDp) {
            return false;
        }

        // The last field's comparison is the result itself, so equal radii after eight matching
        // fields give true.
        return this.backgroundRadius == assets.backgroundRadius;
    }

    @Override
    public final int hashCode() {
        // The asset ids are fixed drawable resources; only the sizes vary.
        int hash = HashCombiner.combine(2131231837, HashCombiner.combine(2131231838, HashCombiner.combine(2131231839, HashCombiner.combine(2131231840, HashCombiner.combine(2131231810, HashCombiner.combine(2131231807, HashCombiner.combine(2131231809, Integer.hashCode(2131231808) * 31, 31), 31), 31), 31), 31), 31), 31);

        // The constant-id seed is extended with each size in declaration order, every step going
        // through HashCombiner.combine with multiplier 31.
        int weatherIconSizeInDp = this.weatherIconSizeInDp;

        int result = HashCombiner.combine(weatherIconSizeInDp, hash, 31);

        int weatherTextSizeInDp = this.weatherTextSizeInDp;
        int hash2 = HashCombiner.combine(weatherTextSizeInDp, result, 31);

        int timeTextSizeInDp = this.timeTextSizeInDp;
        int hash3 = HashCombiner.combine(timeTextSizeInDp, hash2, 31);

        int distanceTextSizeInDp = this.distanceTextSizeInDp;
        int hash4 = HashCombiner.combine(distanceTextSizeInDp, hash3, 31);

        int locationTextSizeInDp = this.locationTextSizeInDp;
        int hash5 = HashCombiner.combine(locationTextSizeInDp, hash4, 31);

        int itemPaddingInDp = this.itemPaddingInDp;
        int hash6 = HashCombiner.combine(itemPaddingInDp, hash5, 31);

        int paddingHorizontalInDp = this.paddingHorizontalInDp;
        int hash7 = HashCombiner.combine(paddingHorizontalInDp, hash6, 31);

        int paddingVerticalInDp = this.paddingVerticalInDp;
        int hash8 = HashCombiner.combine(paddingVerticalInDp, hash7, 31);

        int backgroundRadius = this.backgroundRadius;
        // The radius is added last without a combine step; Integer.hashCode of an int is the int
        // itself, so the default adds 10.
        return Integer.hashCode(backgroundRadius) + hash8;
    }

    @Override
    public final String toString() {
        // These are the same eight ids that seed hashCode, in the same order.
        StringBuilder sb = new StringBuilder("RouteToWeatherWidgetAssets(precipitationLightAsset=2131231808, precipitationModerateAsset=2131231809, precipitationHeavyAsset=2131231807, precipitationViolentAsset=2131231810, visibilityVeryPoorAsset=2131231840, visibilityPoorAsset=2131231839, visibilityModerateAsset=2131231838, visibilityGoodAsset=2131231837, weatherIconSizeInDp=");
        sb.append(this.weatherIconSizeInDp);
        sb.append(", weatherTextSizeInDp=");
        sb.append(this.weatherTextSizeInDp);
        sb.append(", timeTextSizeInDp=");
        sb.append(this.timeTextSizeInDp);
        sb.append(", distanceTextSizeInDp=");
        sb.append(this.distanceTextSizeInDp);
        sb.append(", locationTextSizeInDp=");
        sb.append(this.locationTextSizeInDp);
        sb.append(", itemPaddingInDp=");
        sb.append(this.itemPaddingInDp);
        sb.append(", paddingHorizontalInDp=");
        sb.append(this.paddingHorizontalInDp);
        sb.append(", paddingVerticalInDp=");
        sb.append(this.paddingVerticalInDp);
        sb.append(", backgroundRadius=");
        // The radius and the closing text go to StringUtils.completeToString, whose return value
        // is the final string.
        return StringUtils.completeToString(sb, this.backgroundRadius, ")");
    }
}
