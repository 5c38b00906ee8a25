/*
 * Wraps one untyped target object and a kind number, and serves many unrelated callback interfaces
 * by casting that target to whatever type each method needs. Each constructor sets kind and target
 * once, no method changes them, and the holder shares no other state. A method works only on a
 * holder whose target has the type it casts to. On any other holder it throws ClassCastException.
 * The work ranges from re-registering wearable listeners once a binder connects and launching a
 * complication chooser, to settling task results, building an empty EnumSet and formatting protos
 * in toString.
 */
package app.settings

import preferences.PreferenceSnapshot

import toolbarmenu.MenuProviderAdapter

import expressionproto.FixedDurationProto
import expressionproto.StateDurationSourceProto

import taskresults.PendingResult
import taskresults.ResultSource

import wearclient.AddListenerRequest
import wearclient.ListenerBinder
import wearclient.ListenerEntry
import app.wearable.detail.WearableServiceProxy

import tileproto.DeviceConfigProto
import tileproto.ExpressionProto

import jsonerrors.TypeSetupException

import analytics.BundleEventListener
import analyticsconnector.EventConnector
import apiexceptions.StatusException
import binders.BinderProxy
import callbacks.CallbackOptions
import callbacks.ResultListener
import channels.MapReceiver
import expression.CompositeValue
import expression.DynamicExpression
import app.proto.wrapper.ProtoWrapper
import framemetrics.FrameMetricsTracker
import insets.InsetsAccess
import menu.MenuCallback
import menu.MenuModel
import objectconstructors.InstanceFactory
import serialcache.CacheKey
import serialdescriptors.TypeDescriptor
import tilerequests.ResourcesRequestProto

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowInsetsController

import androidx.appcompat.widget.Toolbar
import androidx.wear.watchface.ComplicationHelperActivity
import androidx.work.impl.WorkDatabase

