/*
 * Builds one multi-screen image command from a single image buffer and sends it to the tag at mac
 * through valtaTiaManager. The write result is handed to a BrushFiveSideWriteListener that is
 * given this fragment.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.esl.common.ConstantData
import com.valnora.esl.valtatia_v3.commands.image.MultiScreenImageCommandBuilder
import com.valnora.esl.valtatia_v3.commands.image.MultiScreenImageCommandParams

/**
 * Sends the single image in byteArrayA to all five screens of the tag, each using the compression
 * flag from ConstantData.isCompressA.
 */
internal fun NFCConnectFragmentMy.brushFiveSideForUnbind(
    mac: String,
    byteArrayA: ByteArray
) {
    // All five entries share the same byteArrayA reference and flag. The builder gets them in this
    // order, so adding or removing an add call changes how many screen entries the command
    // carries.
    val list = arrayListOf<MultiScreenImageCommandParams.ScreenData>()
    list.add(MultiScreenImageCommandParams.ScreenData(byteArrayA, ConstantData.isCompressA))
    list.add(MultiScreenImageCommandParams.ScreenData(byteArrayA, ConstantData.isCompressA))
    list.add(MultiScreenImageCommandParams.ScreenData(byteArrayA, ConstantData.isCompressA))
    list.add(MultiScreenImageCommandParams.ScreenData(byteArrayA, ConstantData.isCompressA))
    list.add(MultiScreenImageCommandParams.ScreenData(byteArrayA, ConstantData.isCompressA))
    val multiScreenImageCommandBuilder = MultiScreenImageCommandBuilder(list)
    // A new sender is created on each call. The command and listener are attached in the chain
    // before send(), which comes last.
    valtaTiaManager.createCommandSender(mac)
        .addCommand(multiScreenImageCommandBuilder)
        .setWriteListener(BrushFiveSideWriteListener(this)).send()
}
