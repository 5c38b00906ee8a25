/*
 * Accumulates text together with three kinds of ranges over it: span styles, paragraph styles and
 * tagged annotations, each a MutableRange with offsets into the text. Styles can be added with
 * fixed ends through addStyle, or opened with pushStyle and closed by pop, which uses the text
 * length at that moment as the end. Appending another AnnotatedString copies its ranges shifted by
 * the text length before the append, clipped when only part of it is appended. toAnnotatedString
 * converts all ranges into a new AnnotatedString, turning each empty list into null.
 */
package ui.text.annotated;

import java.util.ArrayList;
import java.util.List;
import ranges.RangesKt;

public final class AnnotatedStringBuilder implements Appendable {
    public final StringBuilder text = new StringBuilder(16);
    public final ArrayList<MutableRange<SpanStyle>> styles = new ArrayList<>();
    public final ArrayList<MutableRange<ParagraphStyle>> paragraphStyles = new ArrayList<>();
    public final ArrayList<MutableRange<? extends Object>> annotations = new ArrayList<>();
    /**
     * Styles opened by pushStyle and not yet closed. The same objects are also in styles, so
     * setting an end here updates the entry there.
     */
    public final ArrayList<MutableRange<SpanStyle>> styleStack = new ArrayList<>();

    public final void addStyle(SpanStyle style, int start, int end) {
        // Offsets are stored as given, without any check against the current text length.
        this.styles.add(new MutableRange(style, start, end, 8));
    }

    public final int pushStyle(SpanStyle style) {
        // The end is 0 for now; pop replaces it with the text length at closing time.
        MutableRange spanStyle = new MutableRange(style, this.text.length(), 0, 12);
        this.styleStack.add(spanStyle);
        this.styles.add(spanStyle);
        // The returned index is what pop needs to close this style and every style pushed after
        // it.
        return this.styleStack.size() - 1;
    }

    public final void pop(int index) {
        // An index at or past the stack size names nothing open, so it fails before anything is
        // closed.
        if (index >= this.styleStack.size()) {
            String message = index + " should be less than " + this.styleStack.size();
            throw new IllegalStateException(message.toString());
        } else {
            // Closes styles from the top of the stack down to index inclusive. Example: push A at
            // length 0, append "hi", push B, append "!"; pop(0) sets the end of B and then of A to
            // 3. A negative index closes everything and then throws "Nothing to pop."
            while (this.styleStack.size() - 1 >= index) {
                if (!this.styleStack.isEmpty()) {
                    int itemIndex = this.styleStack.size() - 1;
                    MutableRange item = (MutableRange)this.styleStack.remove(itemIndex);
                    item.end = this.text.length();
                } else {
                    throw new IllegalStateException("Nothing to pop.".toString());
                }
            }

        }
    }

    public final void appendText(String text) {
        this.text.append(text);
    }

    public final void appendAnnotated(AnnotatedString other) {
        // Read before appending, and every copied range is shifted by it: a style at 0..1 of "cd"
        // appended to "ab" becomes 2..3.
        int startPos = this.text.length();
        this.text.append(other.text);
        List styleRanges = other.styles;
        if (styleRanges != null) {
            int stylesSize = styleRanges.size();

            for (int i = 0; i < stylesSize; ++i) {
                AnnotationRange annotationRange = (AnnotationRange)styleRanges.get(i);
                SpanStyle style = (SpanStyle)annotationRange.item;
                int start = annotationRange.start;
                int end = annotationRange.end;
                this.addStyle(style, start + startPos, end + startPos);
            }
        }

        List paragraphRanges = other.paragraphStyles;
        if (paragraphRanges != null) {
            int paragraphsSize = paragraphRanges.size();

            for (int i = 0; i < paragraphsSize; ++i) {
                AnnotationRange annotationRange = (AnnotationRange)paragraphRanges.get(i);
                ParagraphStyle paragraphStyle = (ParagraphStyle)annotationRange.item;

                // Paragraph ranges are added to the list directly rather than through addStyle,
                // with the same shift.
                this.paragraphStyles.add(new MutableRange(paragraphStyle, annotationRange.start + startPos, annotationRange.end + startPos, 8));
            }
        }

        List annotationRanges = other.annotations;
        if (annotationRanges != null) {
            int annotationsSize = annotationRanges.size();

            for (int i = 0; i < annotationsSize; ++i) {
                AnnotationRange annotationRange = (AnnotationRange)annotationRanges.get(i);
                Object annotationItem = annotationRange.item;
                int start = annotationRange.start;
                int end = annotationRange.end;
                String tag = annotationRange.tag;
                // Annotations keep their tag along with the shifted offsets.
                this.annotations.add(new MutableRange(annotationItem, start + startPos, end + startPos, tag));
            }
        }

    }

