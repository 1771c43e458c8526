/*
 * Each submit starts a new thread that runs the blocking repository call and posts the returned
 * text to submitResult.
 */
package com.app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.repository.FeedbackRepository
import com.data.request.FeedbackRequest
import kotlin.concurrent.thread

class FeedbackViewModel(private val repository: FeedbackRepository) : ViewModel() {

    // The server's message, or the failure message when it could not be reached.
    val submitResult = MutableLiveData<String>()

    // Posts the request off the main thread.
    fun submit(request: FeedbackRequest) {
        // postValue, not setValue, because this runs off the main thread.
        thread { submitResult.postValue(repository.submit(request)) }
    }
}
