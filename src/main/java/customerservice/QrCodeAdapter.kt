/*
 * RecyclerView adapter for the contact page: setData swaps in a whole new list and redraws every
 * row, and each bind picks the image source, loads it, sets the text and attaches the tap handler.
 */
package customerservice

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.IconTextBinding
import app.image2.ImageLoader
import app.response.CustomerServiceResp
import java.io.File

/**
 * One row per customer-service QR code: the image (the cached file when present, else its URL)
 * and its description; a tap hands the entry to onItemClick.
 */
class QrCodeAdapter(
    private val onItemClick: (CustomerServiceResp) -> Unit
) : RecyclerView.Adapter<QrCodeAdapter.QrCodeViewHolder>() {
    private val items = mutableListOf<CustomerServiceResp>()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<CustomerServiceResp>) {
        // items is the adapter's own copy, so later changes to the caller's list are not seen
        // until setData runs again.
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QrCodeViewHolder {
        return QrCodeViewHolder(IconTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: QrCodeViewHolder, position: Int) {
        val item = items[position]
        // An existing local file wins, and otherwise the URL string is passed, so ImageLoader
        // receives either a File or a String.
        val image: Any = File(item.localImagePath).takeIf { it.exists() } ?: item.imgUrl
        ImageLoader.loadImage(holder.itemView.context, image, 0, holder.binding.icon)
        holder.binding.text.text = item.description
        // The lambda captures this row's item, so a recycled view reports the entry it was last
        // bound to.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size

    class QrCodeViewHolder(val binding: IconTextBinding) : RecyclerView.ViewHolder(binding.root)
}
