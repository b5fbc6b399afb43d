package com.garrilia.story.bean;

/**
 * Marks where the row of recommended topics goes in the template feed.
 */
public final class TopicPartRecommend {

}
