/*
 * One navigation-drawer row. Both fields are final and public, so an entry is read directly and
 * never changes after construction.
 */
package mobi.cylerix.instaweather.watchface.data;

/**
 * One row of the main screen's navigation drawer: its title and icon.
 */
public class DrawerItemVO {
    public final String title;
    public final int icon;

    public DrawerItemVO(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
