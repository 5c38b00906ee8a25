/*
 * A single Binder stub serves three remote interfaces, chosen by its constructor: kind 0 for an
 * app-set-id callback, kind 1 for a wearable complication provider and kind 2 for a license result
 * listener. onTransact checks the interface token, reads arguments from the Parcel in sender order
 * and dispatches on the transaction code. For kind 1, most codes become tasks posted through the
 * a_2 target's c(), and the reply is writeNoException followed by any result. updateComplication
 * and requestSynchronousData hold the logic that several codes share, and the latter blocks the
 * binder thread until its posted task counts down a latch.
 */
package app.wrapper

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import android.support.wearable.complications.ComplicationData
import android.support.wearable.complications.f_2
import android.util.Log
import app.batch.LicenseResultHolder
import app.complication.ComplicationUpdateTask
import app.complicationdata.TimeRanges
import app.dispatch2.AppSetIdCallback
import app.errors.ApiExceptions
import app.format.ComplicationTypes
import app.persistent.AppSetIdInfoImpl
import app.requests.ComplicationStateTask
import app.requests.SynchronousRequestTask
import com.google.android.gms.common.api.Status
import d3.d_2
import app.complication.a_2
import m4.b_2
import java.util.concurrent.CountDownLatch

/**
 * kind decides which interface the stub speaks and how target is cast. Only the three public
 * constructors set it, each pairing one kind with one descriptor, so target always has the type
 * its kind expects.
 */
