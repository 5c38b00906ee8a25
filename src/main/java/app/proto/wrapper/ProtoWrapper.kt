/*
 * Wraps one value with an int type code, and each method casts that value to the one kind it
 * needs. The kinds are an int max-heap kept in a list, a ScopeTable multimap, a PreferenceStore, a
 * SessionManager or AnalyticsService for session and pending-URI bookkeeping, a
 * PendingContinuation resumed by the network callbacks, a CipherSource, and a set of layout protos
 * that toString renders by type code. The caller must pair the constructor with the methods it
 * calls; any other pairing fails with ClassCastException. updateSession and checkForegroundSession
 * both hand off to startSession, and isPendingUriExpired reads the timestamp that storeBundleAsUri
 * writes. The companion keeps one shared preference-backed instance.
 */
package app.proto.wrapper

import app.core.unit.FailureResult
import app.core.unit.LazyMode
import app.core.unit.StdFunctions

import app.progress.ProgressValue

import app.network.RemoteCall
import app.network.RemoteResponse
import app.network.ResponseCallback

import app.host.HostComponent
import app.host.LoggerOwner

import app.measurement.AnalyticsService
import app.measurement.ConfigFlag
import app.measurement.ConfigFlags
import app.measurement.LogChannel
import app.measurement.LogHelper
import app.measurement.LogLevelMapping
import app.measurement.Logger
import app.measurement.PersistedState
import app.measurement.SessionManager
import app.measurement.SimpleTag
import app.measurement.WorkerThread

import app.weather2.CornerRadiusValue
import app.weather2.Dimensions
import app.weather2.DpValue
import app.weather2.NumberedValue

import app.settings.BoxedValue
import app.settings.BuilderMetadata
import app.settings.Describable
import app.settings.KindedValue
import app.settings.SpecHolder
import app.settings.StateKey
import app.settings.TaggedValue
import app.settings.Wrapped

import app.expression.AnimatableFixedColorProto
import app.expression.AnimationParametersProto
import app.expression.ComparisonInt32OpProto
import app.expression.DynamicDataValueProto
import app.expression.FixedBoolProto
import app.expression.FixedColorProto
import app.expression.FixedDurationProto
import app.expression.FixedFloatProto
import app.expression.FixedInstantProto
import app.expression.FixedInt32Proto
import app.expression.FixedStringProto

import app.layoutproto.AndroidIntExtraProto
import app.layoutproto.AnimatedImageResourceProto
import app.layoutproto.ArcModifiersProto
import app.layoutproto.ArcSpacerProto
import app.layoutproto.BoolPropProto
import app.layoutproto.ColorStopProto
import app.layoutproto.ConditionTriggerProto
import app.layoutproto.CornerProto
import app.layoutproto.CornerRadiusProto
import app.layoutproto.DegreesPropProto
import app.layoutproto.DpPropProto
import app.layoutproto.EmPropProto
import app.layoutproto.FadeOutTransitionProto
import app.layoutproto.FontStyleProto
import app.layoutproto.FontVariantPropProto
import app.layoutproto.SlideBoundProto
import app.layoutproto.SlideInTransitionProto
import app.layoutproto.SlideParentBoundProto
import app.layoutproto.SpanModifiersProto
import app.layoutproto.SpanTextProto
import app.layoutproto.StateProto
import app.layoutproto.SweepGradientProto
import app.layoutproto.TriggerProto
import app.layoutproto.VerticalAlignmentPropProto

import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View

import androidx.wear.protolayout.protobuf.u_2
import androidx.wear.protolayout.protobuf.w_2

import app.values.LongValueSource

import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.locks.ReentrantLock

import javax.crypto.NoSuchPaddingException

import app.batch.SpanHolder

import app.scatter.ScopeSet
import app.scatter.ScopeTable
import app.scatter.TableDefaults

import app.viewsupport.ViewHelper

import app.crypto.CipherSource
import app.crypto.ThrowingSupplier

import app.lists.LazyInitializer
import app.lists.ListFunctions

import app.async.PendingContinuation

import app.errors.ErrorReporter

import app.props.PropWrapper

import app.text.StringPropFactory

import app.holders.ProtoHolder

import app.dynamic.OptionHolder
import app.dynamic.TypedHolder

import app.builders.DynamicValues

import app.enums.EnumOrdinals

/** Wraps one of several values; [type] tells which kind [value] holds. */
class ProtoWrapper : ThrowingSupplier, LongValueSource, ResponseCallback, Describable, Wrapped {
  /**
   * Type code that picks the toString branch. The (type: Int) constructor also uses it to choose
   * between a ScopeTable (10) and a list.
   */
  val type: Int
  /**
   * The wrapped object. Methods cast it without checking the type code, so a mismatched call
   * throws ClassCastException rather than returning a default.
   */
  val value: Any

