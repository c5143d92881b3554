package cn.qz.dressup.twins.lolita.event;

/** Click sounds were switched on or off in the settings. */
public class SoundSwitchEvent {
    public final boolean enabled;

    public SoundSwitchEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
