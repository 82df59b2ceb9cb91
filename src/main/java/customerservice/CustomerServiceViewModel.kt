/*
 * Holds the contact page's QR-code list: one repository fetch starts when the view model is built,
 * and its result is posted to serviceList. A failure is only logged, so observers then never get a
 * value.
 */
package customerservice

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.response.CustomerServiceResp
import io.reactivex.disposables.Disposable
import log.Logger2
import network.AppRepository

/**
 * The customer-service QR codes of the contact page, fetched once when the view model is made.
 */
class CustomerServiceViewModel : ViewModel() {
    private val repository = AppRepository()

    private val _serviceList = MutableLiveData<List<CustomerServiceResp>>()

    val serviceList: LiveData<List<CustomerServiceResp>>
        get() = _serviceList

    private val subscription: Disposable = repository.fetchRuleList()
        .subscribe({ _serviceList.postValue(it) }, {
            Logger2.e("CustomerServiceViewModel", "fetch customer service list fail", it)
        })

    override fun onCleared() {
        super.onCleared()
        // Disposing keeps a fetch still in flight from posting after the page is gone.
        subscription.dispose()
    }
}