  /**
   * Pairs any value with any type code; nothing checks that the two agree.
   */
  constructor(type: Int, value: Any) {
    this.type = type
    this.value = value
  }

  /**
   * Stores the proto as the value, under the type code that toString later switches on.
   */
  constructor(proto: w_2, metadata: BuilderMetadata?, type: Int) {
    this.type = type
    value = proto
  }

  /**
   * Builds the preference-store wrapper that clear and getInstance use. Type 0 has no toString
   * branch, so it falls back to Object.toString. prepare and refresh both run before the
   * constructor returns.
   */
  constructor(context: Context) {
    type = 0
    value = PreferenceStore.create(context)
    (value as PreferenceStore).prepare()
    (value as PreferenceStore).refresh()
  }

  /**
   * Code 10 creates an empty ScopeTable for put, remove and removeValue. Any other code creates an
   * empty list, which addPriority and takeMax treat as a max-heap.
   */
  constructor(type: Int) {
    this.type = type
    when (type) {
      10 -> {
        val emptyGroup: LongArray = TableDefaults.emptyGroup
        value = ScopeTable()
      }
      else -> {
        val list = ArrayList<Any?>()
        value = list
      }
    }
  }

  /**
   * View wrapper with type code 6. On API level 30 and above, the view is also passed to a
   * ViewHelper.
   */
  constructor(view: View) {
    type = 6
    value = view
    StdFunctions.lazyOf(LazyMode.NONE, LazyInitializer(10, this))
    if (Build.VERSION.SDK_INT >= 30) {
      ViewHelper(27, view).view = view
    }
  }

  // Inserts into a max-heap kept in the list, skipping values already at the root or the end.
  fun addPriority(priority: Int) {
    // The heap is stored flat. For i > 0 the parent of slot i is ((i + 1) >>> 1) - 1, so slot 4
    // has parent (5 >>> 1) - 1 = 1.
    val list: MutableList<Any?> = value as MutableList<Any?>
    // Only the root (the current maximum) and the last element are compared. An equal value deeper
    // in the heap does not stop the insert, and takeMax drains every copy of the maximum anyway.
    if (!list.isEmpty() && ((list.get(0) as Number).toInt() == priority || (list.get(
        list.size - 1
      ) as Number).toInt() == priority)
    ) {
      return
    }
    // The new slot index starts as the hole. The value added next is a placeholder that the
    // sift-up loop overwrites.
    var intValue = list.size
    list.add(priority)
    // Sift-up moves each smaller parent down into the hole until a parent is at least priority or
    // the root is reached. Example: [9,5,7] plus 8: the hole is at 3, its parent 5 moves down, and
    // the hole moves to 1. Parent 9 is not smaller, so the result is [9,8,7,5].
    while (intValue > 0) {
      val parent = (intValue + 1 ushr 1) - 1
      val parentValue = (list.get(parent) as Number).toInt()
      if (priority > parentValue) {
        list.set(intValue, parentValue)
        intValue = parent
        continue
      }
      break
    }
    // Writes priority once into the final hole instead of swapping at every level.
    list.set(intValue, priority)
  }

  /**
   * Reads the amount of a wrapped ProgressValue.
   */
  override fun getLongValue(): Long {
    return (value as ProgressValue).amount
  }

  /**
   * Treats the table as a multimap. A key holds one bare scope until a second, different scope
   * arrives, and then it holds a ScopeSet.
   */
  fun put(key: Any, scope: Any) {
    var scope: Any = scope
    val map = value as ScopeTable
    // A non-negative index is the slot of an existing key. A negative result means the key is
    // absent, and its bitwise inverse is the free slot (see 227). For example, -5 gives slot 4.
    val index: Int = map.findInsertIndex(key)
    val isNew: Boolean = index < 0
    val existing: Any? = if (isNew) null else map.values[index]
    // existing is null both for a new key and for a stored null, and both cases store the scope
    // bare.
    if (existing != null) {
      if (existing is ScopeSet) {
        (existing as ScopeSet).add(scope)
        scope = existing
      } else if (existing !== scope) {
        val set: ScopeSet = ScopeSet()
        set.add(existing)
        set.add(scope)
        scope = set
      } else {
        scope = existing
      }
    }
    // A new key writes both the key array and the value array at the inverted slot. An existing
    // key replaces only the value.
    if (isNew) {
      val slot = index.inv()
      map.keys[slot] = key
      map.values[slot] = scope
    } else {
      map.values[index] = scope
    }
  }

  /**
   * Returns null when the proto has no shared radius. The Corner branch of toString passes this
   * null to cornerRadiusOf, which maps it to the default radius.
   */
  fun getRadius(): DpValue? {
    val corner: CornerProto = value as CornerProto
    return if (corner.hasRadius()) DpValue.fromProto(corner.getRadius()) else null
  }

