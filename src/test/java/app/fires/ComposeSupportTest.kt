/*
 * Tests the Compose pieces of ComposeSupport by hosting them in a Robolectric ComponentActivity
 * and reading and clicking them through the accessibility node provider that Compose attaches to
 * its view. findProvider searches the view tree for that provider, and collect walks its virtual
 * node tree breadth first from the host node. Each test climbs from a node's text through parent
 * ids to the nearest clickable ancestor and clicks that. Two further tests cover the directory
 * lookup by key and the intent that openRoute starts.
 */
package app.fires

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import org.robolectric.RuntimeEnvironment
import app.preferences.sources.PremiumListPreferenceData
import app.ui.RadarUiUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ComposeSupportTest {

    /**
     * The third flag marks 48 hours as the one premium choice, which the pick test expects to see
     * in the reported triple.
     */
    private val periods = PremiumListPreferenceData(
        "Forecast period", "tile_chart_forecast_period",
        listOf("12 hours", "24 hours", "48 hours"), listOf("12", "24", "48"),
        listOf(false, false, true), null
    )

    /** The option list shows its label and names; a pick hands the list, the key and the premium flag on. */
    @Test
    fun directoryListShowsOptionsAndReportsThePick() {
        val picks = mutableListOf<Triple<PremiumListPreferenceData, String, Boolean>>()
        // setup takes the activity through create, start and resume, so setContent composes
        // straight away.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            ComposeSupport.DirectoryList(periods, "24") { list, key, premium -> picks += Triple(list, key, premium) }
        }
        // Idling the main looper lets the first composition and layout finish before the semantics
        // tree is read.
        ShadowLooper.idleMainLooper()

        val root = activity.window.decorView
        val provider = findProvider(root)!!
        val nodes = collect(provider)
        val texts = nodes.mapNotNull { it.info.text?.toString() }
        assertTrue(texts.toString(), texts.containsAll(listOf("Forecast period", "12 hours", "24 hours", "48 hours")))

        val premiumRow = nodes.first { it.info.text?.toString() == "48 hours" }
        // The text sits on a child node, so the climb follows parent ids until it reaches a
        // clickable ancestor, the row that takes the click.
        val clickable = generateSequence(premiumRow) { n -> nodes.firstOrNull { it.id == n.parent } }
            .first { it.info.isClickable }
        provider.performAction(clickable.id, AccessibilityNodeInfo.ACTION_CLICK, null)
        ShadowLooper.idleMainLooper()

        // Exactly one pick, carrying the same list object, the key 48 and true as its premium
        // flag.
        assertEquals(listOf(Triple(periods, "48", true)), picks)
    }

    /**
     * A list item that holds the composer itself draws the button through the composer, with the
     * defaults its mask asks for: here the enabled flag passed as false is defaulted to true.
     */
    @Test
    fun actionButtonDrawsFromAnItemHoldingTheComposer() {
        var clicks = 0
        val item: (Composer, Int) -> Unit = { composer, _ ->
            val label = RadarUiUtils.getStringResource(android.R.string.ok, composer)
            ComposeSupport.ActionButton(null, label, "Now", false, null, null, null, { clicks++ }, 0, false, 0f, composer, 0, 0, 1881)
        }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // currentComposer hands this composition's composer to the plain lambda, which passes it
        // on to ActionButton.
        activity.setContent { item(currentComposer, 0) }
        ShadowLooper.idleMainLooper()

        val provider = findProvider(activity.window.decorView)!!
        val nodes = collect(provider)
        val ok = activity.getString(android.R.string.ok)
        assertTrue(nodes.mapNotNull { it.info.text?.toString() }.containsAll(listOf(ok, "Now")))
        val button = generateSequence(nodes.first { it.info.text?.toString() == ok }) { n -> nodes.firstOrNull { it.id == n.parent } }
            .first { it.info.isClickable }
        // false was passed as the enabled argument, so an enabled node shows that the mask's
        // default took its place.
        assertTrue(button.info.isEnabled)
        provider.performAction(button.id, AccessibilityNodeInfo.ACTION_CLICK, null)
        // The count is checked with no looper idle after the click, so the click runs the lambda
        // before performAction returns.
        assertEquals(1, clicks)
    }

    /** The premium prompt offers the purchase only to a user who is not premium yet. */
    @Test
    fun premiumPromptOffersThePurchaseOnlyWhenNotPremium() {
        var purchases = 0
        // Each round builds a new activity, but the purchase count is shared across rounds. It can
        // reach 1 only from the non-premium round.
        for (premium in listOf(false, true)) {
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            activity.setContent { ComposeSupport.ConfirmButton(premium) { purchases++ } }
            ShadowLooper.idleMainLooper()
            val provider = findProvider(activity.window.decorView)!!
            val nodes = collect(provider)
            val texts = nodes.mapNotNull { it.info.text?.toString() }
            assertTrue(texts.toString(), texts.containsAll(listOf("Premium", "This option needs a premium subscription.")))
            val subscribe = nodes.firstOrNull { it.info.text?.toString() == "Subscribe" }
            if (premium) {
                // For a premium user no node carries the Subscribe text at all.
                assertNull(subscribe)
            } else {
                val chip = generateSequence(subscribe!!) { n -> nodes.firstOrNull { it.id == n.parent } }.first { it.info.isClickable }
                provider.performAction(chip.id, AccessibilityNodeInfo.ACTION_CLICK, null)
            }
        }
        assertEquals(1, purchases)
    }

    @Test
    fun findValueInDirectoryNamesTheKeyOrNothing() {
        // 48 is the key paired with the label 48 hours. 72 is not among the keys, so the lookup
        // gives null.
        assertEquals("48 hours", ComposeSupport.findValueInDirectory(periods, "48"))
        assertNull(ComposeSupport.findValueInDirectory(periods, "72"))
    }

    @Test
    fun openRouteStartsTheMainAppOnTheRoute() {
        val app = RuntimeEnvironment.getApplication()
        ComposeSupport.openRoute(app, "premium")
        // Robolectric records the started intent instead of launching anything, so its target
        // class and route extra can be read back.
        val started = shadowOf(app).nextStartedActivity
        assertEquals("mobi.cylerix.instaweather.watchface.activity.ApplicationActivity", started.component!!.className)
        assertEquals("premium", started.getStringExtra("route"))
    }

    private fun findProvider(view: View): android.view.accessibility.AccessibilityNodeProvider? {
        // A view with its own provider wins. Otherwise the children are searched depth first, in
        // order, and the first provider found is returned.
        view.accessibilityNodeProvider?.let { return it }
        if (view is ViewGroup) for (i in 0 until view.childCount) findProvider(view.getChildAt(i))?.let { return it }
        return null
    }

    private class Node(val id: Int, val parent: Int?, val info: AccessibilityNodeInfo)

    /** Every semantics node the provider exposes, with its virtual id and its parent's. */
    private fun collect(provider: android.view.accessibility.AccessibilityNodeProvider): List<Node> {
        val out = mutableListOf<Node>()
        /**
         * View.NO_ID equals AccessibilityNodeProvider.HOST_VIEW_ID (-1), so the walk starts at the
         * host view's node, which has no parent.
         */
        val queue = ArrayDeque(listOf<Pair<Int, Int?>>(View.NO_ID to null))
        val seen = HashSet<Int>()
        while (queue.isNotEmpty()) {
            val (id, parent) = queue.removeFirst()
            // Ids already seen are skipped, so a node listed under two parents is recorded once
            // and a cycle cannot loop forever.
            if (!seen.add(id)) continue
            // An id for which the provider gives no node is dropped without queueing its children.
            val info = provider.createAccessibilityNodeInfo(id) ?: continue
            out += Node(id, parent, info)
            // A child id is a long with the virtual id in its high 32 bits, and virtualId pulls
            // that id out before it is queued.
            for (i in 0 until info.childCount) queue += virtualId(info.getChildId(i)) to id
        }
        return out
    }

    /**
     * Shifts the high half down: a child id of (5L shl 32) or a view id gives virtual id 5.
     */
    private fun virtualId(childId: Long): Int = (childId shr 32).toInt()
}
