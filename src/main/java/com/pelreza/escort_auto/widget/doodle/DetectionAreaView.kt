/*
 * Turns finger strokes into a drawn detection area and a set of integer view-pixel points, and
 * converts that set into quadrant-offset points in real-size coordinates. Touch events reach
 * TouchListener through GestureController. Strokes are drawn onto an offscreen bitmap that onDraw
 * copies to the screen. Pen strokes are sampled into `points` on a background handler thread, and
 * eraser moves remove points there. Each finished stroke is appended to `pathHistory` for export.
 * setSizes must be called before touches are accepted, and the handler exists only while the view
 * is attached.
 */
package com.pelreza.escort_auto.widget.doodle

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.util.Size
import android.view.MotionEvent
import android.view.View
import app.backlight.GrahamScan
import app.geometry.Circle
import app.gesture.GestureController
import log.Logger2
import java.io.File
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlin.math.roundToInt

/**
 * `points` and `pathHistory` are touched from both the UI thread and the handler thread, so every
 * access synchronizes on that collection itself.
 */
class DetectionAreaView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null, 
	defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
	private companion object {
		/**
		 * Serves as the eraser stroke width, as twice the radius of each drawn eraser circle, and
		 * as the size handed to Circle when points are removed.
		 */
		private const val ERASER_CIRCLE = 30f
		private const val LOG_TAG = "DetectionAreaView"
		/**
		 * Passed with the sampled points to GrahamScan.convexHull in samplePoints.
		 */
		private const val NUMBER_POINTS = 100
		
		/** 画笔模式 */
		private const val MODE_PEN = 1
		
		/** 橡皮擦模式 */
		private const val MODE_ERASE = 2
	}
	
	/**
	 * Draws into `bitmap`. It stays null until onSizeChanged sees a positive size, and every
	 * drawing path returns early while it is null.
	 */
	private var canvas: Canvas? = null
	
	/**
	 * 用于显示[view][DetectionAreaView]的双缓冲：
	 *
	 * [path][Path] -> [bitmap][Bitmap] -> [view][DetectionAreaView]
	 */
	private var bitmap: Bitmap? = null
	
	/**
	 * 用于接收任务的线程
	 */
	private var handler: Handler? = null
	
	/**
	 * 版本升级的回调事件
	 */
	private var upgradeListener: UpgradeVersionListener? = null
	
	/**
	 * 当前笔画的路径
	 */
	private val path: RecordingPath by lazy { RecordingPath() }
	
	/**
	 * 记录最后一个点
	 */
	private var lastPoint: Point = Point(0, 0)
	
	/**
	 * 手势监听器
	 */
	private val touchGestureDetector: GestureController by lazy {
		// onTouchEvent forwards events here, and GestureController reports scroll start, move and
		// end to TouchListener.
		GestureController(context, TouchListener())
	}
	
	/**
	 * "设置模式"：
	 * 默认为[MODE_PEN] -- 画笔模式
	 */
	private var mode: Int = MODE_PEN
	
	/**
	 * 用于将[bitmap][Bitmap]画到[view][DetectionAreaView]上
	 */
	private val bitmapPaint: Paint by lazy { Paint() }
	
	/**
	 * 画笔中的“画笔”
	 */
	private val penPaint: Paint by lazy { Paint().apply { style = Paint.Style.STROKE } }
	
	/**
	 * 边框所用的画笔
	 */
	private val boundPaint by lazy { Paint() }
	
	/**
	 * 橡皮擦所用的画笔
	 *
	 * A circle of radius ERASER_CIRCLE / 2 drawn with it clears a disc of radius ERASER_CIRCLE, the
	 * circle eraseCircle takes the points from; an eraser stroke's path clears a band ERASER_CIRCLE
	 * wide along it, not the region the path encloses.
	 */
	private val eraserPaint by lazy {
		Paint().apply {
			style = Paint.Style.STROKE
			strokeWidth = ERASER_CIRCLE
			xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
		}
	}
	
	/**
	 * 画笔在绘图过程中的所有点，核心数据集合
	 */
	private val points = linkedSetOf<Point>()
	
	/**
	 * 所有笔画的记录，保存文件时使用
	 */
	private val pathHistory = PathHistory()
	
	/**
	 * 坐标转换所用的真实尺寸
	 */
	private var realSize = Size(0, 0)
	
	/**
	 * 画笔画布可视区域的大小
	 */
	private var viewSize = Size(0, 0)
	
	/**
	 * Stays -1 until setArea accepts a value in 0..3. Until then getBoundaryExtremes returns an
	 * empty list.
	 */
	private var area: Int = -1
	
	/**
	 * 数据版本：
	 *
	 * 为0的时候，数据集是[Point]的集合<br>
	 * 为1的时候，数据集是包含mode、path的笔画记录
	 */
	private var version: Int = 1
	
	/**
	 * 设置真实尺寸与可视区域尺寸
	 */
	fun setSizes(realSize: Size, viewSize: Size) {
		this.realSize = realSize
		this.viewSize = viewSize
	}
	
	/**
	 * 清空数据集，及“所有的笔画”
	 */
	fun clearAll() {
		// Strokes still queued on the handler thread would put their points back after the clear.
		handler?.removeCallbacksAndMessages(null)
		synchronized(points) { points.clear() }
		// 清空历史数据
		synchronized(pathHistory) { pathHistory.clear() }
		path.reset()
		// Wipes the bitmap's pixels so cleared strokes vanish on the next draw. It does nothing
		// while the canvas is null.
		canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
		invalidate()
	}
	
	/**
	 * [view][DetectionAreaView]进入版本2（version为1）
	 * 需要reset[DetectionAreaView]数据
	 */
	fun enterVersionTwo() {
		// Only a change from 0 to 1 wipes the data; calling this again while already at 1 keeps
		// everything.
		if (version == 1) return
		version = 1
		clearAll()
	}
	
	/**
	 * @param file 指定导出文件
	 *
	 * 导出文件
	 */
	fun exportToFile(file: File) {
		// Copied under the lock that onScrollEnd and loadPathStack use, so additions during
		// serialization cannot disturb the write.
		val list = synchronized(pathHistory) { pathHistory.toMutableList() }
		// 导出前对data数据做二次处理
		val target = DoodleData(list).map { point -> scalePathPoint(point, viewSize, realSize) }
		// Any failure while opening or writing the file is logged and not rethrown.
		runCatching { ObjectOutputStream(FileOutputStream(file)).use { it.writeObject(target) } }
			.onFailure {
				Logger2.error(LOG_TAG, "exportToFileV2 error", it)
			}
	}
	
	/**
	 * @param file 导入的数据文件
	 *
	 * 加载版本1的数据
	 */
	fun importPoints(file: File) {
		// The version changes at once, while the file is read later through post on the UI thread.
		version = 0
		post { loadPoints(file) }
	}
	
	/**
	 * @param file 导入数据文件（版本2）
	 */
	fun importPathStack(file: File) {
		version = 1
		post { loadPathStack(file) }
	}
	
	/**
	 * @param file 文本文件（版本1文件）
	 */
	private fun loadPoints(file: File) {
		// The file holds one "x,y" pair per line in realSize coordinates. For "12, 7", trimming
		// gives x=12 and y=7.
		clearAll()
		runCatching { file.readLines() }
			.onFailure { Logger2.error(LOG_TAG, "loadDetectionAreaResource error", it) }
			.getOrDefault(emptyList()).forEach { line ->
			val values = line.split(",")
				.take(2)
				.mapNotNull { it.trim().toIntOrNull() }
			// Unparsable fields are dropped before indexing, so "abc,5" yields x=5 and y=-1. That
			// line is then skipped by the negative check below.
			val x = values.getOrElse(0) { -1 }
			val y = values.getOrElse(1) { -1 }
			val point = convertPoint(Point(x, y), realSize, viewSize)
			if (!(point.x < 0 || point.y < 0)) {
				synchronized(points) { points += point }
				// Valid points are chained into one polyline that starts at the first of them.
				// Only these listed points enter `points`, not the pixels along the lines between
				// them.
				if (path.isEmpty) {
					path.moveTo(point.x.toFloat(), point.y.toFloat())
				} else {
					path.lineTo(point.x.toFloat(), point.y.toFloat())
				}
			}
		}
		Logger2.debug(LOG_TAG, "loadDetectionAreaResource points size: ${points.size}", null)
		if (!path.isEmpty) {
			canvas?.drawPath(path, penPaint)
			invalidate()
		}
	}
	
	/**
	 * @param file 存储文件（版本2文件）
	 *
	 * 加载版本2的文件
	 */
	private fun loadPathStack(file: File) {
		clearAll()
		// A missing or empty file only logs a warning and leaves the view cleared.
		if (file.exists() && file.length() != 0L) {
			runCatching {
				// 从源文件中解析出数据
				ObjectInputStream(file.inputStream()).use { os ->
					val pathStack = (os.readObject() as DoodleData)
						.map { point -> scalePathPoint(point, realSize, viewSize) }
					
					// 初始化历史数据
					synchronized(pathHistory) {
						pathHistory.clear()
						pathHistory.addAll(pathStack.data)
					}
					
					// Because use and runCatching are inline, this return exits loadPathStack. The
					// history is already restored, but nothing is drawn or added to `points`.
					val canvas = canvas ?: return
					// A fresh Path keeps the background replay from sharing the `path` field that
					// touch handling mutates.
					val path = Path()
					val penPaint = penPaint
					val eraserPaint = eraserPaint
					// Replay runs on the handler thread. When the view is detached the handler is
					// null and nothing is replayed.
					handler?.post {
						replayPathStack(pathStack, path, canvas, penPaint, eraserPaint)
					}
				}
			}.onFailure { Logger2.error(LOG_TAG, "loadDetectionAreaResourceV2 error", it) }
		} else {
			Logger2.warn(LOG_TAG, "loadDetectionAreaResourceV2 file is not exist or empty", null)
		}
	}
	
	/**
	 * 回放数据
	 */
	private fun replayPathStack(
		pathStack: DoodleData,
		path: Path,
		canvas: Canvas,
		penPaint: Paint,
		eraserPaint: Paint
	) {
		pathStack.data.forEach { pathData ->
			val points = pathData.path.points
			// Reset for each record so consecutive strokes are not joined into one line.
			path.reset()
			when (pathData.mode) {
				MODE_PEN -> {
					points.forEach { p2 ->
						if (path.isEmpty) {
							path.moveTo(p2.x, p2.y)
						} else {
							path.lineTo(p2.x, p2.y)
						}
					}
					canvas.drawPath(path, penPaint)
					
					// 求出路径上所有的点
					addPoints(pathToPoints(Path(path)))
				}
				
				// Every erase point clears both pixels and data points, matching live erasing in
				// onScroll.
				MODE_ERASE -> points.forEachIndexed { index, p2 ->
					if (index == 0) {
						path.moveTo(p2.x, p2.y)
						canvas.drawPath(path, eraserPaint)
					} else {
						canvas.drawCircle(p2.x, p2.y, ERASER_CIRCLE / 2, eraserPaint)
					}
					eraseCircle(Circle(p2.x, p2.y, ERASER_CIRCLE))
				}
			}
		}
		// postInvalidate is used because this runs on the handler thread.
		postInvalidate()
	}
	
	/**
	 * Samples one point per unit of path length, rounded to whole pixels. A straight segment 10
	 * long gives distances 0 through 10, which is 11 points.
	 */
	private fun pathToPoints(path: Path): MutableList<Point> {
		val points = mutableListOf<Point>()
		// 沿路径每隔1个单位取一个点
		val pm = PathMeasure(path, false)
		var distance = 0f
		val posArr = FloatArray(2)
		val tanArr = FloatArray(2)
		while (distance <= pm.length) {
			pm.getPosTan(distance, posArr, tanArr)
			Point(posArr[0].roundToInt(), posArr[1].roundToInt()).also(points::add)
			distance++
		}
		return points
	}
	
	/**
	 * @param view      判断的视图
	 * @param rawX      原始坐标的x
	 * @param rawY      原始坐标的y
	 * @return 点击点是否在[view]内部
	 *
	 * 判断是否点击在[view]的可视区域内
	 */
	private fun isPointInView(view: View, rawX: Int, rawY: Int): Boolean {
		val location = IntArray(2)
		// Compares screen coordinates against the view's measured bounds, with the edges counted
		// as inside.
		view.getLocationOnScreen(location)
		val left = location[0]
		val top = location[1]
		val right = left + view.measuredWidth
		val bottom = top + view.measuredHeight
		if (rawY < top || rawY > bottom) return false
		return rawX >= left && rawX <= right
	}
	
	/**
	 * @param circle 橡皮擦所在的圆
	 *
	 * 清除圆内的点
	 */
	private fun eraseCircle(circle: Circle) {
		// Runs on the handler thread during live erasing and replay, so it locks `points`.
		synchronized(points) { points.removeIf { point -> circle.contains(point.x.toFloat(), point.y.toFloat()) } }
	}
	
	/**
	 * @param area 设置检测区域（0~3）
	 */
	fun setArea(area: Int) {
		// Out-of-range values are only logged, and the previous area is kept.
		if (area in 0 until 4) {
			this.area = area
		} else {
			Logger2.warn(LOG_TAG, "area is illegal: $area", null)
		}
	}
	
	/**
	 * @param mode 模式（[MODE_PEN]或[MODE_ERASE]）
	 *
	 * 设置[DetectionAreaView]模式
	 */
	fun setMode(mode: Int) {
		// Any other value is logged, and the current mode is kept.
		if (mode == MODE_PEN || mode == MODE_ERASE) {
			this.mode = mode
		} else {
			Logger2.warn(LOG_TAG, "mode is illegal: $mode", null)
		}
	}
	
	/**
	 * 设置版本升级的回调
	 */
	fun setOnUpgradeVersionListener(listener: UpgradeVersionListener) {
		upgradeListener = listener
	}
	
	/**
	 * 将[Point]添加到数据集中
	 */
	fun addPoints(points: List<Point>): Unit = synchronized(this.points) {
		this.points += points
	}
	
	/**
	 * @return 返回经过采样的点
	 */
	fun samplePoints(pathPoints: List<Point> = synchronized(points) { points.toMutableList() }): List<Point> = when {
		pathPoints.isEmpty() -> ArrayList()
		else -> GrahamScan.convexHull(pathPoints, NUMBER_POINTS).also {
			Logger2.debug(LOG_TAG, "points size: ${it.size}", null)
		}
	}
	
	/**
	 * @param point     待转换点
	 * @param fromSize  原画布大小
	 * @param toSize    转换目标画布大小
	 * @return 转换后的点
	 *
	 * 转换[point]坐标系（[fromSize]到[toSize]的坐标系中）<br>
	 * 请注意：该坐标系是基于左上角(0，0)
	 */
	fun convertPoint(point: Point, fromSize: Size, toSize: Size): Point {
		// For example, from 1920x1080 to 960x540 both ratios are 0.5, so (101, 50) becomes (50.5,
		// 25), which rounds to (51, 25).
		val rx = toSize.width / fromSize.width.toFloat() // 横向放大参数
		val ry = toSize.height / fromSize.height.toFloat() // 纵向放大参数
		val dx = point.x * rx // 转多少倍 * x 的距离
		val dy = point.y * ry // 转多少倍 * y 的距离
		return Point(dx.roundToInt(), dy.roundToInt())
	}
	
	/**
	 * 转换[point]坐标系（[fromSize]到[toSize]的坐标系中）<br>
	 */
	fun scalePathPoint(
		point: DoodleData.Point2,
		fromSize: Size,
		toSize: Size
	): DoodleData.Point2 {
		// Same scaling as convertPoint, but the result keeps float precision with no rounding.
		val rx = toSize.width / fromSize.width.toFloat() // 横向放大参数
		val ry = toSize.height / fromSize.height.toFloat() // 纵向放大参数
		val dx = point.x * rx // 转多少倍 * x 的距离
		val dy = point.y * ry // 转多少倍 * y 的距离
		return DoodleData.Point2(dx, dy)
	}
	
	/**
	 * @return 返回视图画布中的感兴趣区域
	 *
	 * 画布中的感兴趣区域
	 */
	fun getBoundaryExtremes(): ArrayList<Point> {
		val viewWidth = viewSize.width
		val viewHeight = viewSize.height
		// Both sizes must be set first, otherwise an empty list is returned.
		if (viewWidth <= 0 || viewHeight <= 0) return arrayListOf()
		if (realSize.width <= 0 || realSize.height <= 0) return arrayListOf()
		
		val points = samplePoints()
		// Sampled points are shifted by the chosen quadrant's origin before scaling. With area 3,
		// viewSize 800x600 and realSize 1600x1200, (10, 20) becomes (410, 320) and then (820,
		// 640).
		val referencePoint = when (area) {
			0 -> Point(0, 0)
			1 -> Point(viewWidth / 2, 0)
			2 -> Point(0, viewHeight / 2)
			3 -> Point(viewWidth / 2, viewHeight / 2)
			else -> return ArrayList()
		}
		val convertedPoints = arrayListOf<Point>()
		Logger2.debug(LOG_TAG, "viewSize[$viewSize], realSize[$realSize]", null)
		Logger2.debug(LOG_TAG, "convert before: $points", null)
		points.forEach {
			val dx = it.x + referencePoint.x
			val dy = it.y + referencePoint.y
			convertedPoints += convertPoint(Point(dx, dy), viewSize, realSize)
		}
		Logger2.debug(LOG_TAG, "convert after: $convertedPoints", null)
		return convertedPoints
	}
	
	/**
	 * 视图附着到[window][Window]
	 */
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		// 线程管理，handler是用来承接任务的
		if (handler == null) {
			HandlerThread("thread-detectionArea").apply { start() }
				.let { Handler(it.looper) }
				.also { handler = it }
		}
	}
	
	/**
	 * 视图与[window][Window]脱离联系
	 */
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		// Clears the drawing and data, and drops queued stroke work before the thread stops.
		clearAll()
		handler?.also {
			it.removeCallbacksAndMessages(null)
			it.looper?.quit()
			handler = null
		}
	}
	
	/**
	 * 绘制逻辑
	 */
	override fun onDraw(canvas: Canvas) {
		// 双缓冲效果
		bitmap?.let { canvas.drawBitmap(it, 0f, 0f, bitmapPaint) }
		// The bitmap is drawn first, so anything super draws lands on top of the strokes.
		super.onDraw(canvas)
	}
	
	/**
	 * 视图更改之后作双缓冲更改
	 */
	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		// A resize swaps in a new blank bitmap. Strokes already drawn disappear from the screen,
		// while `points` and `pathHistory` keep their contents.
		if (w > 0 && h > 0) {
			bitmap?.let { bitmap ->
				bitmap.recycle()
				this.bitmap = null
			}
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
			canvas = Canvas(bitmap!!)
		} else {
			Logger2.warn(LOG_TAG, "onSizeChanged: w:$w, h:$h", null)
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	override fun onTouchEvent(event: MotionEvent?): Boolean {
		// Events are consumed without starting a stroke until setSizes provides positive sizes.
		if (viewSize.width <= 0 || viewSize.height <= 0) {
			Logger2.warn(LOG_TAG, "viewSize[$viewSize] is invalid, return", null)
			return true
		}
		if (realSize.width <= 0 || realSize.height <= 0) {
			Logger2.warn(LOG_TAG, "realSize[$realSize] is invalid, return", null)
			return true
		}
		event ?: return false
		return if (touchGestureDetector.onTouchEvent(event)) {
			true
		} else super.onTouchEvent(event)
	}
	
	/**
	 * 所有笔画的记录集合
	 */
	private class PathHistory : ArrayList<DoodleData.PathData>()
	
	/**
	 * 用于检测手势的监听器
	 */
	private inner class TouchListener : GestureController.SimpleGestureListener() {
		/**
		 * 绘图开始，给画笔定位置
		 */
		override fun onScrollStart(event: MotionEvent?) {
			super.onScrollStart(event)
			event ?: return
			// The first stroke on a view holding text-file points upgrades it. enterVersionTwo
			// clears those points, and the listener receives 0 and 1.
			if (version == 0) {
				val oldVersion = version // 记录版本号
				enterVersionTwo().also {
					upgradeListener?.onUpgradeVersion(this@DetectionAreaView, oldVersion, version)
				}
			}
			val canvas = canvas ?: return
			val mode = mode
			val path = path
			val penPaint = penPaint
			val eraserPaint = eraserPaint
			// Rounded to whole pixels so the path start and lastPoint agree with the integer
			// points stored elsewhere.
			val x = event.x.roundToInt().toFloat()
			val y = event.y.roundToInt().toFloat()
			path.reset()
			path.moveTo(x, y)
			lastPoint = Point(x.toInt(), y.toInt())
			when (mode) {
				MODE_PEN -> canvas.drawPath(path, penPaint)
				MODE_ERASE -> canvas.drawPath(path, eraserPaint)
			}
			invalidate()
		}
		
		override fun onScrollEnd(event: MotionEvent?) {
			super.onScrollEnd(event)
			val canvas = canvas ?: return
			val mode = mode
			val path = path
			val penPaint = penPaint
			val eraserPaint = eraserPaint
			val point = lastPoint
			// The stroke ends at the last in-view scroll position (its start if it had none), not at
			// the up event.
			path.lineTo(point.x.toFloat(), point.y.toFloat())
			when (mode) {
				MODE_PEN -> canvas.drawPath(path, penPaint)
				MODE_ERASE -> canvas.drawPath(path, eraserPaint)
			}
			
			// 添加一次绘制记录
			synchronized(pathHistory) {
				// The stroke is recorded with the mode active when it ended, in view coordinates.
				// exportToFile scales it later.
				val pathData = DoodleData.PathData(mode, RecordingPath(path))
				pathHistory.add(pathData)
			}
			
			invalidate()
		}
		
		/**
		 * 用于画笔“实时响应”
		 */
		override fun onScroll(
			e1: MotionEvent?,
			e2: MotionEvent,
			distanceX: Float,
			distanceY: Float
		): Boolean {
			val canvas = canvas ?: return false
			val mode = mode
			val path = path
			val penPaint = penPaint
			val eraserPaint = eraserPaint
			val x = e2.x.roundToInt()
			val y = e2.y.roundToInt()
			val point = Point(x, y)
			val rawX = e2.rawX.roundToInt()
			val rawY = e2.rawY.roundToInt()
			
			// Moves outside the view are consumed but ignored, leaving the path and lastPoint
			// unchanged.
			if (!isPointInView(this@DetectionAreaView, rawX, rawY)) {
				Logger2.debug(LOG_TAG, "touch point is out of view, return", null)
				return true
			}
			path.lineTo(x.toFloat(), y.toFloat())
			when (mode) {
				MODE_PEN -> {
					// The handler samples a copy because the UI thread keeps extending `path`. The
					// whole path is resampled on each move, and the set keeps only one entry for
					// each repeated pixel.
					val copy = Path(path)
					handler?.post {
						addPoints(pathToPoints(copy))
					}
					canvas.drawPath(path, penPaint)
				}
				// 在该坐标上画圆
				MODE_ERASE -> {
					val xf = x.toFloat()
					val yf = y.toFloat()
					// Point removal runs on the handler thread, after any pen sampling queued
					// before it.
					handler?.post {
						eraseCircle(Circle(xf, yf, ERASER_CIRCLE))
					}
					canvas.drawCircle(x.toFloat(), y.toFloat(), ERASER_CIRCLE / 2, eraserPaint)
				}
			}
			lastPoint = point
			invalidate()
			return true
		}
	}
	
	/**
	 * 版本升级监听器
	 */
	interface UpgradeVersionListener {
		/**
		 * Called from onScrollStart with the version before and after the upgrade.
		 */
		fun onUpgradeVersion(view: DetectionAreaView, from: Int, to: Int)
	}
}
