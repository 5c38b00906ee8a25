/*
 * Wraps one object of varying kind in a single class, using the integer type tag to decide how the
 * value field is cast and used. Depending on the tag and the method called, the value is an HTTP
 * result sink, lazy-list scroll state, a cache lookup, a cipher-style provider engine, or one of
 * many layout and dynamic-expression protos. Methods never check the tag before casting, except
 * onFailure, onResponse and toString, so calling one that does not match the stored value throws
 * ClassCastException. The constructors fix the tag for good, while value stays public and mutable.
 */
package app.cities;

import android.util.SparseArray;

import androidx.wear.protolayout.protobuf.A_2;
import androidx.wear.protolayout.protobuf.u_2;
import androidx.wear.protolayout.protobuf.w_2;

import cache.CacheLookup;
import cache.CachedEntry;
import cache.EntryKey;
import cache.EntryStore;
import cache.StoredEntry;

import checks.Preconditions;

import colors.ColorProp;

import continuations.ContinuationHandle;

import app.core.unit.HttpException;
import app.core.unit.ResultKt;

import coroutines.CancellableContinuationHandle;

import crypto.ProviderEngine;
import crypto.ProviderLookup;

import dimen.DpProp;
import dimen.FontSetting;
import dimen.PivotDimension;
import dimen.PivotDimensions;

import dynamic.DynamicProtos;

import dynamicproto.AnimatableInt32Proto;
import dynamicproto.ComparisonFloatOpProto;
import dynamicproto.ConditionalInt32OpProto;
import dynamicproto.LogicalBoolOpProto;

import entries.EntryWrapper;

import expression.AnimationSpec;
import expression.ExpressionNode;
import expression.ExpressionValue;
import expression.Fingerprint;

import holders.PropHolder;

import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;

import layoutproto.AndroidDoubleExtraProto;
import layoutproto.ArcLineProto;
import layoutproto.BorderProto;
import layoutproto.BrushProto;
import layoutproto.ColorPropProto;
import layoutproto.ColorStopProto;
import layoutproto.DegreesPropProto;
import layoutproto.DpPropProto;
import layoutproto.FadeInTransitionProto;
import layoutproto.FloatPropProto;
import layoutproto.FontSettingProto;
import layoutproto.FontStyleProto;
import layoutproto.InlineImageResourceProto;
import layoutproto.OnConditionMetTriggerProto;
import layoutproto.ShadowProto;
import layoutproto.SpPropProto;
import layoutproto.SpanImageProto;
import layoutproto.TextOverflowPropProto;
import layoutproto.TransformationProto;

import lazylist.ListItemInfo;
import lazylist.ListLayoutInfo;
import lazylist.ListState;

import models.ModelWrapper;

import registry.Registration;

import sizes.SizeWrapper;

import state.StateEntry;

import strings.StringProps;

import supply.ValueSupplier;

import wrappers.ValueWrapper;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.NoSuchPaddingException;

// Holds a single value whose meaning depends on the type tag.
public final class TaggedProtoValue implements ProviderLookup, ResponseCallback, ValueSupplier, ExpressionNode, ExpressionValue {

    /**
     * Tag that selects the branch in onFailure, onResponse and toString: 7 means a
     * CompletableFuture, 13 to 29 name proto kinds for toString, and 12 is set by the Registration
     * constructor; it is final, so one instance never changes kind.
     */
    public final int type;
    /**
     * Payload whose runtime type must match the tag, or the method that casts it throws; the
     * tag-only constructor sets it to null, a SparseArray or an AtomicBoolean.
     */
    public Object value;

