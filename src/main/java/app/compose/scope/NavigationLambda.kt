/*
 * Packs many unrelated one-argument callbacks into one class: invoke switches on kind, casts the
 * argument and the captured value to the types that branch expects, and runs it. Branches share no
 * state; each touches only its captured object and its argument. Types are checked only when
 * invoke runs, so pairing a kind with the wrong captured value or argument fails then with
 * ClassCastException, not at construction. Kinds with no branch of their own, negatives included,
 * fall into the final message-collecting branch.
 */
package app.compose.scope

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Picture
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import androidx.wear.watchface.control.data.ComplicationRenderParams
import app.animation.Offset
import app.compose.entry.BackStackEntryFactory
import app.compose.navhost.NavControllerFactory
import app.concurrent.ResultHolder
import app.coroutines.SuspendedWork
import app.foundation.ScrollController
import app.foundation.ScrollerNode
import app.geometry.Position
import app.graphics.ChartType
import app.graphics.Color
import app.graphics.GraphicsLayerImpl
import app.graphics.GraphicsLayerParams
import app.graphics.colorspace.ColorStop
import app.graphics.colorspace.KnownColorSpaces
import app.measurement.LayoutHandle
import app.measurement.Metar
import app.measurement.TaggedDispatcher
import app.message.Message
import app.messaging.MessageCollector
import app.node.Emitter
import app.node.Holder
import app.measurement.SettingSource
import app.trace.TraceSection
import app.vector.Path
import app.graphics.vector.PathDrawer
import app.watchface.RenderParameters
import app.watchface.WatchFaceInstance
import app.watchface.control.EngineHolder
import app.watchface.style.UserStyle
import app.watchface.style.UserStyleSchemaHolder
import app.watchface.wire.StringFormatter
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda

/**
 * One-argument lambda whose body is selected by [kind]; [captured] is the value the body closes over.
 */
