/*
 * Empty abstract subclass of BaseTagFragment that adds no members of its own.
 */
package com.melrelix.esl.clientv3.base

abstract class BaseTagRefreshFragment : BaseTagFragment(){

}
