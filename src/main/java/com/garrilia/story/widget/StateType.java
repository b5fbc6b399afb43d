package com.garrilia.story.widget;

/**
 * 状态类型
 */
public enum StateType { LOADING, PERMISSION, EMPTY, NONE }
