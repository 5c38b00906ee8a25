/*
 * Ties each on-screen view holder to a LifecycleOwner's lifecycle as well as to RecyclerView's own
 * attach and detach callbacks. The init block registers an observer. Its start, resume, stop and
 * destroy callbacks walk the RecyclerView's current children. RecyclerView separately calls
 * onViewAttachedToWindow and onViewDetachedFromWindow per holder, so a holder is started or
 * stopped both when the whole screen changes state and when it scrolls on or off. The RecyclerView
 * reference only exists between attach and detach, and every child walk does nothing outside that
 * window. Every holder the subclass creates must be a LifecycleViewHolder, because each hook casts
 * to it and any other type throws ClassCastException.
 */
package mobi.cylerix.instaweather.watchface.common.adapter

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.recyclerview.widget.RecyclerView
import mobi.cylerix.instaweather.watchface.common.holder.LifecycleViewHolder

/**
 * With a null owner no observer is registered, and only the window attach and detach callbacks
 * drive the holders.
 */
abstract class LifecycleAdapter(
        protected var lifecycleOwner: LifecycleOwner?,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The scrollListener field is read once on attach and once on detach. It should therefore
         * be set before attach and left alone until detach, or the listener removed will not be
         * the one added.
         */
        protected abstract class ScrollListener : RecyclerView.OnScrollListener()

        /**
         * Set in onAttachedToRecyclerView and cleared on detach or destroy. Each walk copies it to
         * a local, so null simply means there is nothing to iterate.
         */
        protected var recyclerView: RecyclerView? = null
        protected var scrollListener: ScrollListener? =
            object : ScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int,
                ) {
                    this@LifecycleAdapter.onScrolled()
                }
            }

        /**
         * Create and pause are ignored. Destroy both stops the holders and tears the adapter down
         * through destroy().
         */
        private val lifecycleObserver =
            object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    onViewHoldersResume()
                }

                override fun onCreate(owner: LifecycleOwner) {
                }

                override fun onPause(owner: LifecycleOwner) {
                }

                override fun onStop(owner: LifecycleOwner) {
                    onViewHoldersStop()
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    onViewHoldersDestroy()

                    this@LifecycleAdapter.destroy()
                }

                override fun onStart(owner: LifecycleOwner) {
                    onViewHoldersStart()
                }
            }

        /**
         * addObserver replays the events up to the owner's current state. Because recyclerView is
         * still null here, the replayed start and resume walks reach no holders.
         */
        init {
            lifecycleOwner?.lifecycle?.addObserver(lifecycleObserver)
        }

        protected open fun onScrolled() {}

        /**
         * Subclasses that override this must call super. Only this removes the observer and drops
         * the owner, RecyclerView and listener references.
         */
        protected open fun destroy() {
            Log
                .i(
                    LifecycleAdapter::class.java.name,
                    "destroy() recyclerView:$recyclerView",
                )
            // Must run before recyclerView is nulled below, since the walk needs it to find the
            // children.
            onViewHoldersDestroy()

            // After removal, no further lifecycle events reach this adapter.
            lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
            lifecycleOwner = null
            recyclerView = null
            scrollListener = null
        }

        private fun onViewHoldersResume() {
            Log
                .i(
                    LifecycleAdapter::class.java.name,
                    "onViewHoldersResume()",
                )
            val recyclerView = recyclerView
            if (recyclerView != null) {
                run {
                    var i = 0
                    val n = recyclerView.childCount
                    while (i < n) {
                        val view = recyclerView.getChildAt(i)
                        if (null != view) {
                            recyclerView.getChildViewHolder(
                                view,
                            ) as LifecycleViewHolder
                        }
                        i++
                    }
                }
            }
        }

        private fun onViewHoldersStop() {
            Log
                .i(
                    LifecycleAdapter::class.java.name,
                    "onViewHoldersStop()",
                )
            val recyclerView = recyclerView
            if (recyclerView != null) {
                var i = 0
                // childCount covers only the children currently laid out, so cached or recycled
                // holders are not reached by any of these walks.
                val n = recyclerView.childCount
                while (i < n) {
                    val view = recyclerView.getChildAt(i)
                    if (null != view) {
                        val viewHolder =
                            recyclerView.getChildViewHolder(
                                view,
                            ) as LifecycleViewHolder
                        viewHolder.onStop()
                    }
                    i++
                }
            }
        }

        private fun onViewHoldersDestroy() {
            Log
                .i(
                    LifecycleAdapter::class.java.name,
                    "onViewHoldersDestroy()",
                )
            val recyclerView = recyclerView
            if (recyclerView != null) {
                var i = 0
                val n = recyclerView.childCount
                while (i < n) {
                    val view = recyclerView.getChildAt(i)
                    if (null != view) {
                        val viewHolder =
                            recyclerView.getChildViewHolder(
                                view,
                            ) as LifecycleViewHolder
                        viewHolder.onDestroy()
                    }
                    i++
                }
            }
        }

        private fun onViewHoldersStart() {
            Log
                .i(
                    LifecycleAdapter::class.java.name,
                    "onViewHoldersStart()",
                )
            val recyclerView = recyclerView
            if (recyclerView != null) {
                var i = 0
                val n = recyclerView.childCount
                while (i < n) {
                    val view = recyclerView.getChildAt(i)
                    if (null != view) {
                        val viewHolder =
                            recyclerView.getChildViewHolder(
                                view,
                            ) as LifecycleViewHolder
                        viewHolder.onStart()
                    }
                    i++
                }
            }
        }

        /**
         * Rebuilt on every read as a snapshot of the attached children in child order. It is empty
         * while no RecyclerView is attached.
         */
        protected val viewHolders: List<LifecycleViewHolder>
            get() {
                val viewHolders: MutableList<LifecycleViewHolder> = ArrayList()
                val recyclerView = recyclerView
                if (recyclerView != null) {
                    var i = 0
                    val n = recyclerView.childCount
                    while (i < n) {
                        val view = recyclerView.getChildAt(i)
                        if (null != view) {
                            var viewHolder =
                                recyclerView.getChildViewHolder(
                                    view,
                                )
                            viewHolder = viewHolder as LifecycleViewHolder
                            viewHolders.add(viewHolder)
                        }
                        i++
                    }
                }
                // Returns a read-only copy, so callers cannot change the list built above.
                return viewHolders.toList()
            }

        /**
         * Final so subclasses cannot skip storing the RecyclerView and registering the scroll
         * listener.
         */
        final override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            Log
                .i(
                    LifecycleAdapter::class.java.name,
                    "onAttachedToRecyclerView()",
                )
            super.onAttachedToRecyclerView(recyclerView)

            this.recyclerView = recyclerView
            val scrollListener1 = scrollListener
            if (null != scrollListener1) {
                recyclerView.addOnScrollListener(scrollListener1)
            }
        }

        final override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            Log
                .i(
                    LifecycleAdapter::class.java.name,
                    "onDetachedFromRecyclerView()",
                )
            val scrollListener1 = scrollListener
            if (null != scrollListener1) {
                // Removes the listener from the stored reference, which is the same RecyclerView
                // passed to attach.
                this.recyclerView?.removeOnScrollListener(scrollListener1)
            }
            super.onDetachedFromRecyclerView(recyclerView)

            // Cleared last, so the listener removal above still has the reference to use.
            this.recyclerView = null
        }

        /**
         * RecyclerView calls this as the holder's view enters the window. Together with
         * onViewDetachedFromWindow, a holder scrolled off screen is stopped even while the owner
         * stays started.
         */
        final override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            holder as LifecycleViewHolder
            Log
                .i(
                    LifecycleAdapter::class.java.name,
                    "onViewAttachedToWindow() $holder",
                )
            super.onViewAttachedToWindow(holder)
            holder.onStart()
        }

        final override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            holder as LifecycleViewHolder
            Log
                .i(
                    LifecycleAdapter::class.java.name,
                    "onViewDetachedFromWindow() $holder",
                )
            super.onViewDetachedFromWindow(holder)
            holder.onStop()
        }
    }
