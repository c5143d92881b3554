package cn.qz.dressup.twins.lolita.event;

/** An update notice the editors subscribe to (no screen of the app posts it). */
public class UpdateEvent {
}
