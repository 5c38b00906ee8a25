/*
 * Supplies per-index item content for lazy lists built from a captured list, with the case index
 * choosing how an item is drawn. Each body merges the incoming change flags with fresh composer
 * checks on the scope and the index. It skips when both are unchanged and the composer allows
 * skipping, and otherwise reads items[index]. Case 2 treats the items as premium entries and draws
 * a card whose click callback is remembered per item.
 */
package app.watchface.ui

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.platform.LocalContext
import app.compose.RestartBlock
import app.functions.ClickLambda
import app.items.ItemAccess
import app.lazy.LazyItemScope
import app.weather.ui.FeatureScreens
import app.weather.ui.PremiumItem
import kotlin.jvm.internal.Lambda

class ItemsContentLambda(val caseIndex: Int, val items: List<*>) : Lambda<Unit>(4),
    Function4<Any?, Any?, Any?, Any?, Unit> {

  constructor(callback: Function1<*, *>, items: List<*>) : this(0, items)

  /**
   * Any index other than 0 or 1 goes to invoke2. The casts require p2 to be an Int index into
   * items.
   */
  override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Unit = when (caseIndex) {
    0 -> { invoke0(p1 as LazyItemScope, p2 as Int, p3 as Composer, p4 as Int) }
    1 -> { invoke1(p1 as LazyItemScope, p2 as Int, p3 as Composer, p4 as Int) }
    else -> { invoke2(p1 as LazyItemScope, p2 as Int, p3 as Composer, p4 as Int) }
  }

  private fun invoke0(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
    // When the scope bits (0x06) are 0 the caller gave no verdict, so the composer is asked, with
    // 4 marking the scope changed and 2 unchanged.
    val dirty = if ((changed and 6) == 0) {
      (if (composer.changed(scope)) 4 else 2) or changed
    } else {
      changed
    }
    // The index bits 0x30 are handled the same way, with 32 for changed and 16 for unchanged. The
    // mask 0x93 keeps only the force bit 0x01, the markers 2 and 16, and bit 0x80. For example,
    // changed = 0x80 with both checks false gives 0x80 | 2 | 16 = 146, and the item is skipped if
    // the composer is skipping.
    if (((if ((changed and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty) and 0x93) != 146 || !composer.skipping) {
      ItemAccess.use(items[index])
      composer.startReplaceGroup(1485265367)
      throw NullPointerException()
    }
    composer.skipToGroupEnd()
  }

  @OptIn(InternalComposeApi::class)
  private fun invoke1(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
    val changedFlag = 4
    val dirty = if ((changed and 6) == 0) {
      (if (composer.changed(scope)) 4 else 2) or changed
    } else {
      changed
    }
    // Uses the same skip test as invoke0, with the branches written the other way round.
    if (((if ((changed and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty) and 0x93) == 146 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      ItemAccess.use(items[index])
      composer.startReplaceGroup(392957563)
      composer.startRestartGroup(-2003985863)
      // composer.changed(null) chooses between 4 and 2. After masking with 3, 4 becomes 0 and
      // always runs the body, while 2 runs it only when the composer is not skipping.
      if (((if (!composer.changed(null)) 2 else changedFlag) and 3) != 2 || !composer.skipping) {
        val context = composer.consume(LocalContext) as Context
        throw NullPointerException()
      }
      composer.skipToGroupEnd()
      // endRestartGroup returns null when no restart scope was recorded, so the RestartBlock is
      // attached only when a scope exists.
      composer.endRestartGroup()?.updateScope(RestartBlock(26))
      composer.endReplaceGroup()
    }
  }

  private fun invoke2(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
    val dirty = if ((changed and 6) == 0) {
      (if (composer.changed(scope)) 4 else 2) or changed
    } else {
      changed
    }
    if (((if ((changed and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty) and 0x93) == 146 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // Items must be PremiumItem in this case, and any other element type throws
      // ClassCastException.
      val item = items[index] as PremiumItem
      composer.startReplaceGroup(-891332018)
      val iconRes = item.iconRes
      val expanded = item.expanded
      // This inner group holds only the remembered click callback, keyed on the item instance. It
      // sits inside the card's group, which is opened above and closed after the card.
      composer.startReplaceGroup(-1275671341)
      val itemChanged = composer.changedInstance(item)
      var onClick = composer.rememberedValue()
      if (itemChanged || onClick === Composer.Empty) {
        onClick = ClickLambda(2, item)
        composer.updateRememberedValue(onClick)
      }
      composer.endReplaceGroup()
      FeatureScreens.FeatureItemCard(iconRes, item.title, item.body, expanded, onClick as Function1<Any?, Unit>, composer, 0)
      composer.endReplaceGroup()
    }
  }
}
