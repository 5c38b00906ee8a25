/*
 * Supplies the watch screens' Wear Compose building blocks: chips in several kinds, radio-style
 * option lists, the premium prompt, headers and text blocks, plus intents that open the app's
 * activities and a map-bounds overlap count. Each composable fills the Chip, ToggleChip or
 * SplitToggleChip slots with the app.ui.chips content classes, invoking each slot object with that
 * slot's scope. A second set of @JvmStatic overloads takes a Composer and a defaults bit mask.
 * They turn each set bit into that parameter's default, then run the matching composable through
 * compose(). Theme values such as text styles, chip colours and the icon size come in the same two
 * forms.
 */
package app.fires

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.wear.compose.foundation.lazy.ScalingLazyColumn
import androidx.wear.compose.material.Chip
import androidx.wear.compose.material.ChipColors
import androidx.wear.compose.material.ChipDefaults
import androidx.wear.compose.material.CircularProgressIndicator
import androidx.wear.compose.material.Icon
import androidx.wear.compose.material.ListHeader
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.compose.material.SplitToggleChip
import androidx.wear.compose.material.SplitToggleChipColors
import androidx.wear.compose.material.Text
import androidx.wear.compose.material.ToggleChip
import androidx.wear.compose.material.ToggleChipColors
import androidx.wear.compose.material.ToggleChipDefaults
import androidx.wear.compose.material.dialog.Alert
import app.preferences.sources.ListPreferenceData
import mobi.cylerix.instaweather.watchface.R
import app.preferences.sources.PremiumListPreferenceData
import app.ui.chips.ChipContents
import app.ui.chips.ChipIconSlotContent
import app.ui.chips.ChipSubtitleContent
import app.ui.chips.ChipTextContent
import app.ui.chips.SplitToggleSlotContent
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * The app's own composables and helpers for the watch screens: chips, toggles, option lists, the
 * premium prompt, headers and texts, plus the small intents and checks the screens share. The chip
 * slots are the classes of app.ui.chips.
 */
object ComposeSupport {

    /** Filled.KeyboardArrowDown, built by its first user and kept for later calls. */
    @JvmField
    var keyboardArrowDown: ImageVector? = null

    // Text alignment values handed to ChipTextContent (TextAlign's own numbering).
    private const val ALIGN_START = 5

    /**
     * Runs [content] in [composer]'s composition: the way for code that holds the composer itself,
     * as the watch screens' list items and routes do, to draw these composables.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun compose(composer: Composer, content: @Composable () -> Unit) =
        (content as (Composer, Int) -> Unit)(composer, 1)

    /** The value [content] computes in [composer]'s composition. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> composeValue(composer: Composer, content: @Composable () -> T): T =
        (content as (Composer, Int) -> T)(composer, 1)

    /**
     * Tests bit index of defaults. With defaults = 5 (binary 101), indexes 0 and 2 read as
     * defaulted and index 1 does not.
     */
    private fun isDefault(defaults: Int, index: Int) = (defaults shr index) and 1 != 0

    /**
     * Non-composable access to the standard chip icon size, for code outside a composition.
     * iconSize() below returns the same value inside one.
     */
    fun getIconSize(): Dp = ChipDefaults.IconSize

    @Composable
    fun iconSize(): Dp = ChipDefaults.IconSize

    /**
     * The current MaterialTheme's button style. primaryTextStyle and chipTextStyle below return
     * this same style.
     */
    @Composable
    fun getTextStyle(): TextStyle = MaterialTheme.typography.button

    /**
     * The theme's caption2 style, which secondaryTextStyle also returns.
     */
    @Composable
    fun getTitleStyle(): TextStyle = MaterialTheme.typography.caption2

    @Composable
    fun primaryTextStyle(): TextStyle = getTextStyle()

    @Composable
    fun secondaryTextStyle(): TextStyle = getTitleStyle()

    @Composable
    fun chipTextStyle(): TextStyle = getTextStyle()

    /** The premium mark drawn on chips and in the premium prompt. */
    @Composable
    fun loadPainter(): Painter = rememberVectorPainter(Icons.Filled.Star)

    /**
     * Loads a drawable or vector resource by id. ActionButton does the same itself when it gets
     * only iconResId.
     */
    @Composable
    fun iconPainter(id: Int): Painter = painterResource(id)

