/*
 * Runs one of many small zero-argument actions, chosen by the integer kind, against a single
 * captured state value, and returns that action's result. Most branches cast the state to the type
 * their kind expects, so a kind paired with the wrong state fails with ClassCastException. The
 * larger branches do five jobs. One decodes a bitmap with EXIF orientation, sampling and density
 * scaling. One lists classpath roots and opens each jar that holds a manifest as a ZIP archive.
 * One parses a watch face XML resource into complication slots and flavors. The others build
 * preview complication data, group slot entries by key, and deliver pending change notifications
 * until no more are queued.
 */
package app.core.lists

import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.support.wearable.complications.ComplicationText
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import animation.AnimationDriver
import animation.AnimationRun
import archive.EndRecord
import brush.ShaderBrushState
import buffering.Buffers
import callbacks.ControllerCallback
import captured.CapturedValue
import app.collections2.IndexedMap
import complications.ComplicationTextValue
import complications.ImageValue
import complications.LongTextData
import complications.MonochromaticImageData
import complications.NoData
import complications.PhotoImageData
import complications.RangedValueData
import complications.ShortTextData
import complications.SmallImage
import complications.SmallImageData
import compose.ComposeHandle
import decode.BitmapDecoder
import decode.DecodedImage
import decode.ExceptionTrackingSource
import decode.ExifInfo
import decode.ExifInputStream
import decode.MimeTypes
import decode.Paints
import decode.ResourceMetadata
import exif.ExifReader
import fileindex.ArchiveEntry
import fileindex.ResourceFiles
import fileindex.ZipFormats
import fileio.ArchiveFileSystem
import fileio.FilePath
import fileio.PeekSource
import fileio.SourceInputStream
import filters.PathFilter
import flavors.FlavorChildParser
import forecast.ForecastState
import forecast.ServiceHolder
import app.graphics.vector.FrameCounter
import geom.SizeBox
import geometry.Dimensions
import geometry.PackedDimensions
import holders.StateHolder
import input.ConnectionTarget
import lifecycle.OwnerRef
import modifiers.ModifierNode
import nodes.Invalidations
import observers.OwnerObserver
import packing.Packing
import paths.PathConversions
import runtime.Composer
import runtime.IndexedEntry
import runtime.LayoutOwner
import runtime.RecomposerState
import runtime.SlotEntries
import runtime.SlotSource
import runtime.SnapshotMap
import saveable.SaveRegistry
import saveable.ValueHolder
import selection.ExpandState
import selection.IndicatorNode
import services.ContextServices
import sizes.TargetSize
import sizing.SizeMath
import snapshots.ChangeObserver
import snapshots.ScopeMap
import style.StyleFlavors
import style.StyleSchema
import styleparse.PreviewSpec
import styleparse.SchemaChildParser
import support.XmlHelpers
import toggles.ToggleNode
import updates.UpdateSource
import updates.UpdateTask
import validation.SlotDefaults
import views.ViewTarget
import watchface.ComplicationRegistry
import watchface.ComplicationSlotsResult
import watchface.WatchFaceController
import watchface.WatchFaceService
import xmlattrs.AttributeChecks
import xmlattrs.BoundsReader
import java.io.File
import java.io.IOException
import java.net.URI
import java.util.Collections
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlin.math.roundToInt

/**
 * kind selects the branch that invoke runs and state is the one value that branch reads. The arity
 * passed to Lambda is 0, which matches the () -> Any? interface.
 */
