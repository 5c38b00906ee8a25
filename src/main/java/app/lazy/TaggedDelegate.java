/*
 * One delegate class serving many callback interfaces, whose behaviour is picked by an integer
 * kind and whose payload is cast to whatever that kind needs. Constructors fix both fields: some
 * take them directly, others derive the payload, such as the application context for kind 4, a
 * list for kind 5, a wrapped EditText for kind 6 and a mapped character for kind 11. Most
 * callbacks cast payload to their expected type, so calling one on an instance built for another
 * kind fails with ClassCastException. toString renders proto payloads for kinds 14 to 29, wrapping
 * nested fields in other tagged holders whose own toString supplies the text.
 */
package app.lazy;

import app.fragment.ExpandedDimension;
import app.fragment.DialogFragmentBase;
import app.fragment.PendingLaunch;
import app.fragment.ResultReceivingFragment;

import app.measurement.CharMapper;
import app.measurement.ContentUpdateAnimation;
import app.measurement.DeleteAllItem;
import app.measurement.MeasurementListener;
import app.measurement.SessionState;

import app.layout.proto.AndroidActivityProto;
import app.layout.proto.AndroidExtraProto;
import app.layout.proto.ArcModifiers;
import app.layout.proto.BoolExtraProto;
import app.layout.proto.ColorFilterProp;
import app.layout.proto.ComponentProto;
import app.layout.proto.DeviceParamsProto;
import app.layout.proto.EnterTransition;
import app.layout.proto.IntExtraProto;
import app.layout.proto.IntProp;
import app.layout.proto.ListExtraProto;
import app.layout.proto.Padding;
import app.layout.proto.SeekableAnimatedImageResource;
import app.layout.proto.SlideSnapTo;
import app.layout.proto.StrokeCapProp;
import app.layout.proto.StringExtraProto;
import app.layout.proto.TimelineEntry;
import app.layout.proto.TimelineProto;

import app.support.ColorProps;
import app.support.FragmentRegistry;
import app.support.TaggedHolder;

import app.dispatch2.AppSetIdCallback;
import app.dispatch2.RequestData;
import app.dispatch2.RequestHandler;

import app.compat.CompatUtils;
import app.wrapper.MultiTypeHolder;
import app.cities.TaggedProtoValue;
import app.proto.wrapper.ProtoWrapper;
import app.batch.BatchEvent;
import app.wire.TypedPayload;
import app.format.ComplicationTypes;
import app.settings.SettingsDeviceParams;
import app.settings.SettingsListener;
import app.collections.ObjectList;
import app.core.lists.ListUtils;
import app.weather2.MultiHolder;
import app.wire.proto.ArithmeticOpProto;
import app.wire.proto.CubicBezierProto;
import app.wire.proto.DeviceProto;

import app.fonts.FontRequest;
import app.fonts.FontResolver;
import app.data.ListWrapper;
import app.values.DynamicValues;
import app.layout.Dimension;
import app.layout.TileRequestHolder;
import app.images.CachedValue;
import app.images.ImageLoadCallback;
import app.images.ImageRequest;
import app.images.ImageTarget;
import app.stream.CitiesCallback;
import app.stream.CitiesStream;
import app.stream.CitiesSubscriber;
import app.lifecycle.LifecycleCallback;
import app.result.ActivityResult;
import app.result.ActivityResultCallback;
import o3.UiHelpers;
import app.api.ApiFailure;
import app.tasks.AppSetIdTask;

