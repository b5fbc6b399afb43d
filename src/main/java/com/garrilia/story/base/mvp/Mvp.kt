package com.garrilia.story.base.mvp

import story.presenter.ContextProvider
import story.presenter.Presenter2

/** The subscription pages' names for the MVP base: a presenter is the app's Presenter2. */
typealias BasePresenter<V> = Presenter2<V>

typealias BaseView = ContextProvider
