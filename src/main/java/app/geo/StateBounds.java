/*
 * Answers whether a map point lies inside any of a fixed list of latitude/longitude rectangles.
 * The rectangles are built once when the class initializes and are held in public static fields.
 * isInStateBounds walks the list in order and stops at the first rectangle that contains the
 * point. Each rectangle is given by its southwest corner followed by its northeast corner, so the
 * first pair of numbers is the minimum latitude and longitude and the second pair the maximum. The
 * rectangles are coarse boxes rather than outlines, so neighbouring entries overlap along shared
 * borders.
 */
package app.geo;

import kotlin.collections.CollectionsKt;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/**
 * Declared abstract and given only static members, so it serves as a holder for the shared tables
 * and the lookup rather than something to instantiate.
 */
public abstract class StateBounds {

    /**
     * One box spanning latitude 41.675 to 83.233 and longitude -140.998 to -52.648.
     * isInStateBounds does not read it, so a point inside this box but outside every list entry
     * still yields false; a caller wanting this wider test must check the field itself.
     */
    public static final LatLngBounds northAmericaBounds = new LatLngBounds(
            new LatLng(41.6751050889, -140.99778),
            new LatLng(83.23324, -52.6480987209));

    /**
     * Built once at class load through Kotlin's listOf and read by isInStateBounds in this order.
     * Entries overlap where their edges meet. The point at latitude 38.0, longitude -102.045 lies
     * in the fifth entry (latitude 36.99 to 41.00, longitude -109.06 to -102.04) and also in the
     * seventeenth (latitude 36.99 to 40.00, longitude -102.05 to -94.59). Order therefore only
     * decides which match ends the search, not the result. A new entry must pass the southwest
     * corner first, since LatLngBounds rejects a southwest latitude greater than the northeast
     * one.
     */
    public static final List<LatLngBounds> stateBounds = CollectionsKt.listOf(
            new LatLngBounds(new LatLng(30.222501133601334, -88.4745951503515), new LatLng(35.008322669916694, -84.89247974539745)),
            new LatLngBounds(new LatLng(31.332406253852533, -114.8128344705447), new LatLng(37.0039183311733, -109.04483902389023)),
            new LatLngBounds(new LatLng(33.00413641175411, -94.61946646626465), new LatLng(36.49965029279292, -89.65547287402873)),
            new LatLngBounds(new LatLng(32.5342307609976, -124.41060660766607), new LatLng(42.00965914828148, -114.13445790587905)),
            new LatLngBounds(new LatLng(36.99275055519555, -109.05919619986199), new LatLng(41.00198213121131, -102.04212644366443)),
            new LatLngBounds(new LatLng(40.98480093739937, -73.72618613336134), new LatLng(42.050894013430124, -71.78796737717377)),
            new LatLngBounds(new LatLng(38.45143390982909, -75.7900301793018), new LatLng(39.8388153101431, -75.05063561675617)),
            new LatLngBounds(new LatLng(38.79162154730547, -77.11806895668957), new LatLng(38.99435963428633, -76.90988990509905)),
            new LatLngBounds(new LatLng(24.51490854927549, -87.63470035600356), new LatLng(31.000809213282125, -80.03257567895679)),
            new LatLngBounds(new LatLng(30.35909162440624, -85.60674924999249), new LatLng(35.000591132701324, -80.84375612136121)),
            new LatLngBounds(new LatLng(13.245763528025279, 144.62133533915335), new LatLng(13.652098761677614, 144.9587289744897)),
            new LatLngBounds(new LatLng(18.91727560534605, -160.24970712717126), new LatLng(22.23238695135951, -154.80833743387433)),
            new LatLngBounds(new LatLng(41.988182656016555, -117.24278650376503), new LatLng(49.00068691035909, -111.04407577795777)),
            new LatLngBounds(new LatLng(36.97041500324003, -91.51472716237161), new LatLng(42.508772828518275, -87.4947178902789)),
            new LatLngBounds(new LatLng(37.77191769456694, -88.09771928109281), new LatLng(41.760531838008376, -84.78480092560925)),
            new LatLngBounds(new LatLng(40.37830479583795, -96.63306039630396), new LatLng(43.50012771146711, -90.14002756307562)),
            new LatLngBounds(new LatLng(36.99275055519555, -102.05289432564325), new LatLng(40.0028957110471, -94.59075211432113)),
            new LatLngBounds(new LatLng(36.49707311372113, -89.57291911219112), new LatLng(39.14641319952199, -81.96720514115141)),
            new LatLngBounds(new LatLng(28.929616299252984, -94.04159013340133), new LatLng(33.01959948618486, -88.81557807968079)),
            new LatLngBounds(new LatLng(43.059430090190894, -71.08446575455754), new LatLng(47.459533825428245, -66.9819027206272)),
            new LatLngBounds(new LatLng(37.91709878227782, -79.48700299202991), new LatLng(39.72284225191251, -75.05063561675617)),
            new LatLngBounds(new LatLng(41.23908260581605, -73.507239199792), new LatLng(42.88675909238091, -69.92871308883089)),
            new LatLngBounds(new LatLng(41.696102361213605, -90.416403200532), new LatLng(48.190593622126215, -82.4158668902689)),
            new LatLngBounds(new LatLng(43.49926865177651, -97.23965108111081), new LatLng(49.384686592055914, -89.4903653503535)),
            new LatLngBounds(new LatLng(30.180407208762084, -91.64394174611746), new LatLng(34.99543677455774, -88.09771928109281)),
            new LatLngBounds(new LatLng(35.99538225441254, -95.76804054400543), new LatLng(40.613687151061505, -89.09913230512305)),
            new LatLngBounds(new LatLng(44.35832834237342, -116.05114089810897), new LatLng(49.00154597004969, -104.04136319773197)),
            new LatLngBounds(new LatLng(40.00031853197531, -104.05213107971079), new LatLng(43.001014031230305, -95.30861091290913)),
            new LatLngBounds(new LatLng(35.00145019239192, -120.00654287832877), new LatLng(42.0019276110661, -114.04113626206261)),
            new LatLngBounds(new LatLng(42.696906900759004, -72.55607629166292), new LatLng(45.30587118110181, -70.70400059130591)),
            new LatLngBounds(new LatLng(38.928212038110374, -75.56031536375363), new LatLng(41.357632843118424, -73.8948829510295)),
            new LatLngBounds(new LatLng(31.332406253852533, -109.04842831788318), new LatLng(37.00048209241092, -103.0004679397794)),
            new LatLngBounds(new LatLng(40.502009391283906, -79.7633786294863), new LatLng(45.01550900568005, -71.85616396303963)),
            new LatLngBounds(new LatLng(33.85116926668266, -84.32178200052), new LatLng(36.5881334409244, -75.45981513195132)),
            new LatLngBounds(new LatLng(45.934702874618736, -104.04854178571784), new LatLng(49.00068691035909, -96.55768522245222)),
            new LatLngBounds(new LatLng(38.40504468653686, -84.82069386553866), new LatLng(41.97787393972939, -80.52071966199662)),
            new LatLngBounds(new LatLng(33.61664597114971, -103.00405723377233), new LatLng(37.002200211792115, -94.43282317863178)),
            new LatLngBounds(new LatLng(41.99161889477894, -124.55417836738366), new LatLng(46.26801803457034, -116.46390970729706)),
            new LatLngBounds(new LatLng(39.720265072840725, -80.52071966199662), new LatLng(42.269954234532335, -74.69529551145511)),
            new LatLngBounds(new LatLng(17.91217576734767, -67.94024421674217), new LatLng(18.51609472983729, -65.22314866408664)),
            new LatLngBounds(new LatLng(41.15145851737517, -71.85975325703257), new LatLng(42.019108804878044, -71.12035869448694)),
            new LatLngBounds(new LatLng(32.03425802107021, -83.34908332843328), new LatLng(35.21535605535055, -78.53942937789378)),
            new LatLngBounds(new LatLng(42.484719157181566, -104.05930966769667), new LatLng(45.9450115909059, -96.43564922669226)),
            new LatLngBounds(new LatLng(34.98255087919878, -90.3087243807438), new LatLng(36.67833470843708, -81.64775797577975)),
            new LatLngBounds(new LatLng(25.840437651866516, -106.64719063660635), new LatLng(36.50050935248352, -93.5175532104321)),
            new LatLngBounds(new LatLng(36.99790491333913, -114.05190414404143), new LatLng(42.0019276110661, -109.04124972989729)),
            new LatLngBounds(new LatLng(42.726973989929895, -73.43904261392613), new LatLng(45.01550900568005, -71.49364526975269)),
            new LatLngBounds(new LatLng(36.540885157941574, -83.67570908179081), new LatLng(39.46598340442404, -75.24086819838197)),
            new LatLngBounds(new LatLng(45.54383071539715, -124.73364306703067), new LatLng(49.00240502974029, -116.9161607504075)),
            new LatLngBounds(new LatLng(37.2015020600106, -82.63840311783117), new LatLng(40.63859988208881, -77.72107034750347)),
            new LatLngBounds(new LatLng(42.49159163470634, -92.88942676166761), new LatLng(47.07725226311263, -86.82351991359913)),
            new LatLngBounds(new LatLng(40.995109653686534, -111.05843295392954), new LatLng(45.006059349083486, -104.05213107971079))
    );