    /** Chip colours over a background picture, as the home screen's buttons draw. */
    @Composable
    fun createIconColors(backgroundRes: Int): ChipColors =
        ChipDefaults.imageBackgroundChipColors(painterResource(backgroundRes))

    /**
     * The gradient colours, which the premium prompt's purchase chip also uses.
     */
    @Composable
    fun getToggleColors(): ChipColors = ChipDefaults.gradientBackgroundChipColors()

    /**
     * The colours ActionButton falls back to when it is unchecked and given no colours.
     */
    @Composable
    fun getDefaultColors(): ChipColors = ChipDefaults.primaryChipColors()

    /**
     * The colours ActionButton uses when checked, and StatusButton when unchecked. ClickableOption
     * uses them by default.
     */
    @Composable
    fun chipColors(): ChipColors = ChipDefaults.secondaryChipColors()

    // The same values for callers holding the composer.
    @JvmStatic fun iconSize(composer: Composer): Dp = composeValue(composer) { iconSize() }
    @JvmStatic fun primaryTextStyle(composer: Composer): TextStyle = composeValue(composer) { primaryTextStyle() }
    @JvmStatic fun secondaryTextStyle(composer: Composer): TextStyle = composeValue(composer) { secondaryTextStyle() }
    @JvmStatic fun chipTextStyle(composer: Composer): TextStyle = composeValue(composer) { chipTextStyle() }
    /**
     * The background resource id is passed unchanged to createIconColors, which loads it with
     * painterResource inside the composition.
     */
    @JvmStatic fun createIconColors(backgroundRes: Int, composer: Composer): ChipColors =
        composeValue(composer) { createIconColors(backgroundRes) }
    @JvmStatic fun getToggleColors(composer: Composer): ChipColors = composeValue(composer) { getToggleColors() }
    @JvmStatic fun chipColors(composer: Composer): ChipColors = composeValue(composer) { chipColors() }

    /** The name shown for [key] in an option list, or null when the key is not among its keys. */
    fun findValueInDirectory(data: PremiumListPreferenceData, key: String): String? =
        data.names.getOrNull(data.keys.indexOf(key))

    /**
     * Same lookup for plain option lists. A key missing from keys gives indexOf -1, and
     * getOrNull(-1) gives null. With duplicate keys, the first match's name wins. Example: keys
     * [a, b] and names [A, B] with key b give index 1 and the name B.
     */
    fun findValueInDirectory(data: ListPreferenceData, key: String): String? =
        data.names.getOrNull(data.keys.indexOf(key))

