/*
 * Wraps one target object and a kind number, and serves several callback and expression interfaces
 * by casting that target to the type each method needs. Constructors fix the kind and build or
 * accept the target. This includes a crash settings file, a frame metrics tracker, a view-model
 * provider and a spring spec. The methods cover drawing-scope transforms, reading cached settings
 * as JSON, cascading-menu hover scheduling, list child and parent edges, view-model lookup, frame
 * metrics unregistering and proto formatting in toString. Calling a method on a holder whose
 * target has another type throws ClassCastException.
 */
package app.settings

import tasks.BackgroundCallTask
import tasks.DelayedMenuTask

import expressionproto.FixedInstantProto
import expressionproto.FloatToIntOpProto
import expressionproto.NotBoolOpProto
import expressionproto.StateInstantSourceProto

import viewmodels.Model
import viewmodels.ModelFactory
import viewmodels.ModelStore

import tileproto.DeviceConfigProto
import tileproto.ExpressionProto
import tileproto.StateProto

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.util.SparseIntArray
import android.view.View

import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference

import kotlin.jvm.internal.ClassReference

import menu.CascadingPopup
import menu.MenuEntry
import menu.MenuModel
import menu.NestedMenu
import menu.PresenterCallback
import menu.ShownMenuInfo

import org.json.JSONObject

import menuwidget.ActionPresenter
import menuwidget.HoverListener

import listlayout.BoundsCallback
import listlayout.ItemLayoutParams
import listlayout.ListLayoutManager

import drawing.CanvasScope

import animation.AnimationLookup
import animation.FloatSpec
import animation.SpringFloatSpec

import converters.Converters
import crashutils.IoHelpers
import dynamicvalues.DynamicWrapper
import expression.DynamicExpression
import filestore.CrashFiles
import app.proto.wrapper.ProtoWrapper
import framemetrics.FrameMetricsTracker
import geometry.Offsets
import geometry.Sizes
import handlers.MainHandlerCallback
import metrics.FrameStatsListener
import preferences.PreferenceSnapshot
import storage.KeyValueStore
import tilerequests.TileRequestProto
import viewmodelextras.CreationArgs
import viewmodelimpl.ModelProviderImpl
import wrappers.ValueWrapper

