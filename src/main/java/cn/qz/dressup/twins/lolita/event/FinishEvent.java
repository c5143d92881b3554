package cn.qz.dressup.twins.lolita.event;

/** Asks the screens that hear it to close. */
public class FinishEvent {
}