import perf.logging.TypefaceResolver28;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.billingclient.api.ProxyBillingActivityV2;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaggedDelegate implements RequestHandler, ImageLoadCallback, CitiesCallback,
        LifecycleCallback, ActivityResultCallback, MeasurementListener, SettingsListener {

    /**
     * Selects how payload is read; onActivityResult and toString branch on it, while the other
     * methods simply assume the matching payload type.
     */
    public final int kind;
    public final Object payload;

    public TaggedDelegate(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Same as the two-argument form with the argument order swapped; toString kind 14 uses it to
     * build kind 15 string extras.
     */
    public TaggedDelegate(Object payload, int kind, Object ignored) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Stores the application context rather than the given one, and resolveTypeface later casts
     * payload back to Context.
     */
    public TaggedDelegate(Context context) {
        this.kind = 4;
        this.payload = context.getApplicationContext();
    }

    /**
     * Kind 1 gets a counter starting at 0; every other kind gets an ObjectList backed by a 16-slot
     * ChartPoint array.
     */
    public TaggedDelegate(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.payload = new AtomicInteger(0);
                break;
            default:
                this.payload = new ObjectList<>(new ChartPoint[16]);
                break;
        }
    }

    /**
     * Kind 5 keeps the wrapper's items as the list returned by ListUtils.asList.
     */
    public TaggedDelegate(ListWrapper list) {
        kind = 5;
        this.payload = ListUtils.asList(list.items);
    }

    public TaggedDelegate(EditText view) {
        kind = 6;
        // Fails fast with a message before the view is wrapped.
        if (view == null) {
            throw new NullPointerException("editText cannot be null");
        }
        this.payload = new MultiHolder(view);
    }

    /**
     * Only strings of exactly one character are mapped: null, "" and "ab" all give UNINITIALIZED,
     * while "x" goes through CharMapper.fromChar. The result is stored under kind 11.
     */
    public static TaggedDelegate ofSingleChar(String str) {
        DeleteAllItem item = TextUtils.isEmpty(str) || str.length() > 1
                ? DeleteAllItem.UNINITIALIZED
                : CharMapper.fromChar(str.charAt(0));
        return new TaggedDelegate(11, item);
    }

    public Typeface resolveTypeface(FontRequest request) {
        Typeface result = null;
        // The check fails only for a null request, which returns null without touching payload.
        if (request instanceof FontRequest) {
            FontRequest fontRequest = request;
            FontResolver resolver;
            // API 28 and later use TypefaceResolver28, older releases CompatUtils. Both receive
            // payload as the Context, so this needs an instance built from a Context.
            if (Build.VERSION.SDK_INT >= 28) {
                resolver = new TypefaceResolver28(8);
            } else {
                resolver = new CompatUtils(9);
            }
            result = resolver.createTypeface(fontRequest.name, fontRequest.fontStyle, fontRequest.styleFlags,
                    fontRequest.options, (Context) this.payload);
        }
        return result;
    }

    @Override
    public void onError(int errorCode) {
        // Nothing to do.
    }

    @Override
    public CachedValue lookupCache(ImageRequest request) {
        // No cached value is ever offered.
        return null;
    }

    @Override
    public Object resolveAppSetId(RequestData task) {
        // A complete or cancelled task is passed back unchanged, so only tasks that are neither
        // have their exception inspected.
        if (task.isComplete() || task.isCancelled()) {
            return task;
        }

        Exception ex = task.getException();
        if (ex instanceof ApiFailure) {
            int statusCode = ((ApiFailure) ex).status.statusCode;
            // These four status codes start a fresh AppSetIdTask on the executor stored in the
            // holder's extra field, and the caller receives the callback's result instead of the
            // original task.
            if (statusCode == 43001 || statusCode == 43002 || statusCode == 43003 || statusCode == 17) {
                MultiTypeHolder holder = ((TaggedHolder) payload).state;
                AppSetIdCallback callback = new AppSetIdCallback();
                AppSetIdTask appSetIdTask = new AppSetIdTask(holder, 1, callback);
                ((ExecutorService) holder.extra).execute(appSetIdTask);
                return callback.result;
            }
            // Codes 43000 and 15 become failures carrying a readable message. Any other status,
            // and any exception that is not an ApiFailure, leave the task as it was.
            if (statusCode == 43000) {
                return ComplicationTypes.failure(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
            }
            if (statusCode == 15) {
                return ComplicationTypes.failure(new Exception("The operation to get app set ID timed out. Please try again later."));
            }
        }
        return task;
    }

    @Override
    public void onActivityResult(Object result) {
        switch (kind) {
            // Kind 9 routes the result to the fragment whose launch was recorded most recently,
            // since pollLast removes the newest pending launch.
            case 9:
                ActivityResult activityResult = (ActivityResult) result;
                ExpandedDimension manager = (ExpandedDimension) payload;
                PendingLaunch pendingLaunch = (PendingLaunch) manager.pendingLaunches.pollLast();
                // An empty launch queue or an unknown fragment id only logs a warning, so the
                // result is dropped rather than thrown.
                if (pendingLaunch == null) {
                    Log.w("FragmentManager",
                            "No Activities were started for result for " + this);
                } else {
                    FragmentRegistry registry = manager.registry;
                    String who = pendingLaunch.who;
                    ResultReceivingFragment fragment = registry.findFragment(who);
                    if (fragment == null) {
                        Log.w("FragmentManager",
                                "Activity result delivered for unknown Fragment " + who);
                    } else {
                        int requestCode = pendingLaunch.requestCode;
                        fragment.onActivityResult(requestCode, activityResult.resultCode, activityResult.data);
                    }
                }
                break;
            default:
                // Every other kind treats payload as the billing proxy activity.
                ActivityResult result2 = (ActivityResult) result;
                ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) payload;
                Intent data = result2.data;
                int code = com.google.android.gms.internal.play_billing.p_2
                        .c(data, "ProxyBillingActivityV2").a;
                ResultReceiver receiver = activity.X;
                // The receiver is optional. When present it gets the value read through p_2.c as
                // its result code, together with the intent's extras, or null extras when no
                // intent came back.
                if (receiver != null) {
                    receiver.send(code, data == null ? null : data.getExtras());
                }
                int resultCode = result2.resultCode;
                // Logs whenever the activity result code is not -1 or that value is not 0; both
                // must hold for a silent finish.
                if (resultCode != -1 || code != 0) {
                    com.google.android.gms.internal.play_billing.p_2
                            .f("ProxyBillingActivityV2", "External offer dialog finished with resultCode: " + resultCode + " and billing's responseCode: " + code);
                }
                // The activity finishes on every normal path through this branch, whether or not a
                // receiver was notified.
                activity.finish();
                break;
        }
    }

    @Override
    public Object awaitFlow(CitiesStream stream) {
        // Returns the subscriber right after subscribing, so values arrive through it later rather
        // than being awaited here.
        CitiesSubscriber subscriber = new CitiesSubscriber(stream);
        stream.subscribe(new TypedPayload(9, subscriber));
        return subscriber;
    }

    @Override
    public void attachDialogContent(Object event) {
        // Each early return leaves the dialog untouched: there is no event, or the view has not
        // been created yet.
        if (event == null) {
            return;
        }
        DialogFragmentBase dialog2 = (DialogFragmentBase) payload;
        if (!dialog2.viewCreated) {
            return;
        }
        View view = dialog2.requireView();
        // The view must not already have a parent, since it is about to become the window's
        // content view.
        if (view.getParent() != null) {
            throw new IllegalStateException("DialogFragment can not be attached to a container view");
        }
        // With no dialog window nothing is set and no error is raised; the debug line is built
        // only when that log level is enabled.
        if (dialog2.dialogWindow != null) {
            if (Log.isLoggable("FragmentManager", Log.DEBUG)) {
                Log.d("FragmentManager",
                        "DialogFragment " + this + " setting the content view on "
                                + dialog2.dialogWindow);
            }
            dialog2.dialogWindow.setContentView(view);
        }
    }

    @Override
    public String toString() {
        // Kinds 14 to 29 format their proto payload; all other kinds fall back to Object.toString.
        switch (kind) {
            case 14: {
                AndroidActivityProto data = (AndroidActivityProto) payload;
                Map<String, AndroidExtraProto> src = data.getExtrasMap();
                Map<String, Object> extrasMap = new HashMap<>();
                for (Map.Entry<String, AndroidExtraProto> entry : src.entrySet()) {
                    String key = entry.getKey();
                    AndroidExtraProto extra = entry.getValue();
                    Object value;
                    // Only the first set field in this order is used: string, component, boolean,
                    // list, then int. An extra with none of them set makes toString throw.
                    if (extra.hasStringValue()) {
                        StringExtraProto stringValue = extra.getStringValue();
                        value = new TaggedDelegate(stringValue, 15, null);
                    } else if (extra.hasComponentValue()) {
                        ComponentProto componentValue = extra.getComponentValue();
                        value = new ProtoWrapper(14, componentValue);
                    } else if (extra.hasBooleanValue()) {
                        BoolExtraProto boolValue = extra.getBooleanValue();
                        value = new TypedPayload(17, boolValue);
                    } else if (extra.hasListValue()) {
                        ListExtraProto listValue = extra.getListValue();
                        value = new TaggedProtoValue(13, listValue);
                    } else if (extra.hasIntValue()) {
                        IntExtraProto intValue = extra.getIntValue();
                        value = new BatchEvent(18, intValue);
                    } else {
                        throw new IllegalStateException("Proto was not a recognised instance of AndroidExtra");
                    }
                    extrasMap.put(key, value);
                }
                StringBuilder sb = new StringBuilder();
                sb.append("AndroidActivity{");
                sb.append("packageName=");
                sb.append(data.getPackageName());
                sb.append(", className=");
                sb.append(data.getClassName());
                sb.append(", keyToExtraMapping=");
                // The printed order of extras follows HashMap iteration, not the order in the
                // proto.
                sb.append(Collections.unmodifiableMap(extrasMap));
                sb.append("}");
                return sb.toString();
            }
            case 15:
                return "AndroidStringExtra{value=" + ((StringExtraProto) payload).getValue() + "}";
            case 16: {
                DeviceParamsProto data = (DeviceParamsProto) payload;
                StringBuilder sb = new StringBuilder();
                sb.append("DeviceParameters{");
                sb.append("screenWidthDp=");
                sb.append(data.getScreenWidthDp());
                sb.append(", screenHeightDp=");
                sb.append(data.getScreenHeightDp());
                sb.append(", screenDensity=");
                sb.append(data.getScreenDensity());
                sb.append(", fontScale=");
                sb.append(data.getFontScale());
                sb.append(", devicePlatform=");
                // Enum fields print their numeric value from getNumber, not a name; the same holds
                // in the later cases.
                sb.append(data.getDevicePlatform().getNumber());
                sb.append(", screenShape=");
                sb.append(data.getScreenShape().getNumber());
                sb.append(", rendererSchemaVersion=");
                SettingsDeviceParams schemaVersion;
                // A missing schema version is replaced by a DeviceProto with the default major
                // value and minor 0, so the output always names a version.
                if (data.hasRendererSchemaVersion()) {
                    schemaVersion = new SettingsDeviceParams(data.getRendererSchemaVersion());
                } else {
                    // Without a version in the proto a fallback one is built.
                    androidx.wear.protolayout.protobuf.u_2 builder = DeviceProto.newBuilder();
                    builder.c();
                    DeviceProto.setDefaultMajor((DeviceProto) builder.B);
                    builder.c();
                    DeviceProto.setMinor((DeviceProto) builder.B, 0);
                    schemaVersion = new SettingsDeviceParams((DeviceProto) builder.a());
                }
                sb.append(schemaVersion);
                sb.append(", capabilities=");
                // Absent optional fields print as the text null, a pattern repeated in the cases
                // below.
                sb.append(data.hasCapabilities() ? new TypedPayload(18, data.getCapabilities()) : null);
                sb.append("}");
                return sb.toString();
            }
            case 17:
                return "ArcAnchorTypeProp{value=" + ((app.layout.proto.ArcAnchorValue) payload).getValue().getNumber() + "}";
            case 18: {
                ColorFilterProp data = (ColorFilterProp) payload;
                StringBuilder sb = new StringBuilder();
                sb.append("ColorFilter{");
                sb.append("tint=");
                sb.append(data.hasTint() ? ColorProps.fromProto(data.getTint()) : null);
                sb.append("}");
                return sb.toString();
            }
            case 19:
                return "HorizontalAlignmentProp{value=" + ((app.layout.proto.VerticalAlignValue) payload).getValue().getNumber() + "}";
            case 20: {
                StrokeCapProp data = (StrokeCapProp) payload;
                StringBuilder sb = new StringBuilder();
                sb.append("StrokeCapProp{");
                sb.append("value=");
                sb.append(data.getValue().getNumber());
                sb.append(", shadow=");
                sb.append(data.hasShadow() ? new TaggedProtoValue(22, data.getShadow()) : null);
                sb.append("}");
                return sb.toString();
            }
            case 21: {
                ArcModifiers data = (ArcModifiers) payload;
                StringBuilder sb = new StringBuilder();
                sb.append("ArcModifiers{");
                sb.append("clickable=");
                sb.append(data.hasClickable() ? new MultiTypeHolder(8, data.getClickable(), null, false) : null);
                sb.append(", semantics=");
                sb.append(data.hasSemantics() ? new BatchEvent(data.getSemantics(), null, 27) : null);
                sb.append(", opacity=");
                sb.append(data.hasOpacity() ? new TypedPayload(29, data.getOpacity()) : null);
                sb.append("}");
                return sb.toString();
            }
            case 22: {
                EnterTransition data = (EnterTransition) payload;
                StringBuilder sb = new StringBuilder();
                sb.append("EnterTransition{");
                sb.append("fadeIn=");
                sb.append(data.hasFadeIn() ? new TaggedProtoValue(21, data.getFadeIn()) : null);
                sb.append(", slideIn=");
                sb.append(data.hasSlideIn() ? new ProtoWrapper(23, data.getSlideIn()) : null);
                sb.append("}");
                return sb.toString();
            }
            case 23: {
                Padding data = (Padding) payload;
                StringBuilder sb = new StringBuilder();
                sb.append("Padding{");
                sb.append("end=");
                sb.append(data.hasEnd() ? Dimension.fromProto(data.getEnd()) : null);
                sb.append(", start=");
                sb.append(data.hasStart() ? Dimension.fromProto(data.getStart()) : null);
                sb.append(", top=");
                sb.append(data.hasTop() ? Dimension.fromProto(data.getTop()) : null);
                sb.append(", bottom=");
                sb.append(data.hasBottom() ? Dimension.fromProto(data.getBottom()) : null);
                sb.append(", rtlAware=");
                // rtlAware goes through ProtoWrapper's three-argument form with tag 26, unlike the
                // Dimension conversion used for the four edges.
                sb.append(data.hasRtlAware() ? new ProtoWrapper(data.getRtlAware(), null, 26) : null);
                sb.append("}");
                return sb.toString();
            }
            case 24:
                return "SlideParentBound{snapTo=" + ((SlideSnapTo) payload).getSnapTo().getNumber() + "}";
            case 25: {
                SeekableAnimatedImageResource data = (SeekableAnimatedImageResource) payload;
                StringBuilder sb = new StringBuilder();
                sb.append("AndroidSeekableAnimatedImageResourceByResId{");
                sb.append("animatedImageFormat=");
                sb.append(data.getAnimatedImageFormat().getNumber());
                sb.append(", resourceId=");
                sb.append(data.getResourceId());
                sb.append(", progress=");
                sb.append(data.hasProgress() ? DynamicValues.fromFloatProto(data.getProgress()) : null);
                sb.append("}");
                return sb.toString();
            }
            case 26: {
                TimelineProto data = (TimelineProto) payload;
                List<Object> entries = new ArrayList<>();
                // Each entry is wrapped in a TileRequestHolder with tag 0 and printed in the
                // proto's list order.
                for (Object next : data.getTimelineEntries()) {
                    entries.add(new TileRequestHolder(0, (TimelineEntry) next));
                }
                StringBuilder sb = new StringBuilder();
                sb.append("Timeline{");
                sb.append("timelineEntries=");
                sb.append(Collections.unmodifiableList(entries));
                sb.append("}");
                return sb.toString();
            }
            case 27:
                return "Int32Prop{value=" + ((IntProp) payload).getValue() + "}";
            case 28: {
                CubicBezierProto data = (CubicBezierProto) payload;
                return "CubicBezierEasing{x1=" + data.getX1() + ", y1=" + data.getY1() + ", x2=" + data.getX2() + ", y2=" + data.getY2() + "}";
            }
            case 29: {
                ArithmeticOpProto data = (ArithmeticOpProto) payload;
                StringBuilder sb = new StringBuilder();
                sb.append("ArithmeticInt32Op{");
                sb.append("inputLhs=");
                sb.append(data.hasInputLhs() ? DynamicValues.fromInt32Proto(data.getInputLhs()) : null);
                sb.append(", inputRhs=");
                sb.append(data.hasInputRhs() ? DynamicValues.fromInt32Proto(data.getInputRhs()) : null);
                sb.append(", operationType=");
                sb.append(data.getOperationType().getNumber());
                sb.append("}");
                return sb.toString();
            }
            default:
                return super.toString();
        }
    }

    @Override
    public Type getType() {
        // Valid only when payload is a Type; any other payload throws ClassCastException here.
        return (Type) this.payload;
    }

    /**
     * Reports the failure with true as the first argument, passing the status, exception and body;
     * url and headers are not forwarded.
     */
    @Override
    public void onFailure(String url, int statusCode, IOException exception, byte[] body, Map responseHeaders) {
        ((ContentUpdateAnimation) this.payload).notifyResult(true, statusCode, exception, body);
    }

    @Override
    public void onBitmapLoaded(ImageRequest request, Bitmap bitmap, Map headers) {
        // The byte size is computed here and passed along with the bitmap, request and headers.
        int byteSize = UiHelpers.getBitmapByteSize(bitmap);
        ((ImageTarget) payload).deliver(request, bitmap, headers, byteSize);
    }

    /**
     * Only a session without an id, null or empty, is checked: its event record is prepared first,
     * then flag 3 decides the answer. A session that already has an id returns false.
     */
    public boolean needsRetry() {
        SessionState state = (SessionState) payload;
        if (TextUtils.isEmpty(state.sessionId)) {
            SessionState.prepare(state.eventRecord);
            return state.eventRecord.hasFlag(3);
        }
        return false;
    }
}
