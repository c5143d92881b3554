// Stand-in for LitePal's LitePalSupport: base class of the stored models; save() writes the model's row.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    /** Inserts this model (its id field gets the new row id), or updates its row when id is set. */
    public boolean save() {
        return LitePal.save(this);
    }
}
