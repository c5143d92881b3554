package cn.qz.dressup.twins.lolita.event;

/** Background music was switched on or off in the settings. */
public class MusicSwitchEvent {
    public final boolean enabled;

    public MusicSwitchEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
