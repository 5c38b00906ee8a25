/*
 * Turns touch gestures on the activity's map into map actions, and keeps all its state on the
 * activity (refreshTask, pendingTask, gestureActive, mapController). A down cancels the refresh
 * task and restarts weather updates. A scroll moves the renderer offset directly and re-arms a 500
 * ms ScrollTimeoutTask. A fast fling starts two FlingAnimations whose listeners move the renderer.
 * A confirmed single tap passes its coordinates to mapController.onMapTap.
 */
package app.forecast.ui

import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.dynamicanimation.animation.FlingAnimation
import androidx.dynamicanimation.animation.FloatValueHolder
import app.map2.FlingListener
import app.map2.ScrollListener
import java.util.Timer
import kotlin.math.abs
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity

class MapGestureListener(
    private val activity: WeatherMapActivity
) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(
        e: MotionEvent
    ): Boolean {

        with(activity) {

            refreshTask?.cancel()

            resumed = true

            startWeatherUpdates()
        }

        // Returning true marks the gesture as handled from its first event.
        return true
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {

        with(activity) {

            Log.i(
                WeatherMapActivity::class.java.name,
                "onFling($velocityX, $velocityY)"
            )

            // With no controller or renderer, the default handler's result (false) is returned and
            // no animation starts.
            val presenter =
                mapController ?: return super.onFling(e1, e2, velocityX, velocityY)

            val renderer =
                presenter.mapRenderer ?: return super.onFling(e1, e2, velocityX, velocityY)

            // Each step of the fling redraws the map.
            val handler =
                presenter.onUpdate

            val velX =
                abs(velocityX)

            val velY =
                abs(velocityY)

            // Only the faster axis is tested. For velocities (900, -300), 900 >= 700 starts a
            // fling. For (500, 600), 600 < 700 does not, although the total speed is higher.
            val fling =
                if (velX > velY) {

                    velX >= 700
                } else {

                    velY >= 700
                }

            if (fling) {

                // Runs before the new animators are stored in panAnimatorX/Y, so the renderer
                // never holds both old and new ones.
                renderer.cancelAnimations()

                // Each animation starts from the current pixel offset, so its value is an absolute
                // offset and not a delta.
                val animX =
                    FlingAnimation(
                        FloatValueHolder(
                            renderer.offsetX.toFloat()
                        )
                    ).apply {

                        // Both axes use the same friction, so they slow down together. (The
                        // animation keeps it as -7.56, 1.8 times its drag constant of -4.2.)
                        setFriction(
                            1.8f
                        )

                        setStartVelocity(
                            velocityX
                        )
                    }

                val animY =
                    FlingAnimation(
                        FloatValueHolder(
                            renderer.offsetY.toFloat()
                        )
                    ).apply {

                        setFriction(
                            1.8f
                        )

                        setStartVelocity(
                            velocityY
                        )
                    }

                renderer.apply {

                    panAnimatorX = animX
                    panAnimatorY = animY

                    targetX =
                        Float.NaN

                    targetY =
                        Float.NaN
                }

                // Only the X animation's listener gets the update handler; the Y listener gets the
                // renderer alone.
                animX.addUpdateListener(
                    FlingListener(
                        renderer,
                        handler
                    )
                )

                animY.addUpdateListener(
                    ScrollListener(
                        renderer
                    )
                )

                animX.start()
                animY.start()
            }
        }

        // The default result is returned whether or not a fling was started.
        return super.onFling(
            e1,
            e2,
            velocityX,
            velocityY
        )
    }

    /**
     * distanceX and distanceY are the previous position minus the new one, so they are subtracted.
     * A finger moving right by 12 px gives distanceX -12, and offsetX 100 becomes 112. toInt()
     * truncates, so a step of 0.8 px moves nothing.
     */
    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {

        with(activity) {

            Log.i(
                WeatherMapActivity::class.java.name,
                "onScroll($distanceX, $distanceY)"
            )

            refreshTask?.cancel()

            // setPanMode(true) is called only on the first scroll event while gestureActive is
            // false.
            if (!gestureActive) {

                gestureActive = true

                setPanMode(true)
            }

            mapController?.let {
                controller ->

                controller.mapRenderer?.let {

                    it.cancelAnimations()

                    it.tilesInitialized = true

                    it.setMapOffset(
                        it.offsetX -
                                distanceX.toInt(),

                        it.offsetY -
                                distanceY.toInt()
                    )
                }

                controller.onUpdate()
            }

            // Cancelling the previous task and storing the new one keeps a single timeout pending.
            // It therefore fires 500 ms after the last scroll event, on the Timer's own background
            // thread.
            pendingTask?.cancel()

            val timeoutTask =
                ScrollTimeoutTask(
                    this
                )

            Timer()
                .schedule(
                    timeoutTask,
                    500
                )

            pendingTask =
                timeoutTask

            // Runs on every scroll event, after the offset change above, so weather is fetched and
            // the map is refreshed while the finger moves.
            if (gestureActive) {

                mapController?.let {

                    it.fetchLocationWeather()
                    it.refreshAll()
                    it.onUpdate()
                }
            }
        }

        return super.onScroll(
            e1,
            e2,
            distanceX,
            distanceY
        )
    }

    override fun onSingleTapConfirmed(
        e: MotionEvent
    ): Boolean {

        // Coordinates are in pixels relative to the view that received the touch.
        val x = e.x
        val y = e.y

        with(activity) {

            Log.i(
                WeatherMapActivity::class.java.name,
                "onClick($x, $y)"
            )

            // A tap is ignored while there is no controller.
            mapController?.onMapTap(
                x,
                y
            )
        }

        return super.onSingleTapConfirmed(e)
    }
}