    @Override
    public final Appendable append(char value) {
        this.text.append(value);
        return this;
    }

    @Override
    public final Appendable append(CharSequence value) {
        // Only an AnnotatedString carries ranges; any other sequence is appended as plain text.
        if (value instanceof AnnotatedString) {
            this.appendAnnotated((AnnotatedString)value);
        } else {
            this.text.append(value);
        }

        return this;
    }

    @Override
    public final Appendable append(CharSequence value, int start, int end) {
        if (value instanceof AnnotatedString) {
            AnnotatedString other = (AnnotatedString)value;
            int startPos = this.text.length();
            // startPos is read before the slice is appended, so offsets made relative to start
            // land on the newly appended characters.
            this.text.append(other.text, start, end);
            // rangesIn returns the styles already clipped and rebased to start, or null for an
            // empty slice or a string without styles.
            List styles = AnnotatedStringKt.rangesIn(other, start, end);
            if (styles != null) {
                int stylesSize = styles.size();

                for (int i = 0; i < stylesSize; ++i) {
                    AnnotationRange annotationRange = (AnnotationRange)styles.get(i);
                    SpanStyle style = (SpanStyle)annotationRange.item;
                    int styleStart = annotationRange.start;
                    int styleEnd = annotationRange.end;
                    this.addStyle(style, styleStart + startPos, styleEnd + startPos);
                }
            }

            String otherText = other.text;
            // paragraph styles clipped to the appended range
            List paragraphRanges;
            // An empty slice copies no paragraph styles.
            if (start != end) {
                paragraphRanges = other.paragraphStyles;
                if (paragraphRanges != null) {
                    // When the whole string is appended (start 0 and end at or past its length),
                    // the list is used unchanged; any narrower slice is filtered and clipped.
                    if (start != 0 || end < otherText.length()) {
                        int paragraphsSize = paragraphRanges.size();
                        ArrayList overlapping = new ArrayList(paragraphsSize);

                        for (int i = 0; i < paragraphsSize; ++i) {
                            Object item = paragraphRanges.get(i);
                            AnnotationRange range = (AnnotationRange)item;
                            if (AnnotatedStringKt.overlaps(start, end, range.start, range.end)) {
                                overlapping.add(item);
                            }
                        }

                        int overlappingSize = overlapping.size();
                        ArrayList clipped = new ArrayList(overlappingSize);

                        for (int i = 0; i < overlappingSize; ++i) {
                            AnnotationRange range = (AnnotationRange)overlapping.get(i);
                            Object rangeItem = range.item;
                            // Example: for slice 5..10 of a ten-character string, a paragraph at
                            // 2..8 clamps to 5..8 and becomes 0..3 relative to the slice.
                            int newStart = RangesKt.coerceIn(range.start, start, end) - start;
                            int newEnd = RangesKt.coerceIn(range.end, start, end) - start;
                            clipped.add(new AnnotationRange(newStart, newEnd, rangeItem));
                        }

                        paragraphRanges = clipped;
                    }
                } else {
                    paragraphRanges = null;
                }
            } else {
                paragraphRanges = null;
            }

            if (paragraphRanges != null) {
                int paragraphsSize = paragraphRanges.size();
                for (int i = 0; i < paragraphsSize; ++i) {
                    AnnotationRange range = (AnnotationRange)paragraphRanges.get(i);
                    ParagraphStyle paragraphStyle = (ParagraphStyle)range.item;
                    int rangeStart = range.start;
                    int rangeEnd = range.end;
                    // Clipped offsets are relative to start, so adding startPos places them in
                    // this builder's text.
                    this.paragraphStyles.add(new MutableRange(paragraphStyle, rangeStart + startPos, rangeEnd + startPos, 8));
                }
            }

            // annotations clipped to the appended range
            List annotationRanges;
            // Annotations follow the same rules as paragraph styles, but each clipped range keeps
            // its tag.
            if (start != end && (annotationRanges = other.annotations) != null) {
                if (start != 0 || end < otherText.length()) {
                    int annotationsSize = annotationRanges.size();
                    ArrayList overlapping = new ArrayList(annotationsSize);

                    for (int i = 0; i < annotationsSize; ++i) {
                        Object item = annotationRanges.get(i);
                        AnnotationRange range = (AnnotationRange)item;
                        if (AnnotatedStringKt.overlaps(start, end, range.start, range.end)) {
                            overlapping.add(item);
                        }
                    }

                    int overlappingSize = overlapping.size();
                    ArrayList clipped = new ArrayList(overlappingSize);

                    for (int i = 0; i < overlappingSize; ++i) {
                        AnnotationRange range = (AnnotationRange)overlapping.get(i);
                        String tag = range.tag;
                        int newStart = RangesKt.coerceIn(range.start, start, end) - start;
                        int newEnd = RangesKt.coerceIn(range.end, start, end) - start;
                        Object rangeItem = range.item;
                        clipped.add(new AnnotationRange(rangeItem, newStart, newEnd, tag));
                    }

                    annotationRanges = clipped;
                }
            } else {
                annotationRanges = null;
            }

            if (annotationRanges != null) {
                int annotationsSize = annotationRanges.size();

                for (int i = 0; i < annotationsSize; ++i) {
                    AnnotationRange annotationRange = (AnnotationRange)annotationRanges.get(i);
                    ArrayList target = this.annotations;
                    Object annotationItem = annotationRange.item;
                    int rangeStart = annotationRange.start;
                    int rangeEnd = annotationRange.end;
                    String tag = annotationRange.tag;
                    target.add(new MutableRange(annotationItem, rangeStart + startPos, rangeEnd + startPos, tag));
                }
            }
        } else {
            // Plain sequences contribute only the characters from start to end.
            this.text.append(value, start, end);
        }

        return this;
    }

