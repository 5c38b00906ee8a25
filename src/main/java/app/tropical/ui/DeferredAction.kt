/*
 * A single callback class whose behaviour is picked by index, with its three untyped fields cast
 * differently in each case. Index 0 starts the billing flow from the activity behind a context and
 * then calls a finish callback. Index 1 builds a map listener node from a map applier. Any other
 * index picks an arrow or the default icon from three list-position states. The two arrow vectors
 * are built on first need and stored in static fields, so each is constructed at most once while
 * those fields keep their values.
 */
package app.tropical.ui

import android.app.Activity
import android.content.Context
import app.billing.BillingViewModel
import app.fires.ComposeSupport
import app.graphics.vector.ColorProducer
import app.graphics.vector.ImageVector
import app.graphics.vector.ImageVectorBuilder
import app.graphics.vector.LineTo
import app.graphics.vector.MoveTo
import app.graphics.vector.PathClose
import app.graphics.vector.RelativeLineTo
import functions.ActionCallback
import functions.TwoArgFunction
import graphics.ColorConstants
import graphics.SolidColor
import helpers.Statistics
import icons.PlaceListScreens
import maps.MapApplier
import maps.MapListenerNode
import runtime.MutableState
import runtime.State
import app.watchface.ui2.WatchFaceUi
import java.util.ArrayList

/**
 * Each case reinterprets controller, file and tmpFile through casts, which throw if the wrong
 * types are passed.
 */
class DeferredAction(val controller: Any?,
        val file: Any?,
        val tmpFile: Any?,
        val index: Int) : ActionCallback {
    override fun invoke(): Any? {
        when (this.index) {
            0 -> {
                val context = this.file as Context
                val onFinish = this.tmpFile as ActionCallback
                val activity: Activity = Statistics.findActivity(context)
                val billingViewModel: BillingViewModel = this.controller as BillingViewModel
                // onFinish runs only after start returns, and it is not reached if findActivity or
                // start throws.
                billingViewModel.repository.start(activity)
                onFinish.invoke()
                return Unit
            }

            1 -> {
                val mapApplier: MapApplier = this.controller as MapApplier
                val setter: TwoArgFunction = this.file as TwoArgFunction
                // tmpFile is passed through untyped as the node's third argument.
                return MapListenerNode(mapApplier.map, setter, this.tmpFile)
            }

            else -> {
                val centerItemIndex = this.controller as State
                val nextDaysStartIndex = this.file as MutableState
                val nextDaysEndIndex = this.tmpFile as MutableState
                val icon: ImageVector?
                // arrow down before the next days, arrow up inside them, the default icon otherwise
                if ((centerItemIndex.value as Number).toInt() < (nextDaysStartIndex.value as Number).toInt()) {
                    var arrowDown: ImageVector? = ComposeSupport.keyboardArrowDown
                    // The vector is built only when the shared field is still null; later calls
                    // reuse the stored one.
                    if (arrowDown == null) {
                        val builder = ImageVectorBuilder(
                            "Filled.KeyboardArrowDown",
                            24.0f,
                            24.0f,
                            24.0f,
                            24.0f,
                            0L,
                            0,
                            false,
                            96)
                        val fillType = ColorProducer.DEFAULT
                        val solidColor = SolidColor(ColorConstants.DEFAULT_FILL)
                        // The path is a list of commands: one absolute move, absolute and relative
                        // line segments, then a close.
                        val pathData = ArrayList<Any>(32)
                        pathData.add(MoveTo(7.41f, 8.59f))
                        pathData.add(LineTo(12.0f, 13.17f))
                        pathData.add(RelativeLineTo(4.59f, -4.58f))
                        pathData.add(LineTo(18.0f, 10.0f))
                        pathData.add(RelativeLineTo(-6.0f, 6.0f))
                        pathData.add(RelativeLineTo(-6.0f, -6.0f))
                        pathData.add(RelativeLineTo(1.41f, -1.41f))
                        pathData.add(PathClose.INSTANCE)
                        ImageVectorBuilder.addPath(builder,
                            pathData,
                            0,
                            solidColor,
                            1.0f,
                            1.0f)
                        arrowDown = builder.build()
                        // Because the vector is stored in a shared field, every later caller gets
                        // this same instance.
                        ComposeSupport.keyboardArrowDown = arrowDown
                    }
                    icon = arrowDown
                } else {
                    val start = (nextDaysStartIndex.value as Number).toInt()
                    val end = (nextDaysEndIndex.value as Number).toInt()
                    val center = (centerItemIndex.value as Number).toInt()
                    // The lower bound already holds in this branch, so only center < end decides
                    // between the up arrow and the default icon.
                    if (start <= center && center < end) {
                        var arrowUp: ImageVector? = WatchFaceUi.keyboardArrowUp
                        if (arrowUp == null)
                        {
                            val builder = ImageVectorBuilder(
                                "Filled.KeyboardArrowUp",
                                24.0f,
                                24.0f,
                                24.0f,
                                24.0f,
                                0L,
                                0,
                                false,
                                96)
                            val fillType = ColorProducer.DEFAULT
                            val solidColor = SolidColor(ColorConstants.DEFAULT_FILL)
                            val pathData = ArrayList<Any>(32)
                            pathData.add(MoveTo(7.41f, 15.41f))
                            pathData.add(LineTo(12.0f, 10.83f))
                            pathData.add(RelativeLineTo(4.59f, 4.58f))
                            pathData.add(LineTo(18.0f, 14.0f))
                            pathData.add(RelativeLineTo(-6.0f, -6.0f))
                            pathData.add(RelativeLineTo(-6.0f, 6.0f))
                            pathData.add(PathClose.INSTANCE)
                            ImageVectorBuilder.addPath(builder,
                                pathData,
                                0,
                                solidColor,
                                1.0f,
                                1.0f)
                            arrowUp = builder.build()
                            // The up arrow is cached in a different holder's field from the down
                            // arrow.
                            WatchFaceUi.keyboardArrowUp = arrowUp
                        }
                        icon = arrowUp
                    } else {
                        // Any center at or past the end index falls back to the default icon.
                        icon = PlaceListScreens.defaultIcon()
                    }
                }
                return icon
            }
        }
    }
}
