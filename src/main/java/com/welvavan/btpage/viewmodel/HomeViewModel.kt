/*
 * Runs the home screen's data requests and hands each result back as LiveData of a Resource. Each
 * method makes a new MutableLiveData and returns it at once. A coroutine on vmScope then calls the
 * repository and sets the value: Success when the response reports isSucc, Failure otherwise, and
 * Error when an exception is thrown. All requests share one supervisor job, which onCleared
 * cancels.
 */
package com.welvavan.btpage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welvavan.btpage.model.BtGameData
import com.welvavan.btpage.model.BusinessAdvGameData
import com.welvavan.btpage.model.HomeData
import com.welvavan.btpage.model.Resource
import com.welvavan.btpage.repo.HomeRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class HomeViewModel(private val repository: HomeRepository) : ViewModel() {
    /**
     * With a SupervisorJob, one failed child coroutine does not cancel its siblings or the scope.
     */
    private val vmJob = SupervisorJob()
    private val vmScope = CoroutineScope(Dispatchers.Main + vmJob)

    fun initData() : LiveData<Resource<HomeData>> {
        // Each call makes its own LiveData, so the caller must observe the returned instance; it
        // stays empty until the coroutine sets a value.
        val data = MutableLiveData<Resource<HomeData>>()
        vmScope.launch(Dispatchers.Main) {
            try {
                val response = repository.fetchHomeData()
                // both parts of the home data must have succeeded
                if (response.homeInfo.isSucc() && response.gameInfo.isSucc()) {
                    // Setting value directly needs the main thread, which Dispatchers.Main
                    // provides after the suspend call returns.
                    data.value = Resource.Success(response)
                } else {
                    data.value = Resource.Failure(response)
                }
            } catch (e : Exception) {
                e.printStackTrace()
                data.value = Resource.Error(e)
            }
        }
        return data
    }

    fun loadMore(start: Int) : LiveData<Resource<BtGameData>> {
        val data = MutableLiveData<Resource<BtGameData>>()
        vmScope.launch(Dispatchers.Main) {
            try {
                val response = repository.loadMore(start)
                if (response.isSucc()) {
                    data.value = Resource.Success(response)
                } else {
                    data.value = Resource.Failure(response)
                }
            } catch (e : Exception) {
                e.printStackTrace()
                data.value = Resource.Error(e)
            }
        }
        return data
    }

    fun requestThirdPartyAdvGame(businessType: Int, id: Int) : LiveData<Resource<BusinessAdvGameData>> {
        val data = MutableLiveData<Resource<BusinessAdvGameData>>()
        vmScope.launch(Dispatchers.Main) {
            try {
                val response = repository.fetchBusinessAdvGameData(businessType, id)
                if (response.isSucc()) {
                    data.value = Resource.Success(response)
                } else {
                    data.value = Resource.Failure(response)
                }
            } catch (e : Exception) {
                e.printStackTrace()
                data.value = Resource.Error(e)
            }
        }
        return data
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the coroutines launched on vmScope when the ViewModel is cleared.
        vmJob.cancel()
    }
}
