/*
 * Shows the user's purchase records in a paged list, with a presenter that reports back through
 * the VipBuyView callbacks. initPresenter creates and attaches the presenter. initView wires up
 * the list and the back, refund and reload controls, and initListener issues the first query. The
 * presenter then hands each page to onVipRecords and switches the exception layout between its
 * loading, empty, no-network, error and data states.
 */
package defPackage

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrilia.story.adapter.SubBuyRecordAdapter
import com.garrilia.story.android.R
import com.garrilia.story.base.activity.BaseMVPActivity
import com.garrilia.story.billing.bill.VipBuyRecord
import com.garrilia.story.billing.bill.emptyVipBuyRecord
import com.garrilia.story.widget.ExceptionLayout
import story.presenter.SubBuyRecordPresenter
import story.presenter.VipBuyView

/**
 * 购买记录页面
 *
 */

class BuyRecordActivity : BaseMVPActivity(), VipBuyView {


    /**
     * Null until initPresenter runs. Every query goes through ?., so a call made before then is
     * silently skipped.
     */
    var presenter: SubBuyRecordPresenter<VipBuyView>? = null
    private var adapter: SubBuyRecordAdapter? = null

    override fun initPresenter() {
        val recordPresenter = SubBuyRecordPresenter<VipBuyView>()
        presenter = recordPresenter
        attachPresenter(recordPresenter)
    }

    override fun initView() {
        adapter = SubBuyRecordAdapter()
        findViewById<RecyclerView>(R.id.recycler_buy_record)?.apply {
            adapter = this@BuyRecordActivity.adapter
            layoutManager = LinearLayoutManager(context)
            // The scroll listener receives the activity itself, so it can call back into this
            // screen.
            addOnScrollListener(BuyRecordScrollListener(this@BuyRecordActivity))
        }
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener { onBackClicked(it) }
        findViewById<TextView>(R.id.tv_refund)?.setOnClickListener { openRefundHelp(it) }
        // Reload repeats exactly the same query as the first load.
        findViewById<ExceptionLayout>(R.id.exception_layout_record)?.setReloadOnclickListener {
            presenter?.queryBuyRecord()
        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun openRefundHelp(view: View) {
        WebViewActivity.startActivity(view.context, "https://survey.example/refund/", "refund")
    }

    override fun initListener() {
        presenter?.queryBuyRecord()
    }

    /**
     * Records are only ever appended, never replaced, and success is not read here. A null or
     * empty page leaves the list untouched. When isEnd is true, the empty record from
     * emptyVipBuyRecord is added to the end of the page, so a final page of 3 records reaches the
     * adapter as 4 items.
     */
    override fun onVipRecords(success: Boolean, isEnd: Boolean, data: ArrayList<VipBuyRecord>?) {
        if (!data.isNullOrEmpty()) {
            if (isEnd) {
                // data is smart-cast to non-null here because isNullOrEmpty returned false.
                data.add(emptyVipBuyRecord())
            }
            adapter?.appendRecords(data)
        }
    }

    override fun showLoading() {
        findViewById<ExceptionLayout>(R.id.exception_layout_record)?.setLayoutState(ExceptionLayout.LayoutState.LOADING)
    }

    override fun showEmpty() {
        findViewById<ExceptionLayout>(R.id.exception_layout_record)?.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY)
    }

    override fun showNoNetwork() {
        findViewById<ExceptionLayout>(R.id.exception_layout_record)?.setLayoutState(ExceptionLayout.LayoutState.NO_NET)
    }

    override fun showError() {
        findViewById<ExceptionLayout>(R.id.exception_layout_record)?.setLayoutState(ExceptionLayout.LayoutState.ERROR)
    }

    override fun showData() {
        findViewById<ExceptionLayout>(R.id.exception_layout_record)?.setLayoutState(ExceptionLayout.LayoutState.DATA)
    }

    override fun getLayoutId(): Int {
        return cn.prime.story.android.R.layout.aa
    }

}
