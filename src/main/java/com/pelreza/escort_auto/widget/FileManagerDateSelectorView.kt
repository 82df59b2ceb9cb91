/*
 * Shows a vertical, scrollable list of date strings, with the entries matching the selected date
 * marked as checked, using a RecyclerView and its own adapter. Callers supply dates through
 * setDates and mark one through select. Both build a new list of Date values, diff it against the
 * current one with DiffUtil and dispatch the changes to the adapter. Tapping a row only reports
 * its date string to the registered OnDateSelectListener; the mark moves only when the caller then
 * calls select.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.SingleTextBinding2

class FileManagerDateSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): RecyclerView(context, attrs) {
    class DateSelectorAdapter :RecyclerView.Adapter<DateSelectorAdapter.DateViewHolder>(){
        /**
         * Value type for one row; equality and hash both cover the text and the checked flag, so
         * hashCode stays consistent with equals.
         */
        class Date(val date:String,val checked:Boolean){
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                other as Date
                if (date != other.date) return false
                return checked == other.checked
            }

            override fun hashCode(): Int {
                return date.hashCode() * 31 + checked.hashCode()
            }
        }

        inner class DateViewHolder(private val binding: SingleTextBinding2):RecyclerView.ViewHolder(binding.root){

            init {
                binding.textView.setOnClickListener {
                    // The tag set in bind carries the row's Date, so a click reads the bound item
                    // rather than a captured position; listener is the outer adapter's field and
                    // is read at click time, so a listener set after the holder exists still
                    // receives the click.
                    val data = (it.tag as? Date) ?: return@setOnClickListener
                    listener?.onDateSelect(data.date)
                }
            }

            constructor(parent: ViewGroup) : this(
                SingleTextBinding2.inflate(LayoutInflater.from(parent.context),parent,false)
            )

            fun bind(date: Date){
                binding.textView.tag = date
                binding.textView.text = date.date
                // The checked flag reaches the view only as its activated state.
                binding.textView.isActivated = date.checked
            }
        }

        private val dates = ArrayList<Date>()

        private var listener : OnDateSelectListener? = null

        /**
         * Only the entries checked before and the entries equal to date are rebuilt, and all
         * others keep their instance. For [A checked, B, C], select("C") gives [A unchecked, B, C
         * checked]. A date not in the list just clears the old mark, and every entry equal to date
         * gets checked.
         */
        fun select(date:String){
            val new = dates.toList().map {
                if(it.checked || it.date == date){
                    Date(it.date,it.date == date)
                }else{
                    it
                }
            }
            // The snapshot is taken before dates is cleared, because the diff must compare against
            // the list the RecyclerView still shows.
            val old = dates.toList()
            val diff = DiffUtil.calculateDiff(DiffCallback(old,new))
            dates.clear()
            dates.addAll(new)
            diff.dispatchUpdatesTo(this)
        }

        fun setDates(list: List<String>){
            // Keeps the previous mark across a reload: if B was checked and the new list is [A, B,
            // C], B stays checked; if B is gone, nothing is checked.
            val selected = dates.firstOrNull{it.checked}
            val new = list.map {
                Date(it, it == selected?.date)
            }
            val old = dates.toList()
            val diff = DiffUtil.calculateDiff(DiffCallback(old,new))
            dates.clear()
            dates.addAll(new)
            diff.dispatchUpdatesTo(this)
        }

        fun setOnDateSelectListener(listener: OnDateSelectListener){
            this.listener = listener
        }

        override fun onBindViewHolder(holder: DateViewHolder, position: Int) {
            holder.bind(dates[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder {
            return DateViewHolder(parent)
        }

        override fun getItemCount(): Int {
            return dates.size
        }

        class DiffCallback(private val olds: List<Date>, private val news:List<Date>):DiffUtil.Callback(){
            /**
             * Items are matched by full Date equality, checked flag included, so an entry whose
             * mark flips is reported as removed and inserted, which makes the RecyclerView rebind
             * it; contents are then always treated as unchanged.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return olds[oldItemPosition] == news[newItemPosition]
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return true
            }

            override fun getNewListSize(): Int {
                return news.size
            }

            override fun getOldListSize(): Int {
                return olds.size
            }
        }
    }

    fun interface OnDateSelectListener{
        fun onDateSelect(date: String)
    }

    private val dateAdapter = DateSelectorAdapter()

    init {
        // A default LinearLayoutManager stacks the rows vertically.
        layoutManager = LinearLayoutManager(context)
        adapter = dateAdapter
    }

    fun select(date:String){
        dateAdapter.select(date)
    }

    fun setDates(dateList:List<String>){
        dateAdapter.setDates(dateList)
    }

    fun setOnDateSelectListener(listener:OnDateSelectListener){
        dateAdapter.setOnDateSelectListener(listener)
    }
}
