package lib.core.app.base.common.util.ad;

import java.util.HashMap;

/** An ad listener that reports its ad with params (OP_ACT, OP_NAME, OP_DETAIL, ADS_TYPE). */
public interface DataStore {
    void setParams(HashMap<String, String> params);
}
