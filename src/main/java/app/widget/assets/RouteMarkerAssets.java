/*
 * Fieldless value class built around eight constant integer ids that appear only in hashCode and
 * toString. hashCode folds those ids through HashCombiner.combine with a multiplier of 31, so it
 * returns one fixed number for all instances. This keeps it consistent with an equals that treats
 * every instance alike.
 */
package app.widget.assets;

import app.hash.HashCombiner;

// All asset ids are fixed drawable resources, so every instance is equal.
public final class RouteMarkerAssets {
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only the type is checked, since there are no fields to compare.
        if (!(obj instanceof RouteMarkerAssets)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The fold follows toString's order: the ice id times 31 first, each next id combined in,
        // and the red id added last without another combine.
        return Integer.hashCode(2131231818) + HashCombiner.combine(2131231817, HashCombiner.combine(2131231819, HashCombiner.combine(2131231815, HashCombiner.combine(2131231814, HashCombiner.combine(2131231813, HashCombiner.combine(2131231812, Integer.hashCode(2131231811) * 31, 31), 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        return "RouteMarkerAssets(roadConditionIceAsset=2131231811, roadConditionMoistAsset=2131231812, roadConditionSlushAsset=2131231813, roadConditionSnowAsset=2131231814, roadConditionWetAsset=2131231815, severeAlertYellowAsset=2131231819, severeAlertOrangeAsset=2131231817, severeAlertRedAsset=2131231818)";
    }
}
