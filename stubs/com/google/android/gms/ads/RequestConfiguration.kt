// Stand-in for Google Mobile Ads' RequestConfiguration (play-services-ads is not in the build):
// the settings applied to ad requests, here only the test device ids.
package com.google.android.gms.ads

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {

    class Builder {
        private var testDeviceIds: List<String> = emptyList()

        fun setTestDeviceIds(testDeviceIds: List<String>?): Builder {
            this.testDeviceIds = testDeviceIds?.toList() ?: emptyList()
            return this
        }

        fun build(): RequestConfiguration = RequestConfiguration(testDeviceIds)
    }
}
