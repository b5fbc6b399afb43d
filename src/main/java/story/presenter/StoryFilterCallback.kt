package story.presenter

import com.garrilia.story.bean.PromotionInfo
import com.garrilia.story.bean.StoryCategory
import com.garrilia.story.bean.StorySubject

interface StoryFilterCallback : PageView {

    suspend fun loadStoryFilters(list: List<StoryCategory>, list2: List<StorySubject>)

    suspend fun loadPromotions(list: List<PromotionInfo>)

    fun showMessage(msg: String)
}
