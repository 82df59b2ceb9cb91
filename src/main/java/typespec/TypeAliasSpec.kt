/*
 * Holds a type alias declaration and renders it as Kotlin source through AppHolder; equality and
 * hashing compare that rendered text.
 */
package typespec

/**
 * 类型别名声明
 */
class TypeAliasSpec {
    lateinit var name: String
    lateinit var target: TypeName
    lateinit var visibilities: Set<KModifier>
    lateinit var typeParameters: List<TypeVariableName>
    lateinit var kdoc: CodeBlock
    lateinit var annotations: List<AnnotationSpec>

    /**
     * All six lateinit properties must be set first, or reading one throws
     * UninitializedPropertyAccessException. The emits run in declaration order: kdoc, annotations,
     * modifiers, then typealias Name<T> = Target and a newline.
     */
    fun write(codeWriter: AppHolder) {
        codeWriter.emitKdoc(kdoc.prepareKdoc())
        codeWriter.emitAnnotations(annotations, false)
        codeWriter.emitModifiers(visibilities, setOf(KModifier.PUBLIC))
        codeWriter.emit("typealias %N", name)
        codeWriter.emitTypeVariables(typeParameters)
        codeWriter.emit(" = %T", target)
        codeWriter.emit("\n")
    }

    /**
     * Two specs are equal when they render to identical text, which keeps equals consistent with
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (javaClass != other.javaClass) return false
        return toString() == other.toString()
    }

    override fun hashCode(): Int {
        return toString().hashCode()
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder()
        AppHolder(stringBuilder, columnLimit = Int.MAX_VALUE).use { codeWriter ->
            write(codeWriter)
        }
        return stringBuilder.toString()
    }

    companion object
}
