package lib.core.app.base.common.listener;

/** The action waiting behind an interstitial: runs when it closes, or when none can show. */
public interface AdClosedListener {
    void onAdClosed();
}
