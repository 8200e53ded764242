package com.melrelix.esl.common.ble

/**
 * The type of the connect helpers; GlobalConnectDeviceUtil takes it on and no member is called through it.
 */
interface GlobalConnectInterface
