// Stand-in for the Bmob BaaS SDK (cn.bmob.v3.listener): the answer to a query.
package cn.bmob.v3.listener;

import java.util.List;

/**
 * Subclassed with the row class as T (new FindListener<Version>() {...}); the query reads T
 * from there. Called on the main looper.
 */
public abstract class FindListener<T> {
    public abstract void onSuccess(List<T> list);

    public abstract void onError(int code, String msg);
}
