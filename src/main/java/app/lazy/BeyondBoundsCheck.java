/*
 * Decides whether a lazy list has items outside its current window in a requested direction code.
 * hasItemsBeyondBounds first rejects codes that do not fit the list's orientation. It then asks
 * isBeyondBoundsDisabled whether that direction points past the window's end or before its start,
 * which depends on reverseLayout and, for codes 3 and 4, on the layout direction's ordinal. The
 * item count is read from layoutInfo's owner layout at call time.
 */
package app.lazy;

import app.bounds.BoundsPolicy;
import app.focus.CanvasModifierFactory;
import app.orientation.ListOrientation;
import app.time.TimeContext;
import app.core.unit.HttpException;
import app.lazyitems.LazyLayoutState;

public final class BeyondBoundsCheck implements BoundsPolicy {
    public final TaggedDelegate beyondBoundsHolder;
    public final LazyLayoutState layoutInfo;
    public final TimeContext layoutDirection;
    public final ListOrientation orientation;
    public final boolean reverseLayout;
    /**
     * Shared Condition instance whose isDisabled reports false.
     */
    public static final DisabledCondition ALWAYS_FALSE = new DisabledCondition();

    /**
     * Codes 5 and 6 give false on a Horizontal list, codes 3 and 4 give false on a Vertical list,
     * and codes 1 and 2 pass for either orientation. Any other code throws before the window is
     * looked at.
     */
    @Override
    public final boolean hasItemsBeyondBounds(ChartPoint window, int direction) {
        boolean isVertical2 = CanvasModifierFactory.matches(direction, 5)
                || CanvasModifierFactory.matches(direction, 6);
        if (isVertical2) {
            if (this.orientation == ListOrientation.Horizontal) {
                return false;
            }
        } else if (CanvasModifierFactory.matches(direction, 3)
                || CanvasModifierFactory.matches(direction, 4)) {
            if (this.orientation == ListOrientation.Vertical) {
                return false;
            }
        } else {
            boolean isBeforeOrAfter = CanvasModifierFactory.matches(direction, 1)
                    || CanvasModifierFactory.matches(direction, 2);
            if (!isBeforeOrAfter) {
                throw new IllegalStateException("Lazy list does not support beyond bounds layout for the specified direction"
                        .toString());
            }
        }
        // A true answer means the direction runs past the window's end: with 10 items, window end
        // 8 gives true, while end 9 gives false since 9 is not below 10 - 1. Otherwise the window
        // must start after index 0.
        if (isBeyondBoundsDisabled(direction)) {
            return window.end < this.layoutInfo.owner.getLayout().itemCount - 1;
        }
        return window.start > 0;
    }

    /**
     * True means the direction points toward the list's end. Code 1 is false and code 2 is true
     * whatever the settings, codes 5 and 6 follow reverseLayout, and codes 3 and 4 also flip with
     * the layout direction, so ordinal 0 with reverseLayout false gives false for 3 and true for
     * 4.
     */
    public final boolean isBeyondBoundsDisabled(int direction) {
        if (CanvasModifierFactory.matches(direction, 1)) {
            return false;
        }
        if (!CanvasModifierFactory.matches(direction, 2)) {
            if (CanvasModifierFactory.matches(direction, 5)) {
                return this.reverseLayout;
            }
            if (CanvasModifierFactory.matches(direction, 6)) {
                return !this.reverseLayout;
            }
            if (CanvasModifierFactory.matches(direction, 3)) {
                int ordinal = this.layoutDirection.ordinal();
                // Only ordinals 0 and 1 are handled; any further constant throws.
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        throw new HttpException(0);
                    }
                    return !this.reverseLayout;
                }
                return this.reverseLayout;
            }
            if (CanvasModifierFactory.matches(direction, 4)) {
                int ordinal2 = this.layoutDirection.ordinal();
                if (ordinal2 != 0) {
                    if (ordinal2 != 1) {
                        throw new HttpException(0);
                    }
                    return this.reverseLayout;
                }
                return !this.reverseLayout;
            }
            throw new IllegalStateException("Lazy list does not support beyond bounds layout for the specified direction"
                    .toString());
        }
        return true;
    }

    public BeyondBoundsCheck(LazyLayoutState layoutInfo, TaggedDelegate beyondBoundsHolder,
                             boolean reverseLayout, TimeContext layoutDirection,
                             ListOrientation orientation) {
        this.layoutInfo = layoutInfo;
        this.beyondBoundsHolder = beyondBoundsHolder;
        this.reverseLayout = reverseLayout;
        this.layoutDirection = layoutDirection;
        this.orientation = orientation;
    }
}
