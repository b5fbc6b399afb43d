/*
 * Keeps the full generic type NetData<StoryData> for Gson through an anonymous TypeToken subclass,
 * which survives type erasure.
 */
package story.presenter

import com.google.gson.reflect.TypeToken
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.StoryData

private val storyDataTypeToken = object : TypeToken<NetData<StoryData>>() {}
