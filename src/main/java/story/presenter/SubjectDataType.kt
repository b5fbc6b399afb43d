package story.presenter

import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.SubjectData

/**
 * Type token for a [NetData] holding [SubjectData].
 */
internal class SubjectDataType : com.google.gson.reflect.TypeToken<NetData<SubjectData>>()
