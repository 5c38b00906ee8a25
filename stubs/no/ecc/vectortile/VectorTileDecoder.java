/*
 * Stand-in for no.ecc.vectortile.VectorTileDecoder of java-vector-tile, which no registry serves:
 * decodes a Mapbox Vector Tile (protobuf) into features with JTS geometries (served jts-core),
 * coordinates scaled from the layer's extent to 256 as the library does by default.
 */
package no.ecc.vectortile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

public class VectorTileDecoder {

    private final GeometryFactory factory = new GeometryFactory();

    public FeatureIterable decode(byte[] data) throws IOException {
        List<Feature> features = new ArrayList<>();
        Reader tile = new Reader(data, 0, data.length);
        while (tile.more()) {
            int tag = tile.varint32();
            if (tag >>> 3 == 3 && (tag & 7) == 2) {
                int len = tile.varint32();
                decodeLayer(new Reader(data, tile.pos, tile.pos + len), features);
                tile.pos += len;
            } else {
                tile.skip(tag & 7);
            }
        }
        return new FeatureIterable(features);
    }

    private void decodeLayer(Reader layer, List<Feature> out) throws IOException {
        String name = null;
        int extent = 4096;
        List<String> keys = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        List<int[]> featureBounds = new ArrayList<>();
        while (layer.more()) {
            int tag = layer.varint32();
            int field = tag >>> 3;
            if (field == 1 || field == 3) {
                String s = layer.string();
                if (field == 1) name = s; else keys.add(s);
            } else if (field == 2) {
                int len = layer.varint32();
                featureBounds.add(new int[] {layer.pos, layer.pos + len});
                layer.pos += len;
            } else if (field == 4) {
                int len = layer.varint32();
                values.add(decodeValue(new Reader(layer.buf, layer.pos, layer.pos + len)));
                layer.pos += len;
            } else if (field == 5 && (tag & 7) == 0) {
                extent = layer.varint32();
            } else {
                layer.skip(tag & 7);
            }
        }
        double scale = 256.0 / extent;
        for (int[] b : featureBounds) {
            out.add(decodeFeature(new Reader(layer.buf, b[0], b[1]), name, extent, scale, keys, values));
        }
    }

    private Object decodeValue(Reader r) throws IOException {
        Object value = null;
        while (r.more()) {
            int tag = r.varint32();
            switch (tag >>> 3) {
                case 1: value = r.string(); break;
                case 2: value = Float.intBitsToFloat((int) r.fixed(4)); break;
                case 3: value = Double.longBitsToDouble(r.fixed(8)); break;
                case 4: case 5: value = r.varint64(); break;
                case 6: { long v = r.varint64(); value = (v >>> 1) ^ -(v & 1); break; }
                case 7: value = r.varint64() != 0; break;
                default: r.skip(tag & 7);
            }
        }
        return value;
    }

    private Feature decodeFeature(Reader r, String layerName, int extent, double scale,
                                  List<String> keys, List<Object> values) throws IOException {
        long id = 0;
        int type = 0;
        List<Integer> tags = new ArrayList<>();
        List<Integer> commands = new ArrayList<>();
        while (r.more()) {
            int tag = r.varint32();
            int field = tag >>> 3;
            if (field == 1) id = r.varint64();
            else if (field == 3) type = r.varint32();
            else if ((field == 2 || field == 4) && (tag & 7) == 2) {
                int end = r.pos + r.varint32();
                while (r.pos < end) (field == 2 ? tags : commands).add(r.varint32());
            } else r.skip(tag & 7);
        }
        Map<String, Object> attributes = new LinkedHashMap<>();
        for (int i = 0; i + 1 < tags.size(); i += 2) {
            attributes.put(keys.get(tags.get(i)), values.get(tags.get(i + 1)));
        }
        return new Feature(layerName, extent, id, decodeGeometry(type, commands, scale), attributes);
    }

