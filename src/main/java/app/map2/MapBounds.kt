/*
 * Holds fixed latitude/longitude boxes for Canada and for US states, the district and two
 * territories, plus a test of whether one box touches another. The test samples five points of the
 * second box against the first, so the order of its two arguments changes the answer.
 */
package app.map2

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * A Kotlin object is initialized once, on first access, so both lists are built a single time and
 * every caller shares them.
 */
object MapBounds {

    /**
     * Southwest corner first, northeast second, as the LatLngBounds constructor requires; the box
     * spans about 41.7 to 83.2 degrees north and 141.0 to 52.6 degrees west.
     */
    val canadaBounds: LatLngBounds =
        LatLngBounds(LatLng(41.6751050889, -140.99778), LatLng(83.23324, -52.6480987209))

    /**
     * One box per label, southwest then northeast, listed alphabetically by the label comments;
     * the list holds no names, so Alabama is index 0 and Wyoming index 51. Guam's box uses
     * positive (east) longitudes, and every other box uses negative ones.
     */
    val stateBounds: List<LatLngBounds> = listOf(
        // ALABAMA
        LatLngBounds(LatLng(30.222501133601334, -88.4745951503515), LatLng(35.008322669916694, -84.89247974539745)),

        // ARIZONA
        LatLngBounds(LatLng(31.332406253852533, -114.8128344705447), LatLng(37.0039183311733, -109.04483902389023)),

        // ARKANSAS
        LatLngBounds(LatLng(33.00413641175411, -94.61946646626465), LatLng(36.49965029279292, -89.65547287402873)),

        // CALIFORNIA
        LatLngBounds(LatLng(32.5342307609976, -124.41060660766607), LatLng(42.00965914828148, -114.13445790587905)),

        // COLORADO
        LatLngBounds(LatLng(36.99275055519555, -109.05919619986199), LatLng(41.00198213121131, -102.04212644366443)),

        // CONNECTICUT
        LatLngBounds(LatLng(40.98480093739937, -73.72618613336134), LatLng(42.050894013430124, -71.78796737717377)),

        // DELAWARE
        LatLngBounds(LatLng(38.45143390982909, -75.7900301793018), LatLng(39.8388153101431, -75.05063561675617)),

        // DISTRICT OF COLUMBIA
        LatLngBounds(LatLng(38.79162154730547, -77.11806895668957), LatLng(38.99435963428633, -76.90988990509905)),

        // FLORIDA
        LatLngBounds(LatLng(24.51490854927549, -87.63470035600356), LatLng(31.000809213282125, -80.03257567895679)),

        // GEORGIA
        LatLngBounds(LatLng(30.35909162440624, -85.60674924999249), LatLng(35.000591132701324, -80.84375612136121)),

        // GUAM
        LatLngBounds(LatLng(13.245763528025279, 144.62133533915335), LatLng(13.652098761677614, 144.9587289744897)),

        // HAWAII
        LatLngBounds(LatLng(18.91727560534605, -160.24970712717126), LatLng(22.23238695135951, -154.80833743387433)),

        // IDAHO
        LatLngBounds(LatLng(41.988182656016555, -117.24278650376503), LatLng(49.00068691035909, -111.04407577795777)),

        // ILLINOIS
        LatLngBounds(LatLng(36.97041500324003, -91.51472716237161), LatLng(42.508772828518275, -87.4947178902789)),

        // INDIANA
        LatLngBounds(LatLng(37.77191769456694, -88.09771928109281), LatLng(41.760531838008376, -84.78480092560925)),

        // IOWA
        LatLngBounds(LatLng(40.37830479583795, -96.63306039630396), LatLng(43.50012771146711, -90.14002756307562)),

        // KANSAS
        LatLngBounds(LatLng(36.99275055519555, -102.05289432564325), LatLng(40.0028957110471, -94.59075211432113)),

        // KENTUCKY
        LatLngBounds(LatLng(36.49707311372113, -89.57291911219112), LatLng(39.14641319952199, -81.96720514115141)),

        // LOUISIANA
        LatLngBounds(LatLng(28.929616299252984, -94.04159013340133), LatLng(33.01959948618486, -88.81557807968079)),

        // MAINE
        LatLngBounds(LatLng(43.059430090190894, -71.08446575455754), LatLng(47.459533825428245, -66.9819027206272)),

        // MARYLAND
        LatLngBounds(LatLng(37.91709878227782, -79.48700299202991), LatLng(39.72284225191251, -75.05063561675617)),

        // MASSACHUSETTS
        LatLngBounds(LatLng(41.23908260581605, -73.507239199792), LatLng(42.88675909238091, -69.92871308883089)),

        // MICHIGAN
        LatLngBounds(LatLng(41.696102361213605, -90.416403200532), LatLng(48.190593622126215, -82.4158668902689)),

        // MINNESOTA
        LatLngBounds(LatLng(43.49926865177651, -97.23965108111081), LatLng(49.384686592055914, -89.4903653503535)),

        // MISSISSIPPI
        LatLngBounds(LatLng(30.180407208762084, -91.64394174611746), LatLng(34.99543677455774, -88.09771928109281)),

        // MISSOURI
        LatLngBounds(LatLng(35.99538225441254, -95.76804054400543), LatLng(40.613687151061505, -89.09913230512305)),

        // MONTANA
        LatLngBounds(LatLng(44.35832834237342, -116.05114089810897), LatLng(49.00154597004969, -104.04136319773197)),

        // NEBRASKA
        LatLngBounds(LatLng(40.00031853197531, -104.05213107971079), LatLng(43.001014031230305, -95.30861091290913)),

        // NEVADA
        LatLngBounds(LatLng(35.00145019239192, -120.00654287832877), LatLng(42.0019276110661, -114.04113626206261)),

        // NEW HAMPSHIRE
        LatLngBounds(LatLng(42.696906900759004, -72.55607629166292), LatLng(45.30587118110181, -70.70400059130591)),

        // NEW JERSEY
        LatLngBounds(LatLng(38.928212038110374, -75.56031536375363), LatLng(41.357632843118424, -73.8948829510295)),

        // NEW MEXICO
        LatLngBounds(LatLng(31.332406253852533, -109.04842831788318), LatLng(37.00048209241092, -103.0004679397794)),

        // NEW YORK
        LatLngBounds(LatLng(40.502009391283906, -79.7633786294863), LatLng(45.01550900568005, -71.85616396303963)),

        // NORTH CAROLINA
        LatLngBounds(LatLng(33.85116926668266, -84.32178200052), LatLng(36.5881334409244, -75.45981513195132)),

        // NORTH DAKOTA
        LatLngBounds(LatLng(45.934702874618736, -104.04854178571784), LatLng(49.00068691035909, -96.55768522245222)),

        // OHIO
        LatLngBounds(LatLng(38.40504468653686, -84.82069386553866), LatLng(41.97787393972939, -80.52071966199662)),

        // OKLAHOMA
        LatLngBounds(LatLng(33.61664597114971, -103.00405723377233), LatLng(37.002200211792115, -94.43282317863178)),

        // OREGON
        LatLngBounds(LatLng(41.99161889477894, -124.55417836738366), LatLng(46.26801803457034, -116.46390970729706)),

        // PENNSYLVANIA
        LatLngBounds(LatLng(39.720265072840725, -80.52071966199662), LatLng(42.269954234532335, -74.69529551145511)),

        // PUERTO RICO
        LatLngBounds(LatLng(17.91217576734767, -67.94024421674217), LatLng(18.51609472983729, -65.22314866408664)),

        // RHODE ISLAND
        LatLngBounds(LatLng(41.15145851737517, -71.85975325703257), LatLng(42.019108804878044, -71.12035869448694)),

        // SOUTH CAROLINA
        LatLngBounds(LatLng(32.03425802107021, -83.34908332843328), LatLng(35.21535605535055, -78.53942937789378)),

        // SOUTH DAKOTA
        LatLngBounds(LatLng(42.484719157181566, -104.05930966769667), LatLng(45.9450115909059, -96.43564922669226)),

        // TENNESSEE
        LatLngBounds(LatLng(34.98255087919878, -90.3087243807438), LatLng(36.67833470843708, -81.64775797577975)),

        // TEXAS
        LatLngBounds(LatLng(25.840437651866516, -106.64719063660635), LatLng(36.50050935248352, -93.5175532104321)),

        // UTAH
        LatLngBounds(LatLng(36.99790491333913, -114.05190414404143), LatLng(42.0019276110661, -109.04124972989729)),

        // VERMONT
        LatLngBounds(LatLng(42.726973989929895, -73.43904261392613), LatLng(45.01550900568005, -71.49364526975269)),

        // VIRGINIA
        LatLngBounds(LatLng(36.540885157941574, -83.67570908179081), LatLng(39.46598340442404, -75.24086819838197)),

        // WASHINGTON
        LatLngBounds(LatLng(45.54383071539715, -124.73364306703067), LatLng(49.00240502974029, -116.9161607504075)),

        // WEST VIRGINIA
        LatLngBounds(LatLng(37.2015020600106, -82.63840311783117), LatLng(40.63859988208881, -77.72107034750347)),

        // WISCONSIN
        LatLngBounds(LatLng(42.49159163470634, -92.88942676166761), LatLng(47.07725226311263, -86.82351991359913)),

        // WYOMING
        LatLngBounds(LatLng(40.995109653686534, -111.05843295392954), LatLng(45.006059349083486, -104.05213107971079)),
    )

    // True when any corner or the center of [other] lies inside [bounds].
    fun overlaps(bounds: LatLngBounds, other: LatLngBounds): Boolean {
      val point1 = other.southwest
      val point2 = other.northeast
      // Northwest corner: the north latitude with the west longitude.
      val point3 = LatLng(point2.latitude, point1.longitude)
      // Southeast corner: the south latitude with the east longitude.
      val point4 = LatLng(point1.latitude, point2.longitude)
      // Only points of other are tested against bounds, never the reverse. With bounds as
      // Washington and other as the Canada box, the Canada corners and its center (about 62.45,
      // -96.82) all fall outside, so the result is false even though the boxes share latitudes
      // 45.5 to 49.0; with the arguments swapped, Washington's northwest corner (49.00, -124.73)
      // lies inside Canada's box and the first check returns true.
      return when {
        // The order of the checks only decides which one succeeds first; any single hit gives the
        // same true result.
        bounds.contains(point3) -> true
        bounds.contains(point1) -> true
        // The center catches a box of other that surrounds bounds, whose four corners all lie
        // outside it.
        bounds.contains(other.center) -> true
        bounds.contains(point2) -> true
        bounds.contains(point4) -> true
        else -> false
      }
    }
 }