    public final AnnotatedString toAnnotatedString() {
        String textString = this.text.toString();
        List styleRanges = this.styles;
        // Each range is converted using the text length at this moment. The builder keeps its own
        // ranges, so a later call converts them again against the longer text.
        ArrayList styleList = new ArrayList(styleRanges.size());

        int stylesSize = styleRanges.size();
        for (int i = 0; i < stylesSize; ++i) {
            MutableRange range = (MutableRange)styleRanges.get(i);
            styleList.add(range.toRange(this.text.length()));
        }

        List finalStyles;
        // An empty list becomes null, the same form that appendAnnotated tests for when reading an
        // AnnotatedString.
        if (styleList.isEmpty()) {
            finalStyles = null;
        } else {
            finalStyles = styleList;
        }

        List paragraphRanges = this.paragraphStyles;
        ArrayList paragraphList = new ArrayList(paragraphRanges.size());

        int paragraphsSize = paragraphRanges.size();
        for (int i = 0; i < paragraphsSize; ++i) {
            MutableRange range = (MutableRange)paragraphRanges.get(i);
            paragraphList.add(range.toRange(this.text.length()));
        }

        List finalParagraphStyles;
        if (paragraphList.isEmpty()) {
            finalParagraphStyles = null;
        } else {
            finalParagraphStyles = paragraphList;
        }

        List annotationRanges = this.annotations;
        ArrayList annotationList = new ArrayList(annotationRanges.size());

        int annotationsSize = annotationRanges.size();
        for (int i = 0; i < annotationsSize; ++i) {
            MutableRange range = (MutableRange)annotationRanges.get(i);
            annotationList.add(range.toRange(this.text.length()));
        }

        List finalAnnotations;
        if (annotationList.isEmpty()) {
            finalAnnotations = null;
        } else {
            finalAnnotations = annotationList;
        }

        return new AnnotatedString(textString, finalStyles, finalParagraphStyles, finalAnnotations);
    }
}
