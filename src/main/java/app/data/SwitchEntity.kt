/*
 * Base for algorithm switches; isEnabled is false unless a subclass overrides it.
 */
package app.data

/**
 * 智能算法开关实体的基类
 */
abstract class SwitchEntity {
    open val isEnabled: Boolean
        get() = false
}
