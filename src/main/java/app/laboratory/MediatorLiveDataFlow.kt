/*
 * Each Flow is converted with asLiveData and added as an ordinary source, and its values are
 * passed on to onChanged.
 */
package app.laboratory

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.Flow

/**
 * 可以合并 Flow 数据源的 MediatorLiveData, 数据源在有观察者时才收集
 */
class MediatorLiveDataFlow<T>(initial: T) : MediatorLiveData<T>(initial) {

    fun <S> addSource(source: Flow<S>, onChanged: (S) -> Unit) {
        addSource(source.asLiveData()) { onChanged(it) }
    }
}
