/*
 * A page view that receives filter categories, subjects and promotions through suspending loads,
 * and messages to show as text.
 */
package story.presenter

import com.garrilia.story.bean.PromotionInfo
import com.garrilia.story.bean.StoryCategory
import com.garrilia.story.bean.StorySubject

interface StoryFilterCallback : PageView {

    suspend fun loadStoryFilters(categories: List<StoryCategory>, subjects: List<StorySubject>)

    suspend fun loadPromotions(promotions: List<PromotionInfo>)

    fun showMessage(msg: String)
}
