/*
 * Class with no fields or members, told apart only by its type.
 */
package com.melrelix.esl.clientv3.entity

class LogoutSuccessEvent
