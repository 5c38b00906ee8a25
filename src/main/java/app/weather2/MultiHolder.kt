/*
 * Stores two untyped slots, `primary` and `secondary`, whose meaning is fixed by `kind` when the
 * object is built. Depending on the constructor, the pair backs one of several things: a file
 * cache in a subdirectory of the app cache, a size-bounded bitmap memory cache with an overflow
 * writer, a per-type slot reuse policy, item animation records kept in a map and a sparse array, a
 * row layout proto under construction with its fingerprint, a JSON-persisted installation record,
 * or a resource string lookup. Each method casts the slots to the types its own use expects, so
 * calling it on a holder of another kind throws `ClassCastException`. Some uses need calls in
 * order: row setters and `addContent` before `buildRow`, and `setProductDetails` before
 * `buildParams`.
 */
package app.weather2

import app.cache.CacheEntry
import app.cache.CacheKey
import app.cache.CacheListener
import app.cache.CacheSource
import app.cache.CacheWriter
import app.cache.CachedValue
import app.check.Checks
import app.collection.ContainerHelpers
import app.collection.LongSparseArray
import app.collection.SimpleMap
import app.compose.ComposeUtils
import app.compose.StateCell
import app.compose.StatePolicies
import app.concurrent.Completer
import app.dynamic.DynamicStringProto
import app.dynamic.Int32FormatOpProto
import app.enums.EnumOrdinals
import app.expr.DynamicConverters
import app.graphics.Bitmaps
import app.install.InstallationHolder
import app.io.BufferedSink
import app.io.BufferedSource
import app.io.Source
import app.layout.DimensionResult
import app.layout.Dimensions
import app.layout.RecordContent
import app.layout.RecordContentHolder
import app.layout.proto.ContentLayout
import app.layout.proto.LayoutContent
import app.layout.proto.RowProto
import app.layout.proto.RowProtoBuilder
import app.layout.proto.StringProp
import app.layout.proto.VerticalAlignValue
import app.layout.proto.VerticalAlignment
import app.lazy.KeyMapper
import app.measurement.MeasurementFlag
import app.measurement.MeasurementLogger
import app.measurement.MeasurementService
import app.measurement.RetryTask
import app.measurement.TriggerItem
import app.measurement.TriggerRegistrar
import app.modifiers.Modifiers
import app.node.HeaderContent
import app.props.EnumProp
import app.res.styleables.DynamicLayoutFactory
import app.res.styleables.EditTextWatcher
import app.script.ScriptScope
import app.settings.IntRef
import app.settings.SettingsProvider
import app.task.ProductDetails
import app.task.ProductDetailsParams
import app.text.Strings
import app.token.TokenResponse
import app.util.Helpers
import app.widget.InfoRecord
import app.widget.ItemHolder
import app.widget.ItemInfo
import app.wire.ExpandedDimension
import app.wire.PremiumToggleContent
import app.wire.SlotIdSet

import com.google.android.gms.internal.measurement.MessageDispatch
import com.google.android.gms.internal.measurement.MessageDispatchItem
import com.google.android.gms.internal.measurement.ScriptChecks
import com.google.android.gms.internal.measurement.ScriptValue

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.util.Log
import android.widget.EditText

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * General holder for two objects. What the two objects are, and which of the implemented
 * interfaces is meaningful, depends on [kind].
 */
@Suppress("UNCHECKED_CAST")
class MultiHolder : PremiumToggleContent, CacheListener, RecordContent, SettingsProvider {

    /**
     * Fixed at construction; the `(Context, Int)` and `(Int)` constructors branch on it to fill
     * the slots, and `toString` switches on it.
     */
    @JvmField
    val kind: Int;

    /**
     * Mutable and public; `setProductDetails` replaces it and `dataFile` fills it lazily when
     * null.
     */
    @JvmField
    var primary: Any? = null;

    @JvmField
    var secondary: Any? = null;