import com.google.android.gms.common.api.Status

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumSet
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class MultiTypeHolder : DurationExpression, DynamicExpression, BundleEventListener, ResultListener, InstanceFactory,
    MapReceiver, MenuCallback {
    /**
     * Chooses the toString branch. In the kind-only constructor it also decides which collection
     * or result object becomes the target.
     */
    val kind: Int
    /**
     * Never reassigned after construction. Each method casts it to the type it expects.
     */
    val target: Any?

    constructor(kind: Int) {
        this.kind = kind
        // Kinds 5, 18 and 24 get an empty HashMap, ConcurrentHashMap or LinkedHashSet, and every
        // other kind gets a fresh PendingResult.
        target = when (kind) {
            5 -> HashMap<Any, Any>()
            18 -> ConcurrentHashMap<Any, Any>(16)
            24 -> LinkedHashSet<Any>()
            else -> PendingResult()
        }
    }

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    constructor(tracker: FrameMetricsTracker, options: CallbackOptions) {
        kind = 19
        target = tracker
    }

    constructor(database: WorkDatabase) {
        kind = 23
        target = database
    }

    constructor(view: android.view.View) {
        kind = 21
        // On API 30 and above the view goes into an InsetsAccess with its view field set. Older
        // levels get a CompositeValue over the same view.
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            val insetsAccess = InsetsAccess(27, view)
            insetsAccess.view = view
            target = insetsAccess
        } else {
            target = CompositeValue(27, view)
        }
    }

    constructor(controller: android.view.WindowInsetsController) {
        kind = 21
        // The InsetsAccess is built with a null view and carries only the controller.
        val insetsAccess = InsetsAccess(27, null)
        insetsAccess.controller = controller
        target = insetsAccess
    }

    constructor(preferencesState: PreferenceSnapshot) {
        kind = 22
        target = preferencesState
    }

    fun findValue(descriptor: TypeDescriptor, key: CacheKey): Any? {
        // Two-level lookup: the descriptor selects an inner map in the ConcurrentHashMap target,
        // and the key selects the value. A missing inner map or a missing key both give null.
        val nestedMap = (this.target as ConcurrentHashMap<Any?, Any?>)[descriptor] as Map<Any?, Any?>?
        return nestedMap?.get(key)
    }

    override fun fingerprint(): ValueFingerprint {
        // Needs a CompositeValue target, such as the one the View constructor builds below API 30.
        return (this.target as CompositeValue).fingerprint()
    }

    // Forwards the map with every key prefixed by "samsung_".
    override fun deliver(map: HashMap<*, *>?) {
        val channel = this.target as MapReceiver
        if (map == null) {
            channel.deliver(null)
            return
        }
        // A new map is built, so the caller's map stays unchanged. Each key is cast to String, so
        // a non-String key throws ClassCastException and nothing is delivered. A null map is
        // passed on as null.
        val sanitizedMap = HashMap<Any?, Any?>()
        for ((key, value) in map) {
            sanitizedMap.put("samsung_" + key as String, value)
        }
        channel.deliver(sanitizedMap)
    }

    fun startProviderChooser() {
        val activity = this.target as ComplicationHelperActivity
        // The three activity fields are copied into the intent under the chooser's extras keys.
        val name = activity.U
        val complicationId = activity.V
        val complicationTypes = activity.X
        val intent = Intent("com.google.android.clockwork.home.complications.ACTION_CHOOSE_PROVIDER")
        intent.putExtra("android.support.wearable.complications.EXTRA_WATCH_FACE_COMPONENT_NAME", name)
        intent.putExtra("android.support.wearable.complications.EXTRA_COMPLICATION_ID", complicationId)
        intent.putExtra("android.support.wearable.complications.EXTRA_SUPPORTED_TYPES", complicationTypes)
        // Starts from the activity's base bundle and copies the intent's extras over it, so the
        // intent's value wins on a shared key. The merged bundle then replaces the intent's
        // extras.
        val bundle = Bundle(activity.W)
        bundle.putAll(intent.getExtras())
        intent.replaceExtras(bundle)
        val activityCode = ComplicationHelperActivity.Z
        activity.startActivityForResult(intent, 6)
    }

    // Registers every stored listener with the newly connected wearable service.
    fun onBinderConnected(iBinder: android.os.IBinder?) {
        // Holds the listener map's monitor for the whole pass, so any code locking the same map
        // waits until every entry has been sent.
        synchronized(this.target as HashMap<*, *>) {
            val service: BinderProxy?
            if (iBinder == null) {
                service = null
            } else {
                // Uses the in-process service object when the binder has one. Otherwise it wraps
                // the remote binder in a proxy.
                val localInterface = iBinder.queryLocalInterface("com.google.android.gms.wearable.internal.IWearableService")
                service = if (localInterface is WearableServiceProxy) {
                    localInterface
                } else {
                    WearableServiceProxy(iBinder)
                }
            }
            // One ListenerBinder is shared by every request in this pass.
            val listenerBinder = ListenerBinder()
            for (mapEntry in (this.target as HashMap<*, *>).entries) {
                val listenerEntry = mapEntry.value as ListenerEntry
                try {
                    val request = AddListenerRequest(listenerEntry)
                    val parcel = service!!.newRequestParcel()
                    val flag = com.google.android.gms.internal.wearable.k.a
                    parcel.writeStrongBinder(listenerBinder)
                    com.google.android.gms.internal.wearable.k.c(parcel, request)
                    // Each entry is sent as its own transaction, so a RemoteException skips only
                    // that entry and the loop goes on with the rest.
                    service.transact(parcel, 16)

                    // Level 3 is Log.DEBUG, so a success is logged only when debug logging is
                    // enabled for this tag. A failure is always logged as a warning.
                    if (android.util.Log.isLoggable("WearableClient", 3)) {
                        android.util.Log.d("WearableClient", "onPostInitHandler: added: " + mapEntry.key + "/" + listenerEntry)
                    }
                } catch (e1: android.os.RemoteException) {
                    android.util.Log.w("WearableClient", "onPostInitHandler: Didn't add: " + mapEntry.key + "/" + listenerEntry)
                }
            }
        }
    }

    override fun onEvent(bundle: android.os.Bundle?) {
        (this.target as EventConnector).logEvent("clx", "_ae", bundle)
    }

    override fun onItemSelected(item: android.view.MenuItem): Boolean {
        // Always returns false, so no selection is claimed here.
        return false
    }

    override fun onMenuModeChanged(menu: MenuModel) {
        val toolbar = this.target as Toolbar
        val actionMenuView = toolbar.A
        // The refresh is skipped while the overflow popup is showing.
        val overflowShowing = actionMenuView.S != null && (actionMenuView.S?.overflowPopup != null) &&
            actionMenuView.S?.overflowPopup!!.isShowing()
        if (overflowShowing) {
            return
        }

        // Otherwise every registered provider adapter prepares its menu. The copy-on-write list is
        // iterated over a snapshot, so adapters added during the loop wait for the next call.
        for (providerAdapter in toolbar.j0.C as CopyOnWriteArrayList<MenuProviderAdapter>) {
            providerAdapter.owner.prepareMenu()
        }
    }

    override fun toProto(): ExpressionProto {
        return (this.target as CompositeValue).toProto()
    }

    override fun onComplete(result: Any?) {
        val status = result as Status
        val statusCode = status.A
        val resultSource = this.target as ResultSource
        // Codes 0 and 4001 both settle the result with null. Any other code, say 8, fails it with
        // a StatusException that carries the status.
        if (statusCode != 0 && statusCode != 4001) {
            resultSource.fail(StatusException(status))
        } else {
            resultSource.succeed(null)
        }
    }

    override fun construct(): Any {
        val genericType = this.target as Type
        // Only a parameterized type whose first argument is a concrete class passes. So
        // EnumSet<Color> gives an empty EnumSet of Color, while a raw EnumSet or EnumSet<T> throws
        // TypeSetupException.
        if (genericType !is ParameterizedType) {
            throw TypeSetupException("Invalid EnumSet type: ${genericType}")
        }
        val componentType = genericType.actualTypeArguments[0]
        if (componentType !is Class<*>) {
            throw TypeSetupException("Invalid EnumSet type: ${genericType}")
        }

        // The element type is only known at runtime, so the enum class is used unchecked.
        @Suppress("UNCHECKED_CAST")
        val enumClass = componentType as Class<Nothing>
        return EnumSet.noneOf<Nothing>(enumClass)
    }

    override fun toString(): String {
        // Kinds 0, 1 and 7 format their proto targets. Any other kind falls back to the default
        // Object string.
        return when (kind) {
            0 -> {
                val source = this.target as StateDurationSourceProto
                "StateDurationSource{sourceKey=${source.getSourceKey()}, sourceNamespace=${source.getSourceNamespace()}}"
            }

            1 -> {
                "FixedDuration{seconds=${(this.target as FixedDurationProto).getSeconds()}}"
            }

            7 -> {
                val request = this.target as ResourcesRequestProto
                // A request with no device configuration is shown with the default instance, so
                // this field always prints a value.
                val deviceConfiguration = ProtoWrapper(
                    16,
                    if (request.hasDeviceConfiguration()) request.getDeviceConfiguration() else DeviceConfigProto.getDefaultInstance()
                )
                "ResourcesRequest{version=${request.getVersion()}, resourceIds=${request.getResourceIdsList()}, deviceConfiguration=$deviceConfiguration, tileId=${request.getTileId()}}"
            }

            else -> {
                super.toString()
            }
        }
    }
}
