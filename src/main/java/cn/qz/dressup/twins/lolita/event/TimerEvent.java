package cn.qz.dressup.twins.lolita.event;

/** The free-coin cooldown was restarted by the screen source (its class name). */
public class TimerEvent {
    public final String source;

    public TimerEvent(String source) {
        this.source = source;
    }
}
