/*
 * Fieldless value class for the weather widget's eight constant asset ids, which appear only in
 * hashCode and toString. The ids and their order match the asset prefix of
 * RouteToWeatherWidgetAssets. Here the last id is added rather than combined.
 */
package app.widget.assets;

import app.hash.HashCombiner;

// All asset ids are fixed drawable resources, so every instance is equal.
public final class WeatherWidgetAssets {

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only the type is checked, since there are no fields to compare.
        if (!(obj instanceof WeatherWidgetAssets)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(2131231837) + HashCombiner.combine(2131231838, HashCombiner.combine(2131231839, HashCombiner.combine(2131231840, HashCombiner.combine(2131231810, HashCombiner.combine(2131231807, HashCombiner.combine(2131231809, Integer.hashCode(2131231808) * 31, 31), 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        return "WeatherWidgetAssets(precipitationLightAsset=2131231808, precipitationModerateAsset=2131231809, precipitationHeavyAsset=2131231807, precipitationViolentAsset=2131231810, visibilityVeryPoorAsset=2131231840, visibilityPoorAsset=2131231839, visibilityModerateAsset=2131231838, visibilityGoodAsset=2131231837)";
    }
}
