// Stand-in for the Bmob BaaS SDK (cn.bmob.v3.datatype): a file stored with a row.
package cn.bmob.v3.datatype;

import android.content.Context;

public class BmobFile {
    private final String url;

    /** url is the full download address. */
    public BmobFile(String url) {
        this.url = url;
    }

    public String getFileUrl(Context context) {
        return url;
    }
}