    /**
     * Stores all three values as given; the trailing flag is never read.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        kind: Int,
        primary: Any?,
        secondary: Any?,
        noop: Boolean
    ) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Leaves both slots null, so only methods that fill the slots first, such as
     * `setProductDetails`, can be used before the slots are set.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        kind: Int,
        noop: Boolean
    ) {
        this.kind = kind;
    }

    /**
     * Kind 3: keeps the field and its watcher, registers the watcher for text changes, and gives
     * the field the process-wide editable factory.
     */
    constructor(text: EditText) {
        kind = 3;
        primary = text;
        val watcher = EditTextWatcher(text);
        secondary = watcher;
        text.addTextChangedListener(watcher);
        // Double-checked creation: the unlocked test skips the lock once the shared factory
        // exists, and the second test under `LOCK` stops two threads from each creating one.
        if (DynamicLayoutFactory.instance == null) {
            synchronized(DynamicLayoutFactory.LOCK) {
                if (DynamicLayoutFactory.instance == null) {
                    val factory = DynamicLayoutFactory();
                    try {
                        // Looks the framework class up without initializing it; if the lookup
                        // throws, the error is dropped and the factory is still installed.
                        DynamicLayoutFactory.changeWatcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher",
                            false,
                            DynamicLayoutFactory::class.java.classLoader
                        );
                    } catch (ignored: Throwable) {
                    }
                    DynamicLayoutFactory.instance = factory;
                }
            }
        }
        // Every field built through this constructor shares this single factory instance.
        text.setEditableFactory(DynamicLayoutFactory.instance);
    }

    /**
     * Same as the three-value constructor but with `secondary` passed first.
     */
    constructor(
        secondary: Any?,
        kind: Int,
        primary: Any?
    ) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 0 file cache: files live in `cacheDir/<directory>/`, a path rebuilt by `cacheDirPath`
     * on each read, write and lookup.
     */
    constructor(
        applicationContext: Context,
        directory: String?
    ) {
        kind = 0;
        primary = applicationContext;
        secondary = directory;
    }

    constructor(
        owner: HeaderContent,
        value: ExpandedDimension
    ) {
        // Kind 18: the value is wrapped in an observable state cell with the default policy;
        // `stateValue` reads it back.
        kind = 18;
        primary = owner;
        secondary = ComposeUtils.mutableStateOf(value, StatePolicies.DEFAULT);
    }

    /**
     * Kind 17 keeps the app resources plus the package name used by `getString`; any other kind
     * keeps the raw context and a null `secondary`.
     */
    constructor(
        context: Context,
        kind: Int
    ) {
        this.kind = kind;
        when (kind) {
            17 -> {
                Checks.notNull(context);
                val resources = context.resources;
                primary = resources;
                // 2131951746 is a string resource of this app; it tells the package to look strings up in
                secondary = resources.getResourcePackageName(2131951746);
            }
            else -> {
                primary = context;
                secondary = null;
            }
        }
    }

    constructor(
        maxSize: Int,
        writer: CacheWriter
    ) {
        // Kind 2 memory cache: `secondary` is the bounded store and receives this holder, and
        // `primary` takes the bitmaps too large to fit in it (see `set`).
        kind = 2;
        primary = writer;
        secondary = CacheSource(maxSize, this);
    }

    /**
     * Kind 16: `primary` stays null until `dataFile` derives the persisted file from the
     * installation.
     */
    constructor(installation: InstallationHolder) {
        kind = 16;
        secondary = installation;
    }

    /**
     * Kind 1: `primary` maps slot ids to content types and `secondary` is scratch space for
     * per-type counts in `retainSlots`.
     */
    constructor(mapper: KeyMapper) {
        kind = 1;
        primary = mapper;
        secondary = LinkedHashMap<Any?, Int>();
    }

    /**
     * Kind 15 keeps pooled info records per item plus a sparse array of items; every other kind
     * starts an empty row proto builder with a fingerprint seeded by a fixed constant.
     */
    constructor(kind: Int) {
        this.kind = kind;
        when (kind) {
            15 -> {
                primary = SimpleMap<ItemHolder, InfoRecord>();
                secondary = LongSparseArray<ItemHolder>();
            }
            else -> {
                primary = RowProto.newBuilder();
                secondary = IntRef(-2113485818);
            }
        }
    }

    /**
     * Clears only bit 1 of the item's record, so flags 9 (1 + 8) become 8; does nothing when the
     * item has no record.
     */
    fun clearDisappearedFlag(holder: ItemHolder) {
        val record: InfoRecord =
            (primary as SimpleMap<ItemHolder, InfoRecord>).get(holder) ?: return;
        record.flags = record.flags and 1.inv();
    }

    /**
     * Searches the sparse array from its end for the same instance and marks only the last match
     * as `DELETED` instead of shifting entries; `garbage = true` makes the array compact lazily
     * later. The item's record is then removed from the map, reset and returned to the pool.
     */
    fun removeHolder(holder: ItemHolder) {
        val changed = secondary as LongSparseArray<ItemHolder>;
        var index: Int = changed.size() - 1;
        while (index >= 0) {
            if (holder !== changed.valueAt(index)) {
                index--;
                continue;
            }
            val values = changed.values;
            val value = values[index];
            val deleted = ContainerHelpers.DELETED;
            // An already deleted slot is left alone so the garbage flag is not raised again for
            // nothing.
            if (value !== deleted) {
                values[index] = deleted;
                changed.garbage = true;
            }
            break;
        }
        val record =
            (primary as SimpleMap<ItemHolder, InfoRecord>).remove(holder);
        if (record != null) {
            record.flags = 0;
            record.preInfo = null;
            record.postInfo = null;
            InfoRecord.pool
                .release(record);
        }
    }

    /**
     * `copyOnWrite` must come before mutating `builder.instance` so protos built earlier from this
     * builder keep their old values. The width fingerprint is recorded under property index 2;
     * height uses 3 and vertical alignment 4.
     */
    fun setWidth(dimension: RecordContentHolder) {
        val proto = dimension.toProto();
        val builder = primary as RowProtoBuilder;
        builder.copyOnWrite();
        RowProto.setWidth(builder.instance as RowProto, proto);
        val fingerprint = dimension.getFingerprint();
        val value = fingerprint.value();
        (secondary as IntRef).recordPropertyUpdate(2, value);
    }

    /**
     * Builds a standalone alignment message, then sets it on the row. The fingerprint is hashed
     * inline with `Int` arithmetic, which wraps on overflow: alignment 1 gives an inner term of (0
     * * 31 + 1) * 31 + 1 = 32, added to 1412659592 * 31 and then multiplied by 31.
     */
    fun setVerticalAlignment(alignment: Int) {
        val builder = VerticalAlignment.newBuilder();
        val value = VerticalAlignValue.forNumber(alignment);
        builder.copyOnWrite();
        VerticalAlignment.setValue(builder.instance as VerticalAlignment, value);
        val proto = builder.build() as VerticalAlignment;
        val rowBuilder = primary as RowProtoBuilder;
        rowBuilder.copyOnWrite();
        RowProto.setVerticalAlignment(rowBuilder.instance as RowProto, proto);
        // the fingerprint value is the hash of the alignment property
        (secondary as IntRef).recordPropertyUpdate(
            4,
            (1412659592 * 31 + ((0 * 31 + 1) * 31 + alignment)) * 31 + 0
        );
    }

    /**
     * Always replaces `primary`; `secondary` changes only when a one-time offer with a non-null
     * token exists, otherwise any earlier token is kept.
     */
    fun setProductDetails(details: ProductDetails) {
        primary = details;
        if (details.oneTimeOffer() != null) {
            val offerToken = details.oneTimeOffer()!!.offerToken;
            if (offerToken != null) {
                secondary = offerToken;
            }
        }
    }

    fun setHeight(dimension: RecordContentHolder) {
        val proto = dimension.toProto();
        val builder = primary as RowProtoBuilder;
        builder.copyOnWrite();
        RowProto.setHeight(builder.instance as RowProto, proto);
        val fingerprint = dimension.getFingerprint();
        val value = fingerprint.value();
        (secondary as IntRef).recordPropertyUpdate(3, value);
    }

    /**
     * Null data is only logged. Otherwise the named file is created if missing and overwritten
     * through a buffered sink, whose `close` flushes it; I/O errors propagate to the caller.
     */
    fun write(name: String, data: ByteArray?) {
        Log.i(
            MultiHolder::class.java.name,
            "write($name) $data"
        );
        if (data != null) {
            val sink: BufferedSink = Helpers.bufferSink(Helpers.sinkOf(getOrCreateFile(name)));
            sink.writeBytes(data);
            sink.close();
            Log.i(
                MultiHolder::class.java.name,
                "write($name) $data"
            );
        }
    }

    /**
     * Non-dispatch values come back unchanged. A dispatch item goes to the handler registered
     * under its name, or to the fallback in `secondary` when no handler matches, and gets the
     * item's name, scope and arguments.
     */
    fun evaluate(scope: ScriptScope, value: ScriptValue): ScriptValue {
        ScriptChecks.checkScope(scope);
        if (value is MessageDispatchItem) {
            val arguments = value.arguments;
            val handlers = primary as HashMap<String, MessageDispatch>;
            val name = value.name;
            return (if (handlers.containsKey(name)) handlers[name]!! else secondary as MessageDispatch)
                .dispatch(name, scope, arguments);
        }
        return value;
    }

    /**
     * Maps each of the handler's commands, by string form, to it; a later handler with the same
     * command replaces the earlier one.
     */
    fun register(handler: MessageDispatch) {
        for (command in handler.commands) {
            val key = command.toString();
            (primary as HashMap<String, MessageDispatch>)[key] = handler;
        }
    }

    override fun getFingerprint(): IntRef {
        return secondary as IntRef;
    }

    /**
     * Levels follow Android trim levels: 40 and above passes -1, below any possible size, to empty
     * the cache; 10 to 19 halves the current size, so 8 MB trims to 4 MB; any other level does
     * nothing.
     */
    override fun trimMemory(level: Int) {
        if (level >= 40) {
            (secondary as CacheSource).trimToSize(-1);
        } else if (10 <= level && level < 20) {
            val cache = secondary as CacheSource;
            // The size is read under the cache lock, but the trim runs after the lock is released.
            val size: Int = synchronized(cache.lock) {
                cache.currentSize
            };
            cache.trimToSize(size / 2);
        }
    }

    /**
     * Returns a new wrapper holding the cached bitmap and extras, or null on a miss.
     */
    override fun get(key: CacheKey): CachedValue? {
        val entry: CacheEntry? =
            (secondary as CacheSource).get(key) as CacheEntry?;
        return if (entry != null) CachedValue(
            entry.bitmap,
            entry.extras
        ) else null;
    }

    /**
     * Wraps the format op kept in `primary` into a dynamic string proto and attaches the
     * fingerprint.
     */
    override fun toDynamicStringProto(): DynamicStringProto {
        val builder = DynamicStringProto.newBuilder();
        builder.copyOnWrite();
        DynamicStringProto.setInt32FormatOp(
            builder.instance as DynamicStringProto,
            primary as Int32FormatOpProto
        );
        val fingerprint = secondary as IntRef;
        builder.setFingerprint(fingerprint.toProto());
        return builder.build() as DynamicStringProto;
    }

    /**
     * Keeps at most `DIFF_MAX` slot ids per content type, removing extras from the set in place in
     * iteration order: ten ids of one type keep the first seven and drop the last three. Counts
     * are cleared at the start, so nothing carries over between calls.
     */
    override fun retainSlots(slots: SlotIdSet) {
        val counts = secondary as LinkedHashMap<Any?, Int>;
        counts.clear();
        val it = slots.ids.iterator();
        while (it.hasNext()) {
            val slot = it.next();
            val type = (primary as KeyMapper).typeOf(slot);
            val count = counts[type] ?: 0;
            if (count == DIFF_MAX) {
                it.remove();
                continue;
            }
            counts[type] = count + 1;
        }
    }

    /**
     * Two slots can be reused for each other only when the mapper gives them equal content types.
     */
    override fun areCompatible(slotId: Any?, reusableSlotId: Any?): Boolean {
        val mapper = primary as KeyMapper;
        return mapper.typeOf(slotId) == mapper.typeOf(reusableSlotId);
    }

    /**
     * Appends the element's proto to the row and adds the element's fingerprint as a child of the
     * row's fingerprint.
     */
    fun addContent(element: RecordContent) {
        val proto = element.toLayoutElementProto();
        val builder = primary as RowProtoBuilder;
        builder.copyOnWrite();
        RowProto.addContents(builder.instance as RowProto, proto);
        val fingerprint = element.getFingerprint();
        (secondary as IntRef).addChild(fingerprint);
    }

    /**
     * Takes a pooled record when the item has none, stores the post-layout info and sets bit 8,
     * the POST flag that `popFromLayoutStep` consumes.
     */
    fun addToPostLayout(holder: ItemHolder, info: ItemInfo?) {
        val map = primary as SimpleMap<ItemHolder, InfoRecord>;
        var record = map.get(holder);
        if (record == null) {
            record = InfoRecord.obtain();
            map.put(holder, record);
        }
        record!!.postInfo = info;
        record.flags = record.flags or 8;
    }

    /**
     * A bitmap no larger than the cache's max size, read under its lock, goes into memory. A
     * larger one removes any old entry under the key and is handed to the writer with its byte
     * size: with a 4 MB max, a 6 MB bitmap goes to the writer.
     */
    override fun set(key: CacheKey, bitmap: Bitmap, extras: Map<Any?, Any?>?) {
        val bitmapByteSize = Bitmaps.allocationByteCount(bitmap);
        val cache = secondary as CacheSource;
        val maxSize: Int = synchronized(cache.lock) {
            cache.maxSize
        };
        if (bitmapByteSize <= maxSize) {
            (secondary as CacheSource).put(
                key,
                CacheEntry(bitmap, extras, bitmapByteSize)
            );
        } else {
            (secondary as CacheSource).remove(key);
            (primary as CacheWriter).store(key, bitmap, extras, bitmapByteSize);
        }
    }

    /**
     * Fails with `NullPointerException` when no details are set, or when the details have
     * subscription offers but no offer token was stored.
     */
    fun buildParams(): ProductDetailsParams {
        val details = primary as ProductDetails?
            ?: throw NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
        if (details.subscriptionOffers != null && secondary as String? == null) {
            throw NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
        }
        return ProductDetailsParams(this);
    }

    /**
     * Pairs the built row with the fingerprint gathered by the setters and `addContent`.
     */
    fun buildRow(): DimensionResult {
        return DimensionResult(
            (primary as RowProtoBuilder).build() as RowProto,
            secondary as IntRef
        );
    }

    /**
     * Creates an empty file when none exists; `createNewFile` can throw `IOException`, which
     * propagates.
     */
    fun getOrCreateFile(name: String): File {
        val file = File(Strings.concat(cacheDirPath(), File.separator, name));
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Joins the cache directory, the stored subdirectory name and separators, then creates that
     * directory when it is missing. `mkdir` creates only the last level and its result is ignored,
     * so a deleted directory is recreated on the next call.
     */
    fun cacheDirPath(): String {
        val absolutePath = (primary as Context).cacheDir.absolutePath;
        val separator = File.separator;
        val path = Strings.appendAll(
            StringBuilder().append(absolutePath).append(separator),
            secondary as String?,
            separator
        );
        val directory = File(path);
        if (!directory.exists()) {
            directory.mkdir();
        }
        return directory.absolutePath;
    }

    /**
     * Double-checked lazy init under this holder's monitor: the first call checks the installation
     * and caches `filesDir/PersistedInstallation.<key>.json` in `primary`; later calls return that
     * cached file.
     */
    fun dataFile(): File {
        if (primary == null) {
            synchronized(this) {
                if (primary == null) {
                    val installation = secondary as InstallationHolder;
                    installation.checkNotDeleted();
                    val filesDir = installation.applicationContext.filesDir;
                    val fileName =
                        "PersistedInstallation." + (secondary as InstallationHolder).persistenceKey() + ".json";
                    primary = File(filesDir, fileName);
                }
            }
        }
        return primary as File;
    }

    /**
     * Wraps the content layout kept in `primary` as a layout element proto.
     */
    override fun toLayoutElementProto(): LayoutContent {
        val builder = LayoutContent.newBuilder();
        builder.copyOnWrite();
        LayoutContent.setContentLayout(builder.instance as LayoutContent, primary as ContentLayout);
        return builder.build() as LayoutContent;
    }

    /**
     * Unlike `getOrCreateFile` this never creates the file, but `cacheDirPath` still creates the
     * directory.
     */
    fun findFile(name: String): File? {
        val file = File(Strings.concat(cacheDirPath(), File.separator, name));
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    fun stateValue(): ExpandedDimension {
        return (secondary as StateCell).value as ExpandedDimension;
    }

    /**
     * `getIdentifier` returns 0 for an unknown name, which maps to null here.
     */
    fun getString(name: String): String? {
        val packageName = secondary as String?;
        val resources = primary as Resources;
        val id = resources.getIdentifier(name, "string", packageName);
        if (id == 0) {
            return null;
        }
        return resources.getString(id);
    }

    /**
     * Kinds 7, 8 and 9 print the proto in `primary` as a row, a string property or a format op;
     * other kinds use the default object string.
     */
    override fun toString(): String {
        return when (kind) {
            7 -> {
                printUI()
            }
            8 -> {
                printMessage()
            }
            9 -> {
                drawShape()
            }
            else -> {
                super.toString()
            }
        };
    }

    /**
     * Converts each content proto into its element form; unset optional fields print as null.
     */
    private fun printUI(): String {
        val contents = ArrayList<Any?>();
        val row = primary as ContentLayout;
        val it = row.getContentsList().iterator();
        while (it.hasNext()) {
            contents.add(Helpers.layoutElementOf(it.next() as LayoutContent));
        }
        return StringBuilder("Row{contents=")
            .append(Collections.unmodifiableList(contents))
            .append(", verticalAlignment=")
            .append(if (row.hasVerticalAlignment()) EnumProp(row.getVerticalAlignment(), null, 20) else null)
            .append(", width=")
            .append(if (row.hasWidth()) Dimensions.fromProto(row.getWidth()) else null)
            .append(", height=")
            .append(if (row.hasHeight()) Dimensions.fromProto(row.getHeight()) else null)
            .append(", modifiers=")
            .append(if (row.hasModifiers()) Modifiers.fromProto(row.getModifiers()) else null)
            .append("}")
            .toString();
    }

    /**
     * Prints the plain value and, when set, the converted dynamic value.
     */
    private fun printMessage(): String {
        val proto = primary as StringProp;
        return StringBuilder("StringProp{value=")
            .append(proto.getValue())
            .append(", dynamicValue=")
            .append(
                if (proto.hasDynamicValue()) DynamicConverters.stringFromProto(proto.getDynamicValue()) else null
            )
            .append("}")
            .toString();
    }

    /**
     * Prints the input only when set; digits and grouping print their proto values even when
     * unset.
     */
    private fun drawShape(): String {
        val proto = primary as Int32FormatOpProto;
        return StringBuilder("Int32FormatOp{input=")
            .append(if (proto.hasInput()) DynamicConverters.int32FromProto(proto.getInput()) else null)
            .append(", minIntegerDigits=")
            .append(proto.getMinIntegerDigits())
            .append(", groupingUsed=")
            .append(proto.getGroupingUsed())
            .append("}")
            .toString();
    }

    /**
     * Serializes the token, with status stored as an ordinal, into a temp file in `filesDir`, then
     * renames it onto `dataFile()` so the data file is replaced in one step rather than written in
     * place. JSON and I/O errors, including a failed rename, are swallowed, so the caller never
     * learns the save failed.
     */
    fun save(token: TokenResponse) {
        try {
            val json = JSONObject();
            json.put("Fid", token.fid);
            json.put("Status", EnumOrdinals.ordinal(token.status));
            json.put("AuthToken", token.authToken);
            json.put("RefreshToken", token.refreshToken);
            json.put("TokenCreationEpochInSecs", token.tokenCreationEpochInSecs);
            json.put("ExpiresInSecs", token.expiresInSecs);
            json.put("FisError", token.fisError);
            val installation = secondary as InstallationHolder;
            installation.checkNotDeleted();
            val tmpFile = File.createTempFile("PersistedInstallation", "tmp", installation.applicationContext.filesDir);
            val fos = FileOutputStream(tmpFile);
            fos.write(json.toString().toByteArray(charset("UTF-8")));
            fos.close();
            if (!tmpFile.renameTo(dataFile())) {
                throw IOException("unable to rename the tmpfile to PersistedInstallation");
            }
        } catch (ignored: JSONException) {
        } catch (ignored: IOException) {
        }
    }

    fun setException(exception: Exception) {
        (secondary as Completer).setException(exception);
    }

    /**
     * Runs on the worker thread and clears the registering flag. With retries disabled it marks
     * the failure and logs it. Otherwise the trigger is re-queued and retried with a delay that
     * doubles from the current backoff: 1, 2, 4 up to 64 seconds; a failure after the 64-second
     * retry sees 128, resets to 1 and schedules nothing.
     */
    fun onFailure(error: Throwable) {
        val registrar = secondary as TriggerRegistrar;
        registrar.checkOnWorkerThread();
        registrar.registering = false;
        val service = registrar.owner as MeasurementService;
        if (!service.config.isEnabled(null, MeasurementFlag.RETRY_TRIGGER_REGISTRATION)) {
            registrar.onRegistrationFailed();
            registrar.logger().errorLog.log("registerTriggerAsync failed with throwable", error);
            return;
        }
        registrar.pendingTriggers().add(primary as TriggerItem);
        if (registrar.backoffSeconds > 64) {
            registrar.backoffSeconds = 1;
            val logger = registrar.logger();
            val appId = MeasurementLogger.safeValue(service.identity().appId());
            val message = MeasurementLogger.safeValue(error.toString());
            logger.warnLog.logPair(appId, message, "registerTriggerAsync failed. May try later. App ID, throwable");
            return;
        }
        val logger = registrar.logger();
        val appId = MeasurementLogger.safeValue(service.identity().appId());
        val delay = MeasurementLogger.safeValue(registrar.backoffSeconds.toString());
        val message = MeasurementLogger.safeValue(error.toString());
        logger.warnLog.logTriple(
            "registerTriggerAsync failed. App ID, delay in seconds, throwable",
            appId,
            delay,
            message
        );
        val delaySeconds = registrar.backoffSeconds;
        // The retry task is created once and reused for later schedules.
        if (registrar.retryTask == null) {
            registrar.retryTask = RetryTask(registrar, service, 0);
        }
        registrar.retryTask!!.schedule((delaySeconds * 1000).toLong());
        registrar.backoffSeconds = registrar.backoffSeconds shl 1;
    }

    /**
     * Returns null when the item has no record or the requested bit is clear; only then does an
     * invalid flag go unchecked, since `IllegalArgumentException` is thrown only after a matching
     * bit was cleared. Flag 4 returns the pre-info and 8 the post-info. When neither 4 nor 8
     * remains, the record is removed and recycled: flags 12 popped with 4 leave 8 and stay; flags
     * 9 popped with 8 leave 1 and are recycled.
     */
    fun popFromLayoutStep(holder: ItemHolder, flag: Int): ItemInfo? {
        val map = primary as SimpleMap<ItemHolder, InfoRecord>;
        val index = map.indexOfKey(holder);
        if (index < 0) {
            return null;
        }
        val record = map.valueAt(index);
        if (record != null) {
            val flags = record.flags;
            if ((flags and flag) != 0) {
                record.flags = flags and flag.inv();
                val remaining = record.flags;
                val info: ItemInfo?;
                if (flag == 4) {
                    info = record.preInfo;
                } else {
                    if (flag != 8) {
                        throw IllegalArgumentException("Must provide flag PRE or POST");
                    }
                    info = record.postInfo;
                }
                if ((remaining and 0xc) == 0) {
                    map.removeAt(index);
                    record.flags = 0;
                    record.preInfo = null;
                    record.postInfo = null;
                    InfoRecord.pool.release(record);
                }
                return info;
            }
        }
        return null;
    }

    /**
     * Treats a file as expired when it is missing or last modified more than `expirationMinutes`
     * ago, deletes it and returns null: with 30 minutes, a file written 45 minutes ago is deleted.
     * Otherwise it returns the full contents with the file's modification time. Only a failure to
     * open the source gives null; read errors propagate.
     */
    fun read(name: String, expirationMinutes: Long): DiscCacheEntry? {
        Log.i(
            MultiHolder::class.java.name,
            "read($name) ${
                File(Strings.concat(cacheDirPath(), File.separator, name)).exists()
            } expirationTimeInMinutes:$expirationMinutes"
        );
        val file = findFile(name);
        var isExpired = true;
        if (file != null) {
            val lastModified = file.lastModified();
            if (System.currentTimeMillis() - lastModified <= TimeUnit.MINUTES.toMillis(expirationMinutes)) {
                isExpired = false;
            }
            Log.i(
                MultiHolder::class.java.name,
                "isCacheExpired($name) $isExpired expirationTimeInMinutes:${expirationMinutes}min"
            );
        } else {
            Log.i(
                MultiHolder::class.java.name,
                "isCacheExpired($name) true"
            );
        }
        if (isExpired) {
            val stale = findFile(name);
            if (stale != null) {
                Log.i(MultiHolder::class.java.name, "delete($name)");
                stale.delete();
            }
            return null;
        }
        val cached = getOrCreateFile(name);
        val source: Source = try {
            Helpers.sourceOf(cached)
        } catch (e: Exception) {
            return null;
        };
        val buffered: BufferedSource = Helpers.bufferSource(source);
        val data = buffered.readByteArray();
        buffered.close();
        Log.i(
            MultiHolder::class.java.name,
            "read($name) $data"
        );
        return DiscCacheEntry(data, cached.lastModified());
    }

    /**
     * Reads the data file in 16384-byte chunks until `read` returns -1. A missing, unreadable or
     * invalid file becomes an empty JSON object, so every field takes its default. The stored
     * ordinal is mapped back through `EnumOrdinals`, and a status of 0 throws
     * `NullPointerException`.
     */
    fun readEntry(): TokenResponse {
        val baos = ByteArrayOutputStream();
        val buffer = ByteArray(16384);
        val json: JSONObject = try {
            FileInputStream(dataFile()).use { fis ->
                var read = fis.read(buffer, 0, 16384);
                while (read >= 0) {
                    baos.write(buffer, 0, read);
                    read = fis.read(buffer, 0, 16384);
                }
                JSONObject(baos.toString())
            }
        } catch (e: IOException) {
            JSONObject()
        } catch (e: JSONException) {
            JSONObject()
        };
        val fid: String? = json.optString("Fid", null);
        val status: Int = json.optInt("Status", 0);
        val authToken: String? = json.optString("AuthToken", null);
        val refreshToken: String? = json.optString("RefreshToken", null);
        val tokenCreationEpochInSecs: Long =
            json.optLong("TokenCreationEpochInSecs", 0L);
        val expiresInSecs: Long = json.optLong("ExpiresInSecs", 0L);
        val fisError: String? = json.optString("FisError", null);
        val registrationStatus = EnumOrdinals.values(5)[status];
        if (registrationStatus == 0) {
            throw NullPointerException("Null registrationStatus");
        }
        val missing = if (registrationStatus == 0) " registrationStatus" else "";
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing");
        }
        return TokenResponse(
            fid,
            registrationStatus,
            authToken,
            refreshToken,
            expiresInSecs,
            tokenCreationEpochInSecs,
            fisError
        );
    }

    companion object {
        /** Largest number of retained slots per content type. */
        private const val DIFF_MAX = 7;

        /**
         * Kind 8, so `toString` prints the property in `StringProp` form; `secondary` stays null.
         */
        @JvmStatic
        fun fromProto(proto: StringProp): MultiHolder {
            return MultiHolder(8, proto, null, false);
        }
    }
}
