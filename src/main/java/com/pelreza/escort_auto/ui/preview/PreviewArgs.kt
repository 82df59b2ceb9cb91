/*
 * Carries the preview type, media list, selected index and two icon flags between screens as a
 * Parcelable. writeToParcel writes type, list size, each item, position and then both flags as
 * ints, and PreviewArgsCreator reads them back in exactly that order, so both sides must change
 * together.
 */
package com.pelreza.escort_auto.ui.preview

import android.os.Parcel
import android.os.Parcelable
import com.luck.picture.lib.entity.LocalMedia

/**
 * 预览参数
 *
 * @property previewType 预览类型
 * @property dataList 预览数据列表
 * @property position 预览位置
 * @property showSnapshotIcon 是否显示快照按钮
 * @property showShareIcon 是否显示分享按钮
 */
data class PreviewArgs constructor(
  val previewType: Int,
  val dataList: List<LocalMedia> = emptyList(),
  val position: Int = 0,
  val showSnapshotIcon: Boolean = false,
  val showShareIcon: Boolean = false,
) : Parcelable {
  companion object {
    /**
     * JvmField exposes CREATOR as a static field, which the Android Parcelable lookup requires.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<PreviewArgs> = PreviewArgsCreator()
  }

  /**
   * 当前选择项
   */
  val currentMedia: LocalMedia?
      get() = dataList.getOrNull(position)

  override fun describeContents(): Int = 0
  override fun writeToParcel(out: Parcel, flags: Int) = out.run {
    writeInt(previewType)
    // The size prefix tells the creator how many items to read back.
    writeInt(dataList.size)
    dataList.forEach { writeParcelable(it, flags) }
    writeInt(position)
    // Booleans travel as 1 or 0; the reader treats any nonzero int as true.
    writeInt(showSnapshotIcon.let { if (it) 1 else 0 })
    writeInt(showShareIcon.let { if (it) 1 else 0 })
    Unit
  }

  class PreviewArgsCreator : Parcelable.Creator<PreviewArgs> {
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): PreviewArgs = parcel.run {
      val previewType = readInt()
      val dataListSize = readInt()
      val dataList = ArrayList<LocalMedia?>(dataListSize)
      // Items are read with this class's own class loader so LocalMedia can be resolved.
      for (i in 0 until dataListSize) dataList.add(readParcelable(PreviewArgs::class.java.classLoader))
      val position = readInt()
      val showSnapshotIcon = readInt() != 0
      val showShareIcon = readInt() != 0
      PreviewArgs(previewType, dataList as List<LocalMedia>, position, showSnapshotIcon, showShareIcon)
    }

    override fun newArray(size: Int): Array<PreviewArgs?> = arrayOfNulls(size)
  }
}