  /**
   * Delegates to the controller of a wrapped HostComponent.
   */
  fun notifyChanged() {
    (value as HostComponent).controller.invalidate()
  }

  /**
   * Returns true only when the scope was actually removed, and drops the key once no scope is left
   * under it.
   */
  fun remove(key: Any, scope: Any): Boolean {
    val map = value as ScopeTable
    val stored: Any? = map.get(key)
    var removed: Boolean = false
    // An absent key, or a key mapped to null, removes nothing.
    if (stored == null) return false
    if (stored is ScopeSet) {
      val wasRemoved: Boolean = (stored as ScopeSet).remove(scope)
      // An emptied set also removes its key, so no key is left holding an empty ScopeSet. The next
      // put on that key stores a bare scope again.
      if (wasRemoved && (stored as ScopeSet).isEmpty()) map.remove(key)
      return wasRemoved
    }
    // A single stored scope matches by equals().
    if (stored == scope) {
      removed = true
    }
    if (removed) {
      map.remove(key)
    }
    return removed
  }

  // Scans the table's control bytes group by group and drops the scope from every occupied slot.
  fun removeValue(scope: Any) {
    val map = value as ScopeTable
    // Each Long packs the control bytes of 8 slots. The byte test at 276 treats a value below 128
    // as an occupied slot.
    val metadata: LongArray = map.metadata
    // Groups 0 through size - 2 are visited. With fewer than two Longs, nothing is scanned.
    val lastGroup: Int = metadata.size - 2
    if (lastGroup >= 0) {
      var groupIndex: Int = 0
      while (true) {
        var group: Long = metadata[groupIndex]
        // Whole-word bit test on all 8 control bytes. When the result equals the mask, the group
        // is skipped in one step; otherwise its bytes are checked one by one.
        if (group.inv() shl 7 and group and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
          // Gives 8 for every group before lastGroup and 7 for lastGroup itself. For example,
          // groupIndex == lastGroup gives (0).inv() >>> 31 = 1.
          val slotCount: Int = 8 - (groupIndex - lastGroup).inv().ushr(31)
          var slot: Int = 0
          while (slot < slotCount) {
            // Looks at the low byte only. The shift at the end of each step brings the next slot's
            // control byte down.
            if (group and 0xffL < 128L) {
              // Slot index is groupIndex * 8 + slot, so group 2, slot 3 is index 19.
              val index = (groupIndex shl 3) + slot
              val stored = map.values[index]
              // A set loses the scope and the whole entry is deleted only once the set is empty. A
              // bare scope is deleted only when it is the same object.
              val shouldRemove = if (stored is ScopeSet) {
                val set = stored as ScopeSet
                set.remove(scope)
                set.isEmpty()
              } else {
                stored === scope
              }
              if (shouldRemove) {
                map.removeValueAt(index)
              }
            }
            slot++
            group = group shr 8
          }
          // A partial group can only be lastGroup, so the scan ends there.
          if (slotCount != 8) {
            return
          }
        }
        if (groupIndex == lastGroup) {
          return
        }
        groupIndex++
      }
    }
  }

  /**
   * Turns the network error into a failure result and resumes the suspended continuation with it.
   */
  override fun onFailure(call: RemoteCall, error: Throwable) {
    val failure: FailureResult = StdFunctions.failureOf(error)
    (value as PendingContinuation).resumeWith(failure)
  }

  // Removes every copy of the heap's maximum and returns it.
  fun takeMax(): Int {
    // Expects the list to already satisfy the max-heap order that addPriority builds.
    val arr: MutableList<Any?> = value as MutableList<Any?>
    if (arr.size > 0) {
      val intValue: Int = (arr[0] as Number).toInt()
      // Repeats while the root still equals the first maximum, so every copy of it is removed.
      // Example: [9,9,4,6] becomes [9,6,4], then [6,4], and 9 is returned.
      while (!arr.isEmpty() && (arr[0] as Number).toInt() == intValue) {
        // Moves the last element into the root and drops the tail, which leaves a hole for
        // sift-down to repair.
        arr[0] = ListFunctions.lastElement(arr)
        arr.removeAt(arr.size - 1)
        val size = arr.size
        // Only indices below size / 2 have a left child, so sift-down stops at half.
        val half: Int = arr.size ushr 1
        var index: Int = 0
        while (index < half) {
          // The children of index i are at 2i + 1 (left) and 2i + 2 (right).
          val next: Int = index + 1
          val right: Int = next * 2
          val current: Int = (arr[index] as Number).toInt()
          val left: Int = right - 1
          val leftValue: Int = (arr[left] as Number).toInt()
          // The right child exists only when its index is below size. Otherwise only the left
          // child is compared.
          if (right < size) {
            val rightValue: Int = (arr[right] as Number).toInt()
            // When the right child is larger than the left, only the right child may swap. If it
            // does not beat current, the loop stops without checking the left.
            if (rightValue > leftValue) {
              if (rightValue > current) {
                arr[index] = rightValue
                arr[right] = current
                index = right
                continue
              }
              break
            }
          }
          // Reached when there is no right child or it is not larger than the left. Ties between
          // the children go to the left.
          if (leftValue > current) {
            arr[index] = leftValue
            arr[left] = current
            index = left
            continue
          }
          break
        }
      }
      return intValue
    }
    // An empty heap is reported as "Set is empty", and the method still throws, so it never
    // returns normally.
    ErrorReporter.raiseError("Set is empty")
    throw NullPointerException()
  }

