/*
 * Test helpers that find the Compose root inside an activity's view tree, flatten its unmerged
 * semantics tree, and read or click nodes by their text. semantics waits up to 20 s for the
 * Compose view and forces a measure and layout before reading, so texts and click see a laid-out
 * tree. click then idles the looper so the screen can react.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper

// Reading and tapping a Compose screen through its semantics, for the screens' tests.

fun composeView(root: View) = generateSequence(listOf(root)) { views -> views.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() } }
    .takeWhile { it.isNotEmpty() }.flatten().firstOrNull { it is ViewRootForTest } as ViewRootForTest?

/** The screen's semantics, once the content is set (it is set after the settings are read on the IO dispatcher). */
fun semantics(root: View): List<SemanticsNode> {
    val deadline = System.currentTimeMillis() + 20000
    while (composeView(root) == null && System.currentTimeMillis() < deadline) {
        Thread.sleep(20)
        ShadowLooper.idleMainLooper()
    }
    val composeView = composeView(root)!!
    // As the Compose test rule does: pending measures (lazy lists compose their items there) run first.
    composeView.measureAndLayoutForTest()
    // Breadth first: each step yields the children of the whole previous level, and the walk stops
    // at the first empty level.
    return generateSequence(listOf(composeView.semanticsOwner.unmergedRootSemanticsNode)) { nodes -> nodes.flatMap { it.children } }
        .takeWhile { it.isNotEmpty() }.flatten().toList()
}

/**
 * A node without a Text property adds nothing, and a node with several text parts adds each one.
 */
fun texts(root: View) = semantics(root).flatMap { node ->
    node.config.getOrElseNullable(SemanticsProperties.Text) { null }.orEmpty().map { it.text }
}

/** Clicks the nearest clickable ancestor of the node showing [text]. */
fun click(root: View, text: String) {
    val node = semantics(root).firstOrNull { n -> n.config.getOrElseNullable(SemanticsProperties.Text) { null }.orEmpty().any { it.text == text } }
        ?: throw AssertionError("no $text in ${texts(root)}")
    // Walks up from the text node to itself or the first ancestor with an OnClick action; if there
    // is none, first throws NoSuchElementException.
    val target = generateSequence(node) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) }
    target.config[SemanticsActions.OnClick].action!!.invoke()
    // Lets the next frames run: lists and dialogs lay their items out over a few of them.
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
}
