/*
 * Closed set of seven singleton cases, so a when over LCDConfig can be exhaustive without an else
 * branch.
 */
package com.melrelix.esl.clientv3.entity

sealed class LCDConfig{
	object getAppVersion : LCDConfig()
	object setAppProtocol : LCDConfig()
	object setApplicationPerson : LCDConfig()
	object setWifi : LCDConfig()
	object setMqttRegister : LCDConfig()
	object setEasylabel : LCDConfig()
	object setReportinfo : LCDConfig()
}
