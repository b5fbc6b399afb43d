package com.garrilia.story.billing.bill

import story.presenter.AppContext
import story.presenter.PropertyConfig

// How paid templates are offered in the user's country, from "billing.prop".

/**
 * 0 keep the template's own pay type, 1 subscription only, 2 reward video, 3 subscription or
 * reward video.
 */
fun getCountryPayType(): Int =
    PropertyConfig(AppContext.getContext(), "billing.prop", "UTF-8", true).getInt("country.pay.type", 1)

/**
 * Non-zero where templates are not sold, so paid ones open without an unlock.
 */
val payLocation: Int
    get() = PropertyConfig(AppContext.getContext(), "billing.prop", "UTF-8", true).getInt("pay.location", 0)
