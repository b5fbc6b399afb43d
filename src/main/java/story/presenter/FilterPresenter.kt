/*
 * Links a FilterPanel view to the rest of the editor through ActivityResultHelper events on
 * EventBus. A state change starts a ResourceLoader query, and results come back through the
 * ResourceLoadCallback methods, which fill or update the panel. Slider, reset and remove actions
 * are posted as typed events. Incoming events with type 1036 or 1037 update the panel's progress
 * or selection.
 */
package story.presenter

import android.content.Context
import com.veltatix.base.utils.StringUtils
import com.veltatix.engine.bean.BaseInfo
import com.veltatix.myvideo.bean.EffectItem
import com.veltatix.myvideo.view.FilterPanel
import com.garrilia.story.bean.Resource
import cn.prime.story.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 滤镜面板 presenter
 */
class FilterPresenter : BasePresenter2<FilterPanel>(), ResourceLoadCallback {

    private val scope = MainScope()
    private var resourceLoader: ResourceLoader? = null

    override fun onStateChanged(type: Int, refresh: Boolean) {
        // Does nothing until a view with a context is bound. The loader is created on the first
        // call and reused afterwards.
        val context: Context = view?.getContext() ?: return
        if (resourceLoader == null) {
            resourceLoader = ResourceLoader(context, this)
        }
        scope.launch(Dispatchers.Main) {
            resourceLoader?.queryResource(type)
        }
    }

    override fun onMessageEvent(event: ActivityResultHelper) {
        when (event.getType()) {
            1036 -> {
                val progress: Float = event.getFloatValue().toFloat()
                view?.setProgress(progress)
            }
            1037 -> {
                view?.updateSelection(event.getIntValue())
            }
        }
    }

    /**
     * Only final values are posted; progress is scaled from percent, so 50 is sent as 0.5. The
     * event type follows the panel's checked state.
     */
    override fun onValueChanged(progress: Float, tag: String?, post: Boolean) {
        if (!post) return
        val event = ActivityResultHelper()
        event.setType(
            if (view?.isChecked() == true) {
                1034
            } else {
                1035
            }
        )
        event.setFloatValue(progress / 100.0)
        EventBus.getDefault().post(event)
    }

    override fun onReset() {
        // As in onValueChanged, the panel's checked state chooses which reset event type is
        // posted.
        if (view?.isChecked() == true) {
            val event = ActivityResultHelper()
            event.setType(1040)
            EventBus.getDefault().post(event)
        } else {
            val event = ActivityResultHelper()
            event.setType(1039)
            EventBus.getDefault().post(event)
        }
    }

    override fun onRemove() {
        ActivityResultHelper.postData(0, 1048)
    }

    override fun showLoading() {
        view?.showLoading()
    }

    override fun hideLoading() {
        view?.hideLoading()
    }

    override fun showPlaceholder() {
        view?.showPlaceholder()
    }

    override fun showEmpty() {
        view?.showEmpty()
    }

    /**
     * Keeps only resources whose name equals a basic filter's filterName, in EffectCatalog order.
     * A resource matching two filter infos appears twice.
     */
    override fun showNetResources(netResourceList: MutableList<Resource>) {
        val filters = ArrayList<EffectItem>()
        EffectCatalog.getBasicFilters().forEach { filterInfo ->
            netResourceList.forEach { resource ->
                if (resource.name == filterInfo.filterName) {
                    filters.add(
                        EffectItem().also {
                            it.name = StringUtils.getString(filterInfo.displayName)
                            it.coverPath = resource.previewUrl
                            it.type = 2
                            it.effectMode = BaseInfo.EFFECT_MODE_CUSTOM
                            it.effectId = resource.name
                            it.setResource(resource)
                        }
                    )
                }
            }
        }
        // The leading entry, with no effectId and no resource, is added only when at least one
        // filter matched; with no match the panel shows its empty state instead.
        if (filters.isNotEmpty()) {
            filters.add(
                0,
                EffectItem().also {
                    it.name = StringUtils.getString(R.string.sv)
                    it.coverId = R.drawable.rk
                    it.type = 2
                    it.effectMode = BaseInfo.EFFECT_MODE_CUSTOM
                }
            )
            view?.setDataList(filters)
        } else {
            view?.showEmpty()
        }
    }

    override fun onResetAll(data: MutableList<AdjustItem>?) {
    }

    override fun onItemSelected(info: AdjustItem?, selected: Boolean) {
    }

    override fun onConfirm() {
    }

}