class ComplicationServiceStub private constructor(val kind: Int, val target: Any) : Binder(),
    IInterface {
    constructor(listener: AppSetIdCallback) : this(0, listener) {
        // attachInterface records the descriptor that onTransact reads back through
        // interfaceDescriptor. It also lets queryLocalInterface in the same process return this
        // object directly.
        attachInterface(this, "com.google.android.gms.appset.internal.IAppSetIdCallback")
    }

    @Throws(RemoteException::class)
    override fun onTransact(ourCode: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        val local = this.target
        // didSet becomes the result: true when the code was handled, and false or the superclass's
        // answer otherwise.
        var didSet = true
        when (this.kind) {
            0 -> {
                // Codes above 16777215 lie outside the user range and go to Binder's own handling
                // first. If that returns false, the code cannot equal 1, so false is returned.
                // User codes must carry the interface token.
                if (ourCode > 16777215) {
                    if (super.onTransact(ourCode, data, reply, flags)) {
                        return true
                    }
                } else {
                    data.enforceInterface(interfaceDescriptor)
                }
                if (ourCode == 1) {
                    // Each parcelable is preceded by an int marker, where 0 means null. Both
                    // markers must be read in this order to keep the Parcel position aligned.
                    val status = if (data.readInt() == 0) null else Status.CREATOR.createFromParcel(data)
                    val source = if (data.readInt() == 0) null else b_2.CREATOR.createFromParcel(data)
                    val impl = source?.let { AppSetIdInfoImpl(it.A, it.B) }
                    // The status is required: if its marker was 0, this cast throws before the
                    // callback is reached.
                    val response = status as Status
                    val implCode = impl
                    val callback = this.target as AppSetIdCallback
                    // On success the callback gets the info, which is null when its marker was 0.
                    // On failure it gets the exception that ApiExceptions builds from the status.
                    if (response.isSuccess) {
                        callback.setResult(implCode)
                    } else {
                        callback.setException(ApiExceptions.fromStatus(response))
                    }
                } else {
                    didSet = false
                }
                return didSet
            }
            1 -> {
                // The token is checked only for codes 1 through 16777215. Larger codes skip the
                // check.
                if (ourCode >= 1 && ourCode <= 16777215) {
                    data.enforceInterface("android.support.wearable.complications.IComplicationProvider")
                }
                // For this code the reply is just the descriptor string, with no exception header.
                if (ourCode == 1598968902) {
                    reply!!.writeString("android.support.wearable.complications.IComplicationProvider")
                } else {
                    val service = local as a_2
                    // Codes outside 1 to 10 fall to Binder's onTransact, whose answer is returned.
                    when (ourCode) {
                        // Code 1 reads the instance id, type and manager binder, then hands them
                        // to updateComplication without extras.
                        1 -> {
                            val complicationInstanceId = data.readInt()
                            val type = data.readInt()
                            val callback = data.readStrongBinder()
                            try {
                                this.updateComplication(complicationInstanceId, type, null, callback)
                            } catch (t: Throwable) {
                                Log.e(
                                    "ComplicationDataSourceService",
                                    "onUpdate failed",
                                    t
                                )
                                // Rethrowing after logging means writeNoException is never reached
                                // for a failed call.
                                throw t
                            }
                            reply!!.writeNoException()
                        }
                        // Codes 2, 6 and 7 each post a ComplicationStateTask with only the
                        // instance id. Code 3 adds the type.
                        2 -> {
                            val complicationInstanceId = data.readInt()
                            try {
                                service.c().post(
                                    ComplicationStateTask(
                                        service,
                                        complicationInstanceId
                                    )
                                )
                            } catch (t: Throwable) {
                                Log.e(
                                    "ComplicationDataSourceService",
                                    "onComplicationDeactivated failed",
                                    t
                                )
                                throw t
                            }
                            reply!!.writeNoException()
                        }
                        3 -> {
                            val complicationInstanceId = data.readInt()
                            val type = data.readInt()
                            val callback = data.readStrongBinder()
                            try {
                                service.c().post(
                                    ComplicationStateTask(
                                        service,
                                        complicationInstanceId,
                                        type
                                    )
                                )
                            } catch (t: Throwable) {
                                Log.e(
                                    "ComplicationDataSourceService",
                                    "onComplicationActivated failed",
                                    t
                                )
                                throw t
                            }
                            reply!!.writeNoException()
                        }
                        4 -> {
                            // Code 4 reads nothing and always answers the constant 4.
                            reply!!.writeNoException()
                            reply.writeInt(4)
                        }
                        // The preview is checked before it is sent. f() runs first, and then its
                        // type must be NO_DATA or the requested type, its range must equal
                        // TimeRanges.ALWAYS, and the ComplicationData from a() must have no
                        // dynamic values. For example, a request for one type answered with
                        // another non-NO_DATA type throws "Expected … got …". Any
                        // IllegalArgumentException is logged and rethrown.
                        5 -> {
                            val type = data.readInt()
                            val preview: ComplicationData?
                            try {
                                val requestedType = ComplicationTypes.fromWireType(type)
                                preview = service.e(requestedType)?.apply {
                                    f()
                                    if (this.a != d_2.NO_DATA && this.a != requestedType) {
                                        throw IllegalArgumentException(
                                            ("Preview data should match the requested type. Expected $requestedType got ${this.a}.").toString()
                                        )
                                    }
                                    if (!(this.d == TimeRanges.ALWAYS)) {
                                        throw IllegalArgumentException("Preview data should have time range set to ALWAYS.".toString())
                                    }
                                    if (a().hasDynamicValues()) {
                                        throw IllegalArgumentException("Preview data must not have dynamic values.".toString())
                                    }
                                }?.a()
                            } catch (t: Throwable) {
                                Log.e(
                                    "ComplicationDataSourceService",
                                    "getComplicationPreviewData failed",
                                    t
                                )
                                throw t
                            }
                            reply!!.writeNoException()
                            // A nullable result is written as marker 1 plus the parcel, or as
                            // marker 0. Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                            if (preview != null) {
                                reply.writeInt(1)
                                preview.writeToParcel(reply, 1)
                            } else {
                                reply.writeInt(0)
                            }
                        }
                        6 -> {
                            val instanceId = data.readInt()
                            try {
                                service.c().post(
                                    ComplicationStateTask(
                                        service,
                                        instanceId
                                    )
                                )
                            } catch (t: Throwable) {
                                Log.e(
                                    "ComplicationDataSourceService",
                                    "onStartSynchronousComplicationRequests failed",
                                    t
                                )
                                throw t
                            }
                            reply!!.writeNoException()
                        }
                        7 -> {
                            val instanceId = data.readInt()
                            try {
                                service.c().post(
                                    ComplicationStateTask(
                                        service,
                                        instanceId
                                    )
                                )
                            } catch (t: Throwable) {
                                Log.e(
                                    "ComplicationDataSourceService",
                                    "onStopSynchronousComplicationRequests failed",
                                    t
                                )
                                throw t
                            }
                            reply!!.writeNoException()
                        }
                        8 -> {
                            // Code 8 blocks in requestSynchronousData until the posted task
                            // finishes, then writes the result or a null marker.
                            val instanceId = data.readInt()
                            val type = data.readInt()
                            val result: ComplicationData?
                            try {
                                result = requestSynchronousData(instanceId, type, null)
                            } catch (t: Throwable) {
                                Log.e(
                                    "ComplicationDataSourceService",
                                    "onSynchronousComplicationRequest failed",
                                    t
                                )
                                throw t
                            }
                            reply!!.writeNoException()
                            if (result != null) {
                                reply.writeInt(1)
                                result.writeToParcel(reply, 1)
                            } else {
                                reply.writeInt(0)
                            }
                        }
                        9 -> {
                            // Code 9 is code 1 with an optional Bundle after a presence int. It
                            // has no local try/catch because updateComplication logs and rethrows
                            // by itself.
                            val instanceId = data.readInt()
                            val type = data.readInt()
                            val callback = data.readStrongBinder()
                            this.updateComplication(
                                instanceId,
                                type,
                                if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(
                                    data
                                ) else null,
                                callback
                            )
                            reply!!.writeNoException()
                        }
                        10 -> {
                            // Code 10 is code 8 with the same optional Bundle read after the type.
                            val instanceId = data.readInt()
                            val type = data.readInt()
                            val synchronousDataResponse = requestSynchronousData(
                                instanceId,
                                type,
                                if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(
                                    data
                                ) else null
                            )
                            reply!!.writeNoException()
                            if (synchronousDataResponse != null) {
                                reply.writeInt(1)
                                synchronousDataResponse.writeToParcel(reply, 1)
                            } else {
                                reply.writeInt(0)
                            }
                        }
                        else -> didSet = super.onTransact(ourCode, data, reply, flags)
                    }
                }
                return didSet
            }
            else -> {
                // Kind 2 handles only code 1 and the descriptor query code; anything else goes to
                // the superclass.
                if (ourCode != 1) {
                    if (ourCode != 1598968902) {
                        didSet = super.onTransact(ourCode, data, reply, flags)
                    } else {
                        reply!!.writeString("com.android.vending.licensing.ILicenseResultListener")
                    }
                } else {
                    data.enforceInterface("com.android.vending.licensing.ILicenseResultListener")
                    // Fields are read as int, string, string, but handleResult receives the first
                    // string, then the int, then the second string. No reply is written.
                    val resultCode = data.readInt()
                    val first = data.readString()
                    val second = data.readString()
                    (local as LicenseResultHolder).resultHandler.handleResult(first, resultCode, second)
                }
                return didSet
            }
        }
    }

    constructor(listener: LicenseResultHolder) : this(2, listener) {
        attachInterface(this, "com.android.vending.licensing.ILicenseResultListener")
    }

    constructor(listener: a_2) : this(1, listener) {
        attachInterface(this, "android.support.wearable.complications.IComplicationProvider")
    }

    /**
     * Posts a ComplicationUpdateTask and returns without waiting for it.
     */
    fun updateComplication(instanceId: Int, type: Int, extras: Bundle?, manager: IBinder) {
        val dataSourceService = this.target as a_2
        try {
            // A null bundle or a missing key both give 0.
            val isSafeForWatchFace = extras?.getInt("IsSafeForWatchFace", 0) ?: 0
            val complicationType = ComplicationTypes.fromWireType(type)
            // queryLocalInterface returns an object only when the manager lives in this process
            // under that descriptor and is an f_2. Otherwise a new f_2 is built with the raw
            // binder in its d field.
            val iComplicationManager =
                manager.queryLocalInterface("android.support.wearable.complications.IComplicationManager") as? f_2 ?: f_2().also {
                    it.d = manager
                }
            dataSourceService.c().post(
                ComplicationUpdateTask(
                    dataSourceService,
                    instanceId,
                    complicationType,
                    isSafeForWatchFace,
                    iComplicationManager
                )
            )
        } catch (t: Throwable) {
            Log.e("ComplicationDataSourceService", "onUpdate2 failed", t)
            throw t
        }
    }

    /**
     * The complication type and the response type are converted from the same wire value, so they
     * are always equal.
     */
    fun requestSynchronousData(instanceId: Int, type: Int, extras: Bundle?): ComplicationData? {
        val dataSourceService = this.target as a_2
        try {
            val isSafeForWatchFace = extras?.getInt("IsSafeForWatchFace", 0) ?: 0
            val complicationType = ComplicationTypes.fromWireType(type)
            val responseDataType = ComplicationTypes.fromWireType(type)
            // await has no timeout, so this returns only after the task calls countDown. element
            // stays null unless the task sets it, which gives the caller a null result and a 0
            // marker.
            val latch = CountDownLatch(1)
            // The posted task stores its result in the ref and counts the latch down.
            return kotlin.jvm.internal.Ref.ObjectRef<ComplicationData>()
                .also { ref ->
                    dataSourceService.c().post(
                        SynchronousRequestTask(
                            dataSourceService,
                            instanceId,
                            responseDataType,
                            isSafeForWatchFace,
                            complicationType,
                            ref,
                            latch
                        )
                    )
                    latch.await()
                }.element
        } catch (t: Throwable) {
            Log.e("ComplicationDataSourceService", "onSynchronousComplicationRequest2 failed", t)
            throw t
        }
    }

    override fun asBinder(): IBinder {
        // All three kinds return this object.
        return when(this.kind) {
            0 -> this
            1 -> this
            else -> this
        }
    }
}