    static {
        // These regions are built but not part of the lookup list.
        new LatLngBounds(new LatLng(51.229087747767466, -179.13657211802118), new LatLng(71.352561, 179.77488070600702));
        new LatLngBounds(new LatLng(-14.373864584355843, -170.84530299432993), new LatLng(-14.157381542325423, -169.42394257312571));
        new LatLngBounds(new LatLng(14.110836636456362, 145.12024720417202), new LatLng(18.81247032309323, 146.0821779942799));
        new LatLngBounds(new LatLng(17.679370591195905, -65.08316619836198), new LatLng(18.38465859717597, -64.57707574535745));
    }

    /**
     * Returns true as soon as one entry contains the point, and false only after every entry has
     * been tried, so a miss costs a full pass over the list. For example, latitude 33.0, longitude
     * -86.0 falls in the first entry (latitude 30.22 to 35.01, longitude -88.47 to -84.89) and
     * returns true on the first iteration. A point at latitude 0, longitude 0 fails every entry
     * and reaches the final return.
     */
    public static boolean isInStateBounds(LatLng latLng) {
        for (LatLngBounds bounds : stateBounds) {
            // LatLngBounds.contains checks the latitude against the box's south and north edges
            // and the longitude against its west and east edges. None of these entries has a west
            // edge greater than its east edge, so no box wraps across the 180th meridian.
            if (bounds.contains(latLng)) {
                return true;
            }
        }
        // Reached only when no entry matched. For example, latitude 80, longitude -100 lies inside
        // northAmericaBounds but north of every list entry, so it ends here with false.
        return false;
    }
}
