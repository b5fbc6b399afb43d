/*
 * Lists a user's VIP purchase records, appended in batches through appendRecords, and shows each
 * as a row with product name, validity window, payment channel, pay time, order ID, price and
 * status. A record with an empty userId acts as a footer marker: it gets view type 1, which
 * inflates a separate bottom layout and binds nothing. Purchase rows share the adapter's date
 * formatter, and each holder reuses one Date and one ClipboardManager for copying the order ID.
 */
package com.garrilia.story.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.prime.story.android.R
import com.garrilia.story.billing.bill.PAY_CHANNEL_WECHAT
import com.garrilia.story.billing.bill.VipBuyRecord
import story.presenter.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SubBuyRecordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {
    private val records = arrayListOf<VipBuyRecord>()

    /**
     * Locale.US keeps the formatted digits fixed whatever the device locale; one instance serves
     * every holder.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US)

    /**
     * A null list is ignored. E.g. 3 existing plus 4 new records notify a change starting at 2
     * with length 4. If nothing was added, the last two rows are refreshed: with 5 rows positions
     * 3 and 4, with 1 row only position 0.
     */
    fun appendRecords(list: List<VipBuyRecord>?) {
        list?:return

        val size = records.size
        records.addAll(list)
        val diff = records.size - size
        if (diff > 0) {
            notifyItemRangeChanged(size - 1, diff)
        }else{
            notifyItemRangeChanged(Math.max(0,itemCount - 2),Math.min(2,itemCount))
        }
    }


    inner class BuyRecordHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        private val goodsName: TextView = itemView.findViewById(R.id.ad3)
        private val startTime: TextView = itemView.findViewById(R.id.ag8)
        private val endTime: TextView = itemView.findViewById(R.id.ach)
        private val payChannel: TextView = itemView.findViewById(R.id.aep)
        private val payTime: TextView = itemView.findViewById(R.id.aet)
        private val orderId: TextView = itemView.findViewById(R.id.aeq)
        private val copyButton: TextView = itemView.findViewById(R.id.aem)
        private val price: TextView = itemView.findViewById(R.id.aer)
        private val state: TextView = itemView.findViewById(R.id.aes)


        /**
         * Fetched once per holder in init and reused by every copy click.
         */
        private var clipboardManager:ClipboardManager

        init {
            val context = itemView.context
            clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        }

        /**
         * One Date per holder, reset for each of the three timestamps in bind instead of
         * allocating one per field.
         */
        private val date = Date()

        fun bind(vipBuyRecord: VipBuyRecord){
            val context = itemView.context
            goodsName.text = vipBuyRecord.goodsName
            // Both branches fill the same format string and differ only in the inserted label,
            // chosen by whether channelId equals PAY_CHANNEL_WECHAT.
            payChannel.text = if (vipBuyRecord.channelId == PAY_CHANNEL_WECHAT) context.getString(R.string.yx,context.getString(R.string.a74)) else context.getString(R.string.yx, context.getString(R.string.a7c))
            orderId.text = context.getString(R.string.yz, vipBuyRecord.orderId)
            price.text = "" + '\uFFE5' + vipBuyRecord.price
            // Statuses 1 and 5 have their own strings; every other value shares one default.
            state.text = when(vipBuyRecord.orderStatus){
                1 -> context.getString(R.string.z2)
                5 -> context.getString(R.string.z1)
                else -> context.getString(R.string.z0)
            }
            // An exception while formatting skips the remaining time fields of this row without
            // failing the bind.
            try {
                date.time = vipBuyRecord.startTime
                startTime.text = context.getString(R.string.z6,dateFormat.format(date))

                date.time = vipBuyRecord.endTime
                endTime.text = context.getString(R.string.xs,dateFormat.format(date))
                date.time = vipBuyRecord.payTime
                payTime.text = context.getString(R.string.z3,dateFormat.format(date))
            }catch (ignore:Exception){ }

            // Set again on each bind so the click copies the order ID of the record now shown.
            copyButton.setOnClickListener {
                val clipData = ClipData.newPlainText("Label", vipBuyRecord.orderId)
                clipboardManager.setPrimaryClip(clipData)
                ToastUtils.showToast(context, R.string.a1s)
            }
        }
    }

    inner class RecordBottomHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1){
            val inflater = LayoutInflater.from(parent.context)
            val view =  inflater.inflate(R.layout.hs, parent, false)
            RecordBottomHolder(view)
        }else{
            val inflater = LayoutInflater.from(parent.context)
            val view =  inflater.inflate(R.layout.ht, parent, false)
            BuyRecordHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is RecordBottomHolder){
            return
        }
        (holder as BuyRecordHolder).bind(records[position])
    }

    override fun getItemCount(): Int {
        return records.size
    }

    /**
     * An empty userId marks the footer placeholder; normal records and out-of-range positions give
     * type 0.
     */
    override fun getItemViewType(position: Int): Int {
        val vipBuyRecord :VipBuyRecord?= if (position >= 0 && position < itemCount) records[position] else null
        return if(vipBuyRecord != null && vipBuyRecord.userId.isEmpty()) {
            1
        }else{
            0
        }
    }

}
