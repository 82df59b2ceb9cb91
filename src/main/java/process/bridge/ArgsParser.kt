/*
 * Turns a comma-separated string of --key-value items into a map from key to value, returning an
 * empty map for blank input.
 */
package process.bridge

object ArgsParser {
    fun parse(args: String): Map<String, String> {
        val argsMap = mutableMapOf<String, String>()
        if (args.isBlank()) return argsMap

        val argList = args.split(',')
        argList.forEach { arg ->
            if (arg.startsWith("--")) {
                // 找到第一个分隔符 '-' 的位置
                var keyEndIndex = 2 // 从索引 2 开始搜索（跳过 '--'）
                // The key ends at the first '-' after the leading '--', so a key holds no '-' but
                // a value may, e.g. --a-b-c gives key a and value b-c.
                while (keyEndIndex < arg.length && arg[keyEndIndex] != '-') {
                    keyEndIndex++
                }

                // Items with no '-' after the prefix, or not starting with '--', are skipped; a
                // later duplicate key overwrites the earlier value.
                if (keyEndIndex < arg.length) {
                    // 找到 key 和 value
                    val key = arg.substring(2, keyEndIndex)
                    val value = arg.substring(keyEndIndex + 1)
                    argsMap[key] = value
                }
            }
        }

        return argsMap
    }
}
