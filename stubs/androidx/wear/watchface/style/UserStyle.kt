// Stand-in for androidx.wear.watchface:watchface-style (UserStyleSchema, UserStyleSetting, UserStyle,
// MutableUserStyle, CurrentUserStyleRepository, WatchFaceLayer), which no registry serves. Only the members
// that the project's faces and editor call; the schema holds the settings, a UserStyle maps each setting to
// its selected option, and the repository holds the current style that the renderer reads.
package androidx.wear.watchface.style

import android.graphics.drawable.Icon
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The layers of a watch face that a style setting may affect or a render may draw. */
public enum class WatchFaceLayer {
    BASE,
    COMPLICATIONS,
    COMPLICATIONS_OVERLAY;

    public companion object {
        @JvmField
        public val ALL_WATCH_FACE_LAYERS: Set<WatchFaceLayer> = values().toSet()
    }
}

/** One user-chosen setting of a face and its options. */
public sealed class UserStyleSetting(
    public val id: Id,
    public val displayName: CharSequence,
    public val description: CharSequence,
    public val icon: Icon?,
    public val options: List<Option>,
    public val defaultOptionIndex: Int,
    public val affectedWatchFaceLayers: Collection<WatchFaceLayer>,
) {
    /**
     * Any string is taken as an id here, while the library's Id rejects one longer than its
     * MAX_LENGTH, a constant this stub does not define.
     */
    public class Id(public val value: String) {
        override fun equals(other: Any?): Boolean = other is Id && other.value == value
        override fun hashCode(): Int = value.hashCode()
        override fun toString(): String = value
    }

    public val defaultOption: Option
        get() = options[defaultOptionIndex]

    public open fun getOptionForId(optionId: Option.Id): Option? = options.firstOrNull { it.id == optionId }

    override fun toString(): String = "{${id.value} : " + options.joinToString(transform = { it.toString() }) + "}"

    public abstract class Option(public val id: Id) {
        /**
         * Ids of any byte length are accepted here, while the library's Option.Id rejects one
         * longer than its own MAX_LENGTH.
         */
        public class Id(public val value: ByteArray) {
            public constructor(value: String) : this(value.encodeToByteArray())

            override fun equals(other: Any?): Boolean = other is Id && other.value.contentEquals(value)
            override fun hashCode(): Int = value.contentHashCode()
            override fun toString(): String = value.decodeToString()
        }

        override fun equals(other: Any?): Boolean = other is Option && other.id == id
        override fun hashCode(): Int = id.hashCode()
        override fun toString(): String = id.toString()
    }

    /** A setting whose value is one of a list of options (the colour styles of the faces). */
    public open class ListUserStyleSetting(
        id: Id,
        displayName: CharSequence,
        description: CharSequence,
        icon: Icon?,
        options: List<ListOption>,
        affectsWatchFaceLayers: Collection<WatchFaceLayer>,
        defaultOption: ListOption = options.first(),
    ) : UserStyleSetting(
        id, displayName, description, icon, options, options.indexOf(defaultOption), affectsWatchFaceLayers
    ) {
        init {
            require(options.isNotEmpty()) { "A ListUserStyleSetting needs at least one option" }
            require(options.map { it.id }.toSet().size == options.size) { "Option ids must be unique" }
        }

        public class ListOption(
            id: Option.Id,
            public val displayName: CharSequence,
            public val screenReaderName: CharSequence,
            public val icon: Icon?,
        ) : Option(id)
    }
}

/** The options selected for each setting of a schema. */
public class UserStyle private constructor(
    private val options: HashMap<UserStyleSetting, UserStyleSetting.Option>,
    @Suppress("UNUSED_PARAMETER") copied: Boolean,
) : Map<UserStyleSetting, UserStyleSetting.Option> by options {

    public constructor(selectedOptions: Map<UserStyleSetting, UserStyleSetting.Option>) :
        this(HashMap(selectedOptions), true)

    public val selectedOptions: Map<UserStyleSetting, UserStyleSetting.Option> get() = options

    public operator fun get(settingId: UserStyleSetting.Id): UserStyleSetting.Option? =
        selectedOptions.entries.firstOrNull { it.key.id == settingId }?.value

    public fun toMutableUserStyle(): MutableUserStyle = MutableUserStyle(selectedOptions)

    override fun equals(other: Any?): Boolean = other is UserStyle && other.options == options
    override fun hashCode(): Int = options.hashCode()
    override fun toString(): String =
        "[" + selectedOptions.entries.joinToString { "${it.key.id} -> ${it.value}" } + "]"
}

/** A UserStyle that may be changed, one setting at a time. */
public class MutableUserStyle internal constructor(selectedOptions: Map<UserStyleSetting, UserStyleSetting.Option>) {
    private val options = HashMap(selectedOptions)

    public operator fun get(setting: UserStyleSetting): UserStyleSetting.Option? = options[setting]

    public operator fun get(settingId: UserStyleSetting.Id): UserStyleSetting.Option? =
        options.entries.firstOrNull { it.key.id == settingId }?.value

    public operator fun set(setting: UserStyleSetting, option: UserStyleSetting.Option) {
        val key = options.keys.firstOrNull { it.id == setting.id }
            ?: throw IllegalArgumentException("Setting ${setting.id} is not in this style")
        require(key.options.contains(option)) { "Option $option is not an option of ${setting.id}" }
        options[key] = option
    }

    public operator fun set(settingId: UserStyleSetting.Id, option: UserStyleSetting.Option) {
        val key = options.keys.firstOrNull { it.id == settingId }
            ?: throw IllegalArgumentException("Setting $settingId is not in this style")
        set(key, option)
    }

    public fun toUserStyle(): UserStyle = UserStyle(options)
}

/** The settings a face offers. */
public class UserStyleSchema(userStyleSettings: List<UserStyleSetting>) {
    public val userStyleSettings: List<UserStyleSetting> = userStyleSettings.toList()

    init {
        require(userStyleSettings.map { it.id }.toSet().size == userStyleSettings.size) {
            "Setting ids must be unique"
        }
    }

    public operator fun get(settingId: UserStyleSetting.Id): UserStyleSetting? =
        userStyleSettings.firstOrNull { it.id == settingId }

    /** Each setting with its default option. */
    public fun getDefaultUserStyle(): UserStyle = UserStyle(userStyleSettings.associateWith { it.defaultOption })

    override fun toString(): String = "[" + userStyleSettings.joinToString() + "]"
}

/** Holds the face's current style; the renderer reads it and the editor changes it. */
public class CurrentUserStyleRepository(public val schema: UserStyleSchema) {
    private val mutableUserStyle = MutableStateFlow(schema.getDefaultUserStyle())

    public val userStyle: StateFlow<UserStyle> = mutableUserStyle.asStateFlow()

    /** Sets the style; options of settings not in the schema are dropped and missing ones get their default. */
    public fun updateUserStyle(newUserStyle: UserStyle) {
        val merged = HashMap<UserStyleSetting, UserStyleSetting.Option>()
        for (setting in schema.userStyleSettings) {
            val chosen = newUserStyle[setting.id]
            merged[setting] = chosen?.let { setting.getOptionForId(it.id) } ?: setting.defaultOption
        }
        mutableUserStyle.value = UserStyle(merged)
    }
}
