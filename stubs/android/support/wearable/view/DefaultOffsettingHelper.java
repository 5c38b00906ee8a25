/*
 * Stand-in for android.support.wearable.view.DefaultOffsettingHelper of the Wearable Support Library, which no
 * registry serves. On a round screen it moves each child of a WearableRecyclerView sideways so that its left edge
 * follows the screen's circle at the child's height (the middle item stays at the edge, items above and below move
 * in); on a square screen children stay where they are.
 */
package android.support.wearable.view;

import android.view.View;

public class DefaultOffsettingHelper extends WearableRecyclerView.OffsettingHelper {

	@Override
	public void updateChild(View child, WearableRecyclerView parent) {
		if (!parent.getResources().getConfiguration().isScreenRound()) {
			child.setTranslationX(0);
			return;
		}
		float radius = Math.min(parent.getWidth(), parent.getHeight()) / 2f;
		float dy = Math.min(radius, Math.abs((child.getTop() + child.getBottom()) / 2f - parent.getHeight() / 2f));
		float inset = radius - (float) Math.sqrt(radius * radius - dy * dy);
		child.setTranslationX(inset);
	}
}
