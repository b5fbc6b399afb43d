/*
 * Returns the store promotions that PromotionManager reports as showable; callers must handle a
 * null result.
 */
package story.presenter

import com.garrilia.story.bean.PromotionInfo
import com.garrilia.story.promotion.PromotionManager

internal fun promotionListRequest(): List<PromotionInfo>? {
    return PromotionManager.getShowableStorePromotions()
}