  /**
   * Resumes the suspended continuation with the successful response.
   */
  override fun onResponse(call: RemoteCall, response: RemoteResponse) {
    (value as PendingContinuation).resumeWith(response)
  }

  /**
   * Holds both this object's monitor and the store's own lock while clearing every stored
   * preference. Other users of that lock therefore never see a half-cleared state.
   */
  @Synchronized
  fun clear() {
    val store: PreferenceStore = value as PreferenceStore
    val lock: ReentrantLock = store.lock
    lock.lock()
    try {
      store.preferences.edit().clear().apply()
    } finally {
      lock.unlock()
    }
  }

  /**
   * Delegates to the wrapped CipherSource. The checked exceptions are declared so Java callers
   * must handle them.
   */
  @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
  override fun get(): Any {
    return (value as CipherSource).obtain(null)
  }

  /**
   * Ends an expired session by marking that a new one is due. It starts the new session right away
   * only when the process is in the foreground.
   */
  fun checkForegroundSession() {
    val manager: SessionManager = value as SessionManager
    manager.checkOnWorkerThread()
    val state: PersistedState = manager.getPersistedState()
    val service: AnalyticsService = manager.host as AnalyticsService
    // Fails fast if the service has no clock, even though the time itself comes from
    // System.currentTimeMillis.
    Objects.requireNonNull(service.clock)
    if (state.hasSessionExpired(System.currentTimeMillis())) {
      manager.getPersistedState().startNewSession.set(true)
      val runningAppProcessInfo = ActivityManager.RunningAppProcessInfo()
      ActivityManager.getMyMemoryState(runningAppProcessInfo)
      // 100 is ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND. In the background, the
      // flag stays set and updateSession starts the session later.
      if (runningAppProcessInfo.importance == 100) {
        manager.getLogger().debugLog.log("Detected application was in foreground")
        Objects.requireNonNull(service.clock)
        startSession(System.currentTimeMillis())
      }
    }
  }

  /**
   * Picks a log channel from the mapped level and forwards at most three arguments.
   */
  fun log(level: Int, class_simple_name: String, objectsToLog: List<Any?>, isService: Boolean, isClient: Boolean) {
    val owner: LoggerOwner = value as LogHelper
    // Mapped ordinals: 1 is alert, 2 is error, 3 is warning, 4 is debug, and anything else is
    // info. For errors and warnings, isService wins over isClient.
    val channel: LogChannel = when (LogLevelMapping.ordinals[EnumOrdinals.ordinalOf(level)]) {
      1 -> owner.getLogger().alertLog
      2 -> if (isService) owner.getLogger().serviceErrorLog else if (!isClient) owner.getLogger().errorLog else owner.getLogger().clientErrorLog
      3 -> if (isService) owner.getLogger().serviceWarningLog else if (!isClient) owner.getLogger().warningLog else owner.getLogger().clientWarningLog
      4 -> owner.getLogger().debugLog
      else -> owner.getLogger().infoLog
    }
    // Exactly one to three objects are forwarded. An empty list, or one with more than three
    // items, logs only the class name. The two-argument channel takes the name last.
    when (objectsToLog.size) {
      1 -> channel.logWithArg(class_simple_name, objectsToLog.get(0))
      2 -> channel.logWithTwoArgs(objectsToLog.get(0), objectsToLog.get(1), class_simple_name)
      3 -> channel.logWithThreeArgs(
        class_simple_name,
        objectsToLog.get(0),
        objectsToLog.get(1),
        objectsToLog.get(2)
      )
      else -> channel.log(class_simple_name)
    }
  }

  /**
   * Runs on the worker thread after initialization. It records activity and starts a session when
   * one is due.
   */
  fun updateSession(timeMillis: Long, flag: Boolean) {
    val manager: SessionManager = value as SessionManager
    manager.checkOnWorkerThread()
    manager.checkInitialized()
    // The expiry check runs before lastActiveTime is updated, so it measures the gap since the
    // previous activity.
    if (manager.getPersistedState().hasSessionExpired(timeMillis)) {
      manager.getPersistedState().startNewSession.set(true)
      (manager.host as AnalyticsService).getEngagementTracker().reset()
    }
    manager.getPersistedState().lastActiveTime.set(timeMillis)
    // Also picks up a flag left set earlier, for example by checkForegroundSession while the app
    // was in the background.
    if (manager.getPersistedState().startNewSession.get()) {
      startSession(timeMillis)
    }
  }

