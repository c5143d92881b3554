// Stand-in for LitePal's FluentQuery: a query being built by LitePal.where / LitePal.order.
package org.litepal;

import java.util.List;

public class FluentQuery {

    String where;
    String[] whereArgs;
    String orderBy;

    FluentQuery() {
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, where, whereArgs, orderBy);
    }

    public int count(Class<?> modelClass) {
        return LitePal.count(modelClass, where, whereArgs);
    }
}
