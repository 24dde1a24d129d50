package cn.jpush.android.api;

/**
 * Stand-in for the JPush push service: the type of the callback setTags takes.
 */
public interface TagAliasCallback {
}
