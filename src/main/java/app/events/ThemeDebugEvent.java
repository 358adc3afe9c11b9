package app.events;

/** Switches the theme debug mode (scan a theme). */
public class ThemeDebugEvent {
    public boolean enabled;

    public ThemeDebugEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
