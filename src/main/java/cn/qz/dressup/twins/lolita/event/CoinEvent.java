package cn.qz.dressup.twins.lolita.event;

/**
 * The coin balance changed. source is the class name of the screen that changed it (screens
 * skip their own events), or a billing tag ("Lott", "meng1", "meng2") when coins were bought; then
 * coins is the number bought, else the new balance.
 */
public class CoinEvent {
    public final String source;
    public final int coins;

    public CoinEvent(String source, int coins) {
        this.source = source;
        this.coins = coins;
    }
}