    /**
     * Pairs any tag with any payload without checking them; toString uses this form to nest a
     * DegreesProp as tag 15.
     */
    public TaggedProtoValue(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Takes the tag from the third argument and stores the first argument as the value.
     */
    public TaggedProtoValue(w_2 value, Fingerprint key, int size) {
        this.type = size;
        this.value = value;
    }

    /**
     * Rejects a null registration through checkNotNull before any field is set, then fixes the tag
     * at 12.
     */
    public TaggedProtoValue(Registration value) {
        Preconditions.checkNotNull(value);

        this.type = 12;
        this.value = value;
    }

    /**
     * Builds an empty holder whose initial value depends on the tag alone.
     */
    public TaggedProtoValue(int size) {
        this.type = size;

        switch (size) {
            // Tag 10 starts with no value.
            case 10:
                this.value = null;
                break;
            // Tag 11 starts with an empty SparseArray sized for 10 entries.
            case 11:
                this.value = new SparseArray(10);
                break;
            // Every other tag starts with a false AtomicBoolean, including tags that other methods
            // expect to hold another type.
            default:
                this.value = new AtomicBoolean(false);
        }
    }

    @Override
    public Object getValue() {
        // Casts the value to StateEntry, so it throws ClassCastException for any holder whose
        // value is not a StateEntry.
        return (StateEntry) this.value;
    }

    /**
     * Returns the offset of the list item at index, reading the ListState held in value; visible
     * items give their exact offset and hidden ones get an estimate.
     */
    public float valueAt(int index) {
        ListState state = (ListState) this.value;
        ListLayoutInfo layoutInfo = state.getLayoutInfo();
        // With no visible items there is nothing to average, so the method returns 0 rather than
        // divide by zero below.
        if (layoutInfo.visibleItems.isEmpty()) {
            return 0.0f;
        }
        List<ListItemInfo> list = layoutInfo.visibleItems;
        // Looks for the requested index among the visible items; the first match wins.
        ListItemInfo item = list.stream()
                .filter(finfo -> finfo.index == index)
                .findFirst()
                .orElse(null);
        if (item != null) {
            return item.offset;
        }
        // Item not visible: estimate its position from the average visible item size plus spacing.
        int i = 0;
        // Sums the sizes of all visible items for the average used in the estimate.
        for (int i2 = 0; i2 < list.size(); i2++) {
            i += list.get(i2).size;
        }
        // Integer division truncates the average: sizes 40 and 61 sum to 101, giving 50, and
        // spacing 10 makes a step of 60 per item.
        int j = (i / list.size()) + layoutInfo.spacing;
        // Counts steps from the first visible index and subtracts the scroll offset: with first
        // visible 3, target 6, step 60 and offset 15, the result is 3*60-15 = 165; an index before
        // the first visible item gives a negative value.
        return (float) ((index - this.getCount()) * j) - state.position.getScrollOffset();
    }

    /**
     * Looks up the entry for the lookup's key in its store and wraps it in a new CachedEntry, or
     * returns null when the store has no match.
     */
    public CachedEntry getCachedEntry() {
        CacheLookup lookup = (CacheLookup) this.value;
        EntryStore store = (EntryStore) lookup.store;
        // Locks the store so that acquiring the lookup and finding the entry happen as one step
        // with respect to other code that locks the same store.
        synchronized (store) {
            // The acquire runs before the find and inside the lock, and it runs even when no entry
            // is found.
            lookup.acquire(true);
            StoredEntry entry = store.find(((EntryKey) lookup.key).id);
            if (entry != null) {
                return new CachedEntry(entry);
            }
            return null;
        }
    }

    /**
     * The first visible index from the list's scroll position; valueAt uses it as the base for
     * estimating hidden items.
     */
    public int getCount() {
        return ((ListState) this.value).position.getFirstVisibleIndex();
    }

    @Override
    public void onFailure(HttpCall call, Throwable e) {
        // Routes a failed call by tag: tag 7 completes the future exceptionally, and every other
        // tag resumes a continuation.
        switch (type) {
            case 7:
                CompletableFuture smartcasted12 = (CompletableFuture) value;
                smartcasted12.completeExceptionally(e);
                return;
            default:
                CancellableContinuationHandle smartcasted = (CancellableContinuationHandle) value;
                // The continuation is resumed with a failure result built from the throwable
                // rather than with a thrown exception, so the waiting code sees the error when it
                // unpacks the result.
                Object res = ResultKt.createFailure(e);
                smartcasted.resumeWith(res);
                return;
        }
    }

    @Override
    public void onResponse(HttpCall call, HttpResponse response) {
        // Handles a finished call for the same two kinds as onFailure; success is judged only by
        // the raw response's status, so a body can still be null on success.
        switch (type) {
            case 7: {
                CompletableFuture thiz = (CompletableFuture) this.value;
                Object habla = response.body;
                // A response that is not successful becomes an HttpException carrying the
                // response, and its body is not delivered.
                if (!response.raw.isSuccessful()) {
                    HttpException exc = new HttpException(response);
                    thiz.completeExceptionally(exc);
                    return;
                }
                thiz.complete(habla);
                return;
            }
            default: {
                // Other tags resume the continuation directly with the body on success, or with a
                // failure result wrapping an HttpException otherwise.
                ContinuationHandle smartcasted = (CancellableContinuationHandle) this.value;
                if (response.raw.isSuccessful()) {
                    smartcasted.resumeWith(response.body);
                } else {
                    HttpException exc = new HttpException(response);
                    Object res = ResultKt.createFailure(exc);
                    smartcasted.resumeWith(res);
                }
                return;
            }
        }
    }

    // Tries the preferred security providers in order, then falls back to the default one.
    @Override
    public Object findWorkingProvider() throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Preferred providers in the order they are tried; the first one whose engine call
        // succeeds wins.
        String[] providerNames = {"GmsCore_OpenSSL", "AndroidOpenSSL"};
        ArrayList providers = new ArrayList();
        for (int i = 0; i < providerNames.length; i++) {
            // Providers not installed come back null from Security.getProvider and are skipped, so
            // the list may be empty.
            Provider provider = Security.getProvider(providerNames[i]);
            if (provider != null) {
                providers.add(provider);
            }
        }
        Exception lastException = null;
        Iterator iterator = providers.iterator();
        // Tries each installed provider in turn and returns the engine's result for the first one
        // that does not throw.
        while (iterator.hasNext()) {
            try {
                ProviderEngine engine = (ProviderEngine) value;
                return engine.createWith((Provider) iterator.next());
            } catch (Exception e) {
                if (lastException == null) {
                    lastException = e;
                }
            }
        }
        // When no provider is installed or every attempt threw, the engine is called with a null
        // provider; exceptions from this last call propagate to the caller.
        ProviderEngine fallbackEngine = (ProviderEngine) value;
        return fallbackEngine.createWith(null);
    }

