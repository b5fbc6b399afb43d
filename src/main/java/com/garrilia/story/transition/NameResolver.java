package com.garrilia.story.transition;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface NameResolver {
    /**
     * 将文字解析为其他的值
     * @param from 被解析的文字
     * @return 返回被解析后的值
     */
    String resolve(String from);
}