class RouteConditions : IntExpression, BoolExpression, InstantExpression, DynamicExpression, HoverListener,
    PresenterCallback, BoundsCallback, AnimationLookup {
    /**
     * Chooses the toString branch. In the kind-only constructor it also decides what target is
     * built.
     */
    val kind: Int
    /**
     * Set only by the constructors here. Methods cast it to the type they expect.
     */
    var target: Any? = null

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    constructor(dataStore: KeyValueStore) {
        kind = 19
        target = dataStore
    }

    constructor(crashlyticsDir: CrashFiles) {
        kind = 9
        // The target is the cached settings file inside the crash files directory, and
        // loadCachedSettings reads it.
        val settingsDir = crashlyticsDir.filesDir as java.io.File
        target = java.io.File(settingsDir, "com.crashlytics.settings.json")
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 11 builds a frame metrics tracker with nine empty metric slots, an empty activity
        // list, its own stats listener and tracking flags set to 1. Kind 20 uses a bare object as
        // the target, and any other kind leaves the target null.
        when (kind) {
            11 -> {
                val tracker = FrameMetricsTracker()
                tracker.metrics = arrayOfNulls<SparseIntArray>(9)
                tracker.activities = java.util.ArrayList<Any>()
                tracker.listener = FrameStatsListener(tracker)
                tracker.trackingFlags = 1
                target = tracker
            }

            20 -> {
                target = Any()
                android.os.Handler(android.os.Looper.getMainLooper(), MainHandlerCallback(this))
            }
        }
    }

    constructor(store: ModelStore, factory: ModelFactory, defaultCreationExtras: CreationArgs) {
        kind = 5
        // getModel reads models from this provider.
        val provider = ModelProviderImpl(store, factory, defaultCreationExtras)
        target = provider
    }

    constructor(preferencesState: PreferenceSnapshot) {
        kind = 22
        target = preferencesState
    }

    constructor(dampingRatio: Float, stiffness: Float) {
        kind = 21
        // get returns this one spec for every index.
        target = SpringFloatSpec(dampingRatio, stiffness, 0.01f)
    }

    // Shrinks the drawing area by the given insets and moves the origin to the top left inset.
    fun adjustSize(left: Float, top: Float, right: Float, bottom: Float) {
        val scope = this.target as CanvasScope
        val transform = scope.transform()
        // Subtracts the horizontal insets from the width and the vertical ones from the height.
        // For example, 100 by 80 with left 10, top 5, right 20 and bottom 15 becomes 70 by 60, and
        // the origin then moves by (10, 5).
        val newSize = Converters.packSize(
            Sizes.width(scope.packedSize()) - (right + left),
            Sizes.height(scope.packedSize()) - (bottom + top)
        )
        val width = Sizes.width(newSize)
        // The negated comparison rejects NaN as well as negative values. Both checks run before
        // the size or transform changes, so a rejected call leaves the scope untouched.
        if (!(width >= 0.0f)) {
            throw java.lang.IllegalArgumentException("Width and height must be greater than or equal to zero".toString())
        }
        if (!(Sizes.height(newSize) >= 0.0f)) {
            throw java.lang.IllegalArgumentException("Width and height must be greater than or equal to zero".toString())
        }
        scope.setPackedSize(newSize)
        transform.translate(left, top)
    }

    fun loadCachedSettings(): org.json.JSONObject? {
        // Level 3 is Log.DEBUG and level 2 is Log.VERBOSE, so these messages appear only when
        // those levels are enabled for the tag.
        val loggable = android.util.Log.isLoggable("FirebaseCrashlytics", 3)
        if (loggable) {
            android.util.Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        var fileInputStream: java.io.FileInputStream? = null
        // Any failure while opening, reading or parsing the JSON is logged and returns null, the
        // same result as a missing file.
        try {
            try {
                val settingsFile = target as java.io.File
                if (!settingsFile.exists()) {
                    if (android.util.Log.isLoggable("FirebaseCrashlytics", 2)) {
                        android.util.Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                    }
                    return null
                }
                fileInputStream = java.io.FileInputStream(settingsFile)
                val responseString = IoHelpers.readFully(fileInputStream)
                return org.json.JSONObject(responseString)
            } catch (e: Exception) {
                android.util.Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
                return null
            }
        } finally {
            // Runs on every return path, including the missing-file return, where no stream was
            // opened.
            IoHelpers.closeQuietly(fileInputStream, "Error while closing settings cache file.")
        }
    }

    fun rotateAround(scaleX: Float, scaleY: Float, pivot: Long) {
        // Applies a scale about the pivot by translating to it, scaling and translating back, so
        // the pivot stays fixed. For example, with pivot (50, 50) and scale 2, the point (60, 50)
        // maps to (70, 50).
        val transform = (this.target as CanvasScope).transform()
        transform.translate(Offsets.x(pivot), Offsets.y(pivot))
        transform.scale(scaleX, scaleY)
        transform.translate(-Offsets.x(pivot), -Offsets.y(pivot))
    }

    fun translate(dx: Float, dy: Float) {
        (this.target as CanvasScope).transform().translate(dx, dy)
    }

    override fun fingerprint(): ValueFingerprint {
        // Needs a DynamicWrapper target and returns its stored fingerprint.
        return (this.target as DynamicWrapper).storedFingerprint as ValueFingerprint
    }

    override fun onMenuClosed(menu: MenuModel, allMenusAreClosing: Boolean) {
        // When a sub-menu closes, its root menu is closed too with false. The presenter's
        // callback, if set, is then told about the close.
        if (menu is NestedMenu) {
            menu.parentMenu.rootMenu().close(false)
        }
        (this.target as ActionPresenter).callback?.onMenuClosed(menu, allMenusAreClosing)
    }

    // Schedules the hover handling for the menu shown after the hovered one.
    override fun onHoverEnter(menu: MenuModel, item: MenuEntry) {
        val popup = this.target as CascadingPopup
        // A null token removes every pending hover task, so only the latest hover can fire.
        popup.handler.removeCallbacksAndMessages(null)
        val shownMenus = popup.shownMenus
        val size = shownMenus.size
        var index = 0
        // Linear search for the hovered menu among the shown menus. If it is not found, nothing is
        // scheduled.
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (shownMenus[index] as ShownMenuInfo).menu) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        index++
        val nextInfo = if (index < shownMenus.size) shownMenus[index] as ShownMenuInfo else null
        val task = DelayedMenuTask(this, nextInfo, item, menu, 9)
        // Posted 200 ms ahead with the menu as token, so onHoverExit for that menu can cancel it
        // before it runs.
        popup.handler.postAtTime(task, menu, android.os.SystemClock.uptimeMillis() + 200L)
    }

    override fun onSubMenuOpened(menu: MenuModel): Boolean {
        val presenter = this.target as ActionPresenter
        // The presenter's own menu is never forwarded and gives false. Any other menu must be a
        // NestedMenu or the cast throws, and with no callback set the answer is false.
        return if (menu !== presenter.menu) {
            // Only sub-menus are opened through this callback.
            menu as NestedMenu
            presenter.callback?.onSubMenuOpened(menu) ?: false
        } else {
            false
        }
    }

    override fun parentEnd(): Int {
        val manager = this.target as ListLayoutManager
        // Right edge available to children. For example, a width of 300 with right padding 16
        // gives 284.
        return manager.layoutWidth - manager.rightPadding()
    }

    override fun onHoverExit(menu: MenuModel, item: MenuEntry) {
        val popup = this.target as CascadingPopup
        popup.handler.removeCallbacksAndMessages(menu)
    }

    override fun get(index: Int): FloatSpec {
        // The index is ignored.
        return this.target as SpringFloatSpec
    }

    override fun childStart(view: android.view.View): Int {
        val params = view.layoutParams as ItemLayoutParams
        // The child's start edge, including its decoration inset and margin. For example, left 40,
        // inset 4 and margin 6 give 30. childEnd does the same on the right by adding.
        return view.left - (view.layoutParams as ItemLayoutParams).decorInsets.left - params.leftMargin
    }

    override fun childAt(index: Int): View {
        return (this.target as ListLayoutManager).childViewAt(index)
    }

    override fun parentStart(): Int {
        val manager = this.target as ListLayoutManager
        return manager.leftPadding()
    }

    override fun childEnd(view: View): Int {
        val params = view.layoutParams as ItemLayoutParams
        return view.right + (view.layoutParams as ItemLayoutParams).decorInsets.right + params.rightMargin
    }

    override fun toProto(): ExpressionProto {
        return (this.target as DynamicWrapper).buildProto()
    }

    fun getModel(modelClass: ClassReference): Model {
        // Local and anonymous classes have no qualified name and are rejected. Otherwise every
        // request for the same class passes the same key.
        val name = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels".toString())
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + name
        return (this.target as ModelProviderImpl).getModel(modelClass, key)
    }

    fun startBackgroundTask(name: String, code: Int, value: String) {
        // Each call starts a new thread and returns at once.
        Thread(BackgroundCallTask(this, code, name, value)).start()
    }

    override fun toString(): String {
        // Kinds 0 to 3 and 7 format their proto targets. Absent inputs print as null, and an
        // absent configuration or state prints its default instance.
        return when (kind) {
            0 -> {
                val op = this.target as FloatToIntOpProto
                var input: Any? = null
                if (op.hasInput()) {
                    input = Converters.floatFromProto(op.getInput())
                }
                "FloatToInt32Op{input=$input, roundMode=${op.getRoundMode().getNumber()}}"
            }

            1 -> {
                val op = this.target as NotBoolOpProto
                var input: Any? = null
                if (op.hasInput()) {
                    input = Converters.boolFromProto(op.getInput())
                }
                "NotBoolOp{input=$input}"
            }

            2 -> {
                val source = this.target as StateInstantSourceProto
                "StateInstantSource{sourceKey=${source.getSourceKey()}, sourceNamespace=${source.getSourceNamespace()}}"
            }

            3 -> {
                "FixedInstant{epochSeconds=${(this.target as FixedInstantProto).getEpochSeconds()}}"
            }

            7 -> {
                val request = this.target as TileRequestProto
                val deviceConfiguration = ProtoWrapper(
                    16,
                    if (request.hasDeviceConfiguration()) request.getDeviceConfiguration() else DeviceConfigProto.getDefaultInstance()
                )
                val currentState = ValueWrapper(
                    25,
                    if (request.hasCurrentState()) request.getCurrentState() else StateProto.getDefaultInstance()
                )
                "TileRequest{deviceConfiguration=$deviceConfiguration, currentState=$currentState, tileId=${request.getTileId()}}"
            }

            else -> {
                super.toString()
            }
        }
    }

    fun unregisterFrameMetrics(activity: android.app.Activity?) {
        val tracker = this.target as FrameMetricsTracker
        // Removes only the first weak reference whose referent is this activity, compared by
        // identity. References to other or collected activities stay in the list.
        val iterator = (tracker.activities as java.util.ArrayList<java.lang.ref.WeakReference<*>>).iterator()
        while (true) {
            if (!iterator.hasNext()) {
                break
            }
            val weakReference = iterator.next()
            if (weakReference.get() === activity) {
                (tracker.activities as java.util.ArrayList<java.lang.ref.WeakReference<*>>).remove(weakReference)
                break
            }
        }
        // The window listener is removed even when no reference matched. A null activity throws
        // NullPointerException here, after the scan.
        activity!!.window.removeOnFrameMetricsAvailableListener(tracker.listener as FrameStatsListener)
    }

    companion object {
        /**
         * JvmField exposes this to Java as a plain static field, with no getter or setter.
         */
        @JvmField
        var instance: RouteConditions? = null
    }
}
