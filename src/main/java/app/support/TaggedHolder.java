/*
 * Holds two untyped slots, primary and secondary, whose contents are fixed by a kind number chosen
 * at construction, and most instance methods cast those slots to the types their kind stores. The
 * kinds cover several jobs: parsing GeoJSON into map features, forwarding HTTP call results to a
 * callback, converting a JSON response body, building layout and expression protos while folding
 * each property into a Fingerprint, reading a settings response, posting load results to a
 * Handler, and reading a ConstraintSet from XML. Calling a method on a holder of another kind
 * fails at a cast or on a null slot. Static helpers parse GeoJSON coordinates and geometries and
 * fill request headers and string maps.
 */
package app.support;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.Xml;

import androidx.wear.protolayout.protobuf.u_2;

import app.billing.BillingResultBuilder;
import app.call.CallCallback;
import app.call.CallResponse;
import app.call.CallUtils;
import app.call.HttpCall;
import app.call.ResponseConverter;
import app.cities.TaggedProtoValue;
import app.composer.ComposerTheme;
import app.constraint.ConstraintEntry;
import app.constraint.ConstraintSetHolder;
import app.constraint.CustomAttributeParser;
import app.crash.AppRequestInfo;
import app.database.LocalDatabase;
import app.dbaccess.DatabaseAccessor;
import app.dispatch2.SwitchTask;
import app.expression.ConditionalFloatOp;
import app.expression.DeleteAllItem;
import app.expression.DynamicFloat;
import app.expression.DynamicFloatBuilder;
import app.expression.DynamicString;
import app.expression.SearchResults;
import app.fonts.FontLoader;
import app.geojson.MapFeature;
import app.geojson.MapGeometryCollection;
import app.geojson.MapLineString;
import app.geojson.MapMultiLineString;
import app.geojson.MapMultiPoint;
import app.geojson.MapMultiPolygon;
import app.geojson.MapPoint;
import app.geojson.MapPolygon;
import app.geojson.MapPosition;
import app.geometry.GeoShape;
import app.geometry.GeoShapeBase;
import app.graphics.Color2;
import app.graphics.ColorConstants;
import app.graphics.ColorSource;
import app.http.BodyReader;
import app.http.ContentType;
import app.http.HttpResponseBody;
import app.http.RawCall;
import app.http.RawCallback;
import app.http.RawResponse;
import app.install.InstallIdProvider;
import app.io.SourceReader;
import app.json.JsonDocumentException;
import app.json.JsonMapper;
import app.json.ValueAdapter;
import app.json.stream.JsonTokenReader;
import app.layout.proto.ClickHandler;
import app.layout.proto.DayItemList;
import app.layout.proto.ImageDimension;
import app.layout.proto.ImageElement;
import app.layout.proto.LayoutContent;
import app.layout.proto.SizeMode;
import app.layout.proto.SizeModeProp;
import app.layout.proto.StringProp;
import app.layout.proto.TextElement;
import app.lazy.TaggedDelegate;
import app.load.LoadResult;
import app.measurement.MessageBuilder;
import app.options.ClientOptions;
import app.progress.ChartSection;
import app.progress.TileColors;
import app.render.DimensionSource;
import app.render.LayoutSource;
import app.fires.StormCellRepository;
import app.settings.BitmapCache;
import app.settings.ExpressionSource;
import app.settings.Fingerprint;
import app.settings.Fingerprinted;
import app.tagged.TaggedWrapper;
import app.text.CharsetDefaults;
import app.view.ViewTreeHelper;
import app.weather2.MultiHolder;
import app.wire.TypedPayload;
import app.wrapper.ContextHolder;
import app.wrapper.MultiTypeHolder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crashlytics.internal.ProcessUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements several unrelated callback and builder interfaces at once, and which of them works
 * depends on the kind. For example, onResponse needs a callback and call pair, convert needs a
 * JsonMapper and ValueAdapter pair, and buildDimension needs a DayItemList.
 */
public final class TaggedHolder implements ColorSource, RawCallback, ResponseConverter, DimensionSource, LayoutSource, Fingerprinted, ExpressionSource {
    /**
     * Set once by the constructor. toString and the int constructor switch on it, while the other
     * methods rely on the caller to use a holder of the right kind.
     */
    public final int kind;
    /**
     * Its meaning depends on kind: an image builder, a URL, a callback, the parsed feature list, a
     * proto message, a cache or counters.
     */
    public Object primary;
    /**
     * Often the Fingerprint that collects property updates, or the HttpCall. For GeoJSON it is the
     * collection bounding box, which parseFeatureCollection writes after construction and which
     * stays null when absent.
     */
    public Object secondary;

    /**
     * Kind 1 wraps the context with default ClientOptions and shares one MultiTypeHolder, which is
     * built from the application context rather than the passed context.
     */
    public TaggedHolder(Context context) {
        this.kind = 1;
        ClientOptions defaults = ClientOptions.DEFAULT;
        this.primary = new ContextHolder(context, defaults);
        MultiTypeHolder holder;
        // The null check and the creation sit under the class lock, so concurrent constructors
        // create at most one instance. Later calls reuse that instance and ignore their own
        // context.
        synchronized (MultiTypeHolder.class) {
            if (MultiTypeHolder.instance == null) {
                MultiTypeHolder.instance = new MultiTypeHolder(context.getApplicationContext());
            }
            holder = MultiTypeHolder.instance;
        }
        this.secondary = holder;
    }

