/*
 * Ordered list of NodeInfo snapshots that the search and filter helpers scan front to back.
 * Equality and hash follow the contained nodes, so two lists holding equal nodes in the same order
 * are equal.
 */
package accessibility

class NodeList(val nodes: ArrayList<NodeInfo> = ArrayList()) {


    /**
     * indexOf finds the first equal node, so with duplicates the successor of the earliest copy is
     * returned; the result is null when the node is absent or last.
     */
    fun nextNode(node: NodeInfo): NodeInfo? {
        val index = nodes.indexOf(node)
        return when {
            index == -1 -> null
            index == nodes.size - 1 -> null
            else -> nodes[index + 1]
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NodeList) return false

        if (nodes != other.nodes) return false

        return true
    }

    override fun hashCode(): Int {
        return nodes.hashCode()
    }

    override fun toString(): String {
        return nodes.joinToString("\n")
    }
}
