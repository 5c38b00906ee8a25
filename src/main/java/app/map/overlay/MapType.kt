package app.map.overlay

/** The kind of map a presenter draws (the face's or the full-screen map's); its icon sets follow it. */
interface MapType
