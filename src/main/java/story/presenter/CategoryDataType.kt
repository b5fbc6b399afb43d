package story.presenter

import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.CategoryData

/**
 * Type token for a [NetData] holding [CategoryData].
 */
internal class CategoryDataType : com.google.gson.reflect.TypeToken<NetData<CategoryData>>()
