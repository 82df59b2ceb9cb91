/*
 * Builds the convex hull of a set of android Points with the Graham scan. convexHull turns each
 * Point into a GrahamPoint and runs the scan. The scan takes the least point as pivot, sorts the
 * rest by polar angle around it with nearer points first on equal angles, and then walks them with
 * a stack that keeps only left turns. The result is converted back into Points.
 */
package app.backlight

import android.graphics.Point
import java.util.Stack
import kotlin.math.atan2

/**
 * Kotlin implementation of the Graham scan convex hull algorithm.
 */
object GrahamScan {

    /**
     * Natural order is by x, then by y, so minOrNull picks the leftmost point and the lowest of
     * those on a tie.
     */
    data class GrahamPoint(val x: Int, val y: Int) : Comparable<GrahamPoint> {
        constructor(p: Point) : this(p.x, p.y)

        override fun compareTo(other: GrahamPoint): Int {
            return if (x == other.x) {
                y - other.y
            } else {
                x - other.x
            }
        }
    }

    /**
     * Because the pivot is the leftmost point, every other point's atan2 angle falls between -π/2
     * and π/2, so sorting the angles in ascending order gives a counter-clockwise sweep.
     */
    class AngleComparator(private val pivot: GrahamPoint) : Comparator<GrahamPoint> {
        override fun compare(o1: GrahamPoint, o2: GrahamPoint): Int {
            val angle1 = atan2((o1.y - pivot.y).toDouble(), (o1.x - pivot.x).toDouble())
            val angle2 = atan2((o2.y - pivot.y).toDouble(), (o2.x - pivot.x).toDouble())

            return compareValues(angle1, angle2)
        }
    }

    class AngleThenDistanceComparator(curAngle: Comparator<GrahamPoint>, curPivot: GrahamPoint) :
            Comparator<GrahamPoint> {
        private val angle: Comparator<GrahamPoint> = curAngle
        private val pivot: GrahamPoint = curPivot

        /**
         * Points on the same ray from the pivot are ordered nearest first, which lets the scan pop
         * the nearer collinear ones.
         */
        override fun compare(o1: GrahamPoint, o2: GrahamPoint): Int {
            val angleVal = angle.compare(o1, o2)
            if (angleVal == 0) {
                return compareValues(squaredDistance(o1, pivot), squaredDistance(o2, pivot))
            }

            return angleVal
        }
    }

    private fun squaredDistance(q: GrahamPoint, r: GrahamPoint): Int {
        return (q.x - r.x) * (q.x - r.x) + (q.y - r.y) * (q.y - r.y)
    }

    fun convexHull(points: List<Point>, maxPoints: Int): List<Point> {
        val pts = points.map { e -> GrahamPoint(e) }
        return pts.grahamScan(maxPoints).map { e -> Point(e.x, e.y) }
    }

    private fun List<GrahamPoint>.grahamScan(maxPoints: Int): List<GrahamPoint> {
        // With fewer than three points there is no hull to build, so the input list is returned
        // unchanged.
        if (size < 3) return this

        val pivot = minOrNull()!!

        val byAngle = AngleComparator(pivot)
        val byDistanceThenAngle = AngleThenDistanceComparator(byAngle, pivot)

        // false sorts before true, so the pivot, and any duplicates equal to it, come first, and
        // sortedPoints[0] is always the pivot.
        val sortedPoints = sortedWith(compareBy<GrahamPoint> { it != pivot }.then(byDistanceThenAngle))

        val stack = Stack<GrahamPoint>()
        stack.push(sortedPoints[0])
        stack.push(sortedPoints[1])

        // A point stays on the stack only while the turn toward the next point is strictly left,
        // so collinear and inner points are dropped.
        for (i in 2 until sortedPoints.size) {
            // 弹出所有不构成左转的栈顶点
            while (stack.size > 1) {
                val next = stack[stack.size - 2]
                val top = stack.peek()
                if (isLeftTurn(next, top, sortedPoints[i])) {
                    break
                }
                stack.pop()
            }
            stack.push(sortedPoints[i])
        }

        return stack.toList()
    }

    private fun isLeftTurn(p1: GrahamPoint, p2: GrahamPoint, p3: GrahamPoint): Boolean {
        // The cross product is positive for a counter-clockwise turn, for example
        // (0,0),(1,0),(1,1) gives 1*1-0*1=1.
        return (p2.x - p1.x) * (p3.y - p1.y) - (p2.y - p1.y) * (p3.x - p1.x) > 0
    }
}