    private Geometry decodeGeometry(int type, List<Integer> commands, double scale) {
        List<List<Coordinate>> parts = new ArrayList<>();
        List<Coordinate> part = null;
        int x = 0, y = 0, i = 0;
        while (i < commands.size()) {
            int command = commands.get(i) & 7;
            int count = commands.get(i++) >>> 3;
            if (command == 7) {
                if (part != null && !part.isEmpty()) part.add(new Coordinate(part.get(0)));
                continue;
            }
            for (int n = 0; n < count && i + 1 < commands.size(); n++) {
                x += zigzag(commands.get(i++));
                y += zigzag(commands.get(i++));
                if (command == 1) parts.add(part = new ArrayList<>());
                part.add(new Coordinate(x * scale, y * scale));
            }
        }
        switch (type) {
            case 1: {
                List<Point> points = new ArrayList<>();
                for (List<Coordinate> p : parts) for (Coordinate c : p) points.add(factory.createPoint(c));
                return points.size() == 1 ? points.get(0) : factory.createMultiPoint(points.toArray(new Point[0]));
            }
            case 2: {
                List<LineString> lines = new ArrayList<>();
                for (List<Coordinate> p : parts) if (p.size() > 1) lines.add(factory.createLineString(p.toArray(new Coordinate[0])));
                return lines.size() == 1 ? lines.get(0) : factory.createMultiLineString(lines.toArray(new LineString[0]));
            }
            case 3: {
                List<Polygon> polygons = new ArrayList<>();
                LinearRing shell = null;
                List<LinearRing> holes = new ArrayList<>();
                for (List<Coordinate> p : parts) {
                    if (p.size() < 4) continue;
                    Coordinate[] ring = p.toArray(new Coordinate[0]);
                    // y grows downwards in tiles: exterior rings wind clockwise on screen, which is
                    // counter-clockwise in JTS's y-up terms.
                    if (Orientation.isCCW(ring) || shell == null) {
                        if (shell != null) polygons.add(factory.createPolygon(shell, holes.toArray(new LinearRing[0])));
                        shell = factory.createLinearRing(ring);
                        holes = new ArrayList<>();
                    } else {
                        holes.add(factory.createLinearRing(ring));
                    }
                }
                if (shell != null) polygons.add(factory.createPolygon(shell, holes.toArray(new LinearRing[0])));
                return polygons.size() == 1 ? polygons.get(0) : factory.createMultiPolygon(polygons.toArray(new Polygon[0]));
            }
            default:
                return factory.createGeometryCollection();
        }
    }

    private static int zigzag(int n) {
        return (n >>> 1) ^ -(n & 1);
    }

    public static final class Feature {
        private final String layerName;
        private final int extent;
        private final long id;
        private final Geometry geometry;
        private final Map<String, Object> attributes;

        Feature(String layerName, int extent, long id, Geometry geometry, Map<String, Object> attributes) {
            this.layerName = layerName;
            this.extent = extent;
            this.id = id;
            this.geometry = geometry;
            this.attributes = attributes;
        }

        public String getLayerName() { return layerName; }
        public int getExtent() { return extent; }
        public long getId() { return id; }
        public Geometry getGeometry() { return geometry; }
        public Map<String, Object> getAttributes() { return attributes; }
    }

    public static final class FeatureIterable implements Iterable<Feature> {
        private final List<Feature> features;

        FeatureIterable(List<Feature> features) { this.features = features; }

        @Override public Iterator<Feature> iterator() { return features.iterator(); }

        public List<Feature> asList() { return features; }
    }

    /** Protocol-buffer wire reading over one slice of the tile's bytes. */
    private static final class Reader {
        final byte[] buf;
        int pos;
        final int end;

        Reader(byte[] buf, int pos, int end) { this.buf = buf; this.pos = pos; this.end = end; }

        boolean more() { return pos < end; }

        long varint64() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) throw new IOException("truncated vector tile");
                byte b = buf[pos++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) return result;
            }
            throw new IOException("malformed varint");
        }

        int varint32() throws IOException { return (int) varint64(); }

        /**
         * Reads with no check against end, so a truncated float or double takes bytes past the
         * slice or throws ArrayIndexOutOfBoundsException, where a protobuf parser fails with
         * InvalidProtocolBufferException, an IOException.
         */
        long fixed(int bytes) {
            long v = 0;
            for (int i = 0; i < bytes; i++) v |= (long) (buf[pos++] & 0xff) << (8 * i);
            return v;
        }

        String string() throws IOException {
            int len = varint32();
            String s = new String(buf, pos, len, StandardCharsets.UTF_8);
            pos += len;
            return s;
        }

        /**
         * Fixed-size and length-delimited fields are jumped over without checking end, so one that
         * overruns the slice just ends the loop instead of failing as protobuf does; group wire
         * types 3 and 4 throw here, though protobuf skips them.
         */
        void skip(int wireType) throws IOException {
            switch (wireType) {
                case 0: varint64(); break;
                case 1: pos += 8; break;
                case 2: pos += varint32(); break;
                case 5: pos += 4; break;
                default: throw new IOException("unknown wire type " + wireType);
            }
        }
    }
}
