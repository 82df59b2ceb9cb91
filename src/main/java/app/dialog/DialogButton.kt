package app.dialog

/**
 * ダイアログ上に表示されるボタンを特定する識別子。
 *
 * @property index The index of this button.
 */
enum class DialogButton(val index: Int) {
    POSITIVE(0),
    NEGATIVE(1),
    NEUTRAL(2);

    companion object {
        /**
         * Get the instance of [DialogButton] for the given index.
         *
         * @param index index of button.
         * @return The instance corresponding to the given index.
         * @throws IndexOutOfBoundsException if the given index was not able to be identified.
         */
        fun fromIndex(index: Int) = when (index) {
            // Each branch matches a constant's own index, so fromIndex(button.index) returns that
            // button. Any value other than 0, 1 or 2 throws.
            POSITIVE.index -> POSITIVE
            NEGATIVE.index -> NEGATIVE
            NEUTRAL.index -> NEUTRAL
            else -> throw IndexOutOfBoundsException("$index is not an action button index.")
        }
    }
}