    /** Opens the main app on [route] ("home", "forecast", "premium", ...). */
    fun openRoute(context: Context, route: String) {
        // The activity is named by a class-name string, so startActivity throws
        // ActivityNotFoundException if no such activity is declared. The route extra tells the
        // activity which screen to open.
        val intent = Intent().setClassName(context, "mobi.cylerix.instaweather.watchface.activity.ApplicationActivity")
        intent.putExtra("route", route)
        // NEW_TASK lets this start from a context that is not an activity, such as a service or
        // the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Starts the permission activity by class name in a new task, like openRoute, but with no
     * extras.
     */
    fun requestLocationPermission(context: Context) {
        val intent = Intent().setClassName(
            context, "mobi.cylerix.instaweather.base.watchface.activity.RequestLocationPermissionActivity"
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** A browsable view of [url]; callers launch it only when an activity resolves it. */
    fun createRemoteInputIntent(url: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)

    /** How many of [other]'s four corners and centre lie in [bounds]: 5 means fully inside. */
    fun countPointsInside(bounds: LatLngBounds, other: LatLngBounds): Int {
        // LatLngBounds stores only these two corners. The other two corners are formed by pairing
        // each corner's latitude with the other's longitude.
        val ne = other.northeast
        val sw = other.southwest
        // Example: other spans latitude 10..20 and longitude 30..40, so the points are (20,40),
        // (10,30), (20,30), (10,40) and the centre (15,35). If bounds covers latitude 0..16 and
        // longitude 0..50, only (10,30), (10,40) and (15,35) count, which gives 3.
        val points = listOf(ne, sw, LatLng(ne.latitude, sw.longitude), LatLng(sw.latitude, ne.longitude), other.center)
        // A result of 0 does not rule out overlap, because bounds can lie inside other away from
        // all five points.
        return points.count { bounds.contains(it) }
    }

    /**
     * The app's chip: a label, an optional second line, and an icon from [icon], [painter] or
     * [iconResId]. [checked] draws it in the secondary colours; [iconSize] in dp replaces the
     * standard icon size when above zero.
     */
    @Composable
    fun ActionButton(
        modifier: Modifier? = null,
        text: String,
        secondaryText: String? = null,
        enabled: Boolean = true,
        icon: ImageVector? = null,
        painter: Painter? = null,
        colors: ChipColors? = null,
        onClick: () -> Unit,
        iconResId: Int = 0,
        checked: Boolean = false,
        iconSize: Float = 0f
    ) {
        // painter wins over iconResId. A resource id of 0 means no resource, so nothing is loaded.
        val iconPainter = painter ?: if (iconResId != 0) painterResource(iconResId) else null
        // The modifier always gets fillMaxWidth after the caller's own modifiers. Explicit colors
        // win over checked.
        Chip(
            label = { ChipTextContent(1f, text, ALIGN_START)(this) },
            onClick = onClick,
            modifier = (modifier ?: Modifier).fillMaxWidth(),
            secondaryLabel = secondaryText?.let { { ChipSubtitleContent(1, false, null, it)(this) } },
            icon = when {
                // No icon slot at all when there is neither an image vector nor a painter.
                icon == null && iconPainter == null -> null
                // With a custom size, each image that is present is drawn as its own Icon at
                // iconSize dp, so passing both an icon and a painter draws two. Otherwise the slot
                // content class draws at the standard size.
                iconSize > 0f -> {
                    {
                        if (icon != null) Icon(icon, null, Modifier.size(iconSize.dp))
                        if (iconPainter != null) Icon(iconPainter, null, Modifier.size(iconSize.dp))
                    }
                }
                else -> { { ChipIconSlotContent(0, icon, iconPainter)(this) } }
            },
            colors = colors ?: if (checked) ChipDefaults.secondaryChipColors() else ChipDefaults.primaryChipColors(),
            enabled = enabled
        )
    }

    /** ActionButton for a caller holding the composer; each bit of [defaults] set takes that parameter's default. */
    @JvmStatic
    @JvmName("ActionButtonInComposer")
    fun ActionButton(
        modifier: Modifier?, text: String, secondaryText: String?, enabled: Boolean, icon: ImageVector?,
        painter: Painter?, colors: ChipColors?, onClick: () -> Unit, iconResId: Int, checked: Boolean,
        iconSize: Float, composer: Composer, changed: Int, changed1: Int, defaults: Int
    ) = compose(composer) {
        // Bits 1 and 7 (text and onClick) are never tested, because those parameters have no
        // default. Example: defaults with bits 0 and 9 set draws with no modifier and in unchecked
        // colours, whatever values were passed.
        ActionButton(
            if (isDefault(defaults, 0)) null else modifier, text,
            if (isDefault(defaults, 2)) null else secondaryText,
            if (isDefault(defaults, 3)) true else enabled,
            if (isDefault(defaults, 4)) null else icon,
            if (isDefault(defaults, 5)) null else painter,
            if (isDefault(defaults, 6)) null else colors, onClick,
            if (isDefault(defaults, 8)) 0 else iconResId,
            if (isDefault(defaults, 9)) false else checked,
            if (isDefault(defaults, 10)) 0f else iconSize
        )
    }

    /**
     * A plain chip with a label and an optional second line, in the primary colours and with no
     * icon.
     */
    @Composable
    fun versionItem(text: String, secondaryText: String?, onClick: () -> Unit) =
        ActionButton(text = text, secondaryText = secondaryText, onClick = onClick)

    /** A chip that carries the premium mark while [checked] (the option is unlocked) is false. */
    @Composable
    fun ClickableOption(
        label: String,
        secondaryLabel: String?,
        checked: Boolean,
        onClick: () -> Unit,
        colors: ChipColors? = null,
        enabled: Boolean = true
    ) {
        // The icon slot holds only the premium mark, so an unlocked option draws no icon slot at
        // all.
        Chip(
            label = { ChipTextContent(1f, label, ALIGN_START)(this) },
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            secondaryLabel = secondaryLabel?.let { { ChipSubtitleContent(1, false, null, it)(this) } },
            icon = if (checked) null else { { ChipContents.CHIP(this) } },
            colors = colors ?: ChipDefaults.secondaryChipColors(),
            enabled = enabled
        )
    }

    /**
     * The same chip as ClickableOption, with its default colours and enabled state.
     */
    @Composable
    fun preferenceItem(label: String, secondaryLabel: String?, checked: Boolean, onClick: () -> Unit) =
        ClickableOption(label, secondaryLabel, checked, onClick)

    /** A chip with a check box; [onClick] gets the new state. */
    @Composable
    fun LabeledCheckbox(
        label: String,
        secondaryLabel: String?,
        checked: Boolean,
        enabled: Boolean = true,
        onClick: (Boolean) -> Unit,
        icon: ImageVector? = null,
        secondaryIcon: Painter? = null,
        colors: ToggleChipColors? = null
    ) {
        // onClick becomes the chip's onCheckedChange, so it receives the opposite of checked. The
        // check box only mirrors checked, so the caller must store the new value and recompose for
        // the box to change.
        ToggleChip(
            checked = checked,
            onCheckedChange = onClick,
            label = { ChipTextContent(1f, label, ALIGN_START)(this) },
            toggleControl = { Icon(ToggleChipDefaults.checkboxIcon(checked), null) },
            modifier = Modifier.fillMaxWidth(),
            appIcon = if (icon == null && secondaryIcon == null) null else { { ChipIconSlotContent(1, icon, secondaryIcon)(this) } },
            secondaryLabel = secondaryLabel?.let { { ChipSubtitleContent(1, false, null, it)(this) } },
            colors = colors ?: ToggleChipDefaults.toggleChipColors(),
            enabled = enabled
        )
    }

    /**
     * A chip with a switch. The second line reads [primaryLabel] when checked and [secondaryLabel]
     * when not; with no primary label there is no second line.
     */
    @Composable
    fun SwitchRow(
        label: String,
        icon: ImageVector? = null,
        secondaryIcon: Painter? = null,
        checked: Boolean,
        enabled: Boolean,
        primaryLabel: String?,
        secondaryLabel: String,
        onCheckedChange: (Boolean) -> Unit,
        colors: ToggleChipColors? = null
    ) {
        // Keeps the same contract as LabeledCheckbox, where the caller owns the state. The control
        // slot is drawn by SplitToggleSlotContent, and the second-line slot is always present and
        // is filled by the rule above.
        ToggleChip(
            checked = checked,
            onCheckedChange = onCheckedChange,
            label = { ChipTextContent(1f, label, ALIGN_START)(this) },
            toggleControl = { SplitToggleSlotContent(0, checked)(this) },
            modifier = Modifier.fillMaxWidth(),
            appIcon = if (icon == null && secondaryIcon == null) null else { { ChipIconSlotContent(2, icon, secondaryIcon)(this) } },
            secondaryLabel = { ChipSubtitleContent(primaryLabel, secondaryLabel, checked)(this) },
            colors = colors ?: ToggleChipDefaults.toggleChipColors(),
            enabled = enabled
        )
    }

    /** A chip whose control reads on or off; the second line follows [checked] as in SwitchRow. */
    @Composable
    fun ToggleRow(
        label: String,
        checked: Boolean,
        enabled: Boolean,
        primaryLabel: String,
        secondaryLabel: String,
        onCheckedChange: (Boolean) -> Unit,
        colors: ToggleChipColors
    ) {
        // colors has no default here and there is no app-icon slot. Like the other toggles, the
        // chip only shows checked, and the caller must store the value it is given.
        ToggleChip(
            checked = checked,
            onCheckedChange = onCheckedChange,
            label = { ChipTextContent(1f, label, ALIGN_START)(this) },
            toggleControl = { SplitToggleSlotContent(1, checked)(this) },
            modifier = Modifier.fillMaxWidth(),
            secondaryLabel = { ChipSubtitleContent(1, checked, primaryLabel, secondaryLabel)(this) },
            colors = colors,
            enabled = enabled
        )
    }

    /** A split chip: the label opens [onClick], the check box part toggles. */
    @Composable
    fun CodeCheckbox(
        label: String,
        checked: Boolean,
        enabled: Boolean,
        onClick: () -> Unit,
        onCheckedChange: (Boolean) -> Unit,
        colors: SplitToggleChipColors,
        secondaryLabel: String
    ) {
        // Two separate callbacks: tapping the label calls onClick and leaves checked alone, while
        // tapping the check-box part calls onCheckedChange with the opposite value.
        SplitToggleChip(
            checked = checked,
            onCheckedChange = onCheckedChange,
            label = { ChipTextContent(1f, label, ALIGN_START)(this) },
            onClick = onClick,
            toggleControl = { Icon(ToggleChipDefaults.checkboxIcon(checked), null) },
            modifier = Modifier.fillMaxWidth(),
            secondaryLabel = { ChipSubtitleContent(1, false, null, secondaryLabel)(this) },
            colors = colors,
            enabled = enabled
        )
    }

    /** A chip labelled by a string resource, in the primary colours while [checked]. */
    @Composable
    fun StatusButton(checked: Boolean, labelRes: Int, onClick: () -> Unit) {
        // The label is resolved with stringResource in each composition, and no icon slot is
        // drawn.
        Chip(
            label = { ChipTextContent(1f, stringResource(labelRes), ALIGN_START)(this) },
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            colors = if (checked) ChipDefaults.primaryChipColors() else ChipDefaults.secondaryChipColors()
        )
    }

    /** A chip with an icon drawn at [iconScale] of the large icon size. */
    @Composable
    fun StatusButton(buttonLabel: String, icon: Painter, onClick: () -> Unit, iconScale: Float = 1f) {
        // Example: iconScale 0.5 draws the icon at half of ChipDefaults.LargeIconSize. The chip
        // keeps the default chip colours.
        Chip(
            label = { ChipTextContent(1f, buttonLabel, ALIGN_START)(this) },
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            icon = { Icon(icon, null, Modifier.size(ChipDefaults.LargeIconSize * iconScale)) }
        )
    }

    /**
     * One option list screen: the list's label, then a radio chip per option. Premium options carry
     * the premium mark. A pick hands the list, the option's key and its premium flag on.
     */
    @Composable
    fun DirectoryList(
        section: PremiumListPreferenceData,
        selectedValue: String,
        onSelectionChanged: (PremiumListPreferenceData, String, Boolean) -> Unit
    ) {
        // The header is the first item, so option i is item i + 1 in the column.
        ScalingLazyColumn(Modifier.fillMaxSize()) {
            item { header(section.label) }
            // One item per key. names needs at least as many entries as keys, while secondaryNames
            // and isPremiumOption may be shorter or absent.
            items(section.keys.size) { i ->
                val key = section.keys[i]
                // A missing flag counts as not premium. With 3 keys and isPremiumOption [true],
                // only the first option is premium.
                val premium = section.isPremiumOption.getOrNull(i) == true
                // Selection is by key equality. If selectedValue matches duplicate keys, each of
                // those options shows the radio mark, and if it matches no key, none does.
                OptionChip(
                    section.names[i], section.secondaryNames?.getOrNull(i), key == selectedValue, premium
                ) { onSelectionChanged(section, key, premium) }
            }
        }
    }

    /** The same list for options with no premium flag; a pick hands the list and the key on. */
    @Composable
    fun ProviderList(
        data: ListPreferenceData,
        selectedValue: String,
        onSelect: (ListPreferenceData, String) -> Unit
    ) {
        // Uses the same layout and index rules as DirectoryList, with every option non-premium.
        ScalingLazyColumn(Modifier.fillMaxSize()) {
            item { header(data.label) }
            items(data.keys.size) { i ->
                val key = data.keys[i]
                OptionChip(data.names[i], data.secondaryNames?.getOrNull(i), key == selectedValue, false) {
                    onSelect(data, key)
                }
            }
        }
    }

    @Composable
    private fun OptionChip(name: String, secondaryName: String?, selected: Boolean, premium: Boolean, onPick: () -> Unit) {
        // The chip's new checked value is ignored, so tapping an option that is already selected
        // picks it again.
        ToggleChip(
            checked = selected,
            onCheckedChange = { onPick() },
            label = { ChipTextContent(1f, name, ALIGN_START)(this) },
            toggleControl = { Icon(ToggleChipDefaults.radioIcon(selected), null) },
            modifier = Modifier.fillMaxWidth(),
            appIcon = if (premium) { { ChipContents.TOGGLE_CHIP(this) } } else null,
            secondaryLabel = secondaryName?.let { { ChipSubtitleContent(1, false, null, it)(this) } }
        )
    }

    /**
     * An alias of DirectoryList.
     */
    @Composable
    fun PremiumListPreference(
        data: PremiumListPreferenceData,
        selectedValue: String,
        onSelect: (PremiumListPreferenceData, String, Boolean) -> Unit
    ) = DirectoryList(data, selectedValue, onSelect)

    @Composable
    fun ListPreference(data: ListPreferenceData, selectedValue: String, onSelect: (ListPreferenceData, String) -> Unit) =
        ProviderList(data, selectedValue, onSelect)

    /**
     * The premium prompt, drawn over the screen it is composed in: title, mark and text, and, when
     * the user is not premium yet, a chip that runs [onConfirm] (the purchase).
     */
    @Composable
    fun ConfirmButton(isPremium: Boolean, onConfirm: () -> Any?) {
        // The opaque box in the theme's background colour covers whatever the screen drew beneath
        // it.
        Box(Modifier.fillMaxSize().background(MaterialTheme.colors.background)) {
            Alert(
                title = { ChipContents.ALERT_TITLE(this) },
                icon = { ChipContents.ALERT_ICON(this) },
                message = { ChipContents.ALERT_TEXT(this) }
            ) {
                // A premium user gets the same alert with no chip.
                if (!isPremium) {
                    item {
                        // onConfirm's return value is dropped, because the chip only starts it.
                        Chip(
                            label = { ChipTextContent(1f, stringResource(R.string.settings_subscription_sub), ALIGN_START)(this) },
                            onClick = { onConfirm() },
                            modifier = Modifier.fillMaxWidth(),
                            icon = { ChipContents.CHIP(this) },
                            colors = ChipDefaults.gradientBackgroundChipColors()
                        )
                    }
                }
            }
        }
    }

    @Composable
    fun PremiumDialog(isPremium: Boolean, onConfirm: () -> Any?) = ConfirmButton(isPremium, onConfirm)

    @Composable
    fun header(text: String) {
        // Centred text inside Wear's list header.
        ListHeader { Text(text, textAlign = TextAlign.Center) }
    }

    @Composable
    fun headerRes(id: Int) = header(stringResource(id))

    /**
     * SectionHeader and SectionTitle draw exactly what header draws.
     */
    @Composable
    fun SectionHeader(text: String) = header(text)

    @Composable
    fun SectionTitle(text: String) = header(text)

    @Composable
    fun TextBlock(text: String) {
        // Fills the width so the centring applies across the whole screen.
        Text(text, Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
    }

    @Composable
    fun Caption(text: String) {
        // The smaller caption3 style, centred the same way.
        Text(text, Modifier.fillMaxWidth(), textAlign = TextAlign.Center, style = MaterialTheme.typography.caption3)
    }

    /** A screen that only shows one message, centred. */
    @Composable
    fun StatusText(id: Int) {
        // Centred on both axes over the whole screen.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(stringResource(id), textAlign = TextAlign.Center)
        }
    }

    @Composable
    fun loadingIndicator(id: Int) {
        // spacedBy with CenterVertically keeps the spinner and the text 8 dp apart and centres the
        // pair vertically.
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator()
            Text(stringResource(id), textAlign = TextAlign.Center)
        }
    }

    // The composables above for callers holding the composer ([changed] is the compiler's change
    // mask; [defaults] bits take a parameter's default).

    @JvmStatic @JvmName("versionItemInComposer")
    fun versionItem(
        modifier: Modifier?, text: String, secondaryText: String?, enabled: Boolean, icon: ImageVector?,
        painter: Painter?, colors: ChipColors?, onClick: () -> Unit, iconResId: Int, checked: Boolean,
        iconSize: Float, composer: Composer, changed: Int, changed1: Int, defaults: Int
    ) = ActionButton(modifier, text, secondaryText, enabled, icon, painter, colors, onClick, iconResId, checked, iconSize, composer, changed, changed1, defaults)

    /**
     * Only bits 1, 2 and 8 (icon, secondaryIcon and colors) are read, because those are the
     * parameters with defaults. label, checked and the rest pass through as given.
     */
    @JvmStatic @JvmName("SwitchRowInComposer")
    fun SwitchRow(
        label: String, icon: ImageVector?, secondaryIcon: Painter?, checked: Boolean, enabled: Boolean,
        primaryLabel: String?, secondaryLabel: String, onCheckedChange: (Boolean) -> Unit, colors: ToggleChipColors?,
        composer: Composer, changed: Int, defaults: Int
    ) = compose(composer) {
        SwitchRow(
            label, if (isDefault(defaults, 1)) null else icon, if (isDefault(defaults, 2)) null else secondaryIcon,
            checked, enabled, primaryLabel, secondaryLabel, onCheckedChange, if (isDefault(defaults, 8)) null else colors
        )
    }

    /**
     * Runs ConfirmButton itself; the isPremium check decides whether the purchase chip appears.
     */
    @JvmStatic @JvmName("ConfirmButtonInComposer")
    fun ConfirmButton(isPremium: Boolean, onConfirm: () -> Any?, composer: Composer, changed: Int) =
        compose(composer) { ConfirmButton(isPremium, onConfirm) }

    /**
     * Draws ConfirmButton directly rather than through PremiumDialog, with the same result.
     */
    @JvmStatic @JvmName("PremiumDialogInComposer")
    fun PremiumDialog(isPremium: Boolean, onConfirm: () -> Any?, composer: Composer, changed: Int) =
        compose(composer) { ConfirmButton(isPremium, onConfirm) }

    @JvmStatic @JvmName("DirectoryListInComposer")
    fun DirectoryList(
        section: PremiumListPreferenceData, selectedValue: String,
        onSelectionChanged: (PremiumListPreferenceData, String, Boolean) -> Unit, composer: Composer, changed: Int
    ) = compose(composer) { DirectoryList(section, selectedValue, onSelectionChanged) }

    /**
     * Goes straight to DirectoryList, as PremiumListPreference does.
     */
    @JvmStatic @JvmName("PremiumListPreferenceInComposer")
    fun PremiumListPreference(
        data: PremiumListPreferenceData, selectedValue: String,
        onSelect: (PremiumListPreferenceData, String, Boolean) -> Unit, composer: Composer, changed: Int
    ) = compose(composer) { DirectoryList(data, selectedValue, onSelect) }

    @JvmStatic @JvmName("ProviderListInComposer")
    fun ProviderList(
        data: ListPreferenceData, selectedValue: String, onSelect: (ListPreferenceData, String) -> Unit,
        composer: Composer, changed: Int
    ) = compose(composer) { ProviderList(data, selectedValue, onSelect) }

    /**
     * Goes straight to ProviderList, as ListPreference does.
     */
    @JvmStatic @JvmName("ListPreferenceInComposer")
    fun ListPreference(
        data: ListPreferenceData, selectedValue: String, onSelect: (ListPreferenceData, String) -> Unit,
        composer: Composer, changed: Int
    ) = compose(composer) { ProviderList(data, selectedValue, onSelect) }

    /**
     * The header, headerRes, SectionHeader and SectionTitle wrappers all end in header's centred
     * ListHeader.
     */
    @JvmStatic @JvmName("headerInComposer")
    fun header(text: String, composer: Composer, changed: Int) = compose(composer) { header(text) }

    /**
     * The resource id is resolved to its string inside the composition, by headerRes.
     */
    @JvmStatic @JvmName("headerResInComposer")
    fun headerRes(id: Int, composer: Composer, changed: Int) = compose(composer) { headerRes(id) }

    @JvmStatic @JvmName("SectionHeaderInComposer")
    fun SectionHeader(text: String, composer: Composer, changed: Int) = compose(composer) { header(text) }

    @JvmStatic @JvmName("SectionTitleInComposer")
    fun SectionTitle(text: String, composer: Composer, changed: Int) = compose(composer) { header(text) }

    @JvmStatic @JvmName("TextBlockInComposer")
    fun TextBlock(text: String, composer: Composer, changed: Int) = compose(composer) { TextBlock(text) }

    /**
     * The string id is resolved inside the composition, below the spinner.
     */
    @JvmStatic @JvmName("loadingIndicatorInComposer")
    fun loadingIndicator(id: Int, composer: Composer, changed: Int) = compose(composer) { loadingIndicator(id) }
}
