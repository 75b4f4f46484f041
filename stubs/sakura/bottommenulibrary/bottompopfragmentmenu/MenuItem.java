// Stand-in for sakura bottommenulibrary's MenuItem (sakura.bottommenulibrary.bottompopfragmentmenu.MenuItem): one entry of a bottom menu.
package sakura.bottommenulibrary.bottompopfragmentmenu;

public class MenuItem {

    public enum MenuItemStyle {
        COMMON,
        /**
         * Drawn in red, for destructive entries.
         */
        STRESS
    }

    private final String text;
    private final MenuItemStyle style;

    public MenuItem(String text, MenuItemStyle style) {
        this.text = text;
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public MenuItemStyle getStyle() {
        return style;
    }
}
