/* Stand-in for JPush's Android client, which no registry here serves: the answer to setAlias and setTags. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