  // Encodes the bundle as a URI (path defaults to "auto") and stores it with the current time.
  fun storeBundleAsUri(bundle: Bundle, str: String) {
    // Must run on the service's worker thread.
    val service: AnalyticsService = value as AnalyticsService
    val worker: WorkerThread = service.worker
    AnalyticsService.requireWorker(worker)
    worker.checkOnThread()
    // Stores nothing while the service reports enabled.
    if (!service.isEnabled()) {
      var string: String?
      if (bundle.isEmpty) {
        string = null
      } else {
        // For example, the bundle {a="1"} with an empty str builds "auto?a=1".
        val path: String = if (str.isEmpty()) "auto" else str
        val builder: Uri.Builder = Uri.Builder()
        builder.path(path)
        for (key in bundle.keySet()) {
          builder.appendQueryParameter(key, bundle.getString(key))
        }
        string = builder.build().toString()
      }
      if (!TextUtils.isEmpty(string)) {
        val state: PersistedState = service.persistedState
        AnalyticsService.requireState(state)
        // The URI and its timestamp are written together. hasPendingUri relies on a positive
        // timestamp.
        state.pendingUri.set(string)
        AnalyticsService.requireState(state)
        Objects.requireNonNull(service.clock)
        val currentTimeMillis = System.currentTimeMillis()
        state.pendingUriTime.set(currentTimeMillis)
      }
    }
  }

  /**
   * Does nothing unless the service is enabled. Otherwise it records the session and logs its
   * start events.
   */
  fun startSession(timeMillis: Long) {
    val manager: SessionManager = value as SessionManager
    manager.checkOnWorkerThread()
    val service: AnalyticsService = manager.host as AnalyticsService
    if (!service.isEnabled()) return
    manager.getPersistedState().lastActiveTime.set(timeMillis)
    Objects.requireNonNull(service.clock)
    // The elapsed-realtime reading appears only in the debug log line.
    val elapsedRealtime: Long = SystemClock.elapsedRealtime()
    val logger: Logger = manager.getLogger()
    logger.debugLog.logWithArg("Session started, time", elapsedRealtime)
    // The session id is wall time in whole seconds, so 5,500 ms gives 5.
    val sessionId: Long = timeMillis / 1000L
    manager.getEventLogger().setUserProperty(timeMillis, sessionId, "auto", "_sid")
    manager.getPersistedState().sessionId.set(sessionId)
    // Clears the pending-session flag so that updateSession does not start the session a second
    // time.
    manager.getPersistedState().startNewSession.set(false)
    val bundle: Bundle = Bundle()
    bundle.putLong("_sid", sessionId)
    manager.getEventLogger().logEvent(timeMillis, bundle, "auto", "_s")
    // The "_ssr" event is logged only when a referrer is stored; null or empty skips it.
    val referrer: String? = manager.getPersistedState().referrer.get()
    if (!TextUtils.isEmpty(referrer)) {
      val referrerBundle: Bundle = Bundle()
      referrerBundle.putString("_ffr", referrer)
      manager.getEventLogger().logEvent(timeMillis, referrerBundle, "auto", "_ssr")
    }
  }

  /**
   * Any positive stored timestamp counts as pending.
   */
  fun hasPendingUri(): Boolean {
    val state: PersistedState = (value as AnalyticsService).persistedState
    AnalyticsService.requireState(state)
    return state.pendingUriTime.get() > 0L
  }

