/*
 * Empty final class with no fields or methods.
 */
package com.garrilia.story.bean;

public final class ForYouRecommend {

}
