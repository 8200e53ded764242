package com.melrelix.esl.common.interface11

import android.os.Bundle

/**
 * A screen that gets the results of the screens it opened with navigateForResult.
 */
interface ActivityResultReceiver {
    fun onActivityResultReceived(requestCode: Int, resultBundle: Bundle)
}
