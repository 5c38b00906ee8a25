/*
 * Stores one of several unrelated groups of objects in three untyped fields, source, target and
 * extra, depending on which constructor runs. Each method casts those fields back to the types its
 * constructor stored, so calling it on a holder built another way throws ClassCastException. The
 * Context and TypedArray form, made by obtain, resolves colors, drawables and fonts from styled
 * attributes and is released with recycle2. The ViewModelStore form finds or creates view models
 * by key. The scope and EditorSession form starts a preview state flow when built, then renders
 * bitmaps and opens the complication chooser through the session.
 */
package app.colorstyle.preview

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.wear.watchface.DrawMode
import androidx.wear.watchface.RenderParameters
import androidx.wear.watchface.complications.data.ComplicationData
import androidx.wear.watchface.editor.EditorSession
import androidx.wear.watchface.style.WatchFaceLayer
import java.time.Instant
import java.util.Arrays
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

class ComponentHolder {
    /**
     * Depending on the constructor, source holds a coroutine scope, Context, ViewModelStore or
     * LongArray, and target and extra hold its partners.
     */
    val source: Any?
    val target: Any?
    var extra: Any? = null

    constructor(scope: LifecycleCoroutineScope, session: EditorSession) {
        Color.argb(64, 0, 0, 0)
        // Set before the flow below is built, because that flow receives this holder.
        source = scope
        target = session
        // Eagerly starts collecting at once in the given scope. Loading() is the
        // value until the first emission.
        extra = flow<PreviewState> { LoadStylePreview(this@ComponentHolder)(this) }
            .stateIn(scope + Dispatchers.Main.immediate, SharingStarted.Eagerly, Loading())
    }

    constructor(context: Context, typedArray: TypedArray) {
        source = context
        target = typedArray
    }

    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, extras: CreationExtras) {
        source = store
        target = factory
        extra = extras
    }

    /**
     * The arrays are kept as given; only the copying constructor below makes copies.
     */
    constructor(a: LongArray, b: LongArray, c: LongArray) {
        this.source = a
        this.target = b
        this.extra = c
    }

    /**
     * Each copy has exactly 10 entries: longer arrays are cut to their first 10 values and shorter
     * ones are padded with zeros, so a 4-entry array gains 6 zeros.
     */
    constructor(other: ComponentHolder) {
        source = Arrays.copyOf(other.source as LongArray, 10)
        target = Arrays.copyOf(other.target as LongArray, 10)
        extra = Arrays.copyOf(other.extra as LongArray, 10)
    }

    fun getColorStateList(i: Int): ColorStateList? {
        val styledAttributes = target as TypedArray
        // A resource reference is first resolved through AppCompatResources; if the attribute is
        // absent, has resource id 0 or that lookup yields null, the TypedArray's own
        // getColorStateList is used.
        if (styledAttributes.hasValue(i)) {
            val resourceId = styledAttributes.getResourceId(i, 0)
            if (resourceId != 0) {
                val value = AppCompatResources.getColorStateList(source as Context, resourceId)
                if (value != null) {
                    return value
                }
            }
        }
        return styledAttributes.getColorStateList(i)
    }

    fun getDrawable(i: Int): Drawable? {
        val styledAttributes = target as TypedArray
        if (styledAttributes.hasValue(i)) {
            val resourceId = styledAttributes.getResourceId(i, 0)
            // Unlike getColorStateList, a nonzero id returns the AppCompatResources result
            // directly, even null, with no fallback to the TypedArray.
            if (resourceId != 0) {
                return AppCompatResources.getDrawable(source as Context, resourceId)
            }
        }
        return styledAttributes.getDrawable(i)
    }

    fun getTypeface(i: Int, style: Int, callback: ResourcesCompat.FontCallback?): Typeface? {
        // Returns null when the attribute has no resource id or the context is restricted.
        val resourceId = (target as TypedArray).getResourceId(i, 0)
        if (resourceId == 0) {
            return null
        }
        // One TypedValue is created lazily in extra and reused for every later font lookup on this
        // holder.
        if (extra == null) {
            extra = TypedValue()
        }
        val typedValue = extra as TypedValue
        val context = source as Context
        return if (!context.isRestricted) {
            ResourcesCompat.getFont(context, resourceId, typedValue, style, callback)
        } else {
            null
        }
    }

    /**
     * An existing model of the requested class under key is reused, after an OnRequeryFactory gets
     * to act on it; otherwise a new one is created with key added to the extras, then stored under
     * key, replacing any model of another class there.
     */
    fun <T : ViewModel> getViewModel(modelClass: KClass<T>, key: String): T {
        val store = source as ViewModelStore
        val viewModel = store[key]
        val factory = target as ViewModelProvider.Factory
        if (modelClass.isInstance(viewModel)) {
            if (factory is ViewModelProvider.OnRequeryFactory) {
                factory.onRequery(viewModel!!)
            }
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }
        val creationExtras = MutableCreationExtras(extra as CreationExtras)
        creationExtras[ViewModelProvider.VIEW_MODEL_KEY] = key
        // fall back to the older factory methods for factories that do not implement the newer ones
        val created: T = try {
            factory.create(modelClass, creationExtras)
        } catch (e: AbstractMethodError) {
            try {
                factory.create(modelClass.java, creationExtras)
            } catch (e2: AbstractMethodError) {
                factory.create(modelClass.java)
            }
        }
        store.put(key, created)
        return created
    }

    /**
     * The getters read this TypedArray, so call this only after they have all run.
     */
    fun recycle2() {
        (target as TypedArray).recycle()
    }

    fun renderBitmap(bytes: Map<*, *>): Bitmap {
        // Draws every watch face layer in interactive mode at the current time; the map cast to
        // slot ids and complication data is unchecked.
        val renderParameters = RenderParameters(DrawMode.INTERACTIVE, WatchFaceLayer.ALL_WATCH_FACE_LAYERS)
        val instant = Instant.now()
        @Suppress("UNCHECKED_CAST")
        return (target as EditorSession).renderWatchFaceToBitmap(renderParameters, instant, bytes as Map<Int, ComplicationData>)
    }

    /**
     * Returns at once; the chooser is opened from a coroutine in source's scope, which starts
     * immediately when already on the main thread.
     */
    fun launchUpdate(i: Int) {
        (source as CoroutineScope).launch(Dispatchers.Main.immediate) {
            // Slot i's data source is picked in the system's chooser; the preview shows it through the session's data.
            (target as EditorSession).openComplicationDataSourceChooser(i)
        }
    }

    companion object {
        /**
         * Builds the Context and TypedArray form; call recycle2 on the result after reading it.
         */
        @JvmStatic
        fun obtain(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int, defStyleRes: Int): ComponentHolder {
            return ComponentHolder(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes))
        }
    }
}