    /**
     * Generic form for kinds whose slots the caller fills; nothing is checked.
     */
    public TaggedHolder(Object primary, int kind, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 0 keeps the database in primary and an accessor built over that same database in
     * secondary.
     */
    public TaggedHolder(LocalDatabase database) {
        this.kind = 0;
        this.primary = database;
        this.secondary = new DatabaseAccessor(database, 6);
    }

    /**
     * Kind 10 starts two counters at zero, 11 leaves both slots null, and 14 allocates two empty
     * SparseIntArrays, the first of which clearCache empties. Any other kind starts an image
     * builder plus a Fingerprint seeded with a fixed constant, which the image setters below keep
     * updating.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 10:
                this.primary = new AtomicInteger();
                this.secondary = new AtomicInteger();
                return;
            case 11:
                return;
            case 14:
                this.primary = new SparseIntArray();
                this.secondary = new SparseIntArray();
                return;
            default:
                this.primary = ImageElement.newBuilder();
                this.secondary = new Fingerprint(-48009959);
                return;
        }
    }

    /**
     * Kind 12 stores the URL in primary, where parseSettingsResponse reads it for its log
     * messages. A null URL is rejected before any field is set.
     */
    public TaggedHolder(String url, MessageBuilder body) {
        this.kind = 12;
        if (url == null) {
            throw new IllegalArgumentException("url must not be null.");
        }
        this.secondary = body;
        this.primary = url;
    }

    /**
     * The slots are reversed here, with the callback in primary and the call in secondary, and
     * onFailure and onResponse rely on that order.
     */
    public TaggedHolder(HttpCall request, CallCallback body) {
        this.kind = 3;
        this.secondary = request;
        this.primary = body;
    }

    /**
     * Kind 13 parses a GeoJSON root into primary, a list of MapFeature. A Feature adds one entry
     * if it parses, and a FeatureCollection adds every entry that parses. A bare geometry is
     * wrapped in a feature with no id, empty properties and no bounding box. An unknown or missing
     * type leaves the list empty and only logs a warning.
     */
    public TaggedHolder(JSONObject geoJson) {
        this.kind = 13;
        ArrayList arrayList = new ArrayList();
        this.primary = arrayList;
        // Must be cleared before parsing, because parseFeatureCollection may then replace it with
        // the collection bounding box. A single Feature's bbox stays inside that feature.
        this.secondary = null;
        try {
            String type = geoJson.getString("type");
            if (type.equals("Feature")) {
                MapFeature parseFeature = parseFeature(geoJson);
                if (parseFeature != null) {
                    arrayList.add(parseFeature);
                    return;
                }
                return;
            }
            if (type.equals("FeatureCollection")) {
                arrayList.addAll(parseFeatureCollection(geoJson));
                return;
            }
            // matches needs the whole string to fit the pattern, so for example "point" or
            // "Points" falls through to the warning.
            if (type.matches("Point|MultiPoint|LineString|MultiLineString|Polygon|MultiPolygon|GeometryCollection")) {
                GeoShape parseGeometry = parseGeometry(geoJson);
                MapFeature geometryFeature = null;
                if (parseGeometry != null) {
                    geometryFeature = new MapFeature(parseGeometry, null, new HashMap(), null);
                } else {
                    Log.w("GeoJsonParser", "Geometry could not be parsed");
                }
                if (geometryFeature != null) {
                    arrayList.add(geometryFeature);
                    return;
                }
                return;
            }
            Log.w("GeoJsonParser", "GeoJSON file could not be parsed.");
        } catch (JSONException e1) {
            Log.w("GeoJsonParser", "GeoJSON file could not be parsed.");
        }
    }

    /**
     * Kind 5 holds a proportional dimension for buildDimension and toString. No Fingerprint is
     * created, so getHasher returns null for this kind.
     */
    public TaggedHolder(DayItemList layout_100) {
        this.kind = 5;
        this.primary = layout_100;
        this.secondary = null;
    }

    /**
     * Builds the image from the builder in primary and pairs it with the same Fingerprint object
     * that collected the setter updates. Call it after the setters; later setter calls still
     * change that shared Fingerprint.
     */
    public MultiTypeHolder createTextLayout() {
        return new MultiTypeHolder(7, (ImageElement) ((ClickHandler) this.primary).a(), (Fingerprint) this.secondary, false);
    }

    /**
     * Expects a TextElement in primary, as kind 7 stores, and returns a LayoutContent whose text
     * is that element.
     */
    @Override
    public LayoutContent buildRoot() {
        u_2 layout100Builder = LayoutContent.newBuilder();
        layout100Builder.c();
        LayoutContent.setText((LayoutContent) layout100Builder.B, (TextElement) this.primary);
        return (LayoutContent) layout100Builder.a();
    }

    /**
     * Only codes 200 to 203 count as success; any other code, or a body that is not a JSON object,
     * yields null. For example, a 204 is logged as a failed request with the URL from primary, and
     * a 200 whose body is a JSON array logs the parse failure and the body and also returns null.
     */
    public JSONObject parseSettingsResponse(BillingResultBuilder httpRequest) {
        int n = httpRequest.code;
        String string = "Settings response code was: " + n;
        ProcessUtils ProcessUtilsVar = ProcessUtils.INSTANCE;
        ProcessUtilsVar.logVerbose(string);
        JSONObject jSONObject = null;
        String url = (String) this.primary;
        if (n != 200 && n != 201 && n != 202 && n != 203) {
            String string2 = "Settings request failed; (status: " + n + ") from " + url;
            // 6 matches android.util.Log.ERROR, so the error line is written only when that level
            // is enabled.
            if (ProcessUtilsVar.isLoggable(6)) {
                Log.e("FirebaseCrashlytics", string2, null);
            }
            return jSONObject;
        }
        String body = httpRequest.body;
        try {
            jSONObject = new JSONObject(body);
        } catch (Exception ex) {
            ProcessUtilsVar.logWarning(ex, "Failed to parse settings JSON from " + url);
            ProcessUtilsVar.logWarning(null, "Settings response " + body);
        }
        return jSONObject;
    }

    /**
     * Stores the size mode in the image builder and records property 4 in the Fingerprint. The
     * hash is int arithmetic that wraps on overflow. For i = 2 the inner term is (0*31+1)*31+2 =
     * 33; then 1200564005*31+33 and the final *31 both wrap, so the same i always gives the same
     * value.
     */
    public void setSizeMode(int i) {
        u_2 propBuilder = SizeModeProp.newBuilder();
        SizeMode mode = SizeMode.forNumber(i);
        propBuilder.c();
        SizeModeProp.setValue((SizeModeProp) propBuilder.B, mode);
        SizeModeProp sizeModeProp = (SizeModeProp) propBuilder.a();
        ClickHandler imageBuilder = (ClickHandler) this.primary;
        imageBuilder.c();
        ImageElement.setSizeMode((ImageElement) imageBuilder.B, sizeModeProp);
        ((Fingerprint) this.secondary).recordPropertyUpdate(4, (1200564005 * 31 + ((0 * 31 + 1) * 31 + i)) * 31 + 0);
    }

    @Override
    public String toString() {
        // Readable forms exist only for kinds 5, 7, 8 and 9, and any other kind falls back to
        // Object.toString. Each optional field prints null when unset rather than a default.
        switch (this.kind) {
            case 5:
                DayItemList layout100 = (DayItemList) this.primary;
                String aspectRatioWidth = String.valueOf(layout100.getAspectRatioWidth());
                String aspectRatioHeight = String.valueOf(layout100.getAspectRatioHeight());
                return "ProportionalDimensionProp{aspectRatioWidth=" + aspectRatioWidth + ", aspectRatioHeight=" + aspectRatioHeight + "}";
            case 7:
                StringBuilder sb = new StringBuilder("Text{");
                TextElement text = (TextElement) this.primary;
                sb.append("text=").append(text.hasText() ? MultiHolder.forStringProp(text.getText()) : null);
                sb.append(", fontStyle=").append(text.hasFontStyle() ? new TaggedProtoValue(text.getFontStyle(), null, 17) : null);
                sb.append(", modifiers=").append(text.hasModifiers() ? TypedPayload.forModifiers(text.getModifiers()) : null);
                sb.append(", maxLines=").append(text.hasMaxLines() ? new TaggedDelegate(text.getMaxLines(), 27, null) : null);
                sb.append(", multilineAlignment=").append(text.hasMultilineAlignment() ? new TaggedWrapper(text.getMultilineAlignment(), null, 24) : null);
                sb.append(", overflow=").append(text.hasOverflow() ? new TaggedProtoValue(text.getOverflow(), null, 19) : null);
                sb.append(", lineHeight=").append(text.hasLineHeight() ? new MultiTypeHolder(6, text.getLineHeight(), null, false) : null);
                sb.append("}");
                return sb.toString();
            case 8:
                StringBuilder sb2 = new StringBuilder("ConditionalFloatOp{");
                ConditionalFloatOp conditionalFloatOperation = (ConditionalFloatOp) primary;
                sb2.append("condition=").append(conditionalFloatOperation.hasCondition() ? FontLoader.boolFromProto(conditionalFloatOperation.getCondition()) : null);
                sb2.append(", valueIfTrue=").append(conditionalFloatOperation.hasValueIfTrue() ? FontLoader.floatFromProto(conditionalFloatOperation.getValueIfTrue()) : null);
                sb2.append(", valueIfFalse=").append(conditionalFloatOperation.hasValueIfFalse() ? FontLoader.floatFromProto(conditionalFloatOperation.getValueIfFalse()) : null);
                sb2.append("}");
                return sb2.toString();
            case 9:
                return "FixedString{value=" + ((DeleteAllItem) primary).getValue() + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Despite its name, this sets the image height (property 3) from any DimensionSource. It then
     * folds the source Fingerprint's aggregate into this one, so the child's state changes the
     * parent fingerprint. The source's getHasher must not return null.
     */
    public void setDynamicValue(DimensionSource dynamicBuilder) {
        ImageDimension dimension = dynamicBuilder.buildDimension();
        ClickHandler barTypeBuilder = (ClickHandler) primary;
        barTypeBuilder.c();
        ImageElement.setHeight((ImageElement) barTypeBuilder.B, dimension);
        Fingerprint fingerprint = dynamicBuilder.getHasher();
        int value = fingerprint.aggregateValueAsInt();
        ((Fingerprint) secondary).recordPropertyUpdate(3, value);
    }

    /**
     * Only valid for kind 14, whose primary is a SparseIntArray; it empties that first array and
     * leaves secondary untouched.
     */
    public void clearCache() {
        ((SparseIntArray) this.primary).clear();
    }

    /**
     * The callback's own exception is caught, so it does not reach the raw call layer unless
     * throwIfFatal rethrows it. Anything that throwIfFatal returns from is printed and dropped.
     */
    @Override
    public void onFailure(RawCall rawCall, IOException exception) {
        try {
            ((CallCallback) this.primary).onFailure((HttpCall) this.secondary, exception);
        } catch (Throwable throwable) {
            CallUtils.throwIfFatal(throwable);
            throwable.printStackTrace();
        }
    }

    /**
     * Parsing and delivery sit in separate try blocks. A parse failure is reported through
     * callback.onFailure, while an exception thrown from callback.onResponse is only printed and
     * never becomes a second onFailure call.
     */
    @Override
    public void onResponse(RawCall rawCall, RawResponse rawResponse) {
        CallCallback callback = (CallCallback) this.primary;
        HttpCall call = (HttpCall) this.secondary;
        CallResponse response;
        try {
            response = call.parseResponse(rawResponse);
        } catch (Throwable t) {
            CallUtils.throwIfFatal(t);
            try {
                callback.onFailure(call, t);
                return;
            } catch (Throwable throwable) {
                CallUtils.throwIfFatal(throwable);
                throwable.printStackTrace();
                return;
            }
        }
        try {
            callback.onResponse(call, response);
        } catch (Throwable throwable3) {
            CallUtils.throwIfFatal(throwable3);
            throwable3.printStackTrace();
        }
    }

    /**
     * Reads the whole body as one JSON value, using the ValueAdapter in secondary and the
     * strictness of the JsonMapper in primary.
     */
    @Override
    public Object convert(Object value) {
        HttpResponseBody responseBody = (HttpResponseBody) value;

        BodyReader serializedBody = responseBody.reader;
        // The reader is cached on the body, so a later conversion of the same body reuses it. The
        // charset comes from the content type and falls back to CharsetDefaults.DEFAULT when the
        // type, or its charset, is absent.
        if (serializedBody == null) {
            SourceReader source = responseBody.source();
            ContentType contentType = responseBody.contentType();
            Charset charset;
            if (contentType != null) {
                charset = contentType.charset(CharsetDefaults.DEFAULT);
                if (charset == null) {
                    charset = CharsetDefaults.DEFAULT;
                }
            } else {
                charset = CharsetDefaults.DEFAULT;
            }

            serializedBody = new BodyReader(source, charset);
            responseBody.reader = serializedBody;
        }
        JsonMapper gson = (JsonMapper) this.primary;
        JsonTokenReader jsonReader = new JsonTokenReader(serializedBody);
        jsonReader.strictness = gson.strictness;
        try {
            // Trailing content after the first value makes the call throw, so a body such as
            // {"a":1} {"b":2} is rejected rather than returning the first object.
            Object adapter = ((ValueAdapter) this.secondary).read(jsonReader);
            // token 10 marks the end of the document
            if (jsonReader.peekToken() == 10) {
                return adapter;
            } else {
                throw new JsonDocumentException("JSON document was not fully consumed.");
            }
        } finally {
            responseBody.close();
        }
    }

    @Override
    public long getColor() {
        // When the primary source returns 16, the color comes instead from the current localColor
        // value read through the ChartSection in secondary. That theme color is replaced by
        // ColorConstants.FALLBACK when its luminance is below 0.5. Any other primary color is
        // returned unchanged.
        long returnColor = ((ColorSource) primary).getColor();
        if (returnColor == 16L) {
            ComposerTheme colorScheme = TileColors.localColor;
            returnColor = ((ColorConstants) ViewTreeHelper.currentValueOf((ChartSection) secondary, colorScheme)).value;
            if (Color2.luminance(returnColor) < 0.5) {
                returnColor = ColorConstants.FALLBACK;
            }
        }
        return returnColor;
    }

    @Override
    public Fingerprint getHasher() {
        // Both branches return secondary. The result is the Fingerprint of kinds that store one,
        // and null for kind 5.
        switch (this.kind) {
            case 5:
                return (Fingerprint) this.secondary;
            default:
                return (Fingerprint) this.secondary;
        }
    }

    /**
     * Delivers a result through the Handler in secondary, so the posted task runs on that
     * handler's thread. Code 0 posts a SwitchTask that carries the cache and the value. Any other
     * code posts a task that carries the code and the cache but not the value.
     */
    public void postResult(LoadResult result) {
        int code = result.code;
        Handler handler = (Handler) this.secondary;
        BitmapCache cache = (BitmapCache) this.primary;
        if (code == 0) {
            handler.post(new SwitchTask(cache, 22, result.value));
        } else {
            handler.post(new com.google.android.material.datepicker.g_2(code, 2, cache));
        }
    }

    /**
     * Wraps the fixed string in primary (kind 9) as a DynamicString and attaches this holder's
     * Fingerprint proto.
     */
    @Override
    public DynamicString buildProto() {
        SearchResults fpb = DynamicString.newBuilder();
        DeleteAllItem fmob = (DeleteAllItem) this.primary;
        fpb.c();
        DynamicString.setFixed((DynamicString) fpb.B, fmob);
        Fingerprint fingerprint = (Fingerprint) this.secondary;
        fpb.setFingerprint(fingerprint.toProto());
        return (DynamicString) fpb.a();
    }

    /**
     * Turns the kind 5 DayItemList in primary into an ImageDimension with its proportional case
     * set. This is the result that setDynamicValue and setDynamicFloat take from a kind 5
     * argument.
     */
    @Override
    public ImageDimension buildDimension() {
        u_2 dxdBuilder = ImageDimension.newBuilder();
        dxdBuilder.c();
        ImageDimension.setProportional((ImageDimension) dxdBuilder.B, (DayItemList) this.primary);
        return (ImageDimension) dxdBuilder.a();
    }

    /**
     * Kind 8 wraps the conditional op in primary and attaches the Fingerprint from secondary, the
     * same way buildProto does for strings.
     */
    @Override
    public DynamicFloat buildFloatOp() {
        DynamicFloatBuilder fopBuilder = DynamicFloat.newBuilder();
        fopBuilder.c();
        DynamicFloat.setConditionalOp((DynamicFloat) fopBuilder.B, (ConditionalFloatOp) this.primary);
        Fingerprint fingerprint = (Fingerprint) this.secondary;
        fopBuilder.setFingerprint(fingerprint.toProto());
        return (DynamicFloat) fopBuilder.a();
    }

    /**
     * Sets the image width (property 2) the same way setDynamicValue sets the height, including
     * folding the source Fingerprint's aggregate into this one.
     */
    public void setDynamicFloat(DimensionSource dynamicBuilder) {
        ImageDimension dimension = dynamicBuilder.buildDimension();
        ClickHandler imageBuilder = (ClickHandler) this.primary;
        imageBuilder.c();
        ImageElement.setWidth((ImageElement) imageBuilder.B, dimension);
        Fingerprint fingerprint = dynamicBuilder.getHasher();
        int value = fingerprint.aggregateValueAsInt();
        ((Fingerprint) this.secondary).recordPropertyUpdate(2, value);
    }

    /**
     * Sets a static resource id on the image and records property 1. The hash starts as
     * (0*31+1)*31 plus the id's hashCode, so "a" (hashCode 97) gives 128, followed by
     * (327834307*31+128)*31, which wraps in int. The id must not be null, since hashCode is called
     * on it.
     */
    public void setResourceId(String resourceId) {
        u_2 spb = StringProp.newBuilder();
        String str = resourceId;
        spb.c();
        StringProp.setValue((StringProp) spb.B, str);
        int hash = (0 * 31 + 1) * 31 + str.hashCode();
        // These checks keep the prop static: a dynamic value without a static one, or any dynamic
        // value at all, stops the call before the image builder is touched.
        if (((StringProp) spb.B).hasDynamicValue() && !((StringProp) spb.B).hasValue()) {
            throw new IllegalStateException("Static value is missing.");
        }
        StringProp spt = (StringProp) spb.a();
        Object derivedStaticId = spt.hasDynamicValue() ? FontLoader.stringFromProto(spt.getDynamicValue()) : null;
        if (derivedStaticId != null) {
            throw new IllegalArgumentException("Image.Builder.setResourceId doesn't support dynamic values.");
        }
        ClickHandler imageBuilder = (ClickHandler) this.primary;
        imageBuilder.c();
        ImageElement.setResourceId((ImageElement) imageBuilder.B, spt);
        ((Fingerprint) secondary).recordPropertyUpdate(1, (327834307 * 31 + hash) * 31 + 0);
    }

    /**
     * Reads one ConstraintSet element. The first attribute named id gives the key, and the parser
     * is then walked to the closing ConstraintSet tag. Each Constraint, Guideline or Barrier
     * becomes a ConstraintEntry filled from its nested child tags. The finished set goes into the
     * SparseArray in secondary under that key; with no id attribute, nothing is read or stored.
     */
    public void parseConstraintSet(Context context, XmlResourceParser parser) {
        ConstraintSetHolder constraintSet = new ConstraintSetHolder();
        int attributeCount = parser.getAttributeCount();
        int i = 0;
        while (i < attributeCount) {
            if (!"id".equals(parser.getAttributeName(i))) {
                i++;
                continue;
            }
            String idString = parser.getAttributeValue(i);
            int id;
            // A reference such as "@+id/header" is resolved by the name after the first slash,
            // here header, looked up in the app's own package.
            if (idString.contains("/")) {
                String idName = idString.substring(idString.indexOf(47) + 1);
                id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
            } else {
                id = -1;
            }
            // With no slash, the text after the first character is parsed as a number, so "@12"
            // gives 12. A one-character value only logs an error and keeps -1 as the key.
            if (id == -1) {
                if (idString.length() > 1) {
                    id = Integer.parseInt(idString.substring(1));
                } else {
                    Log.e("ConstraintLayoutStates", "error in parsing id");
                }
            }
            try {
                int eventType = parser.getEventType();
                ConstraintEntry current = null;
                // In XmlPullParser, 0 is START_DOCUMENT, 1 END_DOCUMENT, 2 START_TAG and 3
                // END_TAG. The loop also stops at the closing ConstraintSet tag, so sibling sets
                // are not read into this one.
                for (; eventType != 1; eventType = parser.next()) {
                    if (eventType != 0) {
                        // 3 stands for a PropertySet tag
                        int tagType = 3;
                        if (eventType != 2) {
                            if (eventType == 3) {
                                String tagName = parser.getName();
                                if ("ConstraintSet".equals(tagName)) {
                                    break;
                                }
                                // A closing Constraint, Guideline or Barrier tag stores the
                                // entry, keyed by its view id.
                                if (tagName.equalsIgnoreCase("Constraint") || tagName.equalsIgnoreCase("Guideline") || tagName.equalsIgnoreCase("Barrier")) {
                                    constraintSet.constraints.put(current.viewId, current);
                                    current = null;
                                }
                            }
                        } else {
                            // Maps tag names to the cases below. PropertySet keeps the initial
                            // value, and unknown tags become -1 and are skipped.
                            String tagName = parser.getName();
                            switch (tagName) {
                                case "Layout":
                                    tagType = 5;
                                    break;
                                case "Motion":
                                    tagType = 6;
                                    break;
                                case "PropertySet":
                                    break;
                                case "Transform":
                                    tagType = 4;
                                    break;
                                case "Guideline":
                                    tagType = 1;
                                    break;
                                case "Barrier":
                                    tagType = 2;
                                    break;
                                case "CustomAttribute":
                                    tagType = 7;
                                    break;
                                case "Constraint":
                                    tagType = 0;
                                    break;
                                default:
                                    tagType = -1;
                                    break;
                            }
                            switch (tagType) {
                                case 0:
                                    // A new entry replaces current. Guideline and Barrier differ
                                    // from Constraint only by the flag set after creation.
                                    current = ConstraintSetHolder.createConstraint(context, Xml.asAttributeSet(parser));
                                    break;
                                case 1:
                                    current = ConstraintSetHolder.createConstraint(context, Xml.asAttributeSet(parser));
                                    current.layout.isGuideline = true;
                                    break;
                                case 2:
                                    current = ConstraintSetHolder.createConstraint(context, Xml.asAttributeSet(parser));
                                    current.layout.helperType = 1;
                                    break;
                                case 3:
                                    // Child tags are valid only inside an open entry, so a child
                                    // that comes first fails with the parser line number in the
                                    // message.
                                    if (current == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                    current.propertySet.fillFromAttributes(context, Xml.asAttributeSet(parser));
                                    break;
                                case 4:
                                    if (current == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                    current.transform.fillFromAttributes(context, Xml.asAttributeSet(parser));
                                    break;
                                case 5:
                                    if (current == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                    current.layout.fillFromAttributes(context, Xml.asAttributeSet(parser));
                                    break;
                                case 6:
                                    if (current == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                    current.motion.fillFromAttributes(context, Xml.asAttributeSet(parser));
                                    break;
                                case 7:
                                    if (current == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                    // CustomAttribute parsing takes the parser itself rather than
                                    // an attribute set, and adds its result to the entry's
                                    // customAttributes.
                                    CustomAttributeParser.parseCustomAttribute(context, parser, current.customAttributes);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        parser.getName();
                    }
                }
            } catch (XmlPullParserException e3) {
                e3.printStackTrace();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            ((SparseArray) secondary).put(id, constraintSet);
            break;
        }
    }

    /**
     * Counts how many full groups of n2 fit into n items, by stepping a counter that resets each
     * time it reaches n2. For n2 of 1 or more the counter ends below n2, so the result is n / n2
     * rounded down. For example, n = 5 and n2 = 2 close groups at items 2 and 4 and return 2,
     * leaving the last item uncounted.
     */
    public static int countGroups(int n, int n2) {
        int i = 0;
        int i2 = 0;
        for (int j = 0; j < n; ++j) {
            ++i;
            if (i == n2) {
                ++i2;
                i = 0;
                continue;
            }
            if (i <= n2) continue;
            ++i2;
            i = 1;
        }
        if (i + 1 > n2) {
            ++i2;
        }
        return i2;
    }

    /**
     * GeoJSON bbox order is west, south, east, north, so [10, 20, 30, 40] gives a southwest corner
     * at lat 20, lng 10 and a northeast corner at lat 40, lng 30. Only the first four values are
     * read, and a shorter array throws JSONException.
     */
    public static LatLngBounds parseLatLngBounds(JSONArray jsonArray) throws JSONException {
        LatLng southwestCorner = new LatLng(jsonArray.getDouble(1), jsonArray.getDouble(0));
        LatLng northeastCorner = new LatLng(jsonArray.getDouble(3), jsonArray.getDouble(2));

        return new LatLngBounds(southwestCorner, northeastCorner);
    }

    /**
     * GeoJSON positions put longitude first. [10, 20] gives LatLng(20, 10) with a null altitude,
     * [10, 20, 5] adds altitude 5, and any values after the third are ignored.
     */
    public static MapPosition parsePosition(JSONArray coordinates) throws JSONException {
        Double altitude;
        LatLng latLng = new LatLng(coordinates.getDouble(1), coordinates.getDouble(0));
        if (coordinates.length() < 3) {
            altitude = null;
        } else {
            altitude = Double.valueOf(coordinates.getDouble(2));
        }
        return new MapPosition(latLng, altitude);
    }

    /**
     * Reads every position, but the returned line string is built from the LatLng values alone.
     */
    public static MapLineString parseLineString(JSONArray coordinates) throws JSONException {
        ArrayList<MapPosition> lineString = new ArrayList<MapPosition>();
        for (int i = 0; i < coordinates.length(); ++i) {
            JSONArray jsonPosition = coordinates.getJSONArray(i);
            MapPosition position = parsePosition(jsonPosition);
            lineString.add(position);
        }
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        Iterator<MapPosition> iterator = lineString.iterator();
        while (iterator.hasNext()) {
            MapPosition position = iterator.next();
            arrayList2.add(position.latLng);
            Double double_ = position.altitude;
            if (double_ != null) {
                arrayList3.add(double_);
            }
        }
        return new MapLineString(arrayList2);
    }

    /**
     * Each inner array is one linear ring; in GeoJSON the first ring is the outer boundary and any
     * others are holes. Rings keep their order, each as a list of LatLng, and altitudes are not
     * carried into the result.
     */
    public static MapPolygon parsePolygon(JSONArray coordinatesArray) throws JSONException {
        ArrayList polygon = new ArrayList();
        for (int i = 0; i < coordinatesArray.length(); ++i) {
            JSONArray linearRingJSONArray = coordinatesArray.getJSONArray(i);
            ArrayList<MapPosition> linearRing = new ArrayList<MapPosition>();
            for (int j = 0; j < linearRingJSONArray.length(); ++j) {
                JSONArray jsonPosition = linearRingJSONArray.getJSONArray(j);
                MapPosition position = parsePosition(jsonPosition);
                linearRing.add(position);
            }
            ArrayList linearRing2 = new ArrayList();
            for (MapPosition position : linearRing) {
                linearRing2.add(position.latLng);
            }
            polygon.add(linearRing2);
        }
        return new MapPolygon(polygon);
    }

    /**
     * Any JSONException while reading the id, bbox or properties logs the whole feature and
     * returns null. A missing or JSON-null geometry gives a null shape, and missing or null
     * properties give an empty map.
     */
    public static MapFeature parseFeature(JSONObject feature) {
        LatLngBounds boundingBox;
        GeoShape geometry;
        Object string;
        String id = null;
        HashMap properties = new HashMap();
        try {
            if (feature.has("id")) {
                id = feature.getString("id");
            }
            if (feature.has("bbox")) {
                boundingBox = parseLatLngBounds(feature.getJSONArray("bbox"));
            } else {
                boundingBox = null;
            }
            // A geometry that fails to parse yields a null shape rather than failing the feature,
            // because parseGeometry catches its own errors.
            if (feature.has("geometry") && !feature.isNull("geometry")) {
                geometry = parseGeometry(feature.getJSONObject("geometry"));
            } else {
                geometry = null;
            }
            if (!feature.has("properties") || feature.isNull("properties")) {
                return new MapFeature(geometry, id, properties, boundingBox);
            }
            JSONObject jsonProperties = feature.getJSONObject("properties");
            properties = new HashMap();
            Iterator iterator = jsonProperties.keys();
            while (iterator.hasNext()) {
                // Each value is stored through getString, so a number 3 becomes "3" and a nested
                // object becomes its JSON text, while JSON null stays null.
                String propertyName = (String) iterator.next();
                if (jsonProperties.isNull(propertyName)) {
                    string = null;
                } else {
                    string = jsonProperties.getString(propertyName);
                }
                properties.put(propertyName, string);
            }
        } catch (JSONException jsonException) {
            Log.w("GeoJsonParser", "Feature could not be successfully parsed " + feature.toString());
            return null;
        }
        return new MapFeature(geometry, id, properties, boundingBox);
    }

    /**
     * Returns null for an unknown type or on any JSONException. A GeometryCollection reads its
     * members from "geometries", and every other type reads from "coordinates".
     */
    public static GeoShape parseGeometry(JSONObject geometry) {
        String type;
        JSONArray geometries;
        try {
            type = geometry.getString("type");
            if (type.equals("GeometryCollection")) {
                JSONArray jsonGeometries = geometry.getJSONArray("geometries");
                return parseGeometryByType(type, jsonGeometries);
            }
            if (type.matches("Point|MultiPoint|LineString|MultiLineString|Polygon|MultiPolygon|GeometryCollection")) {
                geometries = geometry.getJSONArray("coordinates");
                return parseGeometryByType(type, geometries);
            }
        } catch (JSONException jsonException) {}

        return null;
    }

    /**
     * Dispatches on the GeoJSON type name, using an array that has already been extracted, and
     * returns null for unknown names. A bad element throws out of the whole geometry, except
     * inside a GeometryCollection: there members are parsed through parseGeometry, so a failing
     * member returns null and is skipped.
     */
    public static GeoShape parseGeometryByType(String type, JSONArray jsonGeometry) throws JSONException {
        switch (type) {
            case "MultiPolygon":
                ArrayList multiPolygon = new ArrayList();
                for (int i = 0; i < jsonGeometry.length(); ++i) {
                    JSONArray jsonPosition = jsonGeometry.getJSONArray(i);
                    MapPolygon polygon = parsePolygon(jsonPosition);
                    multiPolygon.add(polygon);
                }
                GeoShapeBase multiPolygon2 = new MapMultiPolygon(multiPolygon);
                multiPolygon2.type = "MultiPolygon";
                return multiPolygon2;
            case "MultiPoint":
                ArrayList multiPoint = new ArrayList();
                for (int i = 0; i < jsonGeometry.length(); ++i) {
                    JSONArray jsonPosition = jsonGeometry.getJSONArray(i);
                    MapPosition position = parsePosition(jsonPosition);
                    multiPoint.add(new MapPoint(position.latLng));
                }
                GeoShapeBase multiPoint2 = new MapMultiPoint(multiPoint);
                multiPoint2.type = "MultiPoint";
                return multiPoint2;
            case "MultiLineString":
                ArrayList multiLineString = new ArrayList();
                for (int i = 0; i < jsonGeometry.length(); ++i) {
                    JSONArray jsonPosition = jsonGeometry.getJSONArray(i);
                    MapLineString lineString = parseLineString(jsonPosition);
                    multiLineString.add(lineString);
                }
                GeoShapeBase multiLineString2 = new MapMultiLineString(multiLineString);
                multiLineString2.type = "MultiLineString";
                return multiLineString2;
            case "Point":
                MapPosition position = parsePosition(jsonGeometry);
                return new MapPoint(position.latLng);
            case "Polygon":
                return parsePolygon(jsonGeometry);
            case "LineString":
                return parseLineString(jsonGeometry);
            case "GeometryCollection":
                ArrayList geometryCollection = new ArrayList();
                for (int i = 0; i < jsonGeometry.length(); ++i) {
                    JSONObject jsonPosition = jsonGeometry.getJSONObject(i);
                    GeoShape collectionGeometry = parseGeometry(jsonPosition);
                    if (collectionGeometry != null) {
                        geometryCollection.add(collectionGeometry);
                    }
                }
                GeoShapeBase collection = new MapGeometryCollection(geometryCollection);
                collection.type = "GeometryCollection";
                return collection;
            default:
                return null;
        }
    }

    /**
     * Builds a string map in which source is written as decimal text. instance is added only when
     * it is non-empty, so a null or empty instance id leaves the key out entirely.
     */
    public static HashMap createAppInfoMap(AppRequestInfo appInfo) {
        HashMap map = new HashMap();
        map.put("build_version", appInfo.buildVersion);
        map.put("display_version", appInfo.displayVersion);
        map.put("source", Integer.toString(appInfo.source));
        String str = appInfo.instanceId;
        if (!TextUtils.isEmpty(str)) {
            map.put("instance", str);
        }
        return map;
    }

    /**
     * Adds the fixed client headers plus the app and device values. putHeader skips nulls, so a
     * missing model or version omits its header instead of sending a null value. The install id is
     * fetched from its provider on every call.
     */
    public static void putAppHeaders(StormCellRepository httpRequest, AppRequestInfo appInfo) {
        putHeader(httpRequest, "X-CRASHLYTICS-GOOGLE-APP-ID", appInfo.googleAppId);
        putHeader(httpRequest, "X-CRASHLYTICS-API-CLIENT-TYPE", "android");
        putHeader(httpRequest, "X-CRASHLYTICS-API-CLIENT-VERSION", "19.0.2");
        putHeader(httpRequest, "Accept", "application/json");
        putHeader(httpRequest, "X-CRASHLYTICS-DEVICE-MODEL", appInfo.deviceModel);
        putHeader(httpRequest, "X-CRASHLYTICS-OS-BUILD-VERSION", appInfo.osBuildVersion);
        putHeader(httpRequest, "X-CRASHLYTICS-OS-DISPLAY-VERSION", appInfo.osDisplayVersion);
        putHeader(httpRequest, "X-CRASHLYTICS-INSTALLATION-ID", ((InstallIdProvider) appInfo.installIdProvider).getInstallIds().installId);
    }

    /**
     * Writes into the request's headers map, which must be a HashMap; a later put with the same
     * key replaces the earlier value.
     */
    public static void putHeader(StormCellRepository httpRequest, String key, String value) {
        if (value != null) {
            ((java.util.HashMap) httpRequest.headers).put(key, value);
        }
    }

    /**
     * Without a "features" array, this logs a warning and returns an empty list. Entries whose
     * type is not Feature are skipped without a log. An entry that fails logs its index and the
     * loop moves on, so one broken feature does not lose the rest.
     */
    public ArrayList parseFeatureCollection(JSONObject featureCollection)
    {
        ArrayList features = new ArrayList();
        try {
            JSONArray jsonFeatures = featureCollection.getJSONArray("features");
            if (featureCollection.has("bbox")) {
                // Read only after the features array is found, so a collection without that array
                // leaves secondary null.
                this.secondary = parseLatLngBounds(featureCollection.getJSONArray("bbox"));
            }
            for (int i = 0; i < jsonFeatures.length(); ++i) {
                try {
                    JSONObject jsonFeature = jsonFeatures.getJSONObject(i);
                    String type = jsonFeature.getString("type");
                    if (type.equals("Feature")) {
                        MapFeature feature = parseFeature(jsonFeature);
                        if (feature != null) {
                            features.add(feature);
                        } else {
                            Log.w("GeoJsonParser",
                                "Index of Feature in Feature Collection that could not be created: " + i
                            );
                        }
                    }
                } catch (JSONException jsonException) {
                    Log.w("GeoJsonParser",
                        "Index of Feature in Feature Collection that could not be created: " + i
                    );
                }
            }
        } catch (JSONException jsonException) {
            Log.w("GeoJsonParser", "Feature Collection could not be created.");
        }
        return features;
    }
}
