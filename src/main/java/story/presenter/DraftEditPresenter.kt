/*
 * Draft records are read on a background thread and handed back to the attached view on the UI
 * thread; delete and update start their storage work in the background, then notify the view.
 */
package story.presenter

class DraftEditPresenter : BasePresenterImpl<StoryListCallbacks.StoryListListener>(),
    MediaListener<StoryListCallbacks.StoryListListener> {

    override fun loadDraftEditData() {
        runOnIO {
            val data = DraftStore.getInstance().loadAll()
            runOnUI {
                view?.onDataLoaded(data)
            }
        }
    }

    override fun deleteDraftEditData(position: Int, data: DraftEditData) {
        runOnIO {
            FileSizeUtils.deletePath(data.path)
        }
        // The view callback is posted right after the background block is started, not from inside
        // it.
        runOnUI {
            view?.onTabChanged(position)
        }
    }

    override fun updateDraftEditData(position: Int, data: DraftEditData) {
        runOnIO {
            DraftStore.getInstance().update(data.path, data.name)
        }
        runOnUI {
            view?.onPageSelected(position)
        }
    }
}
