package com.garrilia.story.base.net

/**
 * 返回结果Model
 */
data class NetData<out T> (
	val logId: String,
	val code: Int,
	val message: String,
	val data: T)