    @Override
    public String toString() {
        // Renders the proto held in value as Name{field=...}; optional fields that are absent
        // print as null, except in Shadow and Transformation, which print built defaults.
        switch (type) {
            case 13:
                // Tag 13 prints only the extra's value.
                AndroidDoubleExtraProto thiz = (AndroidDoubleExtraProto) this.value;
                return "AndroidDoubleExtra{value=" + thiz.getValue() + "}";
            case 14:
                ColorStopProto thiz2 = (ColorStopProto) this.value;
                StringBuilder builder = new StringBuilder();
                builder.append("ColorStop{color=");
                builder.append(ColorProp.fromProto(thiz2.getColor()));
                builder.append(", offset=");
                // An absent offset prints as null; a present one is wrapped from its float prop.
                builder.append(((!thiz2.hasOffset()) ? null : ValueWrapper.fromFloatProp(thiz2.getOffset())));
                builder.append("}");
                return builder.toString();
            case 15: {
                DegreesPropProto thiz3 = (DegreesPropProto) this.value;
                StringBuilder builder2 = new StringBuilder();
                builder2.append("DegreesProp{value=");
                builder2.append(thiz3.getValue());
                builder2.append(", dynamicValue=");
                Object local = ((!thiz3.hasDynamicValue()) ? null : DynamicProtos.floatFromProto(thiz3.getDynamicValue()));
                builder2.append(local);
                builder2.append("}");
                return builder2.toString();
            }
            case 16: {
                ArcLineProto thiz4 = (ArcLineProto) this.value;
                StringBuilder builder3 = new StringBuilder();
                builder3.append("ArcLine{length=");
                // Wraps the length as tag 15, so appending it runs this method again through the
                // DegreesProp branch.
                TaggedProtoValue local2 = ((!thiz4.hasLength()) ? null : new TaggedProtoValue(15, thiz4.getLength()));
                builder3.append(local2);
                builder3.append(", thickness=");
                DpProp local3 = ((!thiz4.hasThickness()) ? null : DpProp.fromProto(thiz4.getThickness()));
                builder3.append(local3);
                builder3.append(", color=");
                ColorProp local4 = ((!thiz4.hasColor()) ? null : ColorProp.fromProto(thiz4.getColor()));
                builder3.append(local4);
                builder3.append(", brush=");
                PropHolder local5 = null;
                if (thiz4.hasBrush()) {
                    BrushProto brush = thiz4.getBrush();
                    // A brush that is present but has no gradient throws IllegalStateException, so
                    // toString can fail on such a proto.
                    if (!brush.hasGradient()) {
                        throw new IllegalStateException("Proto was not a recognised instance of Brush");
                    }
                    local5 = new PropHolder(15, brush.getGradient());
                }
                builder3.append(local5);
                builder3.append(", modifiers=");
                // Each wrapper receives its own tag, and appending it calls that wrapper's
                // toString.
                ModelWrapper local6 = ((!thiz4.hasModifiers()) ? null : new ModelWrapper(21, thiz4.getModifiers()));
                builder3.append(local6);
                builder3.append(", strokeCap=");
                ModelWrapper local7 = ((!thiz4.hasStrokeCap()) ? null : new ModelWrapper(20, thiz4.getStrokeCap()));
                builder3.append(local7);
                builder3.append(", arcDirection=");
                EntryWrapper local8 = ((!thiz4.hasArcDirection()) ? null : new EntryWrapper(21, thiz4.getArcDirection()));
                builder3.append(local8);
                builder3.append("}");
                return builder3.toString();
            }
            case 17: {
                FontStyleProto thiz5 = (FontStyleProto) this.value;
                StringBuilder builder4 = new StringBuilder();
                builder4.append("FontStyle{size=");
                // Uses only the last entry of the size list; an empty list prints size as null.
                SpPropProto size = ((!thiz5.getSizeList().isEmpty()) ? (SpPropProto) thiz5.getSizeList().get(thiz5.getSizeList().size() - 1) : null);
                SizeWrapper local9 = ((size == null) ? null : new SizeWrapper(6, size, null, false));
                builder4.append(local9);
                builder4.append(", italic=");
                PropHolder local10 = ((!thiz5.hasItalic()) ? null : new PropHolder(thiz5.getItalic(), null, 26));
                builder4.append(local10);
                builder4.append(", underline=");
                PropHolder local11 = ((!thiz5.hasUnderline()) ? null : new PropHolder(thiz5.getUnderline(), null, 26));
                builder4.append(local11);
                builder4.append(", color=");
                ColorProp local12 = ((!thiz5.hasColor()) ? null : ColorProp.fromProto(thiz5.getColor()));
                builder4.append(local12);
                builder4.append(", weight=");
                ValueWrapper local13 = ((!thiz5.hasWeight()) ? null : new ValueWrapper(thiz5.getWeight(), null, 21));
                builder4.append(local13);
                builder4.append(", letterSpacing=");
                PropHolder local14 = ((!thiz5.hasLetterSpacing()) ? null : new PropHolder(thiz5.getLetterSpacing(), null, 16));
                builder4.append(local14);
                builder4.append(", variant=");
                PropHolder local15 = ((!thiz5.hasVariant()) ? null : new PropHolder(18, thiz5.getVariant()));
                builder4.append(local15);
                builder4.append(", settings=");
                ArrayList setting = new ArrayList();
                Iterator iterator = thiz5.getSettingsList().iterator();
                while (iterator.hasNext()) {
                    FontSettingProto childProto = (FontSettingProto) iterator.next();
                    // Every font setting must carry a variation, or IllegalStateException is
                    // thrown; the rest print as a list, empty when there are none.
                    if (!childProto.hasVariation()) {
                        throw new IllegalStateException("Proto was not a recognised instance of FontSetting");
                    }
                    FontSetting child = new FontSetting(childProto.getVariation());
                    setting.add(child);
                }
                builder4.append(setting);
                builder4.append(", fontFamily=");
                builder4.append(thiz5.getFontFamily());
                builder4.append("}");
                return builder4.toString();
            }
            case 18: {
                SpanImageProto thiz6 = (SpanImageProto) this.value;
                StringBuilder builder5 = new StringBuilder();
                builder5.append("SpanImage{resourceId=");
                Object local16 = ((!thiz6.hasResourceId()) ? null : StringProps.fromProto(thiz6.getResourceId()));
                builder5.append(local16);
                builder5.append(", width=");
                DpProp local17 = ((!thiz6.hasWidth()) ? null : DpProp.fromProto(thiz6.getWidth()));
                builder5.append(local17);
                builder5.append(", height=");
                DpProp local18 = ((!thiz6.hasHeight()) ? null : DpProp.fromProto(thiz6.getHeight()));
                builder5.append(local18);
                builder5.append(", modifiers=");
                EntryWrapper local19 = ((!thiz6.hasModifiers()) ? null : new EntryWrapper(28, thiz6.getModifiers()));
                builder5.append(local19);
                builder5.append(", alignment=");
                ValueWrapper local20 = ((!thiz6.hasAlignment()) ? null : new ValueWrapper(22, thiz6.getAlignment()));
                builder5.append(local20);
                builder5.append("}");
                return builder5.toString();
            }
            case 19: {
                TextOverflowPropProto thiz7 = (TextOverflowPropProto) this.value;
                StringBuilder builder6 = new StringBuilder();
                builder6.append("TextOverflowProp{value=");
                builder6.append(thiz7.getValue().getNumber());
                builder6.append("}");
                return builder6.toString();
            }
            case 20: {
                BorderProto thiz8 = (BorderProto) this.value;
                StringBuilder builder7 = new StringBuilder();
                builder7.append("Border{width=");
                DpProp local21 = ((!thiz8.hasWidth()) ? null : DpProp.fromProto(thiz8.getWidth()));
                builder7.append(local21);
                builder7.append(", color=");
                ColorProp local22 = ((!thiz8.hasColor()) ? null : ColorProp.fromProto(thiz8.getColor()));
                builder7.append(local22);
                builder7.append("}");
                return builder7.toString();
            }
            case 21: {
                FadeInTransitionProto thiz9 = (FadeInTransitionProto) this.value;
                StringBuilder builder8 = new StringBuilder();
                builder8.append("FadeInTransition{initialAlpha=");
                builder8.append(thiz9.getInitialAlpha());
                builder8.append(", animationSpec=");
                Object local23 = ((!thiz9.hasAnimationSpec()) ? null : AnimationSpec.fromProto(thiz9.getAnimationSpec()));
                builder8.append(local23);
                builder8.append("}");
                return builder8.toString();
            }
            case 22: {
                ShadowProto thiz10 = (ShadowProto) this.value;
                StringBuilder builder9 = new StringBuilder();
                builder9.append("Shadow{blurRadius=");
                DpProp local24 = null;
                // An absent blur radius prints as a DpProp built with static value 0 instead of
                // null.
                if (thiz10.hasBlurRadius()) {
                    local24 = DpProp.fromProto(thiz10.getBlurRadius());
                } else {
                    u_2 protoBuilder = DpPropProto.newBuilder();
                    // A fresh fingerprint records the default value so the built DpProp carries
                    // it.
                    Fingerprint fingerprint = new Fingerprint(756413087);
                    protoBuilder.c();
                    DpPropProto.setValue((DpPropProto) protoBuilder.B, 0.0F);
                    fingerprint.recordPropertyUpdate(1, Float.floatToIntBits(0.0F));
                    // Throws if the built message has a dynamic value but no static one; with only
                    // a static value set, this check passes.
                    if (((DpPropProto) protoBuilder.B).hasDynamicValue() && !((DpPropProto) protoBuilder.B).hasValue()) {
                        throw new IllegalStateException("Static value is missing.");
                    }
                    local24 = new DpProp((DpPropProto) protoBuilder.a(), fingerprint);
                }
                builder9.append(local24);
                builder9.append(", color=");
                ColorProp local25 = null;
                // An absent shadow color prints as a ColorProp built from a fixed ARGB default,
                // with the same static-value check.
                if (thiz10.hasColor()) {
                    local25 = ColorProp.fromProto(thiz10.getColor());
                } else {
                    u_2 protoBuilder = ColorPropProto.newBuilder();
                    Fingerprint fingerprint = new Fingerprint(-1955659823);
                    protoBuilder.c();
                    ColorPropProto.setArgb((ColorPropProto) protoBuilder.B, -16777216);
                    fingerprint.recordPropertyUpdate(1, -16777216);
                    if (((ColorPropProto) protoBuilder.B).hasDynamicValue() && !((ColorPropProto) protoBuilder.B).hasArgb()) {
                        throw new IllegalStateException("Static value is missing.");
                    }
                    local25 = new ColorProp((ColorPropProto) protoBuilder.a(), 5, fingerprint);
                }
                builder9.append(local25);
                builder9.append("}");
                return builder9.toString();
            }
            case 23: {
                TransformationProto thiz11 = (TransformationProto) this.value;
                StringBuilder builder10 = new StringBuilder();
                builder10.append("Transformation{translationX=");
                DpProp translationXLocal;
                // Absent translations default to a DpProp of 0, built the same way as the shadow's
                // blur default.
                if (thiz11.hasTranslationX()) {
                    translationXLocal = DpProp.fromProto(thiz11.getTranslationX());
                } else {
                    u_2 protoBuilder = DpPropProto.newBuilder();
                    Fingerprint fingerprint = new Fingerprint(756413087);
                    protoBuilder.c();
                    DpPropProto.setValue((DpPropProto) protoBuilder.B, 0.0F);
                    fingerprint.recordPropertyUpdate(1, Float.floatToIntBits(0.0F));
                    if (((DpPropProto) protoBuilder.B).hasDynamicValue() && !((DpPropProto) protoBuilder.B).hasValue()) {
                        throw new IllegalStateException("Static value is missing.");
                    }
                    translationXLocal = new DpProp((DpPropProto) protoBuilder.a(), fingerprint);
                }
                builder10.append(translationXLocal);
                builder10.append(", translationY=");
                DpProp translationYLocal;
                if (thiz11.hasTranslationY()) {
                    translationYLocal = DpProp.fromProto(thiz11.getTranslationY());
                } else {
                    u_2 protoBuilder = DpPropProto.newBuilder();
                    Fingerprint fingerprint = new Fingerprint(756413087);
                    protoBuilder.c();
                    DpPropProto.setValue((DpPropProto) protoBuilder.B, 0.0F);
                    fingerprint.recordPropertyUpdate(1, Float.floatToIntBits(0.0F));
                    if (((DpPropProto) protoBuilder.B).hasDynamicValue() && !((DpPropProto) protoBuilder.B).hasValue()) {
                        throw new IllegalStateException("Static value is missing.");
                    }
                    translationYLocal = new DpProp((DpPropProto) protoBuilder.a(), fingerprint);
                }
                builder10.append(translationYLocal);
                builder10.append(", scaleX=");
                ValueWrapper scaleXLocal;
                // Absent scales default to a FloatProp of 1, wrapped with tag 29 like a present
                // scale.
                if (thiz11.hasScaleX()) {
                    scaleXLocal = new ValueWrapper(29, thiz11.getScaleX());
                } else {
                    u_2 protoBuilder = FloatPropProto.newBuilder();
                    protoBuilder.c();
                    FloatPropProto.setValue((FloatPropProto) protoBuilder.B, 1.0F);
                    Float.floatToIntBits(1.0F);
                    if (((FloatPropProto) protoBuilder.B).hasDynamicValue() && !((FloatPropProto) protoBuilder.B).hasValue()) {
                        throw new IllegalStateException("Static value is missing.");
                    }
                    scaleXLocal = new ValueWrapper(29, (FloatPropProto) protoBuilder.a());
                }
                builder10.append(scaleXLocal);
                builder10.append(", scaleY=");
                ValueWrapper scaleYLocal;
                if (thiz11.hasScaleY()) {
                    scaleYLocal = new ValueWrapper(29, thiz11.getScaleY());
                } else {
                    u_2 protoBuilder = FloatPropProto.newBuilder();
                    protoBuilder.c();
                    FloatPropProto.setValue((FloatPropProto) protoBuilder.B, 1.0F);
                    Float.floatToIntBits(1.0F);
                    if (((FloatPropProto) protoBuilder.B).hasDynamicValue() && !((FloatPropProto) protoBuilder.B).hasValue()) {
                        throw new IllegalStateException("Static value is missing.");
                    }
                    scaleYLocal = new ValueWrapper(29, (FloatPropProto) protoBuilder.a());
                }
                builder10.append(scaleYLocal);
                builder10.append(", rotation=");
                TaggedProtoValue j;
                // Rotation is wrapped as tag 15 and prints through the DegreesProp branch; when
                // absent it defaults to 0 degrees.
                if (thiz11.hasRotation()) {
                    j = new TaggedProtoValue(15, thiz11.getRotation());
                } else {
                    u_2 protoBuilder = DegreesPropProto.newBuilder();
                    protoBuilder.c();
                    DegreesPropProto.setValue((DegreesPropProto) protoBuilder.B, 0.0F);
                    Float.floatToIntBits(0.0F);
                    if (((DegreesPropProto) protoBuilder.B).hasDynamicValue() && !((DegreesPropProto) protoBuilder.B).hasValue()) {
                        throw new IllegalStateException("Static value is missing.");
                    }
                    j = new TaggedProtoValue(15, (DegreesPropProto) protoBuilder.a());
                }
                builder10.append(j);
                builder10.append(", pivotX=");
                PivotDimension pivotXLocal;
                // Present pivots go through PivotDimensions; absent ones default to a DpProp of 0.
                if (thiz11.hasPivotX()) {
                    pivotXLocal = PivotDimensions.fromProto(thiz11.getPivotX());
                } else {
                    u_2 protoBuilder = DpPropProto.newBuilder();
                    Fingerprint fingerprint = new Fingerprint(756413087);
                    protoBuilder.c();
                    DpPropProto.setValue((DpPropProto) protoBuilder.B, 0.0F);
                    fingerprint.recordPropertyUpdate(1, Float.floatToIntBits(0.0F));
                    if (((DpPropProto) protoBuilder.B).hasDynamicValue() && !((DpPropProto) protoBuilder.B).hasValue()) {
                        throw new IllegalStateException("Static value is missing.");
                    }
                    pivotXLocal = new DpProp((DpPropProto) protoBuilder.a(), fingerprint);
                }
                builder10.append(pivotXLocal);
                builder10.append(", pivotY=");
                PivotDimension pivotYLocal;
                if (thiz11.hasPivotY()) {
                    pivotYLocal = PivotDimensions.fromProto(thiz11.getPivotY());
                } else {
                    u_2 protoBuilder = DpPropProto.newBuilder();
                    Fingerprint fingerprint = new Fingerprint(756413087);
                    protoBuilder.c();
                    DpPropProto.setValue((DpPropProto) protoBuilder.B, 0.0F);
                    fingerprint.recordPropertyUpdate(1, Float.floatToIntBits(0.0F));
                    if (((DpPropProto) protoBuilder.B).hasDynamicValue() && !((DpPropProto) protoBuilder.B).hasValue()) {
                        throw new IllegalStateException("Static value is missing.");
                    }
                    pivotYLocal = new DpProp((DpPropProto) protoBuilder.a(), fingerprint);
                }
                builder10.append(pivotYLocal);
                builder10.append("}");
                return builder10.toString();
            }
            case 24: {
                InlineImageResourceProto thiz12 = (InlineImageResourceProto) this.value;
                StringBuilder builder11 = new StringBuilder();
                builder11.append("InlineImageResource{data=");
                // Copies the image bytes into an array so they can be printed one by one.
                androidx.wear.protolayout.protobuf.i_2 size = thiz12.getData();
                int sizeVal = size.size();
                byte[] array;
                // Zero-length data reuses a shared empty array instead of allocating one.
                if (sizeVal == 0) {
                    array = A_2.b;
                } else {
                    array = new byte[sizeVal];
                    size.n(sizeVal, array);
                }
                builder11.append(Arrays.toString(array));
                builder11.append(", widthPx=");
                builder11.append(thiz12.getWidthPx());
                builder11.append(", heightPx=");
                builder11.append(thiz12.getHeightPx());
                builder11.append(", format=");
                // The format is printed as its enum number, not its name.
                builder11.append(thiz12.getFormat().getNumber());
                builder11.append("}");
                return builder11.toString();
            }
            case 25: {
                OnConditionMetTriggerProto thiz13 = (OnConditionMetTriggerProto) this.value;
                StringBuilder builder12 = new StringBuilder();
                builder12.append("OnConditionMetTrigger{condition=");
                // The condition prints through the dynamic bool converter, or null when absent.
                Object local32 = ((!thiz13.hasCondition()) ? null : DynamicProtos.boolFromProto(thiz13.getCondition()));
                builder12.append(local32);
                builder12.append("}");
                return builder12.toString();
            }
            case 26: {
                AnimatableInt32Proto thiz14 = (AnimatableInt32Proto) this.value;
                StringBuilder builder13 = new StringBuilder();
                builder13.append("AnimatableDynamicInt32{input=");
                // Input and animation spec each print as null when absent.
                Object local33 = ((!thiz14.hasInput()) ? null : DynamicProtos.int32FromProto(thiz14.getInput()));
                builder13.append(local33);
                builder13.append(", animationSpec=");
                Object local34 = ((!thiz14.hasAnimationSpec()) ? null : AnimationSpec.fromProto(thiz14.getAnimationSpec()));
                builder13.append(local34);
                builder13.append("}");
                return builder13.toString();
            }
            case 27: {
                ComparisonFloatOpProto thiz15 = (ComparisonFloatOpProto) this.value;
                StringBuilder builder14 = new StringBuilder();
                builder14.append("ComparisonFloatOp{inputLhs=");
                Object dLhsLocal = ((!thiz15.hasInputLhs()) ? null : DynamicProtos.floatFromProto(thiz15.getInputLhs()));
                builder14.append(dLhsLocal);
                builder14.append(", inputRhs=");
                Object inputRhs_2 = ((!thiz15.hasInputRhs()) ? null : DynamicProtos.floatFromProto(thiz15.getInputRhs()));
                builder14.append(inputRhs_2);
                builder14.append(", operationType=");
                // The comparison operator is printed as its enum number.
                builder14.append(thiz15.getOperationType().getNumber());
                builder14.append("}");
                return builder14.toString();
            }
            case 28: {
                ConditionalInt32OpProto thiz16 = (ConditionalInt32OpProto) this.value;
                StringBuilder builder15 = new StringBuilder();
                builder15.append("ConditionalInt32Op{condition=");
                // Condition and both branches are converted separately; any of them may print as
                // null.
                Object local37 = ((!thiz16.hasCondition()) ? null : DynamicProtos.boolFromProto(thiz16.getCondition()));
                builder15.append(local37);
                builder15.append(", valueIfTrue=");
                Object local38 = ((!thiz16.hasValueIfTrue()) ? null : DynamicProtos.int32FromProto(thiz16.getValueIfTrue()));
                builder15.append(local38);
                builder15.append(", valueIfFalse=");
                Object local39 = ((!thiz16.hasValueIfFalse()) ? null : DynamicProtos.int32FromProto(thiz16.getValueIfFalse()));
                builder15.append(local39);
                builder15.append("}");
                return builder15.toString();
            }
            case 29: {
                LogicalBoolOpProto thiz17 = (LogicalBoolOpProto) this.value;
                StringBuilder builder16 = new StringBuilder();
                builder16.append("LogicalBoolOp{inputLhs=");
                // Both operands go through the bool converter, and the operator prints as its
                // number.
                Object local40 = ((!thiz17.hasInputLhs()) ? null : DynamicProtos.boolFromProto(thiz17.getInputLhs()));
                builder16.append(local40);
                builder16.append(", inputRhs=");
                Object local41 = ((!thiz17.hasInputRhs()) ? null : DynamicProtos.boolFromProto(thiz17.getInputRhs()));
                builder16.append(local41);
                builder16.append(", operationType=");
                builder16.append(thiz17.getOperationType().getNumber());
                builder16.append("}");
                return builder16.toString();
            }

            default:
                // Tags outside 13 to 29, such as 7, 10, 11 or 12, fall back to Object's default
                // string.
                return super.toString();
        }
    }
}