class NavigationLambda(
    @JvmField val kind: Int,
    @JvmField val captured: Any?
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Builds a kind 0 lambda over the given navigator; the options argument is not stored.
     */
    constructor(navigator: Navigator<*>, options: ChartSection?) : this(0, navigator)

    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            // Returns the entry itself when navigation lands on the same destination, a new entry
            // when it lands elsewhere, and null when the navigator declines or the entry's
            // destination is not a NavDestination.
            val backStackEntry = arg as NavBackStackEntry
            val destination = backStackEntry.destination as? NavDestination
            if (destination == null) {
                null
            } else {
                backStackEntry.arguments
                @Suppress("UNCHECKED_CAST")
                val navigator = captured as Navigator<NavDestination>
                val navigated = navigator.navigate(destination)
                when {
                    navigated == null -> null
                    navigated == destination -> backStackEntry
                    else -> {
                        val state: ControllerNavigatorState = navigator.state
                        // The new entry starts from the original arguments plus the landed
                        // destination's defaults, and reuses the controller's context, host
                        // lifecycle state and view model.
                        val args = navigated.addInDefaultArgs(backStackEntry.arguments)
                        val controller = state.controller
                        BackStackEntryFactory.create(
                            controller.context,
                            navigated,
                            args,
                            controller.hostLifecycleState,
                            controller.viewModel
                        )
                    }
                }
            }
        }

        1 -> {
            // Rebuilds a controller for the captured Context; a null bundle yields a fresh
            // controller with nothing restored.
            val bundle = arg as Bundle?
            val navController = NavControllerFactory.create(captured as Context)
            if (bundle != null) {
                // Setting the class loader first lets the bundle unparcel the saved back-stack
                // classes read below.
                bundle.classLoader = navController.context.classLoader
                navController.navigatorState = bundle.getBundle("android-support-nav:controller:navigatorState")
                navController.backStackStates = bundle.getParcelableArray("android-support-nav:controller:backStack")
                // Cleared before refilling so back stacks from earlier state cannot remain beside
                // the restored ones.
                navController.backStackMap.clear()
                val destIds = bundle.getIntArray("android-support-nav:controller:backStackDestIds")
                val backStackIds = bundle.getStringArrayList("android-support-nav:controller:backStackIds")
                // IDs pair by position, so destIds[2] maps to backStackIds[2]; nothing is paired
                // unless both arrays were saved.
                if (destIds != null && backStackIds != null) {
                    for (index in destIds.indices) {
                        navController.idToEntry[destIds[index]] = backStackIds[index]
                    }
                }
                val stateIds = bundle.getStringArrayList("android-support-nav:controller:backStackStates")
                if (stateIds != null) {
                    // Each saved id has its own array under a key ending in that id; ids whose
                    // array is absent get no deque.
                    for (id in stateIds) {
                        val backStackState =
                            bundle.getParcelableArray("android-support-nav:controller:backStackStates:$id")
                        if (backStackState != null) {
                            val deque = ArrayDeque<NavBackStackEntryState>(backStackState.size)
                            for (parcelable in backStackState) {
                                deque.add(parcelable as NavBackStackEntryState)
                            }
                            navController.backStackMap[id] = deque
                        }
                    }
                }
                // Bundle.getBoolean gives false when the key is missing.
                navController.restoredDeepLink = bundle.getBoolean("android-support-nav:controller:deepLinkHandled")
            }
            navController
        }

        2 -> {
            val instance = arg as WatchFaceInstance
            val params = captured as ComplicationRenderParams
            // use closes the trace section when this branch returns or throws.
            val trace = TraceSection("WatchFaceImpl.renderComplicationToBitmap")
            trace.use {
                val slot = instance.complicationSlotsManager.slots[params.complicationSlotId]
                // An unknown slot id yields null and nothing is rendered.
                if (slot == null) {
                    null
                } else {
                    // Each override is built only when the params carry it; otherwise null is
                    // passed on.
                    val userStyle = when {
                        params.userStyle != null ->
                            UserStyle(UserStyleSchemaHolder(params.userStyle!!), instance.styleRepository.schema)
                        else -> null
                    }
                    val complications = when {
                        params.complicationData != null ->
                            mapOf(
                                Pair(
                                    params.complicationSlotId,
                                    StringFormatter.toApiComplicationData(params.complicationData!!, false)
                                )
                            )
                        else -> null
                    }
                    // Held only for the rendering below, since use closes it when the block ends.
                    val overrides = instance.overrideState(
                        userStyle,
                        complications,
                        Instant.ofEpochMilli(params.calendarTimeMillis)
                    )
                    overrides.use {
                        val instant2 = Instant.ofEpochMilli(params.calendarTimeMillis)
                        // Rendering time comes from the same epoch milliseconds as the override,
                        // read in UTC.
                        val zonedDateTime = ZonedDateTime.ofInstant(instant2, ZoneId.of("UTC"))
                        val displayBounds = Resources.getSystem().displayMetrics
                        // Bounds are computed against the full system display size, then the slot
                        // is drawn at the origin of a bitmap of exactly that width and height.
                        val bounds = slot.computeBounds(
                            Rect(0, 0, displayBounds.widthPixels, displayBounds.heightPixels),
                            false
                        )
                        // From API 28 the slot is recorded into a Picture and converted with the
                        // Picture-based createBitmap overload, which exists only from that level;
                        // older devices draw straight into a mutable ARGB_8888 bitmap.
                        val bitmap = if (Build.VERSION.SDK_INT >= 28) {
                            val renderer = slot.renderer()
                            val picture = Picture()
                            val canvas = picture.beginRecording(bounds.width(), bounds.height())
                            renderer.render(
                                canvas, Rect(0, 0, bounds.width(), bounds.height()), zonedDateTime,
                                RenderParameters(params.renderParametersWireFormat), params.complicationSlotId
                            )
                            picture.endRecording()
                            Bitmap.createBitmap(picture, bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)
                        } else {
                            Bitmap.createBitmap(
                                bounds.width(),
                                bounds.height(),
                                Bitmap.Config.ARGB_8888
                            ).apply {
                                val renderer = slot.renderer()
                                renderer.render(
                                    Canvas(this),
                                    Rect(0, 0, bounds.width(), bounds.height()),
                                    zonedDateTime,
                                    RenderParameters(params.renderParametersWireFormat),
                                    params.complicationSlotId
                                )
                            }
                        }
                        // The bitmap is recycled once converted, freeing its pixels, so only the
                        // bundle leaves the branch.
                        val result = bitmap.run {
                            val bundle = StringFormatter.toBundle(bitmap)
                            bitmap.recycle()
                            bundle
                        }
                        result
                    }
                }
            }
        }

        // Ignores the argument; null when the holder has no engine.
        3 -> (captured as EngineHolder).engine?.instanceState

        4 -> {
            // Plain properties go through setters; rotationX, rotationY, cameraDistance and
            // compositingStrategy are assigned directly and OR their mutatedFields bit only on a
            // real change, e.g. rotationX 0 to 15 adds 0x100, while an equal value leaves the mask
            // alone.
            val graph = arg as GraphicsLayerImpl
            val layer = captured as GraphicsLayerParams
            graph.setScaleX(layer.scaleX)
            graph.setScaleY(layer.scaleY)
            graph.setAlpha(layer.alpha)
            graph.setTranslationX(layer.translationX)
            graph.setTranslationY(layer.translationY)
            graph.setElevation(layer.shadowElevation)
            val rotationX = layer.rotationX
            if (graph.rotationX != rotationX) {
                graph.mutatedFields = graph.mutatedFields or 0x100
                graph.rotationX = rotationX
            }
            val rotationY = layer.rotationY
            if (graph.rotationY != rotationY) {
                graph.mutatedFields = graph.mutatedFields or 0x200
                graph.rotationY = rotationY
            }
            graph.setRotationZ(layer.rotationZ)
            val cameraDistance = layer.cameraDistance
            if (graph.cameraDistance != cameraDistance) {
                graph.mutatedFields = graph.mutatedFields or 0x800
                graph.cameraDistance = cameraDistance
            }
            graph.setTransformOrigin(layer.transformOrigin)
            graph.setShape(layer.shape)
            graph.setClip(layer.clip)
            // No render effect is ever set on either side, so this flag is never raised.
            val renderEffect: Any? = null
            if (renderEffect != null) {
                graph.mutatedFields = graph.mutatedFields or 0x20000
            }
            graph.setAmbientShadowColor(layer.ambientShadowColor)
            graph.setSpotShadowColor(layer.spotShadowColor)
            val compositingStrategy = layer.compositingStrategy
            // Strategies are compared through ChartType.sameStrategy rather than by equality.
            if (!ChartType.sameStrategy(graph.compositingStrategy, compositingStrategy)) {
                graph.mutatedFields = graph.mutatedFields or 0x8000
                graph.compositingStrategy = compositingStrategy
            }
            Unit
        }

        5 -> {
            val node = arg as Path
            val changeNodes = captured as PathDrawer
            // The path is added before the listener runs, so the listener sees the drawer already
            // holding it.
            changeNodes.add(node)
            changeNodes.listener?.also { it(node) }
            Unit
        }

        6 -> {
            val x = arg as Throwable?
            val rh = captured as ResultHolder
            // A null cause means normal completion, and require throws IllegalArgumentException
            // unless the future is already done. Cancellation cancels it with interruption
            // allowed; any other error fails it with its cause unwrapped one level, e.g. a wrapper
            // around an IOException completes it with the IOException.
            when (x) {
                null -> require(rh.future.isDone)
                is CancellationException -> rh.future.cancel(true)
                else -> rh.future.completeExceptionally(x.cause ?: x)
            }
            Unit
        }

        // The captured object itself prints as "(this)" so a self-reference is not expanded; a
        // null argument prints as "null".
        7 -> if (arg === captured) "(this)" else arg.toString()

        8 -> {
            val cause = arg as Throwable?
            val work = captured as SuspendedWork
            // Clearing the field makes later calls skip the safe call, so the continuation is
            // cancelled at most once.
            work.continuation?.cancel(cause)
            work.continuation = null
            Unit
        }

        9 -> {
            val offset = arg as Offset
            // Components are clamped first, v1 and v2 to 0..1 and v3 and v4 to -0.5..0.5, so v3 =
            // 0.8 becomes 0.5; they build an Oklab colour in the order shown, which is converted
            // to the captured ColorStop.
            val fraction = offset.v2.coerceIn(0.0f, 1f)
            val position = offset.v3.coerceIn(-0.5f, 0.5f)
            val scale = offset.v4.coerceIn(-0.5f, 0.5f)
            val rotation = offset.v1.coerceIn(0.0f, 1f)
            val encoding = captured as ColorStop
            Color(
                Color.convert(
                    ChartType.color(fraction, position, scale, rotation, KnownColorSpaces.oklab),
                    encoding
                )
            )
        }

        10 -> {
            val ss = captured as SettingSource
            // The argument is ignored; a disabled source does nothing.
            if (ss.enabled) ss.onToggle.invoke()
            Unit
        }

        11 -> {
            val kv = arg as Map.Entry<*, *>
            val key = kv.key
            val metar = kv.value as Metar
            val s = captured as TaggedDispatcher
            // Only the first activeCount composed keys are live: with activeCount 2, a key at
            // index 3 or one not found has its Metar disposed and returns true, while live keys
            // return false.
            val index = s.composedKeys.indexOf(key)
            if (index < 0 || index >= s.activeCount) {
                metar.dispose()
                true
            } else {
                false
            }
        }

        12 -> {
            val coordinates = arg as LayoutHandle
            (captured as ScrollerNode).state.coordinates = coordinates
            Unit
        }

        13 -> {
            // The delta travels packed, is dispatched with the controller's own source and mode,
            // and the packed result is wrapped back into a Position.
            val delta = (arg as Position).packedValue
            val controller = captured as ScrollController
            Position(ScrollController.dispatch(controller, controller.source, delta, controller.mode))
        }

        14 -> {
            val node = arg as Holder
            val anchor = captured as Emitter
            // Unplaced nodes add no lines.
            if (node.isPlaced()) {
                // Dirty lines are recomputed by laying out the children first, so the map read
                // below is current.
                if (node.alignmentLines().dirty) node.layoutChildren()
                // Each of the node's own lines is added at its value converted to Int, against the
                // node's inner coordinator.
                for (entry in node.alignmentLines().lineMap.entries) Emitter.addLine(
                    anchor, entry.key,
                    entry.value.toInt(), node.innerCoordinator()
                )

                // Walks outward through wrappedBy, adding the lines each intermediate coordinator
                // records, and stops at the anchor owner's inner coordinator; if the chain ends
                // first, !! throws NullPointerException.
                var parent = node.innerCoordinator().wrappedBy!!
                while (parent != anchor.owner.innerCoordinator()) {
                    val keys = anchor.linesOf(parent).keys
                    for (key in keys) Emitter.addLine(
                        anchor, key,
                        anchor.positionOf(parent, key), parent
                    )
                    parent = parent.wrappedBy!!
                }
            }
            Unit
        }

        else -> {
            // Adds the message to the captured collector and reports true.
            val m = arg as Message
            (captured as MessageCollector).add(m)
            true
        }
    }
}
