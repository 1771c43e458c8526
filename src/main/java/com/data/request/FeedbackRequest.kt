/*
 * Mutable feedback fields that Gson writes out under these property names.
 */
package com.data.request

class FeedbackRequest {
    var appSource = ""
    var appVersion = ""
    var deviceId = ""
    var content = ""
    var contactInformation = ""
    var feedbackType = 1
}