  /**
   * Renders the wrapped proto according to the type code. Codes outside 14 to 29 fall back to
   * Object.toString, and some branches throw IllegalStateException on unrecognised oneof contents.
   */
  override fun toString(): String {
    return when (type) {
      14 -> "AndroidIntExtra{value=" + (value as AndroidIntExtraProto).getValue() + "}"

      15 -> {
        val sb = StringBuilder("SweepGradient{colorStops=")
        val arr: ArrayList<Any> = ArrayList<Any>()
        val gradient = value as SweepGradientProto
        // Each color stop is wrapped for display, and the list is shown unmodifiable.
        for (stop in gradient.getColorStopsList() as Iterable<ColorStopProto>) {
          arr.add(PropWrapper(14, stop))
        }
        sb.append(Collections.unmodifiableList(arr)).append(", startAngle=")
        val startAngle: PropWrapper
        // A missing start angle is shown as a freshly built degrees prop of 0. A missing end angle
        // is shown as 360.
        if (gradient.hasStartAngle()) {
          val angle: DegreesPropProto = gradient.getStartAngle()
          startAngle = PropWrapper(15, angle)
        } else {
          val builder: u_2 = DegreesPropProto.newBuilder()
          builder.c()
          DegreesPropProto.setValue(builder.B as DegreesPropProto, 0.0f)
          java.lang.Float.floatToIntBits(0.0f)
          // Repeats the builder's rule that a dynamic value needs a static value.
          if ((builder.B as DegreesPropProto).hasDynamicValue() && !(builder.B as DegreesPropProto).hasValue()) {
            throw IllegalStateException("Static value is missing.")
          }
          startAngle = PropWrapper(15, builder.a() as DegreesPropProto)
        }
        sb.append(startAngle).append(", endAngle=")
        val endAngle: PropWrapper
        if (gradient.hasEndAngle()) {
          val angle: DegreesPropProto = gradient.getEndAngle()
          endAngle = PropWrapper(15, angle)
        } else {
          val builder: u_2 = DegreesPropProto.newBuilder()
          builder.c()
          DegreesPropProto.setValue(builder.B as DegreesPropProto, 360.0f)
          java.lang.Float.floatToIntBits(360.0f)
          if ((builder.B as DegreesPropProto).hasDynamicValue() && !(builder.B as DegreesPropProto).hasValue()) {
            throw IllegalStateException("Static value is missing.")
          }
          endAngle = PropWrapper(15, builder.a() as DegreesPropProto)
        }
        sb.append(endAngle).append("}").toString()
      }

      16 -> "EmProp{value=" + (value as EmPropProto).getValue() + "}"

      17 -> {
        val sb = StringBuilder("ArcSpacer{length=")
        val spacer = value as ArcSpacerProto
        var modifiers: ProtoHolder? = null
        val length: PropWrapper?
        if (spacer.hasLength()) {
          val lengthProto: DegreesPropProto = spacer.getLength()
          length = PropWrapper(15, lengthProto)
        } else {
          length = null
        }
        sb.append(length).append(", thickness=")
          .append(if (spacer.hasThickness()) DpValue.fromProto(spacer.getThickness()) else null).append(", modifiers=")
        if (spacer.hasModifiers()) {
          val modifiersProto: ArcModifiersProto = spacer.getModifiers()
          modifiers = ProtoHolder(21, modifiersProto)
        }
        sb.append(modifiers).append("}").toString()
      }

      18 -> "FontVariantProp{value=" + (value as FontVariantPropProto).getValue().getNumber() + "}"

      19 -> {
        val sb = StringBuilder("SpanText{text=")
        val span = value as SpanTextProto
        var modifiers: SpanHolder? = null
        sb.append(if (span.hasText()) StringPropFactory.fromProto(span.getText()) else null).append(", fontStyle=")
        val fontStyle: PropWrapper?
        if (span.hasFontStyle()) {
          val style: FontStyleProto = span.getFontStyle()
          fontStyle = PropWrapper(style, null, 17)
        } else {
          fontStyle = null
        }
        sb.append(fontStyle).append(", modifiers=")
        if (span.hasModifiers()) {
          val modifiersProto: SpanModifiersProto = span.getModifiers()
          modifiers = SpanHolder(28, modifiersProto)
        }
        sb.append(modifiers).append("}").toString()
      }

      20 -> "VerticalAlignmentProp{value=" + (value as VerticalAlignmentPropProto).getValue().getNumber() + "}"

      21 -> {
        // The shared radius is printed first and also serves as the fallback for each corner that
        // lacks its own radius.
        val sb = StringBuilder("Corner{radius=").append(getRadius()).append(", topLeftRadius=")
        val corner = value as CornerProto
        val topLeft: CornerRadiusValue
        if (corner.hasTopLeftRadius()) {
          val radius: CornerRadiusProto = corner.getTopLeftRadius()
          topLeft = CornerRadiusValue(radius)
        } else {
          // With no shared radius either, cornerRadiusOf returns CornerRadiusValue.DEFAULT.
          topLeft = cornerRadiusOf(getRadius())
        }
        sb.append(topLeft).append(", topRightRadius=")
        val topRight: CornerRadiusValue
        if (corner.hasTopRightRadius()) {
          val radius: CornerRadiusProto = corner.getTopRightRadius()
          topRight = CornerRadiusValue(radius)
        } else {
          topRight = cornerRadiusOf(getRadius())
        }
        sb.append(topRight).append(", bottomRightRadius=")
        val bottomRight: CornerRadiusValue
        if (corner.hasBottomRightRadius()) {
          val radius: CornerRadiusProto = corner.getBottomRightRadius()
          bottomRight = CornerRadiusValue(radius)
        } else {
          bottomRight = cornerRadiusOf(getRadius())
        }
        sb.append(bottomRight).append(", bottomLeftRadius=")
        val bottomLeft: CornerRadiusValue
        if (corner.hasBottomLeftRadius()) {
          val radius: CornerRadiusProto = corner.getBottomLeftRadius()
          bottomLeft = CornerRadiusValue(radius)
        } else {
          bottomLeft = cornerRadiusOf(getRadius())
        }
        sb.append(bottomLeft).append("}").toString()
      }

      22 -> {
        val sb = StringBuilder("FadeOutTransition{targetAlpha=")
        val fade = value as FadeOutTransitionProto
        // Target alpha is printed as stored; the animation spec is shown only when present.
        sb.append(fade.getTargetAlpha()).append(", animationSpec=")
          .append(if (fade.hasAnimationSpec()) SpecHolder.fromProto(fade.getAnimationSpec()) else null)
          .append("}").toString()
      }

      23 -> {
        val sb = StringBuilder("SlideInTransition{direction=")
        val slide = value as SlideInTransitionProto
        sb.append(slide.getDirection().getNumber()).append(", initialSlideBound=")
        var animationSpec: SpecHolder? = null
        val bound: ProtoHolder?
        if (slide.hasInitialSlideBound()) {
          val boundProto: SlideBoundProto = slide.getInitialSlideBound()
          // A slide bound without an inner bound makes toString throw instead of printing.
          if (!boundProto.hasInnerBound()) {
            throw IllegalStateException("Proto was not a recognised instance of SlideBound")
          }
          val parentBound: SlideParentBoundProto = boundProto.getInnerBound()
          bound = ProtoHolder(24, parentBound)
        } else {
          bound = null
        }
        sb.append(bound).append(", animationSpec=")
        if (slide.hasAnimationSpec()) {
          val spec = slide.getAnimationSpec()
          animationSpec = SpecHolder(0, spec)
        }
        sb.append(animationSpec).append("}").toString()
      }

      24 -> {
        val sb = StringBuilder("AndroidAnimatedImageResourceByResId{animatedImageFormat=")
        val image = value as AnimatedImageResourceProto
        sb.append(image.getAnimatedImageFormat().getNumber()).append(", resourceId=").append(image.getResourceId())
          .append(", startTrigger=")
        val trigger: Any?
        if (image.hasStartTrigger()) {
          val triggerProto: TriggerProto = image.getStartTrigger()
          // A load trigger is shown as a plain tag. A condition trigger is wrapped. Any other
          // trigger content throws.
          if (triggerProto.hasLoadTrigger()) {
            triggerProto.getLoadTrigger()
            trigger = SimpleTag(7)
          } else {
            if (!triggerProto.hasConditionTrigger()) {
              throw IllegalStateException("Proto was not a recognised instance of Trigger")
            }
            val condition: ConditionTriggerProto = triggerProto.getConditionTrigger()
            trigger = PropWrapper(25, condition)
          }
        } else {
          trigger = null
        }
        sb.append(trigger).append("}").toString()
      }

      25 -> {
        val sb = StringBuilder("State{lastClickableId=")
        val state = value as StateProto
        sb.append(state.getLastClickableId()).append(", keyToValueMapping=")
        val map: HashMap<Any, Any> = HashMap<Any, Any>()
        // Each entry's value is wrapped by whichever field is set, checked in this order: string,
        // int32, float, bool, color, instant, duration. Because a HashMap is used, the printed
        // order of keys is not fixed.
        for (entry in (state.getKeyToValueMappingMap() as Map<*, *>).entries) {
          val key = StateKey(entry.key as String)
          val entryValue = entry.value as DynamicDataValueProto
          val holder: Any
          if (entryValue.hasStringVal()) {
            val fixed: FixedStringProto = entryValue.getStringVal()
            holder = TypedHolder(fixed, 9, null)
          } else if (entryValue.hasInt32Val()) {
            val fixed: FixedInt32Proto = entryValue.getInt32Val()
            holder = SpecHolder(6, fixed)
          } else if (entryValue.hasFloatVal()) {
            val fixed: FixedFloatProto = entryValue.getFloatVal()
            holder = OptionHolder(9, fixed, null, false)
          } else if (entryValue.hasBoolVal()) {
            val fixed: FixedBoolProto = entryValue.getBoolVal()
            holder = BoxedValue(3, fixed)
          } else if (entryValue.hasColorVal()) {
            val fixed: FixedColorProto = entryValue.getColorVal()
            holder = NumberedValue(7, fixed)
          } else if (entryValue.hasInstantVal()) {
            val fixed: FixedInstantProto = entryValue.getInstantVal()
            holder = TaggedValue(3, fixed)
          } else {
            // A value with none of the known fields set throws IllegalStateException.
            if (!entryValue.hasDurationVal()) {
              throw IllegalStateException("Proto was not a recognised instance of DynamicDataValue")
            }
            val fixed: FixedDurationProto = entryValue.getDurationVal()
            holder = KindedValue(1, fixed)
          }
          map.put(key, holder)
        }
        sb.append(Collections.unmodifiableMap(map)).append("}").toString()
      }

      26 -> {
        val sb = StringBuilder("BoolProp{value=")
        val prop = value as BoolPropProto
        // The dynamic value is converted only when present; otherwise it prints null.
        sb.append(prop.getValue()).append(", dynamicValue=")
          .append(if (prop.hasDynamicValue()) DynamicValues.boolFromProto(prop.getDynamicValue()) else null)
          .append("}").toString()
      }

      27 -> {
        val sb = StringBuilder("AnimationParameters{durationMillis=")
        val parameters = value as AnimationParametersProto
        sb.append(parameters.getDurationMillis()).append(", easing=")
        val easing: ProtoHolder?
        if (parameters.hasEasing()) {
          val easingProto = parameters.getEasing()
          // An easing without a curve throws instead of printing.
          if (!easingProto.hasCurve()) {
            throw IllegalStateException("Proto was not a recognised instance of Easing")
          }
          val curve = easingProto.getCurve()
          easing = ProtoHolder(28, curve)
        } else {
          easing = null
        }
        sb.append(easing).append(", delayMillis=").append(parameters.getDelayMillis()).append("}").toString()
      }

      28 -> {
        val sb = StringBuilder("AnimatableFixedColor{fromArgb=")
        val color = value as AnimatableFixedColorProto
        // Both ARGB ints print as decimal numbers.
        sb.append(color.getFromArgb()).append(", toArgb=").append(color.getToArgb()).append(", animationSpec=")
          .append(if (color.hasAnimationSpec()) SpecHolder.fromProto(color.getAnimationSpec()) else null)
          .append("}").toString()
      }

      29 -> {
        val sb = StringBuilder("ComparisonInt32Op{inputLhs=")
        val op = value as ComparisonInt32OpProto
        // Either operand prints null when it is unset.
        sb.append(if (op.hasInputLhs()) DynamicValues.int32FromProto(op.getInputLhs()) else null).append(", inputRhs=")
          .append(if (op.hasInputRhs()) DynamicValues.int32FromProto(op.getInputRhs()) else null)
          .append(", operationType=").append(op.getOperationType().getNumber())
          .append("}").toString()
      }

      else -> super.toString()
    }
  }

