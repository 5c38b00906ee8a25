package mobi.cylerix.instaweather.watchface.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.data.aviation.MetarVO;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AviationWeatherMETARXmlParser {
	// We don't use namespaces
	private static final String ns = null;

	/**
	 * Returns null, not an empty list, if parsing fails, because other exceptions are caught and
	 * printed. The stream is always closed, and a failing close still throws.
	 */
	public ArrayList<MetarVO> parse(final InputStream in) throws XmlPullParserException, IOException {
		ArrayList<MetarVO> metars = null;
		try {
			final XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			// Moves to the root start tag, which readFeed requires to be "response".
			parser.nextTag();
			metars = readFeed(new ArrayList<MetarVO>(), parser, "response");
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
		finally {
			in.close();
		}
		return metars;
	}

	private ArrayList<MetarVO> readFeed(final ArrayList<MetarVO> entries, final XmlPullParser parser, final String tag) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, tag);
		// Each loop stops at its own element's END_TAG. Nested elements are fully consumed by
		// readData, readMETAR or skip, so their end tags never reach this test.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			final String name = parser.getName();
			// Looks for the data tag, skips everything else
			if (name.equals("data")) {
				readData(entries, parser, "data");
			}
			else {
				skip(parser);
			}
		}
		return entries;
	}

	// Parses the contents of the data tag. Each METAR tag is read into an entry, other tags are skipped.
	private ArrayList<MetarVO> readData(final ArrayList<MetarVO> metars, final XmlPullParser parser, final String tag) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, tag);
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			final String name = parser.getName();
			if (name.equals("METAR")) {
				metars.add(readMETAR(parser, name));
			}
			else {
				skip(parser);
			}
		}
		return metars;
	}

	// Parses the contents of a METAR tag. Reads the raw text, station id and observation time,
	// other tags are skipped.
	private MetarVO readMETAR(final XmlPullParser parser, final String tag) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, tag);
		String msg = null;
		String code = null;
		String time = null;
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			final String name = parser.getName();
			if (name.equals("raw_text")) {
				msg = readXmlTextTag(name, parser);
			}
			else if (name.equals("station_id")) {
				code = readXmlTextTag(name, parser);
			}
			else if (name.equals("observation_time")) {
				time = readXmlTextTag(name, parser);
			}
			else {
				skip(parser);
			}
		}
		// A child tag that is absent leaves its field null; a child tag that is present but empty
		// gives "".
		return new MetarVO(msg, code, time);
	}

	// Extracts the text value of the given tag.
	private String readXmlTextTag(final String tag, final XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, tag);
		final String title = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, tag);
		return title;
	}

	// Reads the text of the current tag, or an empty string if there is none.
	private String readText(final XmlPullParser parser) throws IOException, XmlPullParserException {
		String result = "";
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			// Steps to the END_TAG so the require in readXmlTextTag holds. With no text, next()
			// has already landed on END_TAG.
			parser.nextTag();
		}
		return result;
	}

	/**
	 * Consumes the current element and all its descendants by counting depth, and ends on its
	 * END_TAG so the caller's next() reaches the following sibling. It must start on a START_TAG.
	 */
	private void skip(final XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}
}