class WatchFaceLambda(
    val kind: Int,
    val state: Any?,
) : Lambda<Any?>(0), () -> Any? {
    constructor(composer: Composer, slotSource: SlotSource) : this(14, composer)

    /**
     * Reads the meta-data integer named below for this service's own ComponentName. The 128 flag
     * asks the package manager to include meta-data. Any failure in the lookup leaves the id at 0.
     * With an id of 0 the method returns an empty slot list with null flavors and never opens
     * resources.
     */
    private fun loadComplicationSlots(): Any {
        val context: Context = state as WatchFaceService
        var resourceId = 0
        try {
            resourceId = context.packageManager
                .getServiceInfo(ComponentName(context, context.javaClass), 128)
                .metaData
                .getInt("androidx.wear.watchface.XmlSchemaAndComplicationSlotsDefinition")
        } catch (e: Exception) {
            // Missing service info or metadata means no XML definition.
        }
        // schema survives across loop iterations because a UserStyleFlavors node needs a
        // UserStyleSchema parsed earlier in the same document, so element order in the XML
        // matters.
        var schema: StyleSchema? = null
        if (resourceId != 0) {
            val resources = context.resources
            val xml = context.resources.getXml(resourceId)
            XmlHelpers.moveToStart(xml, "XmlWatchFace")
            // Both scales are read from the root element before any child is walked, so they apply
            // to every schema setting and slot bounds parsed below. Each defaults to 1.0 when
            // absent.
            val scaleX = xml.getAttributeFloatValue(
                "http://schemas.android.com/apk/res-auto",
                "complicationScaleX", 1.0f
            )
            val scaleY = xml.getAttributeFloatValue(
                "http://schemas.android.com/apk/res-auto",
                "complicationScaleY", 1.0f
            )
            // A zero or negative scale fails with IllegalArgumentException before any child node
            // is parsed.
            require(scaleX > 0.0f) { "complicationScaleX should be positive" }
            require(scaleY > 0.0f) { "complicationScaleY should be positive" }
            // The root's depth bounds the loop. It continues only while the parser is deeper than
            // the root and not at end of document. On the root's end tag the depth equals the
            // saved value, so nothing after the root element is read.
            val depth = xml.depth
            var next = xml.next()
            val slots = ArrayList<Any?>()
            var flavors: StyleFlavors? = null
            // Only start tags are dispatched, and text and end tags are skipped. Every start tag
            // the loop reaches must be one of the three names below; any other name throws with
            // the parser's line number.
            do {
                // 2 is START_TAG
                if (next == 2) {
                    when (xml.name) {
                        "UserStyleSchema" -> {
                            require(xml.name == "UserStyleSchema") { "Expected a UserStyleSchema node" }
                            // idToSetting is handed to the child parser together with settings,
                            // but only settings goes into the StyleSchema.
                            val idToSetting = HashMap<Any?, Any?>()
                            val settings = ArrayList<Any?>()
                            XmlHelpers.forEachChild(
                                xml,
                                SchemaChildParser(xml, settings, resources, scaleX, scaleY, idToSetting, 1)
                            )
                            // A second UserStyleSchema node replaces the schema built from an
                            // earlier one.
                            schema = StyleSchema(settings)
                        }
                        "ComplicationSlot" -> {
                            require(xml.name == "ComplicationSlot") { "Expected a UserStyleSchema node" }
                            // A missing slotId makes getIntAttribute return null, and
                            // requireNotNull rejects the slot.
                            val slotId = XmlHelpers.getIntAttribute(resources, xml, "slotId")
                            requireNotNull(slotId) { "A ComplicationSlot must have a slotId attribute" }
                            if (AttributeChecks.hasAttribute(xml, "accessibilityTraversalIndex")) {
                                xml.getAttributeIntValue(
                                    "http://schemas.android.com/apk/res-auto",
                                    "accessibilityTraversalIndex", 0
                                )
                            }
                            require(AttributeChecks.hasAttribute(xml, "boundsType")) {
                                "A ComplicationSlot must have a boundsType attribute"
                            }
                            // The default of 0 is never used here, because the attribute's
                            // presence was required just above.
                            val boundsType = xml.getAttributeIntValue(
                                "http://schemas.android.com/apk/res-auto",
                                "boundsType", 0
                            )
                            // Only 0, 1 and 2 are accepted. Any other integer rejects the slot.
                            if (boundsType != 0 && boundsType != 1 && boundsType != 2) {
                                throw IllegalArgumentException("Unknown boundsType")
                            }
                            require(AttributeChecks.hasAttribute(xml, "supportedTypes")) {
                                "A ComplicationSlot must have a supportedTypes attribute"
                            }
                            val supported = XmlHelpers.getStringAttribute(resources, xml, "supportedTypes")
                                ?: throw IllegalArgumentException(
                                    "Unable to extract the supported type(s) for ComplicationSlot " + slotId
                                )
                            // supportedTypes is a '|'-separated list of names, and each name is
                            // looked up in ComplicationRegistry.typesByName. For example, "X|Y"
                            // yields two types. A single unknown name rejects the whole slot, and
                            // the message carries its slotId.
                            val supportedTypes = supported.split('|').map { typeName ->
                                ComplicationRegistry.typesByName[typeName]
                                    ?: throw IllegalArgumentException(
                                        "Unrecognised type " + typeName + " for ComplicationSlot " + slotId
                                    )
                            }
                            SlotDefaults.read(resources, xml, "ComplicationSlot")
                            xml.getAttributeBooleanValue(
                                "http://schemas.android.com/apk/res-auto",
                                "initiallyEnabled", true
                            )
                            xml.getAttributeBooleanValue(
                                "http://schemas.android.com/apk/res-auto",
                                "fixedComplicationDataSource", false
                            )
                            if (AttributeChecks.hasAttribute(xml, "name")) {
                                xml.getAttributeResourceValue(
                                    "http://schemas.android.com/apk/res-auto",
                                    "name", 0
                                )
                            }
                            if (AttributeChecks.hasAttribute(xml, "screenReaderName")) {
                                xml.getAttributeResourceValue(
                                    "http://schemas.android.com/apk/res-auto",
                                    "screenReaderName", 0
                                )
                            }
                            if (AttributeChecks.hasAttribute(xml, "startArcAngle")) {
                                xml.getAttributeFloatValue(
                                    "http://schemas.android.com/apk/res-auto",
                                    "startArcAngle", 0.0f
                                )
                                xml.getAttributeFloatValue(
                                    "http://schemas.android.com/apk/res-auto",
                                    "totalArcAngle", 0.0f
                                )
                                xml.getAttributeFloatValue(
                                    "http://schemas.android.com/apk/res-auto",
                                    "arcThickness", 0.0f
                                )
                            }
                            // Bounds are read with the root scales applied. A null result fails
                            // the slot with the message below.
                            requireNotNull(BoundsReader.readBounds(resources, xml, scaleX, scaleY)) {
                                "ComplicationSlot must have either one ComplicationSlotBounds child node or one per ComplicationType."
                            }
                            // Each accepted slot appends one entry, so slots keeps document order.
                            slots.add(ComplicationRegistry())
                        }
                        "UserStyleFlavors" -> {
                            // A UserStyleFlavors node that appears before any UserStyleSchema
                            // fails here, because the flavor parser needs the schema.
                            val currentSchema = requireNotNull(schema) {
                                "A UserStyleFlavors node requires a previous UserStyleSchema node"
                            }
                            require(xml.name == "UserStyleFlavors") { "Expected a UserStyleFlavors node" }
                            val flavorList = ArrayList<Any?>()
                            XmlHelpers.forEachChild(
                                xml,
                                FlavorChildParser(xml, flavorList, resources, currentSchema, 1)
                            )
                            // A later UserStyleFlavors node replaces flavors from an earlier one.
                            flavors = StyleFlavors(flavorList)
                        }
                        else -> throw IllegalArgumentException(
                            "Unexpected node " + xml.name + " at line " + xml.lineNumber
                        )
                    }
                }
                next = xml.next()
                // 1 is END_DOCUMENT
            } while (next != 1 && xml.depth > depth)
            // The parser is closed before the collected slots and flavors are returned.
            xml.close()
            return ComplicationSlotsResult(slots, flavors)
        }
        // No resource id was found, so the result holds an empty slot list and no flavors.
        return ComplicationSlotsResult(emptyList<Any?>(), null)
    }

    /**
     * Builds placeholder complication data for a preview from the spec's text and icon. The data
     * class is chosen by the ordinal of spec.type. The plain text also serves as the content
     * description in every branch except the NoData fallback.
     */
    private fun previewData(): Any {
        val spec = state as PreviewSpec
        val contentDescription = ComplicationTextValue(ComplicationText.plainText(spec.text))
        val ordinal = spec.type.ordinal
        val label = spec.text
        val icon = spec.icon
        // Ordinals 3 to 8 map to short text, long text, ranged value, monochromatic image, small
        // image and photo image. Any other ordinal, including 0 to 2, yields NoData.
        val data = when (ordinal) {
            3 -> {
                // Short text keeps only the first seven characters. For example, "Weather today"
                // becomes "Weather"; a label of seven characters or fewer passes unchanged.
                val shortText = ComplicationTextValue(ComplicationText.plainText(label.take(7)))
                val image = ImageValue(icon, null)
                ShortTextData(shortText, null, image, null, contentDescription, null, null, null, null, 0, 0, null)
            }
            4 -> {
                val longText = ComplicationTextValue(ComplicationText.plainText(label))
                val image = ImageValue(icon, null)
                LongTextData(longText, null, image, null, contentDescription, null, null, null, null, 0, 0, null)
            }
            5 -> {
                val image = ImageValue(icon, null)
                val valueText = ComplicationTextValue(ComplicationText.plainText(label))
                // The ranged preview uses a fixed value of 42 within 0 to 100, whatever the spec
                // holds.
                RangedValueData(
                    42.0f, null, 0.0f, 100.0f, image, null, null, valueText, contentDescription,
                    null, null, null, null, null, 0, 0, 0, null
                )
            }
            6 -> {
                val image = ImageValue(icon, null)
                MonochromaticImageData(image, contentDescription, null, null, null, null, 0, 0, null)
            }
            7 -> {
                val smallImage = SmallImage(icon, 1, null)
                SmallImageData(smallImage, contentDescription, null, null, null, null, 0, 0, null)
            }
            // Photo data takes the icon directly rather than wrapping it in ImageValue.
            8 -> PhotoImageData(icon, contentDescription, null, null, null, null, 0, 0, null)
            else -> NoData(null, null, null)
        }
        return data
    }

    /**
     * Runs the branch for kind. Any kind outside 0 to 28 falls to the last branch, which expects a
     * FrameCounter.
     */
    override fun invoke(): Any? {
        when (kind) {
            // Returns an iterator over the captured array, in index order.
            0 -> return (state as Array<Any?>).iterator()
            1 -> return StateHolder(state as SaveRegistry, DefaultEntries)
            // Decodes an image from one buffered source in two passes. The bounds pass and the
            // EXIF read use peeked copies, so the final decode still starts at the first byte.
            2 -> {
                val options = BitmapFactory.Options()
                val decoder = state as BitmapDecoder
                val imageSource = decoder.source
                // The tracking wrapper keeps any read error so it can be rethrown after each
                // BitmapFactory call, since BitmapFactory reports failure only through its return
                // value.
                val trackingSource = ExceptionTrackingSource(imageSource.source())
                val buffered = Buffers.buffer(trackingSource)
                // First pass only reads the image bounds from a peeked copy of the data.
                options.inJustDecodeBounds = true
                // With inJustDecodeBounds set, this call fills outWidth, outHeight, outMimeType
                // and outConfig without allocating pixels.
                BitmapFactory.decodeStream(SourceInputStream(Buffers.buffer(PeekSource(buffered)), 1), null, options)
                // A read failure during the bounds pass is thrown here, rather than letting zero
                // or garbage dimensions drive the sizing below.
                trackingSource.exception?.let { throw it }
                options.inJustDecodeBounds = false
                val mimeType = options.outMimeType
                // Policy ordinal 0 skips EXIF. Ordinal 1 reads it only for mime types in
                // MimeTypes.exifTypes, and a null mime type counts as not listed. Ordinal 2 always
                // reads it, and any other ordinal throws.
                val policy = decoder.orientationPolicy.ordinal
                val exifInfo: ExifInfo
                if (policy == 0 || (policy == 1 && (mimeType == null || !MimeTypes.exifTypes.contains(mimeType)))) {
                    exifInfo = ExifInfo.NONE
                } else {
                    if (policy != 1 && policy != 2) throw NoWhenBranchMatchedException()
                    // EXIF comes from another peek, which leaves buffered positioned at its start
                    // for the final decode.
                    val exif = ExifReader(ExifInputStream(SourceInputStream(Buffers.buffer(PeekSource(buffered)), 1)))
                    val flipEntry = exif.getAttributeEntry("Orientation")
                    // A missing Orientation tag, or one that is not a number, counts as 1, which
                    // is neither flipped nor rotated.
                    val flipOrientation = if (flipEntry != null) {
                        try {
                            flipEntry.getIntValue(exif.byteOrder)
                        } catch (e: NumberFormatException) {
                            1
                        }
                    } else {
                        1
                    }
                    // Orientations 2, 4, 5 and 7 are the mirrored ones. For example, 7 ends up
                    // flipped and turned 90 degrees by the table below.
                    val flipped = flipOrientation == 2 || flipOrientation == 7 ||
                        flipOrientation == 4 || flipOrientation == 5
                    // The same tag is read a second time for the rotation, with the same fallback
                    // to 1.
                    val rotationEntry = exif.getAttributeEntry("Orientation")
                    val rotationOrientation = if (rotationEntry != null) {
                        try {
                            rotationEntry.getIntValue(exif.byteOrder)
                        } catch (e: NumberFormatException) {
                            1
                        }
                    } else {
                        1
                    }
                    // 3 and 4 turn 180 degrees, 5 and 8 turn 270, and 6 and 7 turn 90.
                    // Orientations 1 and 2 and unknown values stay at 0.
                    val degrees = when (rotationOrientation) {
                        3, 4 -> 180
                        5, 8 -> 270
                        6, 7 -> 90
                        else -> 0
                    }
                    exifInfo = ExifInfo(degrees, flipped)
                }
                // A read error from the EXIF pass is thrown before any decode options are set.
                trackingSource.exception?.let { throw it }
                options.inMutable = false
                val requestOptions = decoder.options
                val colorSpace = requestOptions.colorSpace
                if (colorSpace != null) {
                    options.inPreferredColorSpace = colorSpace
                }
                options.inPremultiplied = requestOptions.premultiplied
                val rotation = exifInfo.rotationDegrees
                var config = requestOptions.config
                val isFlipped = exifInfo.isFlipped
                // A flipped or rotated image is redrawn later through a software Canvas, so a null
                // or HARDWARE config is replaced by ARGB_8888.
                if ((isFlipped || rotation > 0) && (config == null || config == Bitmap.Config.HARDWARE)) {
                    config = Bitmap.Config.ARGB_8888
                }
                // When allowed, a JPEG that would decode as ARGB_8888 drops to RGB_565, which uses
                // two bytes per pixel instead of four because JPEG carries no alpha.
                if (requestOptions.allowRgb565 && config == Bitmap.Config.ARGB_8888 &&
                    options.outMimeType == "image/jpeg"
                ) {
                    config = Bitmap.Config.RGB_565
                }
                val outConfig = options.outConfig
                val halfFloat = Bitmap.Config.RGBA_F16
                // A source whose native config is RGBA_F16 keeps half-float precision unless
                // HARDWARE was requested. This overrides the config chosen above.
                options.inPreferredConfig = if (outConfig == halfFloat && config != Bitmap.Config.HARDWARE) halfFloat else config
                val metadata = imageSource.metadata()
                val context = requestOptions.context
                val targetSize = requestOptions.size
                // A resource image kept at original size is scaled by density alone. For example,
                // a 160 dpi resource on a 320 dpi display decodes at twice its pixel size.
                if (metadata is ResourceMetadata && targetSize == TargetSize.ORIGINAL) {
                    options.inSampleSize = 1
                    options.inScaled = true
                    options.inDensity = metadata.density
                    options.inTargetDensity = context.resources.displayMetrics.densityDpi
                } else {
                    val outWidth = options.outWidth
                    // Unknown bounds, where the width or height is not positive, turn off both
                    // sampling and scaling.
                    if (outWidth > 0) {
                        val outHeight = options.outHeight
                        if (outHeight > 0) {
                            // Dimensions as they will be after applying the EXIF rotation.
                            val srcWidth = if (rotation != 90 && rotation != 270) outWidth else outHeight
                            val srcHeight = if (rotation != 90 && rotation != 270) outHeight else outWidth
                            val original = TargetSize.ORIGINAL
                            val isOriginal = targetSize == original
                            val scale = requestOptions.scale
                            val dstWidth = if (isOriginal) srcWidth else SizeMath.toPixels(targetSize.width, scale)
                            val dstHeight = if (targetSize == original) srcHeight else SizeMath.toPixels(targetSize.height, scale)
                            // Each ratio is the power of two at or below the integer
                            // source-to-target quotient. For example, 4000 by 3000 into 1000 by
                            // 1000 gives a width ratio of highestOneBit(4) = 4 and a height ratio
                            // of highestOneBit(3) = 2.
                            val widthRatio = Integer.highestOneBit(srcWidth / dstWidth)
                            val heightRatio = Integer.highestOneBit(srcHeight / dstHeight)
                            // Scale ordinal 0 takes the smaller ratio, which means less
                            // downsampling, and ordinal 1 takes the larger. In the example that is
                            // 2 and 4.
                            var sampleSize = when (scale.ordinal) {
                                0 -> minOf(widthRatio, heightRatio)
                                1 -> maxOf(widthRatio, heightRatio)
                                else -> throw NoWhenBranchMatchedException()
                            }
                            // highestOneBit(0) is 0 when the source is smaller than the target, so
                            // the sample size is raised to 1.
                            if (sampleSize < 1) {
                                sampleSize = 1
                            }
                            options.inSampleSize = sampleSize
                            val sample = sampleSize.toDouble()
                            // These are the scales left over after sampling. With a sample of 2,
                            // the width 4000 becomes 2000, so widthScale is 0.5, and the height
                            // 3000 becomes 1500, so heightScale is about 0.667. Ordinal 0 takes
                            // the larger (0.667) and ordinal 1 the smaller.
                            val widthScale = dstWidth / (srcWidth / sample)
                            val heightScale = dstHeight / (srcHeight / sample)
                            var scaleFactor = when (scale.ordinal) {
                                0 -> maxOf(widthScale, heightScale)
                                1 -> minOf(widthScale, heightScale)
                                else -> throw NoWhenBranchMatchedException()
                            }
                            // allowInexactSize forbids upscaling: a factor above 1.0 is capped, so
                            // small sources keep their own pixel size.
                            if (requestOptions.allowInexactSize && scaleFactor > 1.0) {
                                scaleFactor = 1.0
                            }
                            // BitmapFactory scales by inTargetDensity divided by inDensity. The
                            // factor is therefore written as a ratio with Int.MAX_VALUE on the
                            // larger side, which keeps precision without overflowing Int. For
                            // example, a factor of 0.5 sets inDensity to Int.MAX_VALUE and
                            // inTargetDensity to about half of it.
                            options.inScaled = scaleFactor != 1.0
                            if (options.inScaled) {
                                if (scaleFactor > 1.0) {
                                    options.inDensity = (Int.MAX_VALUE / scaleFactor).roundToInt()
                                    options.inTargetDensity = Int.MAX_VALUE
                                } else {
                                    options.inDensity = Int.MAX_VALUE
                                    options.inTargetDensity = (Int.MAX_VALUE * scaleFactor).roundToInt()
                                }
                            }
                        } else {
                            options.inSampleSize = 1
                            options.inScaled = false
                        }
                    } else {
                        options.inSampleSize = 1
                        options.inScaled = false
                    }
                }
                // The real decode reads buffered from its start and closes it afterwards, whatever
                // the outcome.
                val decoded = buffered.use {
                    BitmapFactory.decodeStream(SourceInputStream(it, 1), null, options)
                }
                // An error from the source takes precedence over the null-bitmap message below.
                trackingSource.exception?.let { throw it }
                var bitmap = checkNotNull(decoded) {
                    "BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format."
                }
                // Setting the density to the display's makes the BitmapDrawable treat the pixels
                // as screen density.
                bitmap.density = context.resources.displayMetrics.densityDpi
                if (isFlipped || rotation > 0) {
                    // The flip is applied before the rotation, both about the centre, and the
                    // mapped bounds then give the shift back to the origin. For example, turning a
                    // 400 by 200 bitmap 90 degrees about (200, 100) gives bounds x 100 to 300 and
                    // y -100 to 300. It is therefore translated by (-100, 100) into a 200 by 400
                    // result.
                    val matrix = Matrix()
                    val centerX = bitmap.width / 2.0f
                    val centerY = bitmap.height / 2.0f
                    if (isFlipped) {
                        matrix.postScale(-1.0f, 1.0f, centerX, centerY)
                    }
                    if (rotation > 0) {
                        matrix.postRotate(rotation.toFloat(), centerX, centerY)
                    }
                    val bounds = RectF(0.0f, 0.0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                    matrix.mapRect(bounds)
                    val left = bounds.left
                    if (left != 0.0f || bounds.top != 0.0f) {
                        matrix.postTranslate(-left, -bounds.top)
                    }
                    // A turn of 90 or 270 degrees swaps width and height for the new bitmap. A
                    // null config falls back to ARGB_8888.
                    val transformed = if (rotation != 90 && rotation != 270) {
                        Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
                    } else {
                        Bitmap.createBitmap(bitmap.height, bitmap.width, bitmap.config ?: Bitmap.Config.ARGB_8888)
                    }
                    Canvas(transformed).drawBitmap(bitmap, matrix, Paints.paint)
                    // The decoded bitmap is recycled once drawn, so only the transformed copy
                    // stays in use.
                    bitmap.recycle()
                    bitmap = transformed
                }
                val drawable = BitmapDrawable(context.resources, bitmap)
                // The image is marked as sampled when either subsampling or density scaling was
                // applied.
                val isSampled = options.inSampleSize > 1 || options.inScaled
                return DecodedImage(drawable, isSampled)
            }
            3 -> {
                // Reports the negated checked value to onToggle. The node's own checked field is
                // not changed here.
                val node = state as ToggleNode
                node.onToggle.invoke(!node.checked)
                return Unit
            }
            // Returns the captured value unchanged, cast to CapturedValue.
            4 -> return state as CapturedValue
            5 -> {
                val dimensions = state as Dimensions
                // Width and height are combined into one value by Packing.pack.
                return PackedDimensions(Packing.pack(dimensions.width, dimensions.height))
            }
            6 -> {
                val node = state as ModifierNode
                // Clears pendingAction, invalidates semantics, layout and draw on the node in that
                // order, and returns true.
                node.pendingAction = null
                Invalidations.invalidateSemantics(node)
                Invalidations.invalidateLayout(node)
                Invalidations.invalidateDraw(node)
                return true
            }
            7 -> {
                // Collects roots for classpath resources. Each "file" URL for the empty resource
                // name becomes a directory root, and each jar holding a manifest is opened as an
                // archive. Directory roots come before archive roots in the returned list.
                val resourceFiles = state as ResourceFiles
                val classLoader = resourceFiles.classLoader
                val rootUrls = Collections.list(classLoader.getResources(""))
                val fileRoots = ArrayList<Pair<Any, FilePath>>()
                val fileSystem = resourceFiles.fileSystem
                for (url in rootUrls) {
                    // URLs with any other protocol for the root name are skipped.
                    val root = if (url.protocol == "file") {
                        Pair(fileSystem, PathConversions.fromFile(File(url.toURI())))
                    } else {
                        null
                    }
                    if (root != null) fileRoots.add(root)
                }
                val manifestUrls = Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))
                val jarRoots = ArrayList<Pair<Any, FilePath>>()
                for (url in manifestUrls) {
                    val text = url.toString()
                    var root: Pair<Any, FilePath>? = null
                    // Only jar:file: URLs that contain "!" are opened. substring(4, separator)
                    // drops the "jar:" prefix, so jar:file:/a/b.jar!/META-INF/MANIFEST.MF gives
                    // file:/a/b.jar.
                    if (text.startsWith("jar:file:")) {
                        val separator = text.indexOf("!")
                        if (separator != -1) {
                            val zipPath = PathConversions.fromFile(File(URI.create(text.substring(4, separator))))
                            // The handle is closed on both paths. After a failure, a close error
                            // is added as suppressed to the original exception; after a success, a
                            // close error is ignored.
                            val handle = fileSystem.openHandle(zipPath)
                            val archive = try {
                                // Scan backwards for the end-of-central-directory record.
                                var scanOffset = handle.size() - 22
                                // 22 bytes is the fixed size of the end record without a comment,
                                // so a shorter file is rejected outright.
                                if (scanOffset < 0L) {
                                    throw IOException("not a zip: size=" + handle.size())
                                }
                                // The comment length is a 16-bit field, so the record can start no
                                // more than 65536 bytes before the last possible position, and the
                                // scan stops there.
                                val stopOffset = maxOf(scanOffset - 65536L, 0L)
                                var record: EndRecord
                                var commentLength: Int
                                // Each step opens a source at scanOffset and checks for the
                                // signature, moving back one byte on a miss. The source is closed
                                // on every iteration through finally.
                                while (true) {
                                    val eocdSource = Buffers.buffer(handle.source(scanOffset))
                                    try {
                                        if (eocdSource.readInt() == 101010256) {
                                            val diskNumber = eocdSource.readShort().toInt() and 0xffff
                                            val centralDirDisk = eocdSource.readShort().toInt() and 0xffff
                                            val entryCount = (eocdSource.readShort().toInt() and 0xffff).toLong()
                                            // The two entry counts must agree and both disk
                                            // numbers must be zero. Anything else is treated as a
                                            // multi-disk archive and rejected.
                                            if (entryCount != (eocdSource.readShort().toInt() and 0xffff).toLong() ||
                                                diskNumber != 0 || centralDirDisk != 0
                                            ) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            // Skips the 4-byte size of the central directory,
                                            // which is not used.
                                            eocdSource.skip(4L)
                                            // The offset is an unsigned 32-bit value, masked so
                                            // that values at or above 2^31 stay positive.
                                            val directoryOffset = eocdSource.readInt().toLong() and 0xffffffffL
                                            commentLength = eocdSource.readShort().toInt() and 0xffff
                                            record = EndRecord(entryCount, directoryOffset, commentLength)
                                            // The comment text is read and discarded before the
                                            // scan ends.
                                            eocdSource.readText(commentLength)
                                            break
                                        }
                                    } finally {
                                        eocdSource.close()
                                    }
                                    scanOffset--
                                    if (scanOffset < stopOffset) {
                                        throw IOException("not a zip: end of central directory signature not found")
                                    }
                                }
                                // A ZIP64 locator right before the record points at the real directory data.
                                val locatorOffset = scanOffset - 20
                                // The ZIP64 locator is 20 bytes long, so it is looked for at
                                // scanOffset - 20, and only when that offset is positive.
                                if (locatorOffset > 0L) {
                                    Buffers.buffer(handle.source(locatorOffset)).use { locator ->
                                        if (locator.readInt() == 117853008) {
                                            val diskWithDirectory = locator.readInt()
                                            val zip64RecordOffset = locator.readLong()
                                            // The locator's total disk count must be 1 and the
                                            // directory's disk must be 0.
                                            if (locator.readInt() != 1 || diskWithDirectory != 0) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            Buffers.buffer(handle.source(zip64RecordOffset)).use { zip64Source ->
                                                val signature = zip64Source.readInt()
                                                if (signature != 101075792) {
                                                    throw IOException(
                                                        "bad zip: expected " + ZipFormats.hex(101075792) +
                                                            " but was " + ZipFormats.hex(signature)
                                                    )
                                                }
                                                // Skips the record size and the two version fields,
                                                // which together are 12 bytes.
                                                zip64Source.skip(12L)
                                                val diskNumber = zip64Source.readInt()
                                                val centralDirDisk = zip64Source.readInt()
                                                val entryCount = zip64Source.readLong()
                                                if (entryCount != zip64Source.readLong() ||
                                                    diskNumber != 0 || centralDirDisk != 0
                                                ) {
                                                    throw IOException("unsupported zip: spanned")
                                                }
                                                // Skips the central directory size to reach its
                                                // offset.
                                                zip64Source.skip(8L)
                                                val directoryOffset = zip64Source.readLong()
                                                // The 64-bit count and offset replace the 32-bit
                                                // ones, while the comment length from the classic
                                                // record is kept.
                                                record = EndRecord(entryCount, directoryOffset, commentLength)
                                            }
                                        }
                                    }
                                }
                                val entries = ArrayList<ArchiveEntry>()
                                Buffers.buffer(handle.source(record.centralDirectoryOffset)).use { directory ->
                                    val entryCount = record.entryCount
                                    // Reads exactly entryCount central directory entries in order.
                                    // An entry whose local header lies at or after the directory
                                    // start rejects the whole archive. PathFilter decides which of
                                    // the remaining entries go into the index.
                                    for (index in 0L until entryCount) {
                                        val entry = ZipFormats.readEntry(directory)
                                        if (entry.offset >= record.centralDirectoryOffset) {
                                            throw IOException("bad zip: local file header offset >= central directory offset")
                                        }
                                        if (PathFilter.keep(entry.path)) {
                                            entries.add(entry)
                                        }
                                    }
                                }
                                // The index is built only from the kept entries, and the archive
                                // is layered over the same fileSystem used for directory roots.
                                ArchiveFileSystem(zipPath, fileSystem, ZipFormats.buildIndex(entries))
                            } catch (e: Throwable) {
                                try {
                                    handle.close()
                                } catch (closeError: Throwable) {
                                    e.addSuppressed(closeError)
                                }
                                throw e
                            }
                            try {
                                handle.close()
                            } catch (ignored: Throwable) {
                                // Failing to close after a successful read is ignored.
                            }
                            // Each archive root is paired with ResourceFiles.ROOT as its starting
                            // path inside the jar.
                            root = Pair(archive, ResourceFiles.ROOT)
                        }
                    }
                    if (root != null) jarRoots.add(root)
                }
                return fileRoots + jarRoots
            }
            8 -> {
                val driver = state as AnimationDriver
                val current = driver.current
                // Cancels the current run's job only if it is still active, then installs a fresh
                // run from the factory and resets progress to 0.
                if (current.job.isActive()) {
                    current.job.cancel(null)
                }
                driver.current = driver.factory.invoke() as AnimationRun
                driver.progress = 0.0f
                return Unit
            }
            // Wraps the captured handle in a new AnimationRun.
            9 -> return AnimationRun(state as ComposeHandle)
            10 -> {
                // Looks up the input method service through the context of the target's view.
                val service = ((state as ViewTarget).target as View).context.getSystemService("input_method")
                return service as InputMethodManager
            }
            11 -> {
                val view = (state as ConnectionTarget).view as View
                // Creates a BaseInputConnection for the view; false means the view is not a full
                // editor.
                return BaseInputConnection(view, false)
            }
            12 -> {
                val expandState = state as ExpandState
                // Flips the expanded flag by writing its negation back into the same state.
                val toggled = !(expandState.expanded.value as Boolean)
                expandState.expanded.value = toggled
                return Unit
            }
            13 -> {
                // Only the draw pass of the indicator is invalidated.
                Invalidations.invalidateDraw(state as IndicatorNode)
                return Unit
            }
            14 -> throw NullPointerException()
            15 -> {
                // Groups entries by key into an IndexedMap. The key is the entry key alone, or an
                // IndexedEntry pairing it with the payload when the payload is non-null. The first
                // entry for a key is stored as is, a second turns the value into a two-element
                // list, and later ones append. For example, entries a, b and c, where c shares a's
                // key, give [a, c] for that key and b alone.
                val source = state as SlotEntries
                val map = IndexedMap(source.entries.size)
                val entries = source.entries
                val count = entries.size
                for (i in 0 until count) {
                    val entry = entries[i]
                    var value: Any? = entry
                    val payload = entry.payload
                    val key = entry.key
                    val mapKey: Any = if (payload != null) IndexedEntry(key, entry.payload) else key
                    val index = map.findIndex(mapKey)
                    // A negative index is the inverted insertion slot of an absent key.
                    val absent = index < 0
                    val existing = if (absent) null else map.values[index]
                    if (existing != null) {
                        // An existing list is extended in place and then written back to the same
                        // slot.
                        if (existing is MutableList<*>) {
                            val list = existing as MutableList<Any?>
                            list.add(value)
                            value = list
                        } else {
                            value = mutableListOf(existing, value)
                        }
                    }
                    if (absent) {
                        // inv() turns the negative result back into the insertion slot, so -4
                        // gives 3.
                        val slot = index.inv()
                        map.keys[slot] = mapKey
                        map.values[slot] = value
                    } else {
                        map.values[index] = value
                    }
                }
                return SnapshotMap(map)
            }
            16 -> {
                val owner = state as LayoutOwner
                // Under the owner's lock, the pending frame awaiter is taken first. Then, if the
                // recomposer state is at or below ShuttingDown, a CancellationException is thrown
                // with closeCause as its cause. Otherwise the awaiter is resumed only after the
                // lock is released.
                val awaiter = synchronized(owner.lock) {
                    val pending = owner.takeFrameAwaiter()
                    if ((owner.stateFlow.value as RecomposerState) <= RecomposerState.ShuttingDown) {
                        val cause = owner.closeCause
                        val error = CancellationException("Recomposer shutdown; frame clock awaiter will never resume")
                        error.initCause(cause)
                        throw error
                    }
                    pending
                }
                awaiter?.resume(Unit)
                return Unit
            }
            17 -> {
                val brushState = state as ShaderBrushState
                // Returns null while the size is unspecified or empty. Otherwise it asks
                // shaderSource for a shader built for the packed size.
                var shader: Shader? = null
                // This packed value marks an unspecified size.
                if ((brushState.sizeState.value as SizeBox).packed != 9205357640488583168L) {
                    val sizeState = brushState.sizeState
                    if (!SizeBox.isEmpty((sizeState.value as SizeBox).packed)) {
                        val packed = (sizeState.value as SizeBox).packed
                        shader = brushState.shaderSource.createShader(packed)
                    }
                }
                return shader
            }
            // Wraps the owner reference in a new OwnerObserver.
            18 -> return OwnerObserver(state as OwnerRef)
            // Creates an UpdateTask with 0 as its first argument and the captured source.
            19 -> return UpdateTask(0, state as UpdateSource)
            20 -> return ServiceHolder.fromState(state as ForecastState)
            // Returns the captured state itself.
            21 -> return state
            22 -> {
                val holder = state as ValueHolder
                val saver = holder.saver
                val value = holder.value
                // A null value fails here before the saver is called; otherwise the saver's result
                // is returned.
                requireNotNull(value) { "Value should be initialized" }
                return saver.save(holder, value)
            }
            23 -> {
                // Delivers invalidations. Under the scopeMaps lock, and only if no delivery is
                // already running, it sets sendingNotifications. It then calls each scope map's
                // onChanged for every element in that map's invalidated set and clears the set.
                // The flag is reset in finally, even when onChanged throws. The outer loop repeats
                // while drainChanges reports more changes.
                do {
                    val observer = state as ChangeObserver
                    synchronized(observer.scopeMaps) {
                        // A nested call from inside onChanged on the same thread re-enters the
                        // lock but skips delivery, because the flag is already set.
                        if (!observer.sendingNotifications) {
                            observer.sendingNotifications = true
                            try {
                                val maps = observer.scopeMaps
                                val size = maps.size
                                if (size > 0) {
                                    val content = maps.content
                                    var i = 0
                                    do {
                                        val scopeMap = content[i] as ScopeMap
                                        val invalidated = scopeMap.invalidated
                                        val elements = invalidated.elements
                                        val metadata = invalidated.metadata
                                        // The metadata is read as 64-bit words that each hold
                                        // eight one-byte slot markers. lastIndex is the last word
                                        // the walk visits.
                                        val lastIndex = metadata.size - 2
                                        if (lastIndex >= 0) {
                                            var groupIndex = 0
                                            while (true) {
                                                var word = metadata[groupIndex]
                                                // Skip groups with no occupied slots.
                                                if (((word.inv() shl 7) and word and -9187201950435737472L) !=
                                                    -9187201950435737472L
                                                ) {
                                                    // This is 8 for every word before lastIndex and 7
                                                    // for the word at lastIndex, because inv of a
                                                    // negative difference is non-negative while inv of 0
                                                    // is -1.
                                                    val slotCount = 8 - ((groupIndex - lastIndex).inv() ushr 31)
                                                    for (slot in 0 until slotCount) {
                                                        // A marker byte below 128 marks an occupied slot,
                                                        // whose element index is word index times 8 plus the
                                                        // slot, for example word 2, slot 3 gives element 19.
                                                        if ((word and 0xffL) < 128L) {
                                                            scopeMap.onChanged.invoke(elements[(groupIndex shl 3) + slot])
                                                        }
                                                        // Shifts the next slot's marker into the low byte.
                                                        word = word shr 8
                                                    }
                                                    // A short final word ends the walk right after its
                                                    // slots have been visited.
                                                    if (slotCount != 8) {
                                                        break
                                                    }
                                                }
                                                if (groupIndex == lastIndex) {
                                                    break
                                                }
                                                groupIndex++
                                            }
                                        }
                                        // The set is cleared only after every changed element in
                                        // it has been reported.
                                        invalidated.clear()
                                        i++
                                    } while (i < size)
                                }
                            } finally {
                                observer.sendingNotifications = false
                            }
                        }
                    }
                } while (ChangeObserver.drainChanges(state as ChangeObserver))
                return Unit
            }
            24 -> {
                val controller = state as WatchFaceController
                val rendererFactory = controller.rendererFactory
                val slotsManager = controller.complicationSlotsManager
                val watchState = slotsManager.watchState
                // Creates the renderer with the slot manager's watch state and a
                // ControllerCallback of kind 8 bound to this controller.
                return rendererFactory.create(watchState, ControllerCallback(8, controller))
            }
            25 -> return loadComplicationSlots()
            26 -> return previewData()
            27 -> {
                val mainLooper = Looper.getMainLooper()
                // Returns a new Handler on the main looper.
                return Handler(mainLooper)
            }
            // Obtains the object ContextServices produces for the captured context.
            28 -> return ContextServices.obtain(state as Context)
            else -> {
                val counter = state as FrameCounter
                val phase = counter.phase
                val paint = counter.paint
                // The paint's order index moves forward by one only when it equals the counter's
                // phase. Repeating the call for the same phase therefore advances it just once.
                if (phase == paint.getOrderIndex()) {
                    paint.setOrderAt(paint.getOrderIndex() + 1)
                }
                return Unit
            }
        }
    }
}