  /**
   * Returns false when nothing is pending. Otherwise it compares the URI's age with the configured
   * time to live.
   */
  fun isPendingUriExpired(): Boolean {
    if (!hasPendingUri()) {
      return false
    }
    val service: AnalyticsService = value as AnalyticsService
    Objects.requireNonNull(service.clock)
    val currentTimeMillis: Long = System.currentTimeMillis()
    val state: PersistedState = service.persistedState
    AnalyticsService.requireState(state)
    val elapsed: Long = currentTimeMillis - state.pendingUriTime.get()
    val flag: ConfigFlag = ConfigFlags.PENDING_URI_TTL
    // The comparison is strict. With a stored age of 1,000 ms and a TTL of 500, it returns true;
    // an age exactly equal to the TTL returns false.
    return elapsed > service.config.getLong(null, flag)
  }

  companion object {
    @JvmField
    var instance: ProtoWrapper? = null

    @JvmStatic
    fun cornerRadiusOf(radius: DpValue?): CornerRadiusValue {
      if (radius == null) {
        return CornerRadiusValue.DEFAULT
      }
      val proto: DpPropProto = radius.proto
      val x: DpValue = Dimensions.dp(proto.getValue())
      val y: DpValue = Dimensions.dp(proto.getValue())
      val builder: u_2 = CornerRadiusProto.newBuilder()
      if (x.getDynamicValue() != null) {
        // A dynamic x or y is rejected with IllegalArgumentException.
        throw IllegalArgumentException("CornerRadius.Builder.setX doesn't support dynamic values.")
      }
      builder.c()
      CornerRadiusProto.setX(builder.B as CornerRadiusProto, x.proto)
      Objects.requireNonNull(x.fingerprint)
      if (y.getDynamicValue() != null) {
        throw IllegalArgumentException("CornerRadius.Builder.setY doesn't support dynamic values.")
      }
      builder.c()
      CornerRadiusProto.setY(builder.B as CornerRadiusProto, y.proto)
      Objects.requireNonNull(y.fingerprint)
      return CornerRadiusValue(builder.a() as CornerRadiusProto)
    }

    @Synchronized
    @JvmStatic
    fun getInstance(context: Context): ProtoWrapper {
      // Uses the application context so that the shared instance does not hold the caller's own
      // context.
      val applicationContext: Context = context.applicationContext
      // Locks both the companion and the class object. A later call returns the existing instance
      // and ignores the context passed in.
      return synchronized(ProtoWrapper::class.java) {
        val created: ProtoWrapper
        val current: ProtoWrapper? = instance
        if (current == null) {
          created = ProtoWrapper(applicationContext)
          instance = created
        } else {
          created = current
        }
        created
      }
    }
  }
}
